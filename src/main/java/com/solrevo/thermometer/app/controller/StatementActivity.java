/*
 * Shows the disclaimer screen. It inflates the statement layout, hands it to MenuActivity's menu
 * setup with a back drawer and touch handling, sets the bar title, and takes part in the shared
 * activity tracking and Flurry session calls.
 */
package com.solrevo.thermometer.app.controller;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;

import com.solrevo.thermometer.app.AppContext;
import com.solrevo.thermometer.app.R;
import com.flurry.android.FlurryAgent;

public class StatementActivity extends MenuActivity {
    private View mContentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContentView = LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.activity_statemnt, null);
        setMenu(mContentView);
        mContext = this;
    }

    private void setMenu(View mContentView) {
        LoadMenu(this.mContentView);
        setSlideDrawableBack();
        setTouch();
        String title = getResources().getString(R.string.statement_disclaimer);
        setBarName(title);
    }

    /**
     * Only delegates to MenuActivity's menu handling.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppContext.addActivity(this);
    }

    /**
     * Ends the Flurry session on each stop, the same way the other activities do.
     */
    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

}
