/*
 * Keeps a flat list of expandable month groups of bill statements and maps each adapter position
 * to either a group header or a child row. getItemCount walks the groups, counting one header plus
 * the items of each expanded group, and records a group and child index for every position in
 * positions, which subclasses read when binding. getItemViewType repeats the same walk to tell
 * headers from content, and header positions are the ones reported as pinned. groupKeys holds a
 * year-month key for each group, so addGroups can merge incoming data into an existing month
 * instead of adding a second header for it.
 */
package com.ralnotor.view.customview.expand;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;

import com.ralnotor.bean.BillStatementsBean;
import com.ralnotor.bean.PinnedBean;
import com.ralnotor.view.customview.pinnedhead.PinnedHeaderAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class RecyclerExpandBaseAdapter<G, C, VH extends RecyclerView.ViewHolder> extends PinnedHeaderAdapter<VH> {

    public List<ExpandableGroup<PinnedBean, BillStatementsBean>> groups = new ArrayList<>();
    /**
     * Maps an adapter position to its group and child index; it is rebuilt on every getItemCount
     * call, and a child index of -1 marks a header.
     */
    public SparseArray<ExpandPosition> positions = new SparseArray<>();
    /**
     * One year-month key per distinct group, kept in step with groups by setGroups and addGroups.
     */
    public List<String> groupKeys = new ArrayList<>();

    protected static final int TYPE_HEADER = 0;
    protected static final int TYPE_CONTENT = 1;

    /**
     * 追加分组数据，已有年月的分组合并子条目
     */
    public void addGroups(List<ExpandableGroup<PinnedBean, BillStatementsBean>> groups) {
        int d = this.groups.size();
        int num = 0;
        if (groups != null) {
            num = groups.size();
        }
        if (num > 0) {
            // An incoming group whose key is already in groupKeys has its items appended to the
            // existing group for that year and month. Otherwise the group and its key are added at
            // the end, in the incoming list's order.
            for (ExpandableGroup group : groups) {
                String key = ((PinnedBean) group.getGroup()).getBill_year() + "-" + ((PinnedBean) group.getGroup())
                        .getBill_month();
                boolean b = false;
                for (String str : groupKeys) {
                    if (str.equals(key)) {
                        b = true;
                        break;
                    }
                }
                if (b) {
                    for (int i = 0; i < this.groups.size(); i++) {
                        // Year and month are compared as strings, which matches the same pairs
                        // that the year-month key does.
                        if (String.valueOf(this.groups.get(i).getGroup().getBill_year()).equals(String.valueOf
                                (((PinnedBean) group.getGroup()).getBill_year())) && String.valueOf(this.groups.get
                                (i).getGroup().getBill_month()).equals(String.valueOf(((PinnedBean) group.getGroup())
                                .getBill_month()))) {
                            this.groups.get(i).getItems().addAll(group.getItems());
                        }
                    }
                } else {
                    this.groups.add(group);
                    groupKeys.add(key);
                }
            }
            // The refresh runs only when something was passed; a null or empty list changes
            // nothing.
            notifyDataSetChanged();
        }

    }

    /**
     * 设置分组数据
     */
    public void setGroups(List<ExpandableGroup<PinnedBean, BillStatementsBean>> groups) {
        // positions is cleared as well because its entries would point at replaced groups; the
        // next getItemCount rebuilds it.
        positions.clear();
        this.groups.clear();
        groupKeys.clear();
        if (groups != null && !groups.isEmpty()) {
            this.groups.addAll(groups);
            for (int i = 0; i < this.groups.size(); i++) {
                String key = this.groups.get(i).getGroup().getBill_year() + "-" + this.groups.get(i).getGroup()
                        .getBill_month();
                groupKeys.add(key);
            }
        }
        notifyDataSetChanged();
    }

    public void clearGroups() {
        if (groups != null && !groups.isEmpty()) {
            groups.clear();
        }
        if (groupKeys != null && !groupKeys.isEmpty()) {
            groupKeys.clear();
        }
    }

    @Override
    public boolean isPinnedHeader(int i) {
        return getItemViewType(i) == TYPE_HEADER;
    }

    @Override
    public int getItemViewType(int i) {
        // Walks the groups with a running count: each group takes one header slot, then its items
        // if it is expanded. Example: group A expanded with 2 items and group B collapsed give 0
        // header, 1 and 2 content, 3 header. Positions past the end fall through to TYPE_HEADER.
        int position = 0;
        for (ExpandableGroup<PinnedBean, BillStatementsBean> group : groups) {
            position++;
            if (i == position - 1) {
                return TYPE_HEADER;
            }
            if (group.getItems() != null && group.isExpanded()) {
                position += group.getItems().size();
            }
            if (i < position) {
                return TYPE_CONTENT;
            }
        }
        return TYPE_HEADER;
    }

    @Override
    public int getItemCount() {
        if (groups == null || groups.isEmpty()) {
            return 0;
        }
        // Same walk as getItemViewType. With the example there, positions gets (0,-1), (0,0),
        // (0,1) and (1,-1), each also carrying its group's item count, and the count returned is
        // 4.
        int position = 0;
        for (int i = 0; i < groups.size(); i++) {
            ExpandableGroup<PinnedBean, BillStatementsBean> group = groups.get(i);
            // 添加组数据
            position++;
            positions.put(position - 1, new ExpandPosition(i, -1, group.getItems() == null ? 0 : group.getItems().size
                    ()));
            int childCount = group.getItems() == null ? 0 :
                    group.getItems().size();
            int max = group.getItems() != null && group.isExpanded() ? position + childCount
                    : position;
            for (int k = position; k < max; k++) {
                // 添加子条目数据
                positions.put(k, new ExpandPosition(i, k - position, group.getItems() == null ? 0 : group.getItems()
                        .size()));
            }
            position = max;
        }
        return position;
    }
}
