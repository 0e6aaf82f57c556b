/*
 * Holds one proxy request: its date and time as strings, its state, fee text, requester, chosen
 * applier, applicants and contact details. The fields are filled by parsing, and any field absent
 * from a given answer stays null or 0. With state and applierId together a caller can tell whether
 * an applier has been chosen, using the values noted on those fields.
 */
package com.pellevex.casemaster.model;

import java.util.List;

/**
 * A proxy request, as getProxyList and getProxyDetail answer it.
 */
public class Proxy {
    private int proxyId;
    private String descr;
    // yyyy-MM-dd
    private String eventDate;
    // HH:mm:ss
    private String eventTime;
    // 0: 구하는 중, 1: 복대리 선정
    private int state;
    private String courtName;
    private String contents;
    private String fee;
    private int requesterId;
    // 0: 선정 전
    private int applierId;
    /**
     * Null when the answer carries no applicant list, so check it before iterating.
     */
    private List<Applier> appliers;
    private String phoneNum;
    private String email;

    public int getProxyId() {
        return proxyId;
    }

    /**
     * proxyId is the only field that can be changed after parsing.
     */
    public void setProxyId(int proxyId) {
        this.proxyId = proxyId;
    }

    public String getDescr() {
        return descr;
    }

    public String getEventDate() {
        return eventDate;
    }

    public String getEventTime() {
        return eventTime;
    }

    public int getState() {
        return state;
    }

    public String getCourtName() {
        return courtName;
    }

    public String getContents() {
        return contents;
    }

    public String getFee() {
        return fee;
    }

    public int getRequesterId() {
        return requesterId;
    }

    public int getApplierId() {
        return applierId;
    }

    public List<Applier> getAppliers() {
        return appliers;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getEmail() {
        return email;
    }
}
