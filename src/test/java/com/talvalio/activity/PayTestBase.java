package com.talvalio.activity;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.standin.pay.PayStandIn;
import com.talvalio.R;

import org.junit.After;
import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/** What the paying tests share: a balance, the order screen an activity opened, paying there, the result back. */
public abstract class PayTestBase extends AdviserTestBase {

    /** A billing that takes the money, for the tests that pay by a third party. */
    protected static final PayStandIn PAID = new PayStandIn() {
        @Override
        public boolean pay(Activity activity, int payType, String orderNo, double money) {
            return true;
        }
    };

    @After
    public void unpaid() {
        PayStandIn.billing = new PayStandIn();
    }

    /** Gives a user coins in the store (test setup, like paying in). */
    protected static void coins(long userId, double coin) {
        server.beauty.store.find("users", userId).addProperty("coin", coin);
    }

    protected static double coins(long userId) {
        return server.beauty.store.find("users", userId).get("coin").getAsDouble();
    }

    /** ConfirmOrderActivity as the activity opened it for a result. */
    protected static ConfirmOrderActivity confirm(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        ConfirmOrderActivity c = Robolectric.buildActivity(ConfirmOrderActivity.class, intent).setup().get();
        settle();
        return c;
    }

    /** Pays with the pay type's radio button; once paid, hands the result to the activity that asked for it. */
    protected static void pay(ConfirmOrderActivity c, int payTypeId, Activity from) {
        c.findViewById(payTypeId).performClick();
        click(c.findViewById(R.id.btn_pay));
        if (c.isFinishing()) {
            shadowOf(from).receiveResult(c.getIntent(), shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
            settle();
        }
    }

    /** The user's orders in the store, oldest first. */
    protected static java.util.List<JsonObject> orders(long userId) {
        return server.beauty.store.where("orders", "user_id", userId);
    }

    protected static JsonObject lastOrder(long userId) {
        java.util.List<JsonObject> o = orders(userId);
        return o.get(o.size() - 1);
    }
}
