/*
 * Sends messages to Android's log under one fixed tag at info, debug, error or wtf level, so all
 * of the app's output can be filtered by that tag.
 */
package com.pellevex.casemaster.utils;

import android.util.Log;

public class DebugLog {
    private static final String TAG = "CaseMaster";

    public static void i(String message) {
        Log.i(TAG, message);
    }

    public static void d(String message) {
        Log.d(TAG, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }

    public static void wtf(String message) {
        Log.wtf(TAG, message);
    }
}
