package com.ixvidex.security.mvp.view;

import android.app.Activity;

/**
 * What the home screen offers its presenter.
 */
public interface IMainView {
    Activity getOwnActivty();

    int getSourceId();

    void postScan(long delayTime);

    boolean isCanShowSplashAd();

    void updateNavigateData();

    void onToggleDrawer(boolean toOpen);
}
