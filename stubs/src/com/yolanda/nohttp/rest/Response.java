// Stand-in for NoHttp 1.x (com.yolanda.nohttp.rest.Response): the body of an answered request.
package com.yolanda.nohttp.rest;

public class Response<T> {

    private final T result;

    public Response(T result) {
        this.result = result;
    }

    /** The body read as UTF-8, or null when the request failed. */
    public T get() {
        return result;
    }
}
