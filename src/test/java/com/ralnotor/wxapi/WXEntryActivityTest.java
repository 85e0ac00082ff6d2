/*
 * Checks the WeChat callback screen, which is built after getThirdAppId has been answered. Each
 * test passes it a WeChat SDK response through onResp. An authorisation code is handed to the
 * holder registered for AccountSafeFragment and closes the screen, a cancelled authorisation shows
 * a toast, and a successful share shows a toast and closes the screen.
 */
package com.ralnotor.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnotor.Backend;
import com.ralnotor.action.ActionHolder;
import com.ralnotor.action.ActionResultData;
import com.ralnotor.view.fragment.AccountSafeFragment;
import com.ralnotor.viewmodel.ActionViewModel;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** B10: WeChat's auth / share callback screen (WeChat itself is not here: its answer is handed to onResp). */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * The app id answer is stubbed before setup so that the activity's first request receives it,
     * and settling lets that request complete.
     */
    private WXEntryActivity open() throws Exception {
        backend.ok("getThirdAppId", "{\"app_id\":\"wx0123456789\"}");
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        Backend.settle();
        return activity;
    }

    @Test
    public void authCodeGoesToTheWaitingScreenAndTheCallbackCloses() throws Exception { // B10
        // The holder is created before the callback, under AccountSafeFragment's canonical name,
        // so that the result has somewhere to be delivered.
        ActionHolder accountSafety = new ActionViewModel().getOrCreateAction(AccountSafeFragment.class.getCanonicalName(), null);
        WXEntryActivity activity = open();

        SendAuth.Resp auth = new SendAuth.Resp();
        auth.errCode = BaseResp.ErrCode.ERR_OK;
        auth.code = "wx-auth-code";
        // Called directly, in place of WeChat's own delivery.
        activity.onResp(auth);

        ActionResultData result = (ActionResultData) accountSafety.getValue();
        assertEquals("wx-auth-code", result.result);
        // Success is reported with result code 0, and the code travels in result.
        assertEquals(0, result.resultCode);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cancelledAuthSaysSo() throws Exception { // B10
        WXEntryActivity activity = open();
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        activity.onResp(auth);
        // This test checks only the toast, not whether the screen closes.
        assertEquals("取消授权", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareResultIsShown() throws Exception { // B10
        WXEntryActivity activity = open();
        SendMessageToWX.Resp share = new SendMessageToWX.Resp();
        share.errCode = BaseResp.ErrCode.ERR_OK;
        activity.onResp(share);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
