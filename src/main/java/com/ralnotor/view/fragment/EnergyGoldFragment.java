/*
 * Shows the energy-gold page: a gold total with a price estimate, floating energy flakes in a
 * WaterFlake view, a seven-day sign-in grid and a work list kept hidden. onCreateView builds and
 * wires every view, then loadData observes EnergyGoldViewModel.getEnergyDetail and fills each
 * section from one EnergyDetailResponse. A sign-in can start from the unsigned button, from a
 * sign-in flake or from a grid day with status 2. Each of these goes through signIn, which on
 * success logs an analytics event, optionally collects the sign-in flakes and calls loadData
 * again. todayEnergyMoney carries the amount from the last load to the button path.
 */
package com.ralnotor.view.fragment;

import android.app.Dialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.bean.EnergyBean;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.SignSevenDaysBean;
import com.ralnotor.bean.response.EnergyDetailResponse;
import com.ralnotor.storage.ClickGuard;
import com.ralnotor.view.customview.WaterFlake;
import com.ralnotor.viewmodel.EnergyGoldViewModel;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 能量金币
 */
public class EnergyGoldFragment extends MainActivityFragment implements View.OnClickListener {

    private TextView pointText;
    private WaterFlake waterFlake;
    private TextView goldNumText, priceText;
    private TextView signDayText, signedText, unsignText;
    private RecyclerView signRecyclerView, workRecyclerView;
    private SignAdapter signAdapter;
    private LinearLayout doWorkView;
    /**
     * Today's amount from the latest successful load, kept as text; it is null until a load
     * succeeds, and the unsigned button sends it as the sign-in amount.
     */
    private String todayEnergyMoney;

    private void initGoldViews(View view) {
        goldNumText = view.findViewById(R.id.gold_num);
        priceText = view.findViewById(R.id.to_price);
    }

    private void initSignViews(View view) {
        signDayText = view.findViewById(R.id.sign_day);
        signedText = view.findViewById(R.id.signed);
        unsignText = view.findViewById(R.id.unsign);
        signRecyclerView = view.findViewById(R.id.sign_recyclerView);
        // Seven spans put the seven sign-in days in one row. Nested scrolling is off so the grid
        // moves with the page instead of scrolling on its own.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 7);
        signRecyclerView.setLayoutManager(manager);
        signRecyclerView.setNestedScrollingEnabled(false);
        // The adapter keeps this fragment so that tapping a grid day can call signIn.
        signAdapter = new SignAdapter(this);
        signRecyclerView.setAdapter(signAdapter);
        unsignText.setOnClickListener(this);
    }

    private void initViews(View view) {
        RelativeLayout topBgView = view.findViewById(R.id.top_bg_view);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topBgView.getLayoutParams();
        layoutParams.width = ClickGuard.getScreenWidth(getContext());
        // Keeps the header at a 375:394 width-to-height ratio of the screen width, e.g. a 1080 px
        // screen gives 1080 * 394 / 375 = 1134 px after integer division.
        layoutParams.height = ClickGuard.getScreenWidth(getContext()) * 394 / 375;
        topBgView.setLayoutParams(layoutParams);

        initGoldViews(view);
        initCustomView(view);
        initSignViews(view);
        initWorkViews(view);
        view.findViewById(R.id.back).setOnClickListener(this);
        view.findViewById(R.id.right_menu).setOnClickListener(this);
        // Runs last because the observer in loadData writes into the views found above.
        loadData();
    }

    private void loadData() {
        // The fragment is the lifecycle owner, so updates stop when it is destroyed; a failed
        // result or a null response leaves the screen as it was.
        ViewModelProviders.of(getActivity()).get(EnergyGoldViewModel.class).getEnergyDetail().observe(this, serverBean -> {
            if (ServerBean.isSuccessful(serverBean)) {

                EnergyDetailResponse response = ServerBean.safeGetBizResponse(serverBean);

                if (response != null) {
                    goldNumText.setText(response.getTotal_energy_money() + " ");

                    // Stored for the unsigned button, which has no amount of its own.
                    todayEnergyMoney = response.getToday_energy_money() + "";

                    // The price shows behind an approximate yuan sign; an empty price clears any
                    // earlier one.
                    if (!TextUtils.isEmpty(response.getTotal_energy_price())) {
                        priceText.setText("≈ ¥" + response.getTotal_energy_price());
                    } else {
                        priceText.setText("");
                    }

                    List<EnergyBean> list = response.getGet_energy_list();
                    // A null or empty list is replaced by a new empty list, so setEnergyList never
                    // receives null.
                    if (list == null || list.isEmpty()) {
                        showEnergyFlakes(new ArrayList<>());
                    } else {
                        showEnergyFlakes(list);
                    }

                    signDayText.setText(response.getContinue_sign() + "");
                    // Exactly one of the signed and unsigned labels is visible.
                    if (response.isSign()) {
                        signedText.setVisibility(View.VISIBLE);
                        unsignText.setVisibility(View.GONE);
                    } else {
                        signedText.setVisibility(View.GONE);
                        unsignText.setVisibility(View.VISIBLE);
                    }

                    List<SignSevenDaysBean> signDays = response.getSign_seven_days_model_list();

                    // When the list is null or empty, setSignDays is skipped and the grid keeps
                    // its previous days.
                    if (signDays != null && !signDays.isEmpty()) {
                        signAdapter.setSignDays(signDays);
                    }
                }
            }
        });
    }

