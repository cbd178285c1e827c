/*
 * Plain server summary holding ping, alias, link, IP, country and a list of NoteList entries.
 */
package com.network.assis.plank.network;

import java.util.List;

public class Serv_info {
    public long pingVal;
    public String alissName;
    public int connLink;
    public String serversIp;
    public String webCountry;
    public List<NoteList> noteList;
}
