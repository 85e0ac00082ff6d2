/*
 * Receives WeChat SDK callbacks for login authorization and sharing. onCreate loads the WeChat app
 * id from the server through UserInfoViewModel. It then creates the IWXAPI and passes it the
 * launching intent, so any result arrives in onResp. onResp shows a toast for the result. For
 * authorization it also forwards the code and error code to ActionViewModel as a login action.
 * Every response finishes the activity.
 */
package com.ralnotor.wxapi;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralnotor.R;
import com.ralnotor.action.ActionResultData;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.ThirdAppId;
import com.ralnotor.viewmodel.ActionViewModel;
import com.ralnotor.viewmodel.UserInfoViewModel;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    private static final String TAG = WXEntryActivity.class.getSimpleName();

    private static final boolean DEBUG = false;

    /**
     * Stays null until the app id arrives, and stays null for good if no usable id comes back.
     */
    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final UserInfoViewModel model = ViewModelProviders.of(this).get(UserInfoViewModel.class);
        LiveData<ServerBean<ThirdAppId>> data = model.getThirdAppId();
        // The WeChat app id is loaded from the server before the intent is handled
        data.observe(this, serverBean -> {
            // Observers are removed on the first value, so the intent is handled at most once even
            // if the LiveData emits again.
            data.removeObservers(this);
            // A null result skips API creation, which leads to the finish below.
            ThirdAppId appId = ServerBean.safeGetBizResponse(serverBean);
            if (appId != null) {
                String weChatId = appId.getApp_id();
                // When the id is missing or empty, no API is created, the incoming intent goes
                // unhandled and the activity finishes.
                if (!TextUtils.isEmpty(weChatId)) {
                    api = WXAPIFactory.createWXAPI(this, weChatId);
                    api.handleIntent(getIntent(), this);
                }
            }
            if (api == null) {
                finish();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Storing the intent matters before the app id has loaded: the observer later reads
        // getIntent(), so it handles this newest intent.
        setIntent(intent);
        // Before the API exists, the intent is only stored, not handled here.
        if (api != null) {
            api.handleIntent(intent, this);
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        switch (baseResp.getType()) {
            case ConstantsAPI.COMMAND_SENDAUTH://授权
                // The code is read before the error checks, so it is dispatched on failure and
                // cancel too.
                String code = ((SendAuth.Resp) baseResp).code;
                // Error codes other than these two produce no toast.
                if (baseResp.errCode == BaseResp.ErrCode.ERR_COMM) {
                    Toast.makeText(WXEntryActivity.this, R.string.fail_auth, Toast.LENGTH_SHORT).show();
                } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                    Toast.makeText(WXEntryActivity.this, R.string.cancel_auth, Toast.LENGTH_SHORT).show();
                }
                // The action carries both code and errCode, leaving success or failure handling to
                // its receivers.
                ViewModelProviders.of(this).get(ActionViewModel.class).dispatchLoginAction(new ActionResultData(code, baseResp.errCode));
                break;
            case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX://分享
                // For any other share error code, content stays empty and an empty toast is still
                // shown.
                String content = "";
                switch (baseResp.errCode) {
                    case BaseResp.ErrCode.ERR_OK:
                        content = "分享成功";
                        break;
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                        content = "取消分享";
                        break;
                    case BaseResp.ErrCode.ERR_SENT_FAILED:
                        content = "分享失败";
                        break;
                    default:
                        break;
                }
                Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
        // Reached for every response type, including types not handled above.
        finish();
    }
}
