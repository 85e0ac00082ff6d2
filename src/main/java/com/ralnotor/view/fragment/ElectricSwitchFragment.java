/*
 * Shows a room's electric switch screen: a title, HTML-formatted explanatory text, and a button
 * that asks FeeDetailViewModel to switch the meter on for the lease room id from the arguments.
 * The request is sent only for a positive id. A successful reply changes the button's text and
 * gives it the greyed background, and a failed reply changes nothing.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.viewmodel.FeeDetailViewModel;

public class ElectricSwitchFragment extends MainActivityFragment {

    private TextView switchButton;

    /**
     * The Long is stored as a primitive long, so passing null throws when it is unboxed.
     */
    public static ElectricSwitchFragment newInstance(Long leaseRoomId){
        ElectricSwitchFragment fragment = new ElectricSwitchFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("lease_room_id",leaseRoomId);
        fragment.setArguments(bundle);
        return  fragment;
    }

    private void switchElectric(String leaseRoomId){
        FeeDetailViewModel viewModel = ViewModelProviders.of(this).get(FeeDetailViewModel.class);
        viewModel.switchEleOn(leaseRoomId).observe(this, serverBean -> {
            // Only a successful reply updates the button; its click listener stays attached, so
            // later taps still send requests.
            if(ServerBean.isSuccessful(serverBean)){
                switchButton.setText("启用电表（3分钟后可用）");
                switchButton.setBackgroundResource(R.drawable.shape_cbcbcb_bg_radius_3);

            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_electric_switch,container,false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        // getLong returns 0 when the key is missing, and the click check below rejects 0.
        Long leaseRoomId = getArguments().getLong("lease_room_id");
        TextView title = view.findViewById(R.id.title);
        title.setText("房间电闸");
        TextView textView = view.findViewById(R.id.text);
        String message = getString(R.string.ele_switch_text);
        // Html.fromHtml turns the markup in the string resource into styled text.
        textView.setText(Html.fromHtml(message));
        switchButton = view.findViewById(R.id.switch_btn);
        View.OnClickListener clickListener = v -> {
            int id = v.getId();
            switch (id){
                case R.id.back:
                    closeFragment();
                    break;
                case R.id.switch_btn:
                    if(leaseRoomId != null && leaseRoomId > 0){
                        // The id is sent as a string, e.g. 1024 becomes "1024".
                        switchElectric(String.valueOf(leaseRoomId));
                    }
                    break;
                default: break;
            }
        };
        view.findViewById(R.id.back).setOnClickListener(clickListener);
        switchButton.setOnClickListener(clickListener);
    }
}
