// Stand-in for NoHttp 1.x (com.yolanda.nohttp.rest.CacheMode): accepted and ignored, nothing is cached.
package com.yolanda.nohttp.rest;

public enum CacheMode {
    REQUEST_NETWORK_FAILED_READ_CACHE
}
