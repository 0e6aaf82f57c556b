/*
 * Holds one case with its court, section, parties, extra fields and next event. It is read through
 * getters only, so every field comes from parsing. It implements Serializable so a whole case can
 * be put into an Intent or Bundle, which means each nested type must serialize as well. Any field
 * missing from the answer stays null for objects and 0 for ints.
 */
package com.pellevex.casemaster.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One case of the user, as getCaseList and getEventsOfADay answer it.
 */
public class CaseData implements Serializable {
    private int caseId;
    private String title;
    private int year;
    private String classReplace;
    private String serial;
    // [구분, 이름]
    private List<ArrayList<String>> parties;
    // [항목, 내용]
    private List<ArrayList<String>> others;
    private String courtName;
    private int courtId;
    private int sectionId;
    private String sectionName;
    private String department;
    private String receiptDate;
    private String conclusion;
    // yyyy-MM-dd
    private String nextEvent;
    private String btnColor;
    private String bgColor;
    private String time;
    private List<Integer> push;
    private int caseUpdateTime;
    private int userAddTime;
    private String eventName;
    // HH:mm:ss
    private String eventTime;

    public int getCaseId() {
        return caseId;
    }

    public String getTitle() {
        return title;
    }

    public int getYear() {
        return year;
    }

    public String getClassReplace() {
        return classReplace;
    }

    public String getSerial() {
        return serial;
    }

    /**
     * Returns the live list rather than a copy, so a caller that edits it changes this case. Each
     * inner list is one pair in the order the field comment gives.
     */
    public List<ArrayList<String>> getParties() {
        return parties;
    }

    public List<ArrayList<String>> getOthers() {
        return others;
    }

    public String getCourtName() {
        return courtName;
    }

    public int getCourtId() {
        return courtId;
    }

    public int getSectionId() {
        return sectionId;
    }

    public String getSectionName() {
        return sectionName;
    }

    public String getDepartment() {
        return department;
    }

    public String getReceiptDate() {
        return receiptDate;
    }

    public String getConclusion() {
        return conclusion;
    }

    /**
     * Returned as raw text, so callers parse the yyyy-MM-dd format themselves. It is null when the
     * answer carries no next event.
     */
    public String getNextEvent() {
        return nextEvent;
    }

    public String getBtnColor() {
        return btnColor;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getTime() {
        return time;
    }

    public List<Integer> getPush() {
        return push;
    }

    public int getCaseUpdateTime() {
        return caseUpdateTime;
    }

    public int getUserAddTime() {
        return userAddTime;
    }

    public String getEventName() {
        return eventName;
    }

    public String getEventTime() {
        return eventTime;
    }
}
