// Stand-in for NoHttp 1.x (com.yolanda.nohttp.NoHttp): the entry point the app calls.
package com.yolanda.nohttp;

import android.content.Context;

import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;

public class NoHttp {

    // Nothing to set up: requests need no global state here.
    public static void initialize(Context context) {
    }

    public static RequestQueue newRequestQueue() {
        return new RequestQueue();
    }

    public static Request<String> createStringRequest(String url, RequestMethod method) {
        return new Request<>(url, method);
    }
}
