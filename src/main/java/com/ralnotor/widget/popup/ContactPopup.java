/*
 * Builds a bottom popup that lists phone numbers, with one tappable row for each entry in the
 * given list plus a cancel row. A tap closes the popup and opens the dialer prefilled with that
 * number through ACTION_DIAL, which needs no call permission. show displays the popup over the
 * activity's window.
 */
package com.ralnotor.widget.popup;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.util.popup.PopupWindowUtils;

import java.util.List;

/**
 * 联系管家：底部弹出电话列表，点号码进入拨号界面，"取消"关闭
 */
public class ContactPopup {

    private final Activity activity;
    private final PopupWindow popupWindow;

    public ContactPopup(Activity activity, List<String> phones) {
        this.activity = activity;
        LayoutInflater inflater = LayoutInflater.from(activity);
        View contentView = inflater.inflate(R.layout.popup_contact, null);
        LinearLayout listLayout = (LinearLayout) contentView.findViewById(R.id.contact_list);
        // An empty list gives a popup that has only the cancel row.
        for (final String phone : phones) {
            TextView phoneView = (TextView) inflater.inflate(R.layout.item_contact_phone, listLayout, false);
            phoneView.setText(phone);
            phoneView.setOnClickListener(v -> {
                dismiss();
                // The number goes into the tel: URI exactly as given, with no reformatting.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                activity.startActivity(intent);
            });
            listLayout.addView(phoneView);
        }
        contentView.findViewById(R.id.contact_cancel).setOnClickListener(v -> dismiss());
        popupWindow = PopupWindowUtils.createPopupWindow(contentView);
    }

    /**
     * 在 anchor 所在窗口底部弹出
     */
    public void show(View anchor) {
        PopupWindowUtils.showPopupWindow(popupWindow, anchor, activity.getWindow());
    }

    private void dismiss() {
        PopupWindowUtils.dismissPopupWindow(popupWindow, activity.getWindow());
    }
}
