/*
 * Extends the face SDK's detection screen so it submits the captured face with the open-account
 * request and acts on the server's answer. When detection completes OK, the "bestImage0" crop is
 * copied into the request and submitOpenAccount sends it through the view model. Result 1 opens
 * the code-entry screen, closes the auth screen through the event bus and finishes. Result 0 shows
 * any error and finishes. Result 2 starts queryPreOpenResult, which shows a countdown dialog
 * driven by timerHandler and asks again until an answer comes back other than "2". A detection
 * timeout sends the user to the failure screen with the request attached.
 */
package com.ralnotor.view.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.ui.FaceDetectActivity;
import com.ralnotor.R;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.event.CCBWalletEvent;
import com.ralnotor.bean.request.CCBOpenAccountRequest;
import com.ralnotor.bean.response.CCBOpenAccountResponse;
import com.ralnotor.bean.response.WalletPreOpenResultResponse;
import com.ralnotor.ui.toast.ToastHelper;
import com.ralnotor.viewmodel.CCBWalletViewModel;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

public class WalletFaceDetectExpActivity extends FaceDetectActivity {
    /**
     * Seconds shown in the dialog; reset to 60 each time a new countdown starts.
     */
    private int countdown = 60;
    /**
     * Set by decrementCountdown when the count reaches 1; on the next tick the dialog is dismissed
     * instead of another tick being queued.
     */
    private boolean countdownFinished = false;
    /**
     * Becomes true once the pre-open observer is attached.
     */
    private boolean preOpenObserved;
    private Dialog timerDialog;
    private TextView timerText;
    private CCBOpenAccountRequest openAccountRequest;

