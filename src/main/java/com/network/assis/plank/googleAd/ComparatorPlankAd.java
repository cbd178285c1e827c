/*
 * Orders weight beans from highest to lowest weight, so sorting puts the preferred unit id first.
 */
package com.network.assis.plank.googleAd;

import java.util.Comparator;

public class ComparatorPlankAd implements Comparator<PlankAdmobWeightBean> {
    @Override
    public int compare(PlankAdmobWeightBean admobWeightBean, PlankAdmobWeightBean compareAdmobWeightBean) {
        // Example: weights 9 and 3 give -1, so 9 sorts first; equal weights give 0 and keep their
        // list order.
        if(admobWeightBean.weight<compareAdmobWeightBean.weight){
            return 1;
        }
        if(admobWeightBean.weight==compareAdmobWeightBean.weight){
            return 0;
        }
        return -1;
    }
}
