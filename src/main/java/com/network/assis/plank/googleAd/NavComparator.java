/*
 * Sorts NavBean entries by adv_scale from highest to lowest; equal scales compare as 0, so a
 * stable sort keeps their input order.
 */
package com.network.assis.plank.googleAd;

import java.util.Comparator;

public class NavComparator implements Comparator<NavBean> {
    @Override
    public int compare(NavBean o1, NavBean o2) {
        if (o1.adv_scale < o2.adv_scale)
            return 1;
        if (o1.adv_scale == o2.adv_scale)
            return 0;
        return -1;
    }
}
