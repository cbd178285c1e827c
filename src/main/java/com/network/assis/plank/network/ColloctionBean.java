/*
 * Gson-mapped configuration model in which each field is bound to a JSON key through
 * @SerializedName. Nested static classes hold the upgrade block, a list of connection strategies
 * each with its per-protocol timeouts, and a list of ad slots each with its ad sources. Boxed
 * fields (Boolean, Integer) stay null when their key is absent. The primitive fields conconlo and
 * timeout fall back to 0 instead.
 */
package com.network.assis.plank.network;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ColloctionBean {
    @SerializedName("MainCli")
    public Boolean mainCli;
    @SerializedName("conconlo")
    public int conconlo;
    @SerializedName("IPblock")
    public Boolean iPblock;
    @SerializedName("NClickMAX")
    public Integer nClickMAX;
    @SerializedName("Max_contime")
    public Integer maxContime;
    @SerializedName("AdvancedCountry")
    public String advancedCountry;
    @SerializedName("Loadtime")
    public Integer loadtime;
    /**
     * Null when the JSON has no upgrade object.
     */
    @SerializedName("upgrade")
    public UpgradeDTO upgrade;
    /**
     * Each entry pairs a strategyCode with its list of protocolType and timeout pairs.
     */
    @SerializedName("type_conn")
    public List<TypeConnDTO> typeConn;
    @SerializedName("time_loadconf")
    public Integer timeLoadconf;
    /**
     * Each ad slot carries a location string, a Boolean advSwitch flag and its list of ad sources.
     */
    @SerializedName("adList")
    public List<AdListDTO> adList;
    public static class UpgradeDTO {
        @SerializedName("isForceUpdate")
        public Boolean isForceUpdate;
        @SerializedName("startVersion")
        public Integer startVersion;
        @SerializedName("stopVerApp")
        public Integer stopVerApp;
        @SerializedName("updateMsg")
        public String updateMsg;
        @SerializedName("upgradeApp")
        public String upgradeApp;
        @SerializedName("upgradeTitle")
        public String upgradeTitle;
    }

    public static class TypeConnDTO {
        @SerializedName("strategyCode")
        public Integer strategyCode;
        @SerializedName("tacticsConfig")
        public List<TacticsConfigDTO> tacticsConfig;

        public static class TacticsConfigDTO {
            @SerializedName("protocolType")
            public Integer protocolType;
            /**
             * This is a primitive int, so a missing timeout key deserializes as 0, not null.
             */
            @SerializedName("timeout")
            public int timeout;
        }
    }

    public static class AdListDTO {
        @SerializedName("ad_local")
        public String adLocal;
        @SerializedName("advSwitch")
        public Boolean advSwitch;
        @SerializedName("adSources")
        public List<AdSourcesDTO> adSources;

        public static class AdSourcesDTO {
            @SerializedName("adScale")
            public Integer adScale;
            @SerializedName("adForm")
            public String adForm;
            @SerializedName("advPlace")
            public String advPlace;
            @SerializedName("btnClose")
            public Integer btnClose;
        }
    }
}
