/*
 * Builds a feedback form where the user types text with a length counter out of 500, picks one
 * complaint type from radio buttons and one scope from a grid, attaches up to four images through
 * UploadImageAdapter, and submits it through RoomListViewModel. Types and scopes arrive
 * asynchronously from the view model, and their selected codes are kept in complaintsType and
 * classifyType, which the submit request reads. The submit button is enabled only while the text
 * is non-empty and a scope code is set; both the text watcher and updateSubmitState check this
 * rule. When a create returns a complaint id, the fragment broadcasts the id locally, posts a
 * FINISH_FRAGMENT event and closes itself; between initView and onDestroyView it also listens on
 * EventBus for a keyboard-dismiss event.
 */
package com.ralnotor.view.fragment;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnotor.R;
import com.ralnotor.bean.ComplaintsScopeDtos;
import com.ralnotor.bean.ComplaintsTypeDtos;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.event.RefeshEvent;
import com.ralnotor.bean.request.CreateComplaintRequest;
import com.ralnotor.bean.response.ComplaintCreateResponse;
import com.ralnotor.bean.response.ComplaintsResponse;
import com.ralnotor.bean.response.ComplaintsScopeResponse;
import com.ralnotor.storage.ClickGuard;
import com.ralnotor.storage.FileUtils;
import com.ralnotor.storage.SoftKeyboardHelper;
import com.ralnotor.ui.toast.ToastHelper;
import com.ralnotor.view.common.UploadImageAdapter;
import com.ralnotor.viewmodel.RoomListViewModel;
import com.ralnotor.widget.GridLayoutManagerDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CreateComplaintFragment extends MainActivityLazyFragment {

    private View submitView;
    private View loadingView;

    private EditText contentEdit;
    private TextView countTip;
    private RecyclerView scopeRecycler;
    private ScopeAdapter scopeAdapter;
    private UploadImageAdapter adapter;
    private RadioGroup typeGroup;
    /**
     * Filled in onCreate from saved state or from the 'key_data' argument.
     */
    private String dataKey;

    /**
     * Created on the first submit and kept in this field, so later submits do not attach a second
     * observer.
     */
    private Observer<ServerBean<ComplaintCreateResponse>> submitObserver;

    private List<ComplaintsTypeDtos> typeDtos;
    /**
     * Filled together in loadComplaintTypes; typeCodes.get(i) is the code for the radio button
     * whose view id is i.
     */
    private List<RadioButton> typeButtons;
    private List<String> typeCodes;

    //提交选中的投诉类型
    private String complaintsType;
    //提交选中的投诉范围
    private String classifyType;



    /**
     * Column count for both the scope grid and the image grid.
     */
    private final int spanCount = 3;
    /**
     * Upper bound on attached images, passed to UploadImageAdapter.
     */
    private final int maxImageCount = 4;


    /**
     * The string goes into the arguments under 'key_data', and onCreate reads it back into
     * dataKey.
     */
    public static CreateComplaintFragment newInstance(String data) {
        Bundle args = new Bundle();
        args.putString("key_data", data);
        CreateComplaintFragment fragment = new CreateComplaintFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_create_complaint;
    }


    /**
     * Left empty because the form's data is requested from initView instead.
     */
    @Override
    protected void lazyLoad() {
    }

    @Override
    protected void initView(View view) {
        view.findViewById(R.id.tool_bar).setBackgroundColor(
                ContextCompat.getColor(getContext(), R.color.white));
        TextView titleView = (TextView) view.findViewById(R.id.title);
        titleView.setText("反馈建议");
        submitView = view.findViewById(R.id.submit);
        loadingView =  view.findViewById(R.id.loading);
        contentEdit = (EditText) view.findViewById(R.id.content);
        countTip = (TextView) view.findViewById(R.id.count_tip);
        // Starts at zero, and the text watcher below rewrites it on each edit, e.g. 12 characters
        // shows '12/500'.
        countTip.setText("0/500");

        scopeRecycler = (RecyclerView) view.findViewById(R.id.complaint_scope_rv);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), spanCount);
        scopeRecycler.setLayoutManager(gridLayoutManager);
        // Nested scrolling is turned off so the scope grid moves with its scrolling parent instead
        // of scrolling on its own.
        scopeRecycler.setNestedScrollingEnabled(false);
        // The adapter keeps this fragment so that a tap on a scope can call updateSubmitState.
        scopeAdapter = new ScopeAdapter(this);
        scopeRecycler.setAdapter(scopeAdapter);
        typeGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int id) {
                if(!typeCodes.isEmpty()){
                    // The checked view id is used as a list index. This works because
                    // loadComplaintTypes gives button i the view id i, e.g. checking the third
                    // button yields id 2 and therefore typeCodes.get(2).
                    complaintsType = typeCodes.get(id);
                }
            }
        });
        RecyclerView imageRecycler = (RecyclerView) view.findViewById(R.id.recycler_view);
        imageRecycler.setLayoutManager(new GridLayoutManager(getContext(), spanCount, GridLayoutManager.VERTICAL, false));
        // Three-column image grid holding at most maxImageCount items; at submit time the adapter
        // is asked whether uploads are running and which URLs are done.
        adapter = new UploadImageAdapter(this, spanCount, spanCount, maxImageCount);
        imageRecycler.setAdapter(adapter);
        int spacing = getResources().getDimensionPixelSize(R.dimen.dp_10);
        int itemSize = getResources().getDimensionPixelSize(R.dimen.dp_8);
        imageRecycler.addItemDecoration(new GridLayoutManagerDecoration(itemSize, spacing));
        // Shared by the back and submit views; the submit branch passes the current text as the
        // complaint content.
        View.OnClickListener clickListener = v -> {
            int id = v.getId();
            switch (id) {
                case R.id.back:
                    goBack();
                    break;
                case R.id.submit:
                    submitComplaint(contentEdit.getText().toString());
                    break;
                default:
                    break;

            }
        };
        submitView.setOnClickListener(clickListener);
        view.findViewById(R.id.back).setOnClickListener(clickListener);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                countTip.setText(charSequence.length() + "/500");
                // Both conditions are required, so typing alone does not enable submit until a
                // scope code has arrived and been recorded as classifyType.
                if (charSequence.length() > 0 && !TextUtils.isEmpty(classifyType) ) {
                    submitView.setBackgroundResource(R.drawable.selector_btn_1bbf80);
                    submitView.setEnabled(true);
                } else {
                    submitView.setBackgroundResource(R.drawable.shape_cbcbcb_bg_radius_3);
                    submitView.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        setupKeyboardListener();
        loadComplaintTypes();
        loadComplaintScopes();
        // The loads above only attach observers, so classifyType stays empty until a scope result
        // is delivered, and the button therefore starts disabled.
        if(TextUtils.isEmpty(classifyType) ){
            submitView.setBackgroundResource(R.drawable.shape_cbcbcb_bg_radius_3);
            submitView.setEnabled(false);
        }
        // Paired with the guarded unregister in onDestroyView.
        EventBus.getDefault().register(this);
    }

    private void loadComplaintTypes() {
        // ViewModelProviders.of(this) returns the same RoomListViewModel instance for this
        // fragment each time, so the lookups in this class share one view model.
        RoomListViewModel listViewModel = ViewModelProviders.of(this).get(RoomListViewModel.class);

        listViewModel.getComplaintsList().observe(this, bean -> {
            ComplaintsResponse response = ServerBean.safeGetBizResponse(bean);
            if (response != null) {
                if (response.getComplaints_type_dtos() != null && !response.getComplaints_type_dtos().isEmpty()) {
                    typeDtos = response.getComplaints_type_dtos();

                    typeButtons = new ArrayList<>();
                    typeCodes = new ArrayList<>();
                    // Each type becomes a RadioButton whose view id equals its index, and its code
                    // is appended at the same index, so typeButtons, typeCodes and typeDtos stay
                    // aligned.
                    for (int i = 0; i < typeDtos.size(); i++) {
                        RadioButton rb = new RadioButton(getContext());

                        rb.setButtonDrawable(R.drawable.selector_radiobtn);
                        rb.setPadding(10, 0, 100, 0);
                        rb.setText(typeDtos.get(i).getComplaints_type_name());
                        rb.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        rb.setId(i);
                        typeGroup.addView(rb);
                        typeButtons.add(rb);
                        typeCodes.add(typeDtos.get(i).getComplaints_type());
                    }
                    if(!typeButtons.isEmpty()){
                        // Checking the first button fires the group listener, which sets
                        // complaintsType to the first code, so a type is chosen by default once
                        // any types exist.
                        typeButtons.get(0).setChecked(true);
                    }
                }
            }
        });
    }

    private void loadComplaintScopes() {
        RoomListViewModel listViewModel = ViewModelProviders.of(this).get(RoomListViewModel.class);

        listViewModel.getComplaintsScope().observe(this, bean -> {


            ComplaintsScopeResponse response = ServerBean.safeGetBizResponse(bean);
            if (response != null) {
                List<ComplaintsScopeDtos> templist =  response.getComplaints_scope_dtos();
                if (templist != null && !templist.isEmpty()) {
                    // setScopes copies references to the same DTOs, so marking the first one
                    // selected afterwards still shows on the next bind. updateSubmitState then
                    // records its code as classifyType.
                    scopeAdapter.setScopes(templist);
                    templist.get(0).setSelected(true);
                    updateSubmitState(templist.get(0).getScope_code());
                }
            }
        });
    }

    private void setupKeyboardListener() {
        // Each time the keyboard opens, focus is moved onto the submit view, both normally and in
        // touch mode.
        SoftKeyboardHelper.setListener(getActivity(), new SoftKeyboardHelper.SoftKeyboardListener() {
            @Override
            public void onKeyboardShown(int keyboardHeightInPx) {
                //键盘弹框后响应的事件
                submitView.setFocusable(true);
                submitView.setFocusableInTouchMode(true);
                submitView.requestFocus();
                submitView.requestFocusFromTouch();
            }

            @Override
            public void onKeyboardHidden(int keyboardHeightInPx) {
                //键盘收起后响应的事件

            }
        });
    }


    private void submitComplaint(String content) {
        if(typeButtons != null && !typeButtons.isEmpty()) typeButtons.clear();
        if(typeCodes != null && typeCodes.isEmpty()) typeCodes.clear();


        // Submit waits while any picked image is still uploading, so only finished upload URLs are
        // sent.
        if (adapter.isUploading()) {
            ToastHelper.getInstance(getContext()).show(getContext(), "有图片正在上传，请在图片上传完成后提交");
            return;
        }
        // The button is swapped for the loading view here, and the observer swaps them back on
        // every path that is not a full success.
        submitView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        List<String> imageList = adapter.getUploadedUrls();
        CreateComplaintRequest request = new CreateComplaintRequest();
        request.content = content;
        request.image_list = imageList;
        request.complaintsType = this.complaintsType;
        request.classify_type = this.classifyType;
        request.operation_type = "ADD";
        if (submitObserver == null) {
            // Success needs three things: a successful server bean, a non-null body and a
            // non-empty complaint id. If any is missing, control falls through to restore the
            // button so the user can try again.
            submitObserver = response -> {
                boolean ok = ServerBean.isSuccessful(response);
                if (ok) {
                    ComplaintCreateResponse bizResponse = ServerBean.safeGetBizResponse(response);
                    if (bizResponse != null) {
                        String complaintId = bizResponse.getComplaints_id();
                        if (!TextUtils.isEmpty(complaintId)) {
                            // A local broadcast carries the new id under 'key_data' to receivers
                            // in the app, and a FINISH_FRAGMENT RefeshEvent is also posted on
                            // EventBus.
                            Intent intent = new Intent("action.create.complaint.success");
                            intent.putExtra("key_data", complaintId);
                            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                            RefeshEvent refeshEvent = new RefeshEvent();
                            refeshEvent.setType("FINISH_FRAGMENT");
                            EventBus.getDefault().post(refeshEvent);
                            ToastHelper.getInstance(getContext()).show(getContext(), "提交成功");
                            // The return skips the restore lines below, because the fragment is
                            // closing.
                            closeFragment();
                            return;
                        }
                    }
                }
                submitView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
            };
            RoomListViewModel viewModel = ViewModelProviders.of(this).get(RoomListViewModel.class);
            viewModel.createComplaint(request).observe(this, submitObserver);
        } else {
            RoomListViewModel viewModel = ViewModelProviders.of(this).get(RoomListViewModel.class);
            // Later submits only call createComplaint again and do not observe what it returns.
            viewModel.createComplaint(request);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 3 delivers a picked image URI in the Intent. Files larger than 5 * 1024 *
        // 1024 = 5,242,880 bytes are refused with a toast, so a 6,000,000-byte photo is rejected
        // and a 4,000,000-byte one is added.
        if (requestCode == 3) {
            if (data != null) {
                Uri uri = data.getData();
                if (uri != null) {
                    Context context = getContext();
                    File imageFile = FileUtils.getFileFromUri(uri);
                    if (imageFile.exists()) {
                        long length = imageFile.length();
                        if (length > 5 * 1024 * 1024) {
                            Toast.makeText(context, R.string.pic_too_big2, Toast.LENGTH_SHORT).show();
                        } else {
                            adapter.addItem(new UploadImageAdapter.UploadItem(uri, imageFile));
                        }
                    }
                }
            }
        } else if (requestCode == 4) {
            // Request code 4 returns its URI through removeExtra('key_data') instead of the
            // Intent, and it is used only when the result is RESULT_OK.
            if (resultCode == Activity.RESULT_OK) {
                Object resultObject = removeExtra("key_data");
                if (resultObject != null && resultObject instanceof Uri) {
                    Uri uri = (Uri) resultObject;
                    File file = FileUtils.getFileFromUri(uri);
                    adapter.addItem(new UploadImageAdapter.UploadItem(uri, file));
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state that holds "key_data" is read instead of the arguments. If neither exists,
        // dataKey stays null.
        Bundle bundle = savedInstanceState;
        if (bundle == null || !bundle.containsKey("key_data")) {
            bundle = getArguments();
        }
        if (bundle != null) {
            dataKey = bundle.getString("key_data");
        }
    }

    @Override
    public void onDestroyView() {
        // Unregisters only when registered, matching the register call made at the end of
        // initView.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    // Hides the soft keyboard when a DISS_KEYBOARD event is posted
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RefeshEvent event) {
        if (event == null) {
            return;
        }
        if("DISS_KEYBOARD".equals(event.getType())){
            ClickGuard.hideSoftKeyboard(contentEdit,this.getActivity());
        }
    }

    /**
     * Runs for the default scope and on each scope tap. It applies the same text-length rule as
     * the text watcher, so the button state stays consistent whichever of the two changes last.
     */
    private void updateSubmitState(String scopeCode) {
        this.classifyType = scopeCode;
        if (contentEdit.getText().length() > 0) {

            submitView.setBackgroundResource(R.drawable.selector_btn_1bbf80);
            submitView.setEnabled(true);

        } else {

            submitView.setBackgroundResource(R.drawable.shape_cbcbcb_bg_radius_3);
            submitView.setEnabled(false);
        }
    }


    private static class ScopeViewHolder extends RecyclerView.ViewHolder {
        private TextView itemText;

        private ScopeViewHolder(View itemView) {
            super(itemView);
            itemText = (TextView) itemView.findViewById(R.id.item);
        }
    }

    /**
     * Keeps its own copy of the scope list plus the fragment, which it uses for colors and for
     * reporting taps. The selected flag is stored on each ComplaintsScopeDtos, not in the adapter.
     */
    private static class ScopeAdapter extends RecyclerView.Adapter<ScopeViewHolder> {

        private List<ComplaintsScopeDtos> scopes = new ArrayList<>();

        private CreateComplaintFragment fragment;
        private ScopeAdapter(CreateComplaintFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Replaces the contents; a null or empty list leaves the grid empty.
         */
        private void setScopes(List<ComplaintsScopeDtos> scopes) {
            this.scopes.clear();
            if(scopes != null && !scopes.isEmpty()){
                this.scopes.addAll(scopes);
            }
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ScopeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_complain_scope, parent, false);
            return new ScopeViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull ScopeViewHolder holder, int position) {
            ComplaintsScopeDtos scopeDto = scopes.get(position);
            holder.itemText.setText(scopeDto.getScope_name());

            // A selected item gets a filled background with white text, and the others get an
            // outlined background with the regular text color.
            holder.itemText.setSelected(scopeDto.isSelected());
            if (scopes.get(position).isSelected()) {
                holder.itemText.setBackgroundResource(R.drawable.shape_18b178_bg_radius_3);
                holder.itemText.setTextColor(fragment.getResources().getColor(R.color.white));
            } else {
                holder.itemText.setBackgroundResource(R.drawable.shape_stroke_eeeeee_3);
                holder.itemText.setTextColor(fragment.getResources().getColor(R.color.pwd_text_color));
            }
            // On a click, every flag is cleared, this position's flag is set, its code is reported
            // to the fragment, and all rows are redrawn. For example, tapping position 2 of 3
            // leaves only item 2 selected.
            holder.itemText.setOnClickListener(v -> {
                for (ComplaintsScopeDtos value : scopes) {
                    value.setSelected(false);
                }
                scopes.get(position).setSelected(true);
                fragment.updateSubmitState(scopeDto.getScope_code());
                notifyDataSetChanged();
            });
        }

        @Override
        public int getItemCount() {
            return scopes == null ? 0 : scopes.size();
        }
    }

}
