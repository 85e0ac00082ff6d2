/*
 * Request fragment grouping label ids under one label type, built with chaining setters. It has no
 * getters.
 */
package com.ralnotor.bean;

import java.util.List;

// 标签列表
public class LabelDtos {
    /**
     * The list reference is stored as given, so later changes the caller makes to that list show
     * through here.
     */
    private List<Integer> labelInfoId;
    private String labelType;

    public LabelDtos setLabelInfoId(List<Integer> labelInfoId) {
        this.labelInfoId = labelInfoId;
        return this;
    }

    public LabelDtos setLabelType(String labelType) {
        this.labelType = labelType;
        return this;
    }
}
