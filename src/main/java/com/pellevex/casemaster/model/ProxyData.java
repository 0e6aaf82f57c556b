/*
 * Wraps the list of proxy requests; the list is null when it is absent.
 */
package com.pellevex.casemaster.model;

import java.util.List;

/**
 * Answer of getProxyList.
 */
public class ProxyData {
    private List<Proxy> items;

    public List<Proxy> getItems() {
        return items;
    }
}
