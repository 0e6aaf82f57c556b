package com.pellevex.casemaster.model;

import java.util.List;

/**
 * Answer of getSections: items are [sectionId, sectionName].
 */
public class ItemData {
    private int errCode;
    private String errMsg;
    private List<List<String>> items;

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public List<List<String>> getItems() {
        return items;
    }
}