    @SuppressLint("HandlerLeak")
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!countdownFinished) {
                switch (msg.what) {
                    case 0:
                        timerText.setText(decrementCountdown() + "s");
                        // finish() sets the handler to null, so a tick that arrives after
                        // finishing ends the loop instead of queuing another.
                        if (timerHandler != null) {
                            timerHandler.sendEmptyMessageDelayed(0, 1000);
                        }
                        break;
                }
            } else {
                timerDialog.dismiss();
            }
        }
    };

    private void queryPreOpenResult() {
        // A repeat call while the dialog shows (a "2" answer) only asks again; the countdown and its
        // one tick loop keep running.
        if (timerDialog == null || !timerDialog.isShowing()) {
            countdown = 60;
            countdownFinished = false;
            showTimerDialog();
            // Drops any pending tick before queuing a new one, so only one tick loop runs at a
            // time.
            timerHandler.removeMessages(0);
            timerHandler.sendEmptyMessageDelayed(0, 1000);
        }

        CCBWalletViewModel viewModel = ViewModelProviders.of(this).get(CCBWalletViewModel.class);
        // The answer's LiveData is kept per request key, so one observer handles every answer; a
        // new one would at once get the "2" already held and call this method again without end.
        if (preOpenObserved) {
            viewModel.getWalletPreOpenResult();
            return;
        }
        preOpenObserved = true;
        // "1" opens code entry without finishing this screen. A failed call or a missing body
        // dismisses the dialog at once. Any other result leaves the dialog to run out its
        // countdown.
        viewModel.getWalletPreOpenResult().observe(this, preOpenResultResponseServerBean -> {
            if (ServerBean.isSuccessful(preOpenResultResponseServerBean)) {
                WalletPreOpenResultResponse response = ServerBean.safeGetBizResponse(preOpenResultResponseServerBean);
                if (response != null) {
                    String result = response.getResult();
                    if (!TextUtils.isEmpty(result)) {
                        switch (result) {
                            case "1":
                                // 跳转到输入验证码的页面
                                Intent intent = new Intent(WalletFaceDetectExpActivity.this, WalletSendCodeActivity.class);
                                startActivity(intent);
                                break;
                            case "2":
                                queryPreOpenResult();
                                break;
                        }
                    }
                } else {
                    timerDialog.dismiss();
                }
            } else {
                timerDialog.dismiss();
            }
        });
    }

    @Override
    public void finish() {
        // Cuts the tick loop short, through the null check in handleMessage.
        timerHandler = null;
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null) {
            Bundle bundle = getIntent().getBundleExtra("FaceAuthBundle");
            if (bundle != null) {
                openAccountRequest = (CCBOpenAccountRequest) bundle.getSerializable("CCBOpenAccountRequest");
            }
        }
    }

    private void submitOpenAccount(CCBOpenAccountRequest openAccountRequest) {
        CCBWalletViewModel viewModel = ViewModelProviders.of(this).get(CCBWalletViewModel.class);
        // Observed with this activity as lifecycle owner, so answers that arrive after it is
        // destroyed are not delivered.
        viewModel.openCcbWalletAccount(openAccountRequest).observe(this, openAccountResponseServerBean -> {
            if (ServerBean.isSuccessful(openAccountResponseServerBean)) {
                CCBOpenAccountResponse ccbOpenAccountResponse = ServerBean.safeGetBizResponse(openAccountResponseServerBean);
                if (ccbOpenAccountResponse != null) {
                    Integer result = ccbOpenAccountResponse.getResult();
                    if (result != null) {
                        // result was null-checked just above, so unboxing here is safe. Values
                        // other than 0, 1 and 2 are ignored.
                        switch (result) {
                            case 0:
                                String errorMsg = ccbOpenAccountResponse.getErr_msg();
                                if (!TextUtils.isEmpty(errorMsg)) {
                                    ToastHelper.getInstance(WalletFaceDetectExpActivity.this).show(WalletFaceDetectExpActivity.this, errorMsg);
                                }
                                finish();
                                break;
                            case 1:
                                // 跳转到输入验证码的页面
                                Intent intent = new Intent(WalletFaceDetectExpActivity.this, WalletSendCodeActivity.class);
                                startActivity(intent);

                                CCBWalletEvent ccbWalletEvent = new CCBWalletEvent();
                                ccbWalletEvent.setType("activity");
                                // WalletFaceAuthActivity finishes when it gets this event, so Back
                                // from code entry skips the auth screen.
                                EventBus.getDefault().post(ccbWalletEvent);
                                finish();
                                break;
                            case 2:
                                queryPreOpenResult();
                                break;
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onDetectCompletion(FaceStatusEnum status, String message, HashMap<String, String> base64ImageCropMap) {
        super.onDetectCompletion(status, message, base64ImageCropMap);
        // Both the OK status and the superclass's completion flag are needed before anything is
        // submitted.
        if (status == FaceStatusEnum.OK && mIsCompletion) {
            if (openAccountRequest != null) {
                // Only the "bestImage0" crop is used. If that key is absent, user_face keeps
                // whatever value it had, and the request is still submitted.
                for (String key : base64ImageCropMap.keySet()) {
                    switch (key) {
                        case "bestImage0": // 采集的照片
                            openAccountRequest.setUser_face(base64ImageCropMap.get(key));
                            break;
                    }
                }

                submitOpenAccount(openAccountRequest);
            }
        } else if (status == FaceStatusEnum.Error_DetectTimeout // 超时跳到失败页面
                || status == FaceStatusEnum.Error_LivenessTimeout || status == FaceStatusEnum.Error_Timeout) {

            // Passes the request under the same keys this screen reads from its own intent.
            Intent it = new Intent(WalletFaceDetectExpActivity.this, FaceLivenessResultActivity.class);
            it.putExtra("face_liveness_status", "FAIL");
            it.putExtra("face_type", "Detect");

            Bundle bundle = new Bundle();
            bundle.putSerializable("CCBOpenAccountRequest", openAccountRequest);
            it.putExtra("FaceAuthBundle", bundle);

            startActivity(it);
            finish();
        }
    }

    /**
     * Pre-decrement: a count of 2 becomes 1, which is returned and also flags the end. The loop
     * never shows less than 1, because the next tick dismisses the dialog.
     */
    private int decrementCountdown() {
        if (--countdown == 1) {
            countdownFinished = true;
            return countdown;
        } else {
            return countdown;
        }
    }

    /**
     * 显示计时Dialog
     */
    public void showTimerDialog() {
        // The dialog object is reused across polls, but the content is re-inflated on each call,
        // so timerText always points at the view currently shown.
        if (timerDialog == null) {
            timerDialog = new Dialog(this, R.style.DialogStyle);
        }

        View contentView = View.inflate(this, R.layout.dialog_timer, null);
        timerText = (TextView) contentView.findViewById(R.id.timer_txt);
        timerDialog.setContentView(contentView);
        timerDialog.setCancelable(false);
        timerDialog.setCanceledOnTouchOutside(false);

        Window window = timerDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Width and height both come from the display width, so the dialog is a square a third of
        // the screen wide; for example, 1080 px gives 360 by 360.
        params.width = manager.getDefaultDisplay().getWidth() / 3;
        params.height = manager.getDefaultDisplay().getWidth() / 3;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
        timerDialog.show();
    }
}
