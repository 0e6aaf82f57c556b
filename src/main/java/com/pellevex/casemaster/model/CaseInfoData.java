/*
 * Carries a case's memo and its events. setEvents is the only setter, so the event list can be
 * replaced after parsing while the memo stays as parsed.
 */
package com.pellevex.casemaster.model;

import java.util.List;

/**
 * Answer of getCaseDetail: the case's memo and events.
 */
public class CaseInfoData {
    private String memo;
    private List<Event> events;

    public CaseInfoData() {
    }

    public String getMemo() {
        return memo;
    }

    public List<Event> getEvents() {
        return events;
    }

    public void setEvents(List<Event> events) {
        this.events = events;
    }
}
