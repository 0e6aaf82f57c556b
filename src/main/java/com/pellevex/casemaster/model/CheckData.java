/*
 * Holds the logged-in account state after parsing. hasAuthLawyer and isMembership are the only
 * settable fields, so those two flags can be changed in place on the shared instance without a new
 * login answer.
 */
package com.pellevex.casemaster.model;

import java.util.List;

/**
 * Answer of login and appCheckIn: the user's account state and bound devices.
 */
public class CheckData {
    private int errCode;
    private String errMsg;
    private int userId;
    private String nickname;
    private int hasAuthLawyer;
    private int isMembership;
    /**
     * Public and read directly by DeviceListAdapt through ActivityUtil's checkData; it is indexed
     * and sized on every bind, so replacing or editing it changes that list.
     */
    public List<Device> device;

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public int getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public int getHasAuthLawyer() {
        return hasAuthLawyer;
    }

    public void setHasAuthLawyer(int hasAuthLawyer) {
        this.hasAuthLawyer = hasAuthLawyer;
    }

    public int getIsMembership() {
        return isMembership;
    }

    public void setIsMembership(int isMembership) {
        this.isMembership = isMembership;
    }
}
