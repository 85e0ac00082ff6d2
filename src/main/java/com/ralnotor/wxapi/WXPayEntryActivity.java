/*
 * Receives WeChat pay results. Each intent, whether from onCreate or onNewIntent, creates a fresh
 * IWXAPI with a fixed app id and hands the intent to it. If the API does not handle the intent,
 * the activity finishes at once. For a pay response, onResp shows a toast chosen by errCode and
 * posts an ENPayEvent on the default EventBus. It also dispatches a bill action to
 * ActionViewModel, then finishes.
 */
package com.ralnotor.wxapi;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.ralnotor.R;
import com.ralnotor.action.TransitionAction;
import com.ralnotor.bean.event.ENPayEvent;
import com.ralnotor.viewmodel.ActionViewModel;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    private final String TAG = WXPayEntryActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleWxIntent(getIntent());
    }

    private void handleWxIntent(Intent intent) {
        // The API is not kept in a field; a new one is created for every intent.
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // When handleIntent returns true, the activity stays open until onResp finishes it.
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updating the stored intent keeps getIntent() in line with the intent being handled.
        setIntent(intent);
        handleWxIntent(intent);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Responses of other types do not finish the activity.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

            // A pay-type response that is not a PayResp skips the toast, event and action, and
            // only finishes.
            if(resp instanceof PayResp){
                PayResp response = (PayResp) resp;
                // -2 shows the cancel text and 0 shows the success text; any other code shows
                // errStr only when it is non-empty.
                if (resp.errCode==-2)
                    Toast.makeText(this,R.string.cancel_pay, Toast.LENGTH_LONG).show();
                else if(resp.errCode==0)
                    Toast.makeText(this,R.string.ali_9000, Toast.LENGTH_LONG).show();
                else {
                    String errStr = response.errStr;
                    if (!TextUtils.isEmpty(errStr)) {
                        Toast.makeText(this, errStr, Toast.LENGTH_SHORT).show();
                    }
                }
                // Posted for every PayResp outcome, with the code as text, e.g. errCode -2 becomes
                // "-2".
                ENPayEvent enPayEvent=new ENPayEvent();
                enPayEvent.setCode(""+resp.errCode);
                enPayEvent.setType("WX");
                EventBus.getDefault().post(enPayEvent);
                // The bill action carries the prepayId with the raw errCode so its receivers can
                // match the result to the order.
                ViewModelProviders.of(this).get(ActionViewModel.class).dispatchBillAction(new TransitionAction(response.prepayId,resp.errCode));
            }

            finish();
        }
    }
}
