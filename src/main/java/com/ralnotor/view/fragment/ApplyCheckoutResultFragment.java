/*
 * Confirmation screen for a submitted checkout, showing the checkout date it was given.
 * newInstance stores the date under "key_data", and onCreate copies it into checkoutDate.
 * onCreateView then builds a label with the date appended and recolours the label's prefix.
 */
package com.ralnotor.view.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnotor.R;

public class ApplyCheckoutResultFragment extends MainActivityFragment {

    private TextView dateText;

    /**
     * Null until onCreate reads the arguments, and it stays null if no arguments were set.
     */
    private String checkoutDate;

    private void initViews(View view) {
        ((View) view.findViewById(R.id.tool_bar))
                .setBackgroundColor(Color.WHITE);
        ((TextView) view.findViewById(R.id.title))
                .setText("申请退宿");
        view.findViewById(R.id.back).setOnClickListener(v -> this.closeFragment());
        dateText = view.findViewById(R.id.date);
        String text;
        // A null or empty date shows the label alone, still five characters, so the span range
        // below stays valid.
        if (!TextUtils.isEmpty(checkoutDate)) {
            text = "退宿日期：" + checkoutDate;
        }
        else {
            text = "退宿日期：";
        }
        SpannableStringBuilder errorIDs = new SpannableStringBuilder();
        errorIDs.append(text);
        // colour the five-character label in front of the date
        ForegroundColorSpan colorSpanID = new ForegroundColorSpan(Color.parseColor("#ff333333"));
        // 34 is Spanned.SPAN_EXCLUSIVE_INCLUSIVE, so text inserted right after the label would
        // also take the colour.
        errorIDs.setSpan(colorSpanID, 0, 5, 34);
        dateText.setText(errorIDs);
    }

    public static Fragment newInstance(String data) {
        Fragment fragment = new ApplyCheckoutResultFragment();
        Bundle args = new Bundle();
        args.putString("key_data", data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the arguments only while the field is unset. If the bundle is missing, the label
        // shows without a date.
        if (checkoutDate == null) {
            Bundle args = this.getArguments();
            if (args != null) {
                checkoutDate = args.getString("key_data");
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_apply_checkout_result, container, false);
        initViews(view);
        return view;
    }
}
