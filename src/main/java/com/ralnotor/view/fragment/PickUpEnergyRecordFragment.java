/*
 * Shows the fragment_pick_up_energy_record layout with a title and a back button that closes the
 * fragment; PickUpEnergyFragment opens it from its right menu.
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

public class PickUpEnergyRecordFragment extends MainActivityFragment implements View.OnClickListener {
    private void initView(View view) {
        ((TextView) view.findViewById(R.id.title)).setText("提取记录");
        view.findViewById(R.id.back).setOnClickListener(this);
    }

    /**
     * Only the back id is handled; a click from any other view does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                closeFragment();
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pick_up_energy_record, container, false);
        initView(view);
        return view;
    }
}
