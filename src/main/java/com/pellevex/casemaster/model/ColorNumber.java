package com.pellevex.casemaster.model;

import java.util.List;

/**
 * One day of the schedule: num is [yyMMdd, event count], color one colour per event.
 */
public class ColorNumber {
    private List<Integer> num;
    private List<String> color;

    public List<Integer> getNum() {
        return num;
    }

    public List<String> getColor() {
        return color;
    }
}
