/*
 * Lets the user tap up to five service labels and up to five hobby labels in two three-column
 * grids, then saves them and opens the perfect-info page. initViews sets up one Adapter per grid
 * and calls loadLabels for "SERVICE" and "HOBBY". When a non-empty list arrives, loadUserSelection
 * runs after 400 ms, marks the user's saved labels and records the education and industry ids. The
 * adapters collect selected beans as they bind and as they are tapped, and call updateSubmitState
 * after each, so the continue button is enabled only while both grids have at least one selection.
 * submitLabels packs the two id lists into one request, and a successful save posts a RefeshEvent
 * of type "UserInfo" on EventBus.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.bean.LabelDtos;
import com.ralnotor.bean.LableBean;
import com.ralnotor.bean.LableHobbyDtos;
import com.ralnotor.bean.LableServiceDtos;
import com.ralnotor.bean.LableUserInfoBean;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.event.RefeshEvent;
import com.ralnotor.bean.request.AddLableUserMsgRequest;
import com.ralnotor.bean.response.LableListResponse;
import com.ralnotor.bean.response.LableUserMsgPerResponse;
import com.ralnotor.viewmodel.LableUserViewModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LableGoodLifeFragment extends MainActivityFragment implements View.OnClickListener {
    /**
     * Adapter type keys ("1" and "2"). These are separate from the "SERVICE" and "HOBBY" strings
     * passed to loadLabels and loadUserSelection.
     */
    public static final String WELFARE_TYPE = "2";

    public static final String SERVICE_TYPE = "1";
    private RecyclerView servicesRv;
    private TextView servicesMaxTip;
    private TextView maxSelectedTip;
    /**
     * The service list last received. It holds the same bean objects the adapter binds, so setting
     * flags here changes what the adapter shows after the next setLabels.
     */
    private List<LableBean> servicesList;
    private List<LableBean> welfareList;
    private TextView goOnButton;
    private RecyclerView welfareRv;
    private Adapter servicesAdapter;
    private Adapter welfareAdapter;

    /**
     * Both ids stay -1 until the user's saved info arrives, and they are passed to the next page
     * as they are at click time.
     */
    private int educationId = -1;
    private int industryId = -1;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_lable_good_life, container, false);
        initViews(rootView);
        return rootView;
    }

    /**
     * Unlike the other requests, this one uses the fragment-scoped ViewModel instead of the
     * activity-scoped one.
     */
    private void loadLabelConfig() {
        ViewModelProviders.of(this).get(LableUserViewModel.class).signLable()
                .observe(this, serverBeanServerBean -> {
                });
    }

    /**
     * The type string chooses both the stored list and the adapter to fill. A null or empty list
     * changes nothing and does not schedule the saved-selection lookup.
     */
    private void loadLabels(final String type) {
        ViewModelProviders.of(getActivity()).get(LableUserViewModel.class)
                .getLableList(type)
                .observe(this, serverBean -> {
                    if (serverBean != null) {
                        LableListResponse bizResponse =
                                ServerBean.safeGetBizResponse(serverBean);
                        if (bizResponse != null) {
                            List<LableBean> list =
                                    bizResponse.getLabel_list();
                            if (list != null && !list.isEmpty()) {
                                switch (type) {
                                    case "SERVICE":
                                        servicesList = list;
                                        servicesAdapter.setLabels(list);
                                        break;
                                    case "HOBBY":
                                        welfareList = list;
                                        welfareAdapter.setLabels(list);
                                        break;
                                    default:
                                        break;
                                }
                                // mark the user's saved labels once the list is shown
                                new Handler().postDelayed(() -> {
                                    // The 400 ms delay can outlast the fragment, so the lookup
                                    // runs only while the fragment is still attached.
                                    if (isAdded()) {
                                        loadUserSelection(type);
                                    }
                                }, 400);
                            }
                        }
                    }
                });
    }

    /**
     * Runs once per label type, so the user's info is requested separately for each grid. Saved
     * labels are matched to the shown list by label_info_id. For example, saved ids [3, 7] against
     * shown ids [1, 3, 5] flag only the bean with id 3.
     */
    final void loadUserSelection(String type) {
        ViewModelProviders.of(getActivity()).get(LableUserViewModel.class)
                .getLableUserMessage().observe(this, serverBeanServerBean -> {
            if (ServerBean.isSuccessful(serverBeanServerBean)) {
                LableUserMsgPerResponse response =
                        ServerBean.safeGetBizResponse(serverBeanServerBean);
                LableUserInfoBean userInfoBean = response.getClient_user_info_model();
                // Education and industry ids are taken only when user info is present; otherwise
                // they keep -1 or their last values.
                if (userInfoBean != null) {
                    educationId = userInfoBean.getEducation_id();
                    industryId = userInfoBean.getIndustry_id();
                }
                switch (type) {
                    case "SERVICE":
                        List<LableServiceDtos> serviceDtos =
                                response.getService_label_dtos();
                        if (serviceDtos != null && servicesList != null) {
                            for (int i = 0;i < serviceDtos.size();i++) {
                                LableServiceDtos labelBean = serviceDtos.get(i);
                                for (int j = 0;j < servicesList.size();j++) {
                                    if (labelBean.getLabel_info_id()
                                            == servicesList.get(j).getLabel_info_id()) {
                                        servicesList.get(j).setSelected(true);
                                    }
                                }
                            }
                            // Rebinding the flagged beans makes the adapter add them to its
                            // selected list and re-evaluate the continue button.
                            servicesAdapter.setLabels(servicesList);
                        }
                        break;
                    case "HOBBY":
                        List<LableHobbyDtos> hobbyDtos =
                                response.getHobby_label_dtos();
                        if (hobbyDtos != null && welfareList != null) {
                            for (int i = 0;i < hobbyDtos.size();i++) {
                                LableHobbyDtos labelBean = hobbyDtos.get(i);
                                for (int j = 0;j < welfareList.size();j++) {
                                    if (labelBean.getLabel_info_id()
                                            == welfareList.get(j).getLabel_info_id()) {
                                        welfareList.get(j).setSelected(true);
                                    }
                                }
                            }
                            welfareAdapter.setLabels(welfareList);
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Both grids use three columns vertically. Each adapter receives its type key, which decides
     * which selected list it fills and which tip it toggles.
     */
    private void initViews(View rootView) {
        loadLabelConfig();
        TextView title = rootView.findViewById(R.id.title);
        title.setText("美好生活");

        TextView mRlRightMenu = rootView.findViewById(R.id.right_menu);
        mRlRightMenu.setText("跳过");
        mRlRightMenu.setTextColor(getContext().getResources()
                .getColor(R.color.mine_text_lable_color));
        mRlRightMenu.setOnClickListener(this);

        rootView.findViewById(R.id.back).setOnClickListener(this);

        servicesMaxTip = rootView.findViewById(R.id.services_max_selected_tip);
        maxSelectedTip = rootView.findViewById(R.id.max_selected_tip);

        goOnButton = rootView.findViewById(R.id.go_on);
        goOnButton.setOnClickListener(this);

        servicesRv = rootView.findViewById(R.id.add_services_rv);
        GridLayoutManager layoutManager =
                new GridLayoutManager(getContext(),3, GridLayoutManager.VERTICAL,
                        false);
        servicesRv.setLayoutManager(layoutManager);
        servicesAdapter = new Adapter(this, SERVICE_TYPE);
        servicesRv.setAdapter(servicesAdapter);

        welfareRv = rootView.findViewById(R.id.welfare_rv);
        GridLayoutManager layoutManager1 =
                new GridLayoutManager(getContext(), 3,
                        GridLayoutManager.VERTICAL, false);
        welfareRv.setLayoutManager(layoutManager1);
        welfareAdapter = new Adapter(this, WELFARE_TYPE);
        welfareRv.setAdapter(welfareAdapter);

        // Service and hobby lists are requested independently, and their responses can arrive in
        // either order.
        loadLabels("SERVICE");
        loadLabels("HOBBY");
    }

    /**
     * INVISIBLE keeps the tip's space, so showing or hiding it does not shift the layout.
     */
    public void setServicesTipVisible(boolean visible) {
        if (visible) {
            servicesMaxTip.setVisibility(View.VISIBLE);
        } else {
            servicesMaxTip.setVisibility(View.INVISIBLE);
        }
    }

    public void setMaxSelectedTipVisible(boolean visible) {
        if (visible) {
            maxSelectedTip.setVisibility(View.VISIBLE);
        } else {
            maxSelectedTip.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Services are read from the services adapter and hobbies from the welfare adapter, because
     * each adapter fills only the list that matches its type. For example, 2 services and 0
     * hobbies leaves the button disabled with the grey background.
     */
    private void updateSubmitState() {
        List<LableBean> selectedServices = servicesAdapter.getSelectedServices();
        List<LableBean> selectedWelfare = welfareAdapter.getSelectedWelfare();
        if (selectedServices.size() > 0 && selectedWelfare.size() > 0) {
            goOnButton.setEnabled(true);
            goOnButton.setBackgroundResource(R.drawable.shape_18b178_bg_radius_22);
        } else {
            goOnButton.setEnabled(false);
            goOnButton.setBackgroundResource(R.drawable.shape_cbcbcb_bg_22);
        }
    }

    /**
     * Repeats the button's condition, then builds one LabelDtos per grid. Each entry's label type
     * comes from its items, and the last item's type wins. For example, services with ids [2, 4]
     * give a first entry with ids [2, 4].
     */
    private void submitLabels() {
        List<LableBean> selectedServices = servicesAdapter.getSelectedServices();
        List<LableBean> selectedWelfare = welfareAdapter.getSelectedWelfare();
        if (selectedServices.size() > 0 && selectedWelfare.size() > 0) {
            List<LabelDtos> labelDTOS = new ArrayList<>();
            LabelDtos labelDtos = new LabelDtos();
            List<Integer> servicesIds = new ArrayList<>();
            for (LableBean item : selectedServices) {
                servicesIds.add(item.getLabel_info_id());
                labelDtos.setLabelType(item.getLabel_type());
            }
            labelDtos.setLabelInfoId(servicesIds);
            labelDTOS.add(labelDtos);

            LabelDtos labelDtos1 = new LabelDtos();
            List<Integer> welfareIds = new ArrayList<>();
            for (LableBean item : selectedWelfare) {
                welfareIds.add(item.getLabel_info_id());
                labelDtos1.setLabelType(item.getLabel_type());
            }
            labelDtos1.setLabelInfoId(welfareIds);
            labelDTOS.add(labelDtos1);

            AddLableUserMsgRequest request = new AddLableUserMsgRequest();
            request.setLabelDTOS(labelDTOS);

            saveLabels(request);
        }

    }

    /**
     * Uses the activity-scoped ViewModel. Only success posts the event, and a failure is silent.
     */
    private void saveLabels(AddLableUserMsgRequest request) {
        ViewModelProviders.of(getActivity()).get(LableUserViewModel.class)
                .addLableUserMsg(request).observe(this, labelsPostResponse -> {
            if (ServerBean.isSuccessful(labelsPostResponse)) {
                RefeshEvent event = new RefeshEvent();
                event.setType("UserInfo");
                EventBus.getDefault().post(event);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // "Continue" opens the next page before starting the save, while "skip" opens the same
        // page without saving. Both pass the ids loaded from the user's info, or -1 if that has
        // not arrived.
        int i = v.getId();
        if (i == R.id.back) {
            goBack();
        } else {
            if (i == R.id.go_on) {
                //跳到完善信息
                addFragment(LablePerfectInfoFragment.newInstance(educationId, industryId));
                submitLabels();
            } else if (i == R.id.right_menu) {
                //跳过步骤
                addFragment(LablePerfectInfoFragment.newInstance(educationId, industryId));
            }
        }
    }

    /**
     * A label cell holds a single text view whose selected state drives its highlight.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView itemText;

        public ViewHolder(View itemView) {
            super(itemView);
            itemText = itemView.findViewById(R.id.item);
        }
    }

    /**
     * Both grids use this adapter. The type key decides which of the two selected lists is filled,
     * so the other list stays empty for that instance.
     */
    public static class Adapter extends RecyclerView.Adapter<ViewHolder> {
        private List<LableBean> labels = new ArrayList<>();
        private List<LableBean> selectedServices = new ArrayList<>();
        private List<LableBean> selectedWelfare = new ArrayList<>();
        private LableGoodLifeFragment fragment;
        private Resources resources;
        private String type;

        public Adapter(LableGoodLifeFragment fragment,
                String type) {
            this.fragment = fragment;
            this.resources = fragment.getResources();
            this.type = type;
        }

        /**
         * Copies the given beans. The selected lists are left unchanged here and only grow as
         * flagged beans are bound or tapped.
         */
        private void setLabels(List<LableBean> labels) {
            this.labels.clear();
            if (labels != null && !labels.isEmpty()) {
                this.labels.addAll(labels);
            }
            notifyDataSetChanged();
        }

        /**
         * Returns the live list rather than a copy, so updateSubmitState and submitLabels see
         * every later tap.
         */
        private List<LableBean> getSelectedServices() {
            return selectedServices;
        }

        private List<LableBean> getSelectedWelfare() {
            return selectedWelfare;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_lable_text, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            final LableBean bean = labels.get(position);
            String desc = bean.getLabel_desc();
            holder.itemText.setText(desc);
            // The highlight comes from the bean's flag. Binding a selected bean adds it to this
            // adapter's selected list once, and the continue button is re-evaluated after every bind.
            holder.itemText.setSelected(bean.isSelected());
            if (bean.isSelected()) {
                if (SERVICE_TYPE.equals(type) && !selectedServices.contains(bean)) {
                    selectedServices.add(bean);
                }
                if (WELFARE_TYPE.equals(type) && !selectedWelfare.contains(bean)) {
                    selectedWelfare.add(bean);
                }
                holder.itemText.setTextColor(resources.getColor(R.color.white));
            } else {
                holder.itemText.setTextColor(resources.getColor(R.color.pwd_text_color));
            }
            fragment.updateSubmitState();
            // A tap toggles the view, the selected list and the bean's flag. Deselecting hides
            // the limit tip. Selecting is allowed while fewer than 5 are chosen, so up to 5 fit. A
            // sixth tap shows the tip instead.
            holder.itemText.setOnClickListener(v -> {
                switch (type) {
                    case SERVICE_TYPE:
                        // Uses the view's selected state, which binding set from the bean's flag,
                        // to decide whether this tap deselects or selects.
                        if (holder.itemText.isSelected()) {
                            fragment.setServicesTipVisible(false);
                            holder.itemText.setSelected(false);
                            holder.itemText
                                    .setTextColor(resources.getColor(R.color.pwd_text_color));
                            selectedServices.remove(bean);
                            bean.setSelected(false);
                        } else if (selectedServices.size() < 5) {
                            holder.itemText.setSelected(true);
                            holder.itemText
                                    .setTextColor(resources.getColor(R.color.white));
                            selectedServices.add(bean);
                            bean.setSelected(true);
                        } else {
                            fragment.setServicesTipVisible(true);
                        }
                        break;
                    case WELFARE_TYPE:
                        if (holder.itemText.isSelected()) {
                            fragment.setMaxSelectedTipVisible(false);
                            holder.itemText.setSelected(false);
                            holder.itemText
                                    .setTextColor(resources.getColor(R.color.pay_room_text));
                            selectedWelfare.remove(bean);
                            bean.setSelected(false);
                        } else if (selectedWelfare.size() < 5) {
                            holder.itemText.setSelected(true);
                            holder.itemText
                                    .setTextColor(resources.getColor(R.color.white));
                            selectedWelfare.add(bean);
                            bean.setSelected(true);
                        } else {
                            fragment.setMaxSelectedTipVisible(true);
                        }
                        break;
                    default:
                        break;
                }
                // Runs after every tap, including one blocked by the limit, so the continue button
                // always reflects both grids.
                fragment.updateSubmitState();
            });
        }

        @Override
        public int getItemCount() {
            // The list is created at construction and only cleared or refilled afterwards, so the
            // count is its size.
            return labels == null ? 0 : labels.size();
        }
    }
}
