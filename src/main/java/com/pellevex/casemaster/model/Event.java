/*
 * Holds one dated case event with its text and result, built from parsed data. It implements
 * Serializable so it can travel in an Intent or Bundle. Date and time stay strings in the formats
 * noted on their fields, so callers parse them.
 */
package com.pellevex.casemaster.model;

import java.io.Serializable;

/**
 * One event of a case (kind 1..5).
 */
public class Event implements Serializable {
    private int id;
    // yyyy-MM-dd
    private String date;
    // HH:mm:ss
    private String time;
    private int kind;
    private String contents;
    private String result;
    // -1: 복대리 요청 없음
    private int proxyId;

    public int getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public int getKind() {
        return kind;
    }

    public String getContents() {
        return contents;
    }

    public String getResult() {
        return result;
    }

    public int getProxyId() {
        return proxyId;
    }
}
