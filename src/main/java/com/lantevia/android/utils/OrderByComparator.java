/*
 * Orders MineApp objects ascending by order_by, returning 1 when the left one is larger and -1
 * otherwise, ties included.
 */
package com.lantevia.android.utils;

import com.lantevia.android.greendao.MineApp;

import java.util.Comparator;
import java.util.List;

public class OrderByComparator implements Comparator {
    List<MineApp> mMineApps;
    public OrderByComparator(List<MineApp> apps){
        this.mMineApps = apps;
    }
    @Override
    public int compare(Object lhs, Object rhs) {
        return  ((MineApp)lhs).getOrder_by() > ((MineApp) rhs).getOrder_by() ? 1:-1;
    }


}
