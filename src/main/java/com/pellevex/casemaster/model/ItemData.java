package com.pellevex.casemaster.model;

import java.util.List;

/**
 * Answer of getSections: items are [sectionId, sectionName].
 */
public class ItemData {
    private List<List<String>> items;

    public List<List<String>> getItems() {
        return items;
    }
}
