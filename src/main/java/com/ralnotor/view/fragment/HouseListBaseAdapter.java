/*
 * Flattens a list of expandable house groups into RecyclerView rows for a pinned-header list: each
 * group gives one header row, followed by its items only while it is expanded. getItemCount walks
 * the groups to count rows and fills positionIndex, which subclasses read in onBindViewHolder to
 * find the group and child at a position. getItemViewType walks the groups again to tell headers
 * from content, and isPinnedHeader pins every header.
 */
package com.ralnotor.view.fragment;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;

import com.ralnotor.bean.HouseGtolistBean;
import com.ralnotor.view.customview.expand.ExpandPosition;
import com.ralnotor.view.customview.expand.ExpandableGroup;
import com.ralnotor.view.customview.pinnedhead.PinnedHeaderAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class HouseListBaseAdapter<G, C, VH extends RecyclerView.ViewHolder> extends PinnedHeaderAdapter<VH> {

    protected static final int TYPE_HEADER = 0;
    protected static final int TYPE_CONTENT = 1;
    /**
     * Public and mutable. setGroups keeps groupTitles in the same order as this list.
     */
    public List<ExpandableGroup<String, HouseGtolistBean>> groups = new ArrayList<>();
    /**
     * Maps an adapter position to an ExpandPosition, with child index -1 for header rows; it is
     * rebuilt on every getItemCount.
     */
    public SparseArray<ExpandPosition> positionIndex = new SparseArray<>();
    public List<String> groupTitles=new ArrayList<>();
    public void setGroups(List<ExpandableGroup<String, HouseGtolistBean>> groupedItems) {
        // The index, groups and titles are cleared together. notifyDataSetChanged then makes
        // RecyclerView recount, which refills positionIndex.
        positionIndex.clear();
        groups.clear();
        groupTitles.clear();
        if (groupedItems != null && !groupedItems.isEmpty()) {
            groups.addAll(groupedItems);
            for(int i=0;i<groups.size();i++) {
                String title=groups.get(i).getGroup();
                groupTitles.add(title);
            }
        }
        notifyDataSetChanged();
    }

    // Each group takes one header row, followed by its children while expanded.
    @Override
    public int getItemViewType(int position) {
        // Example: with group A expanded with 2 items and group B collapsed with 3, positions 0
        // and 3 are headers and 1 and 2 are A's content. Position 4 passes every group and throws.
        int count = 0;
        for (ExpandableGroup<String, HouseGtolistBean> group : groups) {
            count++;
            if (position == count - 1) {
                return TYPE_HEADER;
            }
            if (group.getItems() != null && group.isExpanded()) {
                count += group.getItems().size();
            }
            if (position < count) {
                return TYPE_CONTENT;
            }
        }
        throw new IllegalArgumentException("getItemViewType exception");
    }

    public void clearGroups() {
        // Empties only the group list, so getItemCount then returns 0; no change is notified here.
        groups.clear();
    }

    @Override
    public boolean isPinnedHeader(int position) {
        return getItemViewType(position) == TYPE_HEADER;
    }

    // Counts the rows and rebuilds the mapping from adapter position to group and child index.
    @Override
    public int getItemCount() {
        if (groups == null||groups.isEmpty()) {
            return 0;
        }
        int count = 0;
        for (int group = 0; group < groups.size(); group++) {
            ExpandableGroup<String, HouseGtolistBean> expandableGroup = groups.get(group);
            count++;
            // A header entry holds child index -1 and the group's item count, or 0 when items is
            // null. For the A/B example, 0 is A's header, 1 and 2 are A's children 0 and 1, 3 is
            // B's header, and the method returns 4.
            positionIndex.put(count - 1, new ExpandPosition(group, -1, expandableGroup.getItems() == null ? 0 : expandableGroup.getItems().size()));
            int curCount = count;
            if (expandableGroup.getItems() != null && expandableGroup.isExpanded()) {
                curCount = count + expandableGroup.getItems().size();
            }
            // Loops only for an expanded group; child - count gives the index within the group.
            for (int child = count; child < curCount; child++) {
                positionIndex.put(child, new ExpandPosition(group, child - count, expandableGroup.getItems() == null ? 0 : expandableGroup.getItems().size()));
            }
            count = curCount;
        }
        return count;
    }
}
