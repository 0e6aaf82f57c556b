package com.pellevex.casemaster.model;

import java.util.List;

/**
 * The court, year and class tags of AddCaseActivity, kept in the preferences.
 */
public class MyData {
    private List<Court> courts;

    public List<Court> getCourts() {
        return courts;
    }

    public void setCourts(List<Court> courts) {
        this.courts = courts;
    }
}
