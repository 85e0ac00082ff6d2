/*
 * Builds a screen from fragment_pick_up_energy with a title, a back button that closes it, and a
 * right menu that opens PickUpEnergyRecordFragment on top.
 */
package com.ralnotor.view.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnotor.R;

public class PickUpEnergyFragment extends MainActivityFragment implements View.OnClickListener {

    private void initView(View view) {
        ((TextView) view.findViewById(R.id.title)).setText("提取能源");
        TextView menu = view.findViewById(R.id.right_menu);
        menu.setText("提取记录");
        menu.setOnClickListener(this);
        view.findViewById(R.id.back).setOnClickListener(this);
        view.findViewById(R.id.pickup_recharge).setOnClickListener(this);
    }

    /**
     * Clicks are routed by view id; the fragment itself is the listener for each view initView
     * wires.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                closeFragment();
                break;
            case R.id.right_menu:
                addFragment(new PickUpEnergyRecordFragment());
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pick_up_energy, container, false);
        initView(view);
        return view;
    }
}
