/*
 * errCode arrives together with the cases list; cases is null when the answer has no cases field,
 * so check it before iterating.
 */
package com.pellevex.casemaster.model;

import java.util.List;

/**
 * Answer of getCaseList and getEventsOfADay.
 */
public class CaseListData {
    private int errCode;
    private List<CaseData> cases;

    public int getErrCode() {
        return errCode;
    }

    public List<CaseData> getCases() {
        return cases;
    }
}
