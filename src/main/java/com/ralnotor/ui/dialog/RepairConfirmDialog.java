/*
 * Dialog fragment shown when the server reports an existing repair request; it lists that request
 * beside the new one and lets the user submit anyway. newInstance stores the room, time, type,
 * prepared request and server response as arguments, and onCreateView fills the text views from
 * them and wires the buttons. Submitting goes through the activity-scoped RoomListViewModel. The
 * first result is turned into a ReadEvent posted on EventBus, and then the dialog closes.
 */
package com.ralnotor.ui.dialog;

import android.app.DialogFragment;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.event.ReadEvent;
import com.ralnotor.bean.request.FixAndCleanAppointRequest;
import com.ralnotor.bean.response.CheckRepairCreatResponse;
import com.ralnotor.storage.DateUtils;
import com.ralnotor.viewmodel.RoomListViewModel;

import org.greenrobot.eventbus.EventBus;

/**
 * 重复报修确认弹窗：提交前服务端发现已有报修时弹出，显示已有的报修和本次报修。
 * 点"继续报修"提交预约，结果经 EventBus 发 ReadEvent("FINISH_FIX_FRAGMENT", "true"/"false") 交回预约维修页。
 */
public class RepairConfirmDialog extends DialogFragment {

    /**
     * Argument keys. The request and response are stored with putSerializable, so both bean
     * classes must stay Serializable.
     */
    private static final String KEY_ROOM = "key_room";
    private static final String KEY_TIME = "key_time";
    private static final String KEY_TYPE = "key_type";
    private static final String KEY_REQUEST = "key_request";
    private static final String KEY_RESPONSE = "key_response";

    /**
     * @param roomName 本次报修房间
     * @param time     本次维修时间，可为空
     * @param fixType  本次报修类型
     * @param request  已准备好的预约请求
     * @param response 服务端给出的已有报修
     */
    public static RepairConfirmDialog newInstance(String roomName, String time, String fixType,
                                                  FixAndCleanAppointRequest request, CheckRepairCreatResponse response) {
        RepairConfirmDialog dialog = new RepairConfirmDialog();
        Bundle arguments = new Bundle();
        arguments.putString(KEY_ROOM, roomName);
        arguments.putString(KEY_TIME, time);
        arguments.putString(KEY_TYPE, fixType);
        arguments.putSerializable(KEY_REQUEST, request);
        arguments.putSerializable(KEY_RESPONSE, response);
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getDialog() is non-null only when the fragment is shown as a dialog; removing the title
        // bar leaves the inflated layout as the whole window.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        View view = inflater.inflate(R.layout.dialog_repair_confirm, container, false);
        Bundle arguments = getArguments();
        final FixAndCleanAppointRequest request = (FixAndCleanAppointRequest) arguments.getSerializable(KEY_REQUEST);
        CheckRepairCreatResponse response = (CheckRepairCreatResponse) arguments.getSerializable(KEY_RESPONSE);

        // The creation time is formatted with the pattern yyyy.MM.dd HH:mm. A null time and null
        // text fields become empty strings, so the formatted text never shows the word null.
        String createTime = response.getCreate_time() == null ? ""
                : DateUtils.format(response.getCreate_time(), "yyyy.MM.dd HH:mm");
        ((TextView) view.findViewById(R.id.repair_confirm_exist)).setText(getString(R.string.repair_confirm_exist,
                createTime, nonNull(response.getRoom_name()), nonNull(response.getName()), nonNull(response.getRemark())));
        ((TextView) view.findViewById(R.id.repair_confirm_room))
                .setText(getString(R.string.repair_confirm_room, nonNull(arguments.getString(KEY_ROOM))));
        TextView timeView = (TextView) view.findViewById(R.id.repair_confirm_time);
        String time = arguments.getString(KEY_TIME);
        // A missing or empty time hides its line rather than showing a label with no value.
        if (time == null || time.isEmpty()) {
            timeView.setVisibility(View.GONE);
        } else {
            timeView.setText(getString(R.string.repair_confirm_time, time));
        }
        ((TextView) view.findViewById(R.id.repair_confirm_type))
                .setText(getString(R.string.repair_confirm_type, nonNull(arguments.getString(KEY_TYPE))));

        view.findViewById(R.id.repair_confirm_cancel).setOnClickListener(v -> dismiss());
        final View submitView = view.findViewById(R.id.repair_confirm_submit);
        submitView.setOnClickListener(v -> {
            // The button is disabled first so repeated taps cannot submit the same appointment
            // again while the request is pending.
            submitView.setEnabled(false);
            // ViewModelProviders.of needs a FragmentActivity, so the host must be one; the view
            // model belongs to the activity, not to this dialog.
            FragmentActivity activity = (FragmentActivity) getActivity();
            observeOnce(ViewModelProviders.of(activity).get(RoomListViewModel.class)
                    .submitFixAndCleanAppointment(request), activity, serverBean -> {
                        // dismissAllowingStateLoss is used because the result may arrive after the
                        // activity has saved its state, when a plain dismiss would throw.
                        String success = ServerBean.isSuccessful(serverBean) ? "true" : "false";
                        EventBus.getDefault().post(new ReadEvent().setType(ReadEvent.FINISH_FIX_FRAGMENT).setParams(success));
                        dismissAllowingStateLoss();
                    });
        });
        return view;
    }

    private static String nonNull(String text) {
        return text == null ? "" : text;
    }

    /**
     * Delivers only the first value. The wrapper removes itself before passing the value on, so
     * later emissions of the same LiveData never reach observer. LiveData also stops delivering
     * once owner is destroyed.
     */
    private static <T> void observeOnce(final LiveData<T> liveData, LifecycleOwner owner, final Observer<T> observer) {
        liveData.observe(owner, new Observer<T>() {
            @Override
            public void onChanged(T value) {
                liveData.removeObserver(this);
                observer.onChanged(value);
            }
        });
    }
}
