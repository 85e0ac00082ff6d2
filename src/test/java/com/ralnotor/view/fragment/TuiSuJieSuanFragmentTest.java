/*
 * Tests cover the lodger move-out settlement, opened with the sign button on the Me tab's move-out
 * confirmation card. main stubs user info, one confirmation with refund id 55 and the checkout
 * detail, then opens a tenant's main screen. open checks that the card is visible, taps the button
 * and returns the settlement view. The tests check that id 55 is sent both when the detail loads
 * and on confirmation, and that a refusal shows the server's message and keeps the settlement
 * screen on top.
 */
package com.ralnotor.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ralnotor.Backend;
import com.ralnotor.R;
import com.ralnotor.Screens;
import com.ralnotor.Taps;
import com.ralnotor.view.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The lodger move-out settlement, opened from the Me tab's move-out confirmation card. */
@RunWith(RobolectricTestRunner.class)
public class TuiSuJieSuanFragmentTest {

    @Rule
    public Backend backend = new Backend();

    private View open(MainActivity main) throws Exception {
        View me = DViews.meTab(main);
        // The card must be visible, otherwise the confirmation list did not load and there is
        // nothing to tap.
        View card = me.findViewById(R.id.tuisu_confirmation_layout);
        View rows = me.findViewById(R.id.tuisu_confirmation_rv);
        assertEquals(View.VISIBLE, card.getVisibility());
        Taps.tap(rows.findViewById(R.id.go_sign));
        Backend.settle();
        return ((TuiSuJieSuanFragment) Screens.top(main)).getView();
    }

    private MainActivity main() throws Exception {
        // The confirmation entry's refund_id of 55 is the value that later requests must carry.
        backend.ok("getUserInfo", "{\"user_id\":\"1001\",\"account_type\":\"PERSON_ACCOUNT\"}")
                .ok("getRefundConfirmList", "{\"refund_confirm_list\":[{\"number\":\"TS-5\",\"refund_id\":55,\"left_time\":86400000}]}")
                .ok("getRenterCheckout", "{\"renter_checkout_number\":\"TS-5\",\"renter_name\":\"赵六\",\"room_name\":\"A栋 101\","
                        + "\"check_out_time\":1767268800000}");
        return Screens.main(Screens.tenant());
    }

    // D26
    @Test
    public void confirmingTheMoveOutSettlementSendsIt() throws Exception {
        backend.ok("confirmRenter", "{}");
        View view = open(main());

        assertEquals("TS-5", DViews.text(view, R.id.tuifang_danhao_value));
        assertEquals("赵六", DViews.text(view, R.id.qianyueren_value));
        assertEquals("2026.01.01", DViews.text(view, R.id.tuisu_date_value));
        // The detail request sends refund id 55 as the string field id.
        assertTrue(backend.requestBody("getRenterCheckout").contains("\"id\":\"55\""));
        Taps.tap(view.findViewById(R.id.submit));
        Backend.settle();

        // Confirmation sends the same id, this time under refundID.
        assertTrue(backend.requestBody("confirmRenter").contains("\"refundID\":\"55\""));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    // D26
    @Test
    public void refusedConfirmationShowsTheServersMessage() throws Exception {
        // A FAIL status with a message simulates a refusal, and the screen must toast that
        // message.
        backend.answer("confirmRenter", "{\"status_code\":\"FAIL\",\"message\":\"结算单已失效\"}");
        MainActivity main = main();
        View view = open(main);
        Taps.tap(view.findViewById(R.id.submit));
        Backend.settle();

        assertEquals("结算单已失效", ShadowToast.getTextOfLatestToast());
        // A refused confirmation leaves the settlement screen open so the user can retry.
        assertTrue(Screens.top(main) instanceof TuiSuJieSuanFragment);
    }
}
