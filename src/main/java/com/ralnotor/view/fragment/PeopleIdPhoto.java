/*
 * Shows two photos whose URLs come from the fragment arguments, and opens either one in
 * ImageBrowseFragment when it is tapped. newInstance stores the two strings, onCreate copies them
 * into frontUrl and backUrl, and initView loads them into the two image views with Glide.
 */
package com.ralnotor.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralnotor.R;
import com.ralnotor.storage.ClickGuard;

/**
 * 个人证件照片
 */
public class PeopleIdPhoto extends MainActivityFragment implements View.OnClickListener {

    private String frontUrl;
    private String backUrl;

    /**
     * The first string is the URL for view one and the second for view two; onCreate needs these
     * arguments.
     */
    public static Fragment newInstance(String data, String ddd) {
        Fragment fragment = new PeopleIdPhoto();

        Bundle bundle = new Bundle();
        bundle.putString("key_data", data);
        bundle.putString("key_data_second", ddd);
        fragment.setArguments(bundle);

        return fragment;
    }


    @Override
    public void onClick(View v) {
        // Fast repeated taps are ignored.
        if(ClickGuard.isFastClick()) {
            return;
        }
        int iD = v.getId();
        switch (iD) {
            case R.id.back:
                closeFragment();
                break;
            case R.id.one:
                addFragment(ImageBrowseFragment.newInstance(frontUrl));
                break;
            case R.id.two:
                addFragment(ImageBrowseFragment.newInstance(backUrl));
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read while frontUrl is unset, including while saved state is being
        // restored.
        if (frontUrl == null) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                frontUrl = bundle.getString("key_data");
                backUrl = bundle.getString("key_data_second");
            } else {
                // throw null raises a NullPointerException, so creating this fragment without
                // arguments fails in onCreate.
                throw null;
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_photo, container, false);
        initView(view);

        return view;
    }

    private void initView(View view) {
        View toolView = view.findViewById(R.id.tool_bar);
        toolView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        ((TextView) view.findViewById(R.id.title)).setText("查看照片");
        view.findViewById(R.id.back).setOnClickListener(this);

        ImageView imageViewOne = view.findViewById(R.id.one);
        imageViewOne.setOnClickListener(this);

        ImageView imageViewTwo = view.findViewById(R.id.two);
        imageViewTwo.setOnClickListener(this);

        // Glide loads each URL asynchronously, tied to this fragment's lifecycle.
        Glide.with(this).load(frontUrl).into(imageViewOne);

        Glide.with(this).load(backUrl).into(imageViewTwo);
    }
}
