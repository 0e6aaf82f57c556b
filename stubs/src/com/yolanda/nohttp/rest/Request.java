// Stand-in for NoHttp 1.x (com.yolanda.nohttp.rest.Request): a GET with its parameters sent as the URL query.
package com.yolanda.nohttp.rest;

import com.yolanda.nohttp.RequestMethod;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class Request<T> {

    private final String url;
    // a key added twice is sent twice
    private final List<String[]> params = new ArrayList<>();

    public Request(String url, RequestMethod method) {
        this.url = url;
    }

    public void add(String key, int value) {
        add(key, String.valueOf(value));
    }

    public void add(String key, long value) {
        add(key, String.valueOf(value));
    }

    public void add(String key, String value) {
        if (value != null) {
            params.add(new String[]{key, value});
        }
    }

    public void setCacheMode(CacheMode cacheMode) {
    }

    /**
     * The URL to fetch: as written, or on the host of the system property nohttp.server with the
     * same path and query; the parameters are appended URL-encoded as UTF-8.
     */
    String buildUrl() throws MalformedURLException, UnsupportedEncodingException {
        String server = System.getProperty("nohttp.server");
        String target = server == null ? url : server + new URL(url).getFile();
        StringBuilder query = new StringBuilder();
        for (String[] param : params) {
            query.append(query.length() == 0 ? "" : "&")
                    .append(URLEncoder.encode(param[0], "UTF-8")).append('=')
                    .append(URLEncoder.encode(param[1], "UTF-8"));
        }
        if (query.length() == 0) {
            return target;
        }
        return target + (target.contains("?") ? "&" : "?") + query;
    }
}
