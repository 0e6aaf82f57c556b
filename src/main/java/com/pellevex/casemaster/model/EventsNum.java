/*
 * Wraps the per-day list of event counts and colours; the list is null when it is absent.
 */
package com.pellevex.casemaster.model;

import java.util.List;

/**
 * Answer of getEventsNum.
 */
public class EventsNum {
    private List<ColorNumber> colors;

    public List<ColorNumber> getColors() {
        return colors;
    }
}
