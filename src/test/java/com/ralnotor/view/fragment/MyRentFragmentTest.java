/*
 * Tests the rent screen opened directly with Screens.open: it waits for its two child pages, reads
 * the first page's list, selects the only unpaid bill and pays. Getting a result needs a pending
 * Alipay answer, which BillListFragmentTest.alipayAnswered polls for. The @Before step clears any
 * result held under RentListFragment's key so each test starts without one. Assertions cover the
 * request filters, the header and bill rows, the total, the pay button's clickable state and the
 * order body.
 */
package com.ralnotor.view.fragment;

import static com.ralnotor.view.fragment.BillListFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralnotor.Backend;
import com.ralnotor.R;
import com.ralnotor.Screens;
import com.ralnotor.Taps;
import com.ralnotor.view.activity.MainActivity;
import com.ralnotor.viewmodel.ActionViewModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Rent bills, unpaid and paid, and paying rent (no caller opens these screens). */
@RunWith(RobolectricTestRunner.class)
public class MyRentFragmentTest {

    @Rule
    public Backend backend = new Backend();

    @Before
    public void noPaymentInFlight() {
        // Dispatches null to the action that ActionViewModel returns for RentListFragment's
        // canonical name, so no payment result is pending for that key when the test starts.
        new ActionViewModel().getOrCreateAction(RentListFragment.class.getCanonicalName(), null).dispatch(null);
    }

    // E20: opened directly; the Alipay stand-in answers 6001 (cancelled), so the unpaid list keeps the selection
    @Test
    public void unpaidRentIsSelectedAndPaidByAlipayUntilCancelled() throws Exception {
        backend.ok("getLease", "{\"lease_room_dto\":{\"lease_id\":\"31\"}}")
                .ok("getRentList", "{\"total\":1,\"bill_info_dtos\":[{\"bill_id\":\"61\",\"payment_total_amount\":\"3000.00\","
                        + "\"plan_pay_time\":1714521600000}]}")
                .ok("createOrder", "{\"result\":\"alipay-order\",\"order_id\":\"9\"}");
        MainActivity main = Screens.main(Screens.tenant());
        MyRentFragment rent = Screens.open(main, new MyRentFragment());
        // Both child pages are created asynchronously; index 0 is then read as the unpaid list.
        assertTrue(Backend.await(() -> rent.getChildFragmentManager().getFragments().size() == 2));
        View unpaid = rent.getChildFragmentManager().getFragments().get(0).getView();
        RecyclerView list = unpaid.findViewById(R.id.recycler_view);
        // Position 0 holds the header text, so the bill is the row at position 1.
        assertTrue(Backend.await(() -> list.findViewHolderForAdapterPosition(1) != null));

        assertEquals(View.GONE, rent.getView().findViewById(R.id.layout_no_check).getVisibility());
        assertTrue(backend.requestBodies("getRentList").toString().contains("\"bill_type\":\"NO_PAYMENT\""));
        assertEquals("本月需付租金", ((android.widget.TextView) list.findViewHolderForAdapterPosition(0).itemView).getText().toString());
        View bill = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("¥3000.00", text(bill, R.id.pay_amount));
        // Pay stays unclickable until at least one bill is selected.
        assertFalse(unpaid.findViewById(R.id.pay_now).isClickable());

        Taps.tap(bill.findViewById(R.id.check_box));
        // With the single 3000.00 bill ticked, the total becomes "¥3000.00".
        assertEquals("¥3000.00", text(unpaid, R.id.total_price));
        assertTrue(unpaid.findViewById(R.id.pay_now).isClickable());

        Taps.tap(unpaid.findViewById(R.id.pay_now));
        AlertDialog methods = (AlertDialog) ShadowDialog.getLatestDialog();
        // Clicks position 1 of the payment method list; the order body then shows ALIPAYAPP as the
        // chosen method.
        methods.getListView().performItemClick(null, 1, 1);
        assertTrue(Backend.await(() -> BillListFragmentTest.alipayAnswered(RentListFragment.class)));
        Backend.settle();

        String order = backend.requestBody("createOrder");
        // The order must name bill "61", the ALIPAYAPP channel and the BILL type.
        assertTrue(order, order.contains("\"61\"") && order.contains("\"ALIPAYAPP\"") && order.contains("\"BILL\""));
        assertEquals("¥3000.00", text(unpaid, R.id.total_price));
    }
}
