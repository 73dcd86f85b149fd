/*
 * The home screen presenter's contract: one method for each lifecycle, intent, permission result,
 * activity result and key event it is handed, plus the drawer item taps it inherits from
 * INavigation.
 */
package com.ixvidex.security.mvp.model;

import android.content.Intent;

import com.ixvidex.security.Iface.INavigation;

/**
 * The home screen's presenter; it is also the drawer's INavigation.
 */
public interface IMainPresenter extends INavigation {
    void onCreate(Intent intent);

    void onStart();

    void onPause();

    void onDestroy();

    void onHandleIntent(Intent intent);

    void onPermissGrantCallback(int requestCode, String[] permissions, int[] grantResults);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onKeyDown();
}
