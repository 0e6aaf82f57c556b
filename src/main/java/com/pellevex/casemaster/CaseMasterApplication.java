/*
 * Application subclass whose only start-up step beyond the platform's is NoHttp.initialize(this),
 * which runs before any activity is created.
 */
package com.pellevex.casemaster;

import android.app.Application;

import com.yolanda.nohttp.NoHttp;

public class CaseMasterApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        NoHttp.initialize(this);
    }
}
