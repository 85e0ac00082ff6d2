/*
 * Drives a repair-booking screen where the user picks the room or a public area, ordinary or
 * urgent handling, a repair type, an optional appointment slot, photos and a note, and the submit
 * button is re-evaluated after each change. Setup in bindViews applies the defaults, loads the
 * repair types, and asks for network time; the time reply loads work hours, which decide through
 * needTime whether a slot must be chosen. Submitting runs validateAndSubmit, then the checkRepair
 * pre-check, then either a confirmation dialog or createRepair, and finally a result fragment. The
 * fields urgent, publicArea, needTime, imagePaths and the picked texts are state shared by all of
 * these steps.
 */
package com.ralnotor.view.fragment;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnotor.R;
import com.ralnotor.event.RefreshEvent;
import com.ralnotor.bean.RepairSpeciesDtolist;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.event.ReadEvent;
import com.ralnotor.bean.event.ServicesWorkHoursDtos;
import com.ralnotor.bean.request.FixAndCleanAppointRequest;
import com.ralnotor.bean.response.CheckRepairCreatResponse;
import com.ralnotor.bean.response.NetTimeBean;
import com.ralnotor.bean.response.RepairSpeciesResponse;
import com.ralnotor.bean.response.ServicesWorkHoursResponse;
import com.ralnotor.storage.ClickGuard;
import com.ralnotor.storage.DateUtils;
import com.ralnotor.storage.FileUtils;
import com.ralnotor.storage.NetTimeHelper;
import com.ralnotor.ui.dialog.RepairConfirmDialog;
import com.ralnotor.ui.toast.ToastHelper;
import com.ralnotor.ui.popup.AppointmentDatePicker;
import com.ralnotor.ui.popup.FixTypePicker;
import com.ralnotor.view.common.UploadImageAdapter;
import com.ralnotor.viewmodel.ActionViewModel;
import com.ralnotor.viewmodel.RoomListViewModel;
import com.ralnotor.widget.GridLayoutManagerDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReservationFixFragment extends MainActivityFragment implements View.OnClickListener, NetTimeHelper.NetTimeListener {

    private TextView roomNameView;
    /**
     * Urgent mode flag; updateSubmitState, the request builders and navigateToResult read this
     * field, not a parameter, so it must be set before setUrgency runs.
     */
    private boolean urgent;
    /**
     * Time part of the last picked slot, stored apart from the combined date text so it can be
     * sent as specific_time.
     */
    private String specificTime;
    private TextView dateView;
    private TextView fixPartView;
    private TextView submitView;
    private EditText noteMessage;
    private EditText publicNoteMessage;
    private RecyclerView recyclerView;
    private UploadImageAdapter imageAdapter;
    /**
     * Refreshed from the adapter's uploaded URLs by updateSubmitState and validateAndSubmit; the
     * request builders send whatever list is stored here at that moment.
     */
    private List<String> imagePaths;
    private NestedScrollView scrollView;
    private AppointmentDatePicker datePicker;
    private FixTypePicker fixTypePicker;
    /**
     * Repair types from the server; stays null until loadRepairSpecies gets a response, and both
     * the type picker and the id lookup treat null as empty.
     */
    private List<RepairSpeciesDtolist> repairSpecies;
    /**
     * Bookable work hours from loadWorkHours; the date picker opens only when this list is
     * non-null and non-empty.
     */
    private List<ServicesWorkHoursDtos> workHours;
    /**
     * False until work hours arrive, so the date and urgent rows start hidden and no slot is
     * needed to submit.
     */
    private boolean needTime;
    private String roomName;
    private String roomId;
    /**
     * True when the repair is for a public area; it switches which note field is read and whether
     * a room name is needed.
     */
    private boolean publicArea;
    private RadioButton generalRadio;
    private RadioButton urgentRadio;
    private LinearLayout fixDateLayout;
    private LinearLayout urgentLayout;
    private RadioButton roomBtn;
    private RadioButton publicAreaBtn;
    private LinearLayout fixRoomLayout;
    private RelativeLayout fixLayout;
    private View lineView;
    private View line2View;


    /**
     * Enables submit only when every required field is filled. Room mode needs a room name, the
     * room note, a repair type and at least one uploaded image; public mode needs the same without
     * the room name, reading the public note instead. Ordinary mode also needs a date when
     * needTime is set. For example, public area, ordinary, needTime true, a type chosen, one
     * image, note "x" and an empty date gives disabled.
     */
    private void updateSubmitState() {
        String fixPart = fixPartView.getText().toString();
        String date = "";
        if (!TextUtils.isEmpty(dateView.getText())) {
            date = dateView.getText().toString();
        }
        // Side effect: the shared imagePaths list is replaced here, so later request building uses
        // the list from the most recent check.
        imagePaths = imageAdapter.getUploadedUrls();
        if (publicArea) {
            String message = publicNoteMessage.getText().toString();

            if (!urgent) {  //普通预约
                boolean nonEmptyDate = date.length() > 0;
                // For ordinary mode, the date is only checked after these base fields pass, and
                // only when needTime is set.
                if (fixPart.length() <= 0 || imagePaths == null || imagePaths.isEmpty() || message.length() <= 0) {
                    setSubmitEnabled(false);
                } else {
                    if (needTime) {  //需要选择时间
                        if (nonEmptyDate) {
                            setSubmitEnabled(true);
                        } else {
                            setSubmitEnabled(false);
                        }
                    } else {
                        setSubmitEnabled(true);
                    }
                }
            } else {   //紧急预约
                // Urgent mode never needs a date, so only the base fields are checked.
                if (fixPart.length() <= 0 || imagePaths == null || imagePaths.isEmpty() || message.length() <= 0) {
                    setSubmitEnabled(false);
                } else {
                    setSubmitEnabled(true);
                }
            }

        } else {

            String roomNameText = roomNameView.getText().toString();
            String message = noteMessage.getText().toString();
            if (!urgent) {  //普通预约
                if (TextUtils.isEmpty(roomNameText) || message.length() <= 0 || fixPart.length() <= 0 || imagePaths == null || imagePaths.isEmpty()) {
                    setSubmitEnabled(false);
                } else {
                    if (needTime) {  //需要选择时间
                        boolean nonEmptyDate = date.length() > 0;
                        if (nonEmptyDate) {
                            setSubmitEnabled(true);
                        } else {
                            setSubmitEnabled(false);
                        }
                    } else {
                        setSubmitEnabled(true);
                    }
                }
            } else {   //紧急预约
                if (TextUtils.isEmpty(roomNameText) || message.length() <= 0 || fixPart.length() <= 0 || imagePaths == null || imagePaths.isEmpty()) {
                    setSubmitEnabled(false);
                } else {
                    setSubmitEnabled(true);
                }
            }
        }
    }

    /**
     * Builds and sends the final repair request. On success it closes this screen, tells
     * ClearFixWebViewFragment to refresh, and opens a success result; on failure it opens a
     * failure result and leaves this screen open.
     */
    private void createRepair() {

        String fixPart = fixPartView.getText().toString();
        Long selectedRepairTypeId = null;
        if (repairSpecies != null && !repairSpecies.isEmpty()) {
            // If several types share the chosen name, the last match's id wins; with no match the
            // id stays null and is sent as null.
            for (RepairSpeciesDtolist msg :
                    repairSpecies) {
                if (fixPart.equals(msg.getName())) {
                    selectedRepairTypeId = msg.getId();
                }
            }
        }

        FixAndCleanAppointRequest data = new FixAndCleanAppointRequest();
        final String appointmentTimeType;
        if (urgent) {
            appointmentTimeType = "URGENCY";
        } else {
            appointmentTimeType = "COMMON";
            // The reservation time is set whenever the date text is non-empty; unlike checkRepair,
            // needTime is not tested here. The text is parsed by DateUtils and its getTime() value
            // is sent.
            if (!TextUtils.isEmpty(dateView.getText())) {
                data.setReservationStartTime(DateUtils.parse(dateView.getText().toString()).getTime());
                data.setSpecific_time(specificTime);
            }
        }

        data.setRoomId(roomId);
        if (publicArea) {
            data.setRepair_place("PUBLIC");
        } else {
            data.setRepair_place("ROOM");
        }
        data.setRepairType("REPAIR");
        data.setRepair_species_type_id(selectedRepairTypeId);
        data.setUrgency_degree(appointmentTimeType);
        data.setRepairImages(imagePaths);
        if (publicArea) {
            data.setRemark(publicNoteMessage.getText().toString());
        } else {
            // The room note is sent only when non-empty, while the public note is always sent,
            // even if empty.
            String remarks = noteMessage.getText().toString();
            if (remarks != null && !remarks.isEmpty()) {
                data.setRemark(remarks);
            }
        }

        RoomListViewModel model = ViewModelProviders.of(this).get(RoomListViewModel.class);
        model.submitFixAndCleanAppointment(data)
                .observe(this, serverBean -> {
                    if (ServerBean.isSuccessful(serverBean)) {
                        // The fragment is closed before the refresh event is sent and the result
                        // fragment is added.
                        closeFragment();
                        ViewModelProviders.of(ReservationFixFragment.this).get(ActionViewModel.class).dispatchActionToFragment(ClearFixWebViewFragment.class.getCanonicalName(), new RefreshEvent());

                        navigateToResult(true);
                    } else {
                        navigateToResult(false);
                    }
                });

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gallery pick branch: resultCode is not checked, so a missing intent or URI is what ends
        // a cancelled pick.
        if (requestCode == pickImageRequest) {
            if (data == null) return;

            Uri uri = data.getData();
            if (uri == null) return;

            Context context = getContext();
            File file = FileUtils.getFileFromUri(uri);
            if (file.exists()) {
                // 10 * 1024 * 1024 = 10,485,760 bytes; larger files get a toast and are not added.
                if (file.length() > 10 * 1024 * 1024) {
                    Toast.makeText(context, R.string.pic_too_big, Toast.LENGTH_SHORT).show();
                } else {
                    imageAdapter.addItem(new UploadImageAdapter.UploadItem(uri, file));
                }
            }
        } else if (requestCode == takePhotoRequest) {
            // Camera branch: the photo URI comes from removeExtra("key_data"), not from the
            // intent, and anything other than a Uri is dropped. There is no existence or size
            // check here, unlike the gallery branch.
            if (resultCode == Activity.RESULT_OK) {
                Object object = removeExtra("key_data");
                if (object == null) return;

                if (!(object instanceof Uri)) return;
                Uri uri = (Uri) object;
                File file = FileUtils.getFileFromUri(uri);
                imageAdapter.addItem(new UploadImageAdapter.UploadItem(uri, file));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                closeFragment();
                break;
            // setRepairPlace does not re-evaluate the button itself, so each place switch is
            // followed by updateSubmitState.
            case R.id.room_btn:
                setRepairPlace(false);
                updateSubmitState();
                break;
            case R.id.public_area_btn:
                setRepairPlace(true);
                updateSubmitState();
                break;
            case R.id.submit:
                validateAndSubmit();
                break;
            case R.id.date:
                // isFastClick guards against repeated taps, and the picker opens only after work
                // hours have loaded.
                if (!ClickGuard.isFastClick() && workHours != null && !workHours.isEmpty()) {
                    String[] timeTypes = getResources().getStringArray(R.array.fix_appointment_text);
                    datePicker = new AppointmentDatePicker(getActivity(), "DAY", workHours, timeTypes, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The shown text is the date, three spaces, then the time;
                            // createRepair, checkRepair and navigateToResult read this combined
                            // text back.
                            dateView.setText(datePicker.getDate() + "   " + datePicker.getTime());
                            specificTime = datePicker.getTime();
                            updateSubmitState();
                        }
                    });
                    datePicker.show(dateView);
                }
                break;
            case R.id.fix_layout:
                if (!ClickGuard.isFastClick()) {
                    // Only types with non-empty names are offered; if none are left, tapping does
                    // nothing.
                    List<String> datas = new ArrayList<>();
                    if (repairSpecies != null && !repairSpecies.isEmpty()) {
                        for (RepairSpeciesDtolist msg :
                                repairSpecies) {
                            if (!TextUtils.isEmpty(msg.getName())) {
                                datas.add(msg.getName());
                            }
                        }
                    }

                    if (!datas.isEmpty()) {
                        fixTypePicker = new FixTypePicker(getActivity(), "请选择报修类型", datas, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                fixPartView.setText(fixTypePicker.getSelectedItem());
                                updateSubmitState();
                            }
                        });
                        fixTypePicker.show(v);
                    }
                }

                break;
            case R.id.urgent:
                // The field is set before setUrgency because setUrgency's submit check reads the
                // field, not its parameter.
                urgent = true;
                setUrgency(true);
                generalRadio.setChecked(false);
                urgentRadio.setChecked(true);
                break;
            case R.id.general:
                urgent = false;
                generalRadio.setChecked(true);
                urgentRadio.setChecked(false);
                setUrgency(false);
                break;
        }
    }

    /**
     * The parameter only picks which row to show; updateSubmitState inside reads the urgent field.
     * With needTime set, ordinary shows the date row and urgent shows the urgent row; without it,
     * both rows and the second divider are hidden.
     */
    private void setUrgency(boolean urgent) {
        updateSubmitState();
        if (needTime) {
            line2View.setVisibility(View.VISIBLE);
            if (urgent) {
                fixDateLayout.setVisibility(View.GONE);
                urgentLayout.setVisibility(View.VISIBLE);
            } else {
                fixDateLayout.setVisibility(View.VISIBLE);
                urgentLayout.setVisibility(View.GONE);
            }
        } else {
            fixDateLayout.setVisibility(View.GONE);
            urgentLayout.setVisibility(View.GONE);
            line2View.setVisibility(View.GONE);
        }
    }

    /**
     * Both the enabled flag and the background drawable change together, so the button's look
     * matches whether it accepts clicks.
     */
    private void setSubmitEnabled(boolean enabled) {
        if (enabled) {
            submitView.setEnabled(true);
            submitView.setBackgroundResource(R.drawable.selector_btn_1bbf80);
        } else {
            submitView.setEnabled(false);
            submitView.setBackgroundResource(R.drawable.shape_cbcbcb_bg_radius_3);
        }
    }

    /**
     * Time text passed to the result page: empty when no slot is needed, a fixed within-one-hour
     * text for urgent, otherwise the picked date text, which may also be empty.
     */
    private void navigateToResult(boolean success) {
        String time = "";
        if (needTime) {
            if (urgent) {
                time = "一小时内";
            } else {
                if (!TextUtils.isEmpty(dateView.getText())) {
                    time = dateView.getText().toString();
                }
            }
        }

        PayFixandClearResultFragment fragment = PayFixandClearResultFragment.newInstance(success, roomName, time, fixPartView.getText().toString(), "FIX");
        addFragment(fragment);
    }

    /**
     * Room name and id are stored under "key_data" and "key_data_second", the keys onCreate reads
     * back.
     */
    public static ReservationFixFragment newInstance(String roomName, String roomId) {
        ReservationFixFragment fragment = new ReservationFixFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_data", roomName);
        bundle.putString("key_data_second", roomId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments, when present, are read instead of a saved-state bundle, using the same
        // keys.
        if (getArguments() != null) {
            savedInstanceState = getArguments();
        }
        if (savedInstanceState != null) {
            roomName = savedInstanceState.getString("key_data");
            roomId = savedInstanceState.getString("key_data_second");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated without attaching it; bindViews then wires it and starts the data
        // loads.
        View view = inflater.inflate(R.layout.fragment_reserva_fix, container, false);
        bindViews(view);
        return view;
    }

    private void bindViews(View view) {
        // The white toolbar and the title are set here in code, not in the layout.
        view.findViewById(R.id.tool_bar).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        ((TextView) view.findViewById(R.id.title)).setText("预约维修");
        view.findViewById(R.id.back).setOnClickListener(this);

        roomNameView = (TextView) view.findViewById(R.id.room_name);
        roomNameView.setText(roomName);
        generalRadio = (RadioButton) view.findViewById(R.id.general);
        urgentRadio = (RadioButton) view.findViewById(R.id.urgent);
        generalRadio.setOnClickListener(this);
        urgentRadio.setOnClickListener(this);
        fixLayout = (RelativeLayout) view.findViewById(R.id.fix_layout);
        fixLayout.setOnClickListener(this);
        fixPartView = (TextView) view.findViewById(R.id.fix_part);
        lineView = view.findViewById(R.id.line);
        line2View = view.findViewById(R.id.line2);
        dateView = (TextView) view.findViewById(R.id.date);
        dateView.setOnClickListener(this);
        urgentLayout = (LinearLayout) view.findViewById(R.id.jinji_layout);
        submitView = (TextView) view.findViewById(R.id.submit);
        submitView.setOnClickListener(this);
        fixDateLayout = (LinearLayout) view.findViewById(R.id.fix_date_layout);
        roomBtn = (RadioButton) view.findViewById(R.id.room_btn);
        publicAreaBtn = (RadioButton) view.findViewById(R.id.public_area_btn);
        roomBtn.setOnClickListener(this);
        publicAreaBtn.setOnClickListener(this);
        fixRoomLayout = (LinearLayout) view.findViewById(R.id.fix_room);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // Three-column vertical grid for the uploaded image thumbnails.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3, GridLayoutManager.VERTICAL, false));
        imageAdapter = new UploadImageAdapter(this, 5, 1, 2);
        recyclerView.setAdapter(imageAdapter);
        int paddW = getResources().getDimensionPixelSize(R.dimen.dp_10);
        int paddH = getResources().getDimensionPixelSize(R.dimen.dp_8);
        recyclerView.addItemDecoration(new GridLayoutManagerDecoration(paddH, paddW));
        scrollView = (NestedScrollView) view.findViewById(R.id.nestedScrollView);
        noteMessage = (EditText) view.findViewById(R.id.note_message);
        publicNoteMessage = (EditText) view.findViewById(R.id.note_message2);
        noteMessage.setMovementMethod(new ScrollingMovementMethod());
        // While a finger is down or moving in the note, the scroll view is told not to intercept,
        // so the note can scroll its own text; on ACTION_UP interception is allowed again.
        // Returning false lets the EditText handle the event as usual.
        noteMessage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    scrollView.requestDisallowInterceptTouchEvent(false);
                } else {
                    scrollView.requestDisallowInterceptTouchEvent(true);
                }
                return false;
            }
        });
        // Each keystroke in either note re-evaluates the submit button.
        noteMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        publicNoteMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSubmitState();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Defaults are applied only after every view and the adapter exist, since setUrgency calls
        // updateSubmitState, which reads them.
        generalRadio.setChecked(true);
        roomBtn.setChecked(true);
        setUrgency(false);
        loadRepairSpecies();
        // publicArea is false on first creation; if the view is recreated, the field keeps its
        // last value and the place is restored from it.
        setRepairPlace(publicArea);
        // Starts the chain: network time, then onNetTimeReceived, then loadWorkHours, which sets
        // needTime.
        NetTimeHelper.requestNetTime(this, getContext());
        // Registration here is paired with unregistration in onDestroyView, so events reach only a
        // live view.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        // The isRegistered check keeps unregister from being called on a subscriber that never
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    /**
     * Delivered on the main thread, so the handler can update views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ReadEvent event) {
        if (event == null) {
            return;
        }
        switch (event.getType()) {
            // An upload result changes the adapter's uploaded URLs, so the button state is
            // re-evaluated; event types not listed here are ignored.
            case "UPLOAD_SECCESS":
                updateSubmitState();
                break;
            case "FINISH_FIX_FRAGMENT":
                // Only the exact params "true" counts as success, and it takes the same close,
                // refresh and result path as createRepair; any other value shows the failure
                // result.
                if ("true".equals(event.getParams())) {
                    closeFragment();
                    ViewModelProviders.of(ReservationFixFragment.this).get(ActionViewModel.class).dispatchActionToFragment(ClearFixWebViewFragment.class.getCanonicalName(), new RefreshEvent());
                    navigateToResult(true);
                } else {
                    navigateToResult(false);
                }
                break;
        }
    }

    private void loadRepairSpecies() {
        RoomListViewModel model = ViewModelProviders.of(this).get(RoomListViewModel.class);
        model.getRepairSpecies().observe(this, serverBean -> {
            RepairSpeciesResponse bizResponse = ServerBean.safeGetBizResponse(serverBean);
            // A null response keeps any list loaded earlier.
            if (bizResponse != null) {
                repairSpecies = bizResponse.getRepair_species_dtolist();
            }
        });
    }

    /**
     * Checks in order a repair type, a date when a slot is needed in ordinary mode, then at least
     * one uploaded image; the first gap shows a toast and stops. The note is not checked here.
     */
    private void validateAndSubmit() {

        imagePaths = imageAdapter.getUploadedUrls();
        if (TextUtils.isEmpty(fixPartView.getText().toString())) {
            ToastHelper.getInstance(getContext()).show(getContext(), "请选择报修类型");
            return;
        }

        if (needTime && !urgent) {
            String date = dateView.getText().toString();
            if (TextUtils.isEmpty(date)) {
                ToastHelper.getInstance(getContext()).show(getContext(), "请选择预约时间");
                return;
            }
        }

        if (imagePaths == null || imagePaths.isEmpty()) {
            ToastHelper.getInstance(getContext()).show(getContext(), "请上传图片");
            return;
        }

        checkRepair();
    }

    private void checkRepair() {

        String fixPart = fixPartView.getText().toString();
        Long selectedRepairTypeId = null;
        // Same last-match-wins name lookup as createRepair.
        if (repairSpecies != null && !repairSpecies.isEmpty()) {
            for (RepairSpeciesDtolist msg :
                    repairSpecies) {
                if (fixPart.equals(msg.getName())) {
                    selectedRepairTypeId = msg.getId();
                }
            }
        }

        FixAndCleanAppointRequest data = new FixAndCleanAppointRequest();
        final String appointmentTimeType;

        if (urgent) {
            appointmentTimeType = "URGENCY";
        } else {
            appointmentTimeType = "COMMON";
            // Here the date is sent only when needTime is set and a date was picked.
            if (needTime && !TextUtils.isEmpty(dateView.getText())) {
                data.setReservationStartTime(DateUtils.parse(dateView.getText().toString()).getTime());
                data.setSpecific_time(specificTime);
            }
        }
        data.setRoomId(roomId);

        if (publicArea) {
            data.setRepair_place("PUBLIC");
        } else {
            data.setRepair_place("ROOM");
        }

        data.setRepairType("REPAIR");
        data.setRepair_species_type_id(selectedRepairTypeId);
        data.setUrgency_degree(appointmentTimeType);
        data.setRepairImages(imagePaths);
        if (publicArea) {
            data.setRemark(publicNoteMessage.getText().toString());
        } else {
            String remarks = noteMessage.getText().toString();
            // remarks comes from getText().toString(), so only the length check is applied.
            if (remarks.length() > 0) {
                data.setRemark(remarks);
            }
        }

        RoomListViewModel model = ViewModelProviders.of(this).get(RoomListViewModel.class);
        model.checkRepairCreate(data)
                .observe(ReservationFixFragment.this, serverBean -> {
                    // A failed check does nothing more: no toast, no request, and no result page.
                    if (ServerBean.isSuccessful(serverBean)) {
                        CheckRepairCreatResponse response = ServerBean.safeGetBizResponse(serverBean);
                        // When the check returns a body, the user must confirm in
                        // RepairConfirmDialog, which receives the built request and the check
                        // response; with no body, createRepair runs at once.
                        if (response != null) {
                            String time = "";
                            // Same time text rule as navigateToResult, used for the dialog's
                            // summary.
                            if (needTime) {
                                if (urgent) {
                                    time = "一小时内";
                                } else {
                                    if (!TextUtils.isEmpty(dateView.getText())) {
                                        time = dateView.getText().toString();
                                    }
                                }
                            }
                            RepairConfirmDialog.newInstance(roomName, time, fixPartView.getText().toString(), data, response).show(getActivity().getFragmentManager(), "ReservationFixDialog");
                        } else {
                            createRepair();
                        }
                    }
                });
    }

    /**
     * Updates the field, the radio pair, the room row, the divider and which note field is
     * visible; callers must run updateSubmitState afterwards.
     */
    public void setRepairPlace(boolean publicAreas) {
        if (publicAreas) {
            publicArea = true;
            fixRoomLayout.setVisibility(View.GONE);
            publicAreaBtn.setChecked(true);
            roomBtn.setChecked(false);
            publicNoteMessage.setVisibility(View.VISIBLE);
            noteMessage.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
        } else {
            publicArea = false;
            fixRoomLayout.setVisibility(View.VISIBLE);
            publicAreaBtn.setChecked(false);
            roomBtn.setChecked(true);
            publicNoteMessage.setVisibility(View.GONE);
            noteMessage.setVisibility(View.VISIBLE);
            lineView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Request codes that onActivityResult uses to tell gallery picks from camera shots.
     */
    private final int pickImageRequest = 1;
    private final int takePhotoRequest = 2;

    @Override
    public void onNetTimeReceived(NetTimeBean bean) {
        Date date = bean.getDate();
        Calendar calendar = Calendar.getInstance();
        // The Calendar round trip gives the same milliseconds as the received date, which are sent
        // as the day to load repair work hours for.
        calendar.setTime(date);
        loadWorkHours("REPAIR", calendar.getTimeInMillis());
    }

    private void loadWorkHours(String type, Long date) {
        // The network time callback can arrive after the fragment is detached; it is ignored then,
        // since the ViewModel and observer need an attached fragment.
        if (!isAdded()) {
            return;
        }
        RoomListViewModel model = ViewModelProviders.of(this).get(RoomListViewModel.class);
        model.getBaseWorkHours(type, date).observe(this, serverBean -> {
            ServicesWorkHoursResponse bizResponse = ServerBean.safeGetBizResponse(serverBean);
            if (bizResponse != null) {
                workHours = bizResponse.getServices_work_hours_dtos();
                needTime = bizResponse.isNeed_time();
                // Re-applies the current mode so the date and urgent rows and the button reflect
                // the new needTime value.
                setUrgency(urgent);
            }
        });
    }
}
