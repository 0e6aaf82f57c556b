/*
 * Wraps the list of areas; the list is null when the parsed answer has no areas field.
 */
package com.pellevex.casemaster.model;

import java.util.List;

/**
 * Answer of getCourts.
 */
public class AreasData {
    private List<Area> areas;

    public List<Area> getAreas() {
        return areas;
    }
}
