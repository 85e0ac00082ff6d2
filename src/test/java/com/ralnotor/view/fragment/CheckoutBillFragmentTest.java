/*
 * Opens the checkout settlement through the Me tab. main stubs the user, one pending confirmation
 * with record id 70, and the settlement record. open checks that the confirmation card is shown
 * and taps its sign button. One test confirms a settlement and inspects the request sent; the
 * other turns on refunds and checks which bank fields control the submit button.
 */
package com.ralnotor.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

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

/** The lease checkout settlement, opened from the Me tab's checkout confirmation card. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutBillFragmentTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * Fails if the card is hidden, so each test relies on the pending confirmation stubbed by
     * main; returns the settlement screen's root view.
     */
    private View open(MainActivity main) throws Exception {
        View me = DViews.meTab(main);
        View card = me.findViewById(R.id.check_out_confirmation_layout);
        View rows = me.findViewById(R.id.check_out_confirmation_rv);
        assertEquals(View.VISIBLE, card.getVisibility());
        Taps.tap(rows.findViewById(R.id.go_sign));
        Backend.settle();
        return ((CheckoutBillFragment) Screens.top(main)).getView();
    }

    /**
     * record is the settlement JSON the screen shows; the other two stubs are the same for both
     * tests.
     */
    private MainActivity main(String record) throws Exception {
        backend.ok("getUserInfo", "{\"user_id\":\"1001\",\"account_type\":\"PERSON_ACCOUNT\"}")
                .ok("getCheckoutWaitConfirm", "{\"lease_checkout_confirm_dtos\":[{\"contract_num\":\"HT-001\","
                        + "\"checkout_record_number\":\"TF-7\",\"lease_checkout_record_id\":70,\"end_confirm_time\":86400000}]}")
                .ok("getCheckoutRecord", record);
        return Screens.main(Screens.tenant());
    }

    // D25
    @Test
    public void confirmingTheSettlementSendsIt() throws Exception {
        backend.ok("confirmCheckoutRecord", "{}");
        // The total "120.00" shows as "120.00元", and the single receivable item fills the first
        // cell of the receivable table.
        View view = open(main("{\"checkout_record_no\":\"TF-7\",\"subject_name\":\"王五\",\"room_num\":1,\"total\":\"120.00\","
                + "\"show_refund\":false,\"check_out_room_info_dto\":{\"receivable_items\":[{\"object_code\":\"房租\","
                + "\"object_value\":\"100.00\"}],\"receivable_total\":\"100.00\"}}"));

        assertEquals("TF-7", DViews.text(view, R.id.tuifang_danhao_value));
        assertEquals("120.00元", DViews.text(view, R.id.zongji_value));
        assertEquals("房租", DViews.text(view.findViewById(R.id.yingshou_table), R.id.cell_one));
        // lease_checkout_record_id 70 from the confirmation list is sent as order_id "70", a
        // string.
        assertTrue(backend.requestBody("getCheckoutRecord").contains("\"order_id\":\"70\""));
        Taps.tap(view.findViewById(R.id.submit));
        Backend.settle();

        String sent = backend.requestBody("confirmCheckoutRecord");
        // The confirm request reuses 70 as checkout_id and carries TRANSFER_IN for this record,
        // whose show_refund is false.
        assertTrue(sent.contains("\"checkout_id\":\"70\"") && sent.contains("TRANSFER_IN"));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    // D25
    @Test
    public void bankTransferNeedsNameAccountAndBank() throws Exception {
        // show_refund true with a REFUND finance type brings up the bank account form.
        View view = open(main("{\"checkout_record_no\":\"TF-7\",\"show_refund\":true,"
                + "\"refund_dto\":{\"checkout_finance_type_enum\":\"REFUND\"}}"));
        View submit = view.findViewById(R.id.submit);
        // Submit stays disabled until name, account number and opening bank are all filled in; two
        // of the three are not enough.
        assertFalse(submit.isEnabled());

        ((EditText) view.findViewById(R.id.user_name)).setText("王五");
        ((EditText) view.findViewById(R.id.yinhang_value)).setText("6222000011112222");
        assertFalse(submit.isEnabled());
        ((EditText) view.findViewById(R.id.kaihuyinhang_value)).setText("城东支行");
        assertTrue(submit.isEnabled());
    }
}
