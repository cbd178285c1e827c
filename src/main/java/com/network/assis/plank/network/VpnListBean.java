/*
 * Gson model for a server list response. The root holds listServers, and each entry maps JSON keys
 * to server fields such as address, ports, country, icon and credentials.
 */
package com.network.assis.plank.network;

import android.view.View;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VpnListBean {

    @SerializedName("listServers")
    public List<ListServersDTO> listServers;

    public static class ListServersDTO {
        /**
         * Because the field is transient, Gson skips it in both directions, so an attached ad View
         * is never serialized or filled from JSON.
         */
        public transient View adView;
        public long pingMs;
        @SerializedName("groupVpes")
        public String groupVpes;
        @SerializedName("serveriks")
        public String serveriks;
        @SerializedName("appCityName")
        public String appCityName;
        @SerializedName("couShort")
        public String couShort;
        @SerializedName("vpWorth")
        public Integer vpWorth;
        @SerializedName("loadNum")
        public Integer loadNum;
        @SerializedName("proxIp")
        public String proxIp;
        @SerializedName("icon")
        public String icon;
        @SerializedName("ownerPort")
        public String ownerPort;
        @SerializedName("vpCountry")
        public String vpCountry;
        @SerializedName("ovpPorts")
        public String ovpPorts;
        @SerializedName("serverName")
        public String serverName;
        @SerializedName("passWord")
        public String passWord;
        @SerializedName("alisa_name")
        public String alisaName;
    }


}
