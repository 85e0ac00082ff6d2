/*
 * Checks WeChat Pay's callback screen. A cancelled PayResp is passed to onResp, and the test
 * expects a toast, a TransitionAction with errCode -2 sent to the holder registered for
 * BillListFragment, and the screen closing.
 */
package com.ralnotor.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnotor.Backend;
import com.ralnotor.action.ActionHolder;
import com.ralnotor.action.TransitionAction;
import com.ralnotor.view.fragment.BillListFragment;
import com.ralnotor.viewmodel.ActionViewModel;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** WeChat Pay's callback screen. */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    @Rule
    public Backend backend = new Backend();

    // E13: WeChat returns a cancelled payment; the bill screens are told (errCode -2), the screen closes
    @Test
    public void cancelledPaymentIsReportedAndTheScreenCloses() throws Exception {
        // The holder is registered before the activity exists, so that the payment result has a
        // receiver.
        ActionHolder bills = new ActionViewModel().getOrCreateAction(BillListFragment.class.getCanonicalName(), null);
        WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();

        PayResp cancelled = new PayResp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        // A prepay id is set as it would be on a real payment response, although nothing here
        // asserts on it.
        cancelled.prepayId = "wx1";
        activity.onResp(cancelled);

        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        assertEquals(-2, ((TransitionAction) bills.getValue()).resultCode);
        assertTrue(activity.isFinishing());
    }
}
