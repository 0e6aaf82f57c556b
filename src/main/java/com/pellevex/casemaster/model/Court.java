/*
 * Pairs a court name with its numeric id; the no-argument constructor suits parsers, and the
 * two-argument one builds a court in code.
 */
package com.pellevex.casemaster.model;

public class Court {
    private String name;
    private int id;

    public Court() {
    }

    public Court(String name, int id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }
}
