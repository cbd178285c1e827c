/*
 * Gson model for IP geolocation replies, where the alternate names let one class read plain keys
 * (city, country, ip), geoplugin_-prefixed keys, or query/lat/lon. Latitude and longitude are
 * primitive floats, so absent values read as 0.
 */
package com.network.assis.plank.network;

import com.google.gson.annotations.SerializedName;

public class IpBean {
    @SerializedName(value = "city",alternate = "geoplugin_city")
    public String plankCity;
    @SerializedName(value = "country",alternate = "geoplugin_countryCode")
    public String plankCountry;
    @SerializedName(value = "ip",alternate = {"query","geoplugin_request"})
    public String plankIp;
    @SerializedName(value = "latitude",alternate = {"geoplugin_latitude","lat"})
    public float plankLatitude;
    @SerializedName(value = "longitude",alternate = {"geoplugin_longitude","lon"})
    public float plankLongitude;
    @SerializedName(value = "region",alternate = "geoplugin_region")
    public String plankRegion;
}
