package com.letv.tvos.paysdk.application.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the SDK's screens: each is kept in openActivities from onCreate to onDestroy, so that
 * LetvPay.quit can close them all.
 */
public abstract class BaseActivity extends FragmentActivity {
    /**
     * Only lifecycle methods change it, so it is used from the main thread.
     */
    public static final List<Activity> openActivities = new ArrayList<Activity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        openActivities.add(this);
    }

    @Override
    protected void onDestroy() {
        // Removed here, or else the list would keep the finished screen alive.
        openActivities.remove(this);
        super.onDestroy();
    }

    /**
     * Click handler for the views of the screen's layout.
     */
    public abstract void onClickEvent(View view);
}
