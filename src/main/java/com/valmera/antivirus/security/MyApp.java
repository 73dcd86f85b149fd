package com.valmera.antivirus.security;

import android.app.Application;
import android.content.Context;

import window.AppEnv;

public class MyApp extends Application {

    private static Context appContext;

    /**
     * The application context that the singletons use.
     */
    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // Must be set before anything reads dr.security.drlibrary.LibConstants.
        AppEnv.packageName = getPackageName();
    }
}
