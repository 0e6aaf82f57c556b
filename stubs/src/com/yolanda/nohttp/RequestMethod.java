// Stand-in for NoHttp 1.x (com.yolanda.nohttp.RequestMethod): only GET is sent.
package com.yolanda.nohttp;

public enum RequestMethod {
    GET
}
