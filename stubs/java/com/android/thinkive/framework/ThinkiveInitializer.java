package com.android.thinkive.framework;

import android.content.Context;

/**
 * Stand-in for the Thinkive framework's initializer (an account-opening SDK that cannot run here; not served by
 * any registry): there is nothing to set up.
 */
public class ThinkiveInitializer {
    private static final ThinkiveInitializer INSTANCE = new ThinkiveInitializer();

    public static ThinkiveInitializer getInstance() {
        return INSTANCE;
    }

    public void initialze(Context context) {
    }
}
