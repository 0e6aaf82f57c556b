package com.pellevex.casemaster.model;

/**
 * One device bound to the account (an entry of CheckData.device).
 */
public class Device {
    private int userId;
    private String uuid;
    private String model;

    public int getUserId() {
        return userId;
    }

    public String getUuid() {
        return uuid;
    }

    public String getModel() {
        return model;
    }
}
