/*
 * Application subclass whose startup only runs the base onCreate.
 */
package com.telteria.plats;

import android.app.Application;

public class DwApplication extends Application{

    @Override
    public void onCreate() {
        super.onCreate();

    }
}