    /**
     * Walks WaterFlake's children and passes to collectFlake each one whose tag is an EnergyBean
     * with a sign-in type. signIn calls it after a successful sign-in with collect true, so the
     * matching flake is collected without being tapped.
     */
    public void collectSignedFlakes() {
        for (int i = 0; i < waterFlake.getChildCount(); i++) {
            if (waterFlake.getChildAt(i).getTag() instanceof com.ralnotor.bean.EnergyBean && ((EnergyBean) waterFlake.getChildAt(i).getTag()).getType().contains("签到")) {
                waterFlake.collectFlake(waterFlake.getChildAt(i));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before any action runs.
        if (ClickGuard.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.back:
                closeFragment();
                break;
            case R.id.go_use:
                showMiningDialog(getActivity());
                break;
            case R.id.right_menu:
                addFragment(new GoldRecordFragment());
                break;
            case R.id.unsign:
                // Uses the amount from the last successful load; before any load succeeds this is
                // null.
                signIn(todayEnergyMoney, true);
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_energy_gold, container, false);
        initViews(root);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        // Page timing ends only while the fragment is not hidden, but onResume starts it every
        // time.
        if (!isHidden())
            TCAgent.onPageEnd(getActivity().getApplication(), getString(R.string.td_enery_gold));
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(getActivity().getApplication(), getString(R.string.td_enery_gold));
    }

    private void initWorkViews(View view) {
        doWorkView = view.findViewById(R.id.do_work_view);
        // The work section starts hidden, and nothing in this class shows it.
        doWorkView.setVisibility(View.GONE);
        workRecyclerView = view.findViewById(R.id.work_recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        workRecyclerView.setLayoutManager(manager);
    }

    private void initCustomView(View v) {
        waterFlake = v.findViewById(R.id.custom_view);
        pointText = v.findViewById(R.id.point);
        waterFlake.setOnWaterItemListener(new WaterFlake.OnWaterItemListener() {
            @Override
            public void onItemClick(com.ralnotor.bean.EnergyBean energyBean) {
                // Only sign-in flakes respond. The flake's own amount is sent with collect false,
                // so collectSignedFlakes does not run for a tapped flake.
                if (energyBean.getType().contains("签到")) {
                    signIn(energyBean.getGet_money(), false);
                }
            }
        });
        v.findViewById(R.id.go_use).setOnClickListener(this);
    }

    private void showEnergyFlakes(List<EnergyBean> list) {
        // View.post delays setEnergyList to a later main-thread message, or until pointText is
        // attached, instead of running it inside the current callback.
        pointText.post(new Runnable() {
            @Override
            public void run() {
                waterFlake.setEnergyList(list, pointText);
            }
        });
    }

    /**
     * Observes the result of energySign. On success it logs the sign event, collects the sign-in
     * flakes when collect is true, and then calls loadData so the total, streak and grid show the
     * new state.
     */
    private void signIn(String todayEnergyMoney, boolean collect) {
        ViewModelProviders.of(getActivity()).get(EnergyGoldViewModel.class).energySign(todayEnergyMoney).observe(this, serverBeanBlankResponse -> {
            if (ServerBean.isSuccessful(serverBeanBlankResponse)) {
                TCAgent.onEvent(getActivity().getApplicationContext(), getString(R.string.td_event_gold_sign));
                if (collect)
                    collectSignedFlakes();
                loadData();
            }
        });
    }


    /**
     * Holds the views of one day cell in the sign-in grid.
     */
    private static class SignViewHolder extends RecyclerView.ViewHolder {
        private ImageView statusImage;
        private TextView topText, goldNumText;
        private LinearLayout itemLayout;

        private SignViewHolder(View view) {
            super(view);
            itemLayout = view.findViewById(R.id.item);
            topText = view.findViewById(R.id.top_txt);
            statusImage = view.findViewById(R.id.sign_status_img);
            goldNumText = view.findViewById(R.id.gold_num);
        }
    }

    /**
     * Backs the seven-day grid with its own list, which setSignDays replaces as a whole.
     */
    private static class SignAdapter extends RecyclerView.Adapter<SignViewHolder> {

        private List<SignSevenDaysBean> signDays = new ArrayList<>();
        private EnergyGoldFragment fragment;

        private SignAdapter(EnergyGoldFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Clears the list and then copies into it, so the adapter never keeps the caller's list;
         * null or empty input gives an empty grid. notifyDataSetChanged rebinds every cell.
         */
        private void setSignDays(List<SignSevenDaysBean> days) {
            signDays.clear();
            if (days != null && !days.isEmpty()) {
                signDays.addAll(days);
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public SignViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View item = inflater.inflate(R.layout.item_sign, parent, false);
            return new SignViewHolder(item);
        }

        @Override
        public void onBindViewHolder(@NonNull SignViewHolder holder, int position) {
            SignSevenDaysBean signDaysModel = signDays.get(position);
            // A null entry returns early, so the cell keeps whatever the recycled holder showed
            // before.
            if (signDaysModel == null)
                return;
            Resources resources = fragment.getResources();
            // A nonzero amount such as 5 shows as "+5"; zero shows blank.
            if (signDaysModel.getE_money() != 0) {
                holder.goldNumText.setText("+" + signDaysModel.getE_money());
            } else {
                holder.goldNumText.setText("");
            }

            if (!TextUtils.isEmpty(signDaysModel.getDate_time()))
                holder.topText.setText(signDaysModel.getDate_time());
            else {
                holder.topText.setText("");
            }
            // Statuses 0 and 2 share grey text and the f0f0f0 background and differ only in the
            // icon; status 1 uses white text and its own background. Any other status leaves the
            // styling from the holder's previous binding.
            switch (signDaysModel.getE_status()) {
                case 0:
                    holder.topText.setTextColor(resources.getColor(R.color.mine_text_lable_color));
                    holder.goldNumText.setTextColor(resources.getColor(R.color.mine_text_lable_color));
                    holder.itemLayout.setBackgroundResource(R.drawable.shape_f0f0f0_bg_radius_4);
                    holder.statusImage.setImageResource(R.mipmap.wqdd);
                    break;
                case 1:
                    holder.topText.setTextColor(resources.getColor(R.color.white));
                    holder.goldNumText.setTextColor(resources.getColor(R.color.white));
                    holder.itemLayout.setBackgroundResource(R.drawable.shape_33c46e_bg_radius_4);
                    holder.statusImage.setImageResource(R.mipmap.gqdl);
                    break;
                case 2:
                    holder.statusImage.setImageResource(R.mipmap.jitw);
                    holder.topText.setTextColor(resources.getColor(R.color.mine_text_lable_color));
                    holder.goldNumText.setTextColor(resources.getColor(R.color.mine_text_lable_color));
                    holder.itemLayout.setBackgroundResource(R.drawable.shape_f0f0f0_bg_radius_4);
                    break;
            }

            // The listener is set again on every bind, so it always sees the current day. Only
            // status 2 acts on a tap, signing in with that day's amount and collect true.
            holder.itemLayout.setOnClickListener(v -> {
                if (signDaysModel.getE_status() == 2) {
                    fragment.signIn(signDaysModel.getE_money() + "", true);
                }
            });
        }

        @Override
        public int getItemCount() {
            return signDays == null ? 0 : signDays.size();
        }
    }

    /**
     * Static, so it needs only a Context. It shows a centred dialog that closes on the cancel icon
     * or on a touch outside it.
     */
    public static void showMiningDialog(Context context) {
        Dialog dialog = new Dialog(context, R.style.NormalDialogStyle);
        View view = View.inflate(context, R.layout.dialog_to_bedeveloped, null);
        ImageView cancle = (ImageView) view.findViewById(R.id.cancle);
        ImageView img = (ImageView) view.findViewById(R.id.img);
        img.setImageResource(R.mipmap.jinkk);
        TextView content = (TextView) view.findViewById(R.id.content);
        content.setText("正在挖掘水电费充值通道\n敬请期待~");
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // The width is four fifths of the display width, e.g. 1080 px gives 864 px.
        p.width = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() * 4 / 5;
        p.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(p);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
