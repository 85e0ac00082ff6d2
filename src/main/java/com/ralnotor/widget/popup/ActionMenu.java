/*
 * Builds a bottom popup menu once and then reuses it. The constructor inflates one row per label,
 * gives each row a fixed id by position and wraps its click so the menu closes before the caller's
 * listener runs. setItemTag attaches data to a row, and showExcluding can hide one row for a
 * single showing before it displays the popup.
 */
package com.ralnotor.widget.popup;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.util.popup.PopupWindowUtils;

/**
 * 底部弹出的操作菜单：每个选项一行，依次取 id R.id.first_select、R.id.second_select，下面一个"取消"。
 * 点选项先关闭菜单，再把被点的选项 View 交给监听（监听按 getId() 分辨，getTag() 取 setItemTag 设的对象）。
 */
public class ActionMenu {

    /**
     * Row ids by position; items may hold no more labels than this array has entries, or the
     * constructor fails with an ArrayIndexOutOfBoundsException.
     */
    private static final int[] ITEM_IDS = {R.id.first_select, R.id.second_select};

    private final Activity activity;
    private final PopupWindow popupWindow;
    private final LinearLayout itemsLayout;

    public ActionMenu(Activity activity, String[] items, View.OnClickListener listener) {
        this.activity = activity;
        LayoutInflater inflater = LayoutInflater.from(activity);
        View contentView = inflater.inflate(R.layout.popup_action_menu, null);
        itemsLayout = contentView.findViewById(R.id.menu_items);
        for (int i = 0; i < items.length; i++) {
            TextView itemView = (TextView) inflater.inflate(R.layout.item_action_menu, itemsLayout, false);
            itemView.setId(ITEM_IDS[i]);
            itemView.setText(items[i]);
            itemView.setOnClickListener(v -> {
                dismiss();
                listener.onClick(v);
            });
            itemsLayout.addView(itemView);
        }
        contentView.findViewById(R.id.cancel).setOnClickListener(v -> dismiss());
        popupWindow = PopupWindowUtils.createPopupWindow(contentView);
    }

    /**
     * 给 id 为 itemId 的选项挂一个对象，点击时从选项 View 的 getTag() 取回
     */
    public void setItemTag(int itemId, Object tag) {
        // itemId must be one of the row ids; for any other id, findViewById returns null and
        // setTag throws.
        itemsLayout.findViewById(itemId).setTag(tag);
    }

    public void show(View parent) {
        showExcluding(parent, 0);
    }

    /**
     * 弹出菜单，这次不显示 id 为 excludedId 的选项（0：全部显示）
     */
    public void showExcluding(View parent, int excludedId) {
        // Every row is reset on each call, so a row hidden last time shows again; 0 matches no
        // row, because generated resource ids are never 0.
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            View itemView = itemsLayout.getChildAt(i);
            itemView.setVisibility(itemView.getId() == excludedId ? View.GONE : View.VISIBLE);
        }
        PopupWindowUtils.showPopupWindow(popupWindow, parent, activity.getWindow());
    }

    private void dismiss() {
        PopupWindowUtils.dismissPopupWindow(popupWindow, activity.getWindow());
    }
}
