/*
 * Plain holder pairing an ad name with an integer adv_scale used for ordering.
 */
package com.network.assis.plank.googleAd;

public class NavBean {
    public String adName;
    public int adv_scale;

}
