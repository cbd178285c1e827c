/*
 * Payload for one paid ad impression, posted in the "values" list of the VPN upload.
 */
package com.network.assis.plank.googleAd;

public class PlankAdjustBean {
    public String remoteIp;
    public String adid;
    public String currency;
    public String adcode;
    public Integer precision;
    public long vmicros;
    public String format;
}
