/*
 * Wraps the push-history entries; the list is null when it is absent.
 */
package com.pellevex.casemaster.model;

import java.util.List;

/**
 * Answer of getPushHistory.
 */
public class Push {
    private List<PushDate> items;

    public List<PushDate> getItems() {
        return items;
    }
}
