/*
 * Immutable value pairing a list position's group index with its child index, where -1 marks the
 * group header row. It also records that group's child count, and every field is final and set
 * only in the constructor.
 */
package com.ralnotor.view.customview.expand;

/**
 * 列表位置对应的分组下标和子条目下标（组头的子条目下标为 -1）
 */
public class ExpandPosition {

    private final int groupPosition;
    private final int childPosition;
    private final int childCount;

    /**
     * @param groupPosition 分组下标
     * @param childPosition 子条目下标，组头为 -1
     * @param childCount    该分组的子条目数
     */
    public ExpandPosition(int groupPosition, int childPosition, int childCount) {
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
        this.childCount = childCount;
    }

    public int getGroupPosition() {
        return groupPosition;
    }

    public int getChildPosition() {
        return childPosition;
    }
}
