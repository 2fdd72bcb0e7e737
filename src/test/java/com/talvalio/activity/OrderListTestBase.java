package com.talvalio.activity;

import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.talvalio.R;

import static org.robolectric.Shadows.shadowOf;

/** What the order list tests share: Me > orders and the list of one of its tabs. */
public abstract class OrderListTestBase extends PayTestBase {

    protected static MyOrderActivity myOrders(MainActivity main) {
        main.findViewById(R.id.rb_main_my).performClick();
        settle();
        main.findViewById(R.id.rl_my_order).performClick();
        return next(main, MyOrderActivity.class);
    }

    /** The list of a tab (0 signings, 1 courses and lives, 2 products, 3 recharges), laid out. */
    protected static ListView tab(MyOrderActivity orders, int tab) {
        ((ViewPager) orders.findViewById(R.id.viewPager)).setCurrentItem(tab);
        settle();
        ListView lv = orders.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + tab)
                .getView().findViewById(R.id.lv);
        shadowOf(lv).populateItems();
        return lv;
    }
}
