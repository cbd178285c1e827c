/*
 * Plain data holder for point, protocol type, link status and fadeTime.
 */
package com.network.assis.plank.network;

public class NoteList {
    public int point;
    public int protocolTypes;
    public int linkStatus;
    public long fadeTime;
}
