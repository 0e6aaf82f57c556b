/*
 * Holds one applicant to a proxy request. It has getters only, so its private fields are set only
 * by reflection-based parsing such as ActivityUtil.fromJson's Gson.
 */
package com.pellevex.casemaster.model;

public class Applier {
    private int applierId;
    private String memo;
    private String name;
    private String applyDate;
    private String email;

    public int getApplierId() {
        return applierId;
    }

    public String getMemo() {
        return memo;
    }

    public String getName() {
        return name;
    }

    public String getApplyDate() {
        return applyDate;
    }

    public String getEmail() {
        return email;
    }
}
