package com.pellevex.casemaster.model;

import java.util.ArrayList;
import java.util.List;

/**
 * An area and its courts. names is filled by the app with the courts' names.
 */
public class Area {
    private String name;
    private List<Court> courts;
    private List<String> names = new ArrayList<>();
    public int flag;

    public Area() {
    }

    public String getName() {
        return name;
    }

    public List<Court> getCourts() {
        return courts;
    }

    public List<String> getNames() {
        return names;
    }
}
