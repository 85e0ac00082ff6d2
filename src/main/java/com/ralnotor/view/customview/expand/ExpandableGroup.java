/*
 * Mutable holder for one expandable group: header data of type G, its child list of type C and an
 * expanded flag. The setters store the references as given, and a new instance starts with null
 * data and expanded false.
 */
package com.ralnotor.view.customview.expand;

import java.util.List;

/**
 * 可展开的分组：组头数据、组内子条目和展开状态
 */
public class ExpandableGroup<G, C> {

    private G group;
    private List<C> items;
    private boolean expanded;

    public G getGroup() {
        return group;
    }

    public void setHeader(G group) {
        this.group = group;
    }

    public List<C> getItems() {
        return items;
    }

    public void setChildren(List<C> items) {
        this.items = items;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
