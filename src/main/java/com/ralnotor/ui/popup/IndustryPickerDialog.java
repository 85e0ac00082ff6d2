/*
 * Full-screen industry list popup. The constructor inflates the layout, wires the blank area and
 * the close button to one caller listener, fills a vertical list adapter with the industries, and
 * creates a focusable popup. show places the popup at the bottom of the parent's window, and
 * dismiss closes it. Closing is left to the caller, who calls dismiss from the listener when it
 * chooses.
 */
package com.ralnotor.ui.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.bean.IndustryDto;
import com.ralnotor.view.adapter.ChooseLableAdapter;

import java.util.List;

/**
 * 行业选择弹窗：铺满屏幕，上方半透明空白（R.id.space），下方标题、关闭按钮（R.id.close）和行业列表。
 * 点空白或关闭交给 listener（由它决定是否 dismiss），点某个行业交给 labelListener。
 */
public class IndustryPickerDialog {

    private final PopupWindow popupWindow;

    public IndustryPickerDialog(Activity activity, String title, List<IndustryDto> industryList,
                                View.OnClickListener listener, ChooseLableAdapter.OnLabelClickListener labelListener) {
        View contentView = LayoutInflater.from(activity).inflate(R.layout.popup_industry_picker, null);
        ((TextView) contentView.findViewById(R.id.title)).setText(title);
        contentView.findViewById(R.id.space).setOnClickListener(listener);
        contentView.findViewById(R.id.close).setOnClickListener(listener);

        RecyclerView recyclerView = contentView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter receives this dialog instance along with the label listener.
        ChooseLableAdapter adapter = new ChooseLableAdapter(this, activity, labelListener);
        recyclerView.setAdapter(adapter);
        // Labels are set only after the adapter is attached to the list.
        adapter.setLabels(industryList);

        // The last argument makes the popup focusable, so it takes key events such as back while
        // shown.
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // Transparent background, so only the layout itself is drawn; unlike the wheel pickers,
        // the activity window is not dimmed here.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    public void show(View parent) {
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public void dismiss() {
        // The isShowing check makes repeated dismiss calls harmless.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
