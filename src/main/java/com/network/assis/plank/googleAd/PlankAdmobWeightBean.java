/*
 * Plain holder pairing an ad name and a unit id with an integer weight.
 */
package com.network.assis.plank.googleAd;

public class PlankAdmobWeightBean {
    public String adName;
    public String AD_UNIT_ID;
    public int weight;
}
