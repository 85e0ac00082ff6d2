/*
 * Checks the coupon popup opened from the payment sheet of the ordinary bill list. The tenant
 * ticks the first bill, opens the sheet and then the coupon popup, and waits for both stubbed
 * coupons to appear. The popup's countdown must disable the coupon that has one second left, and
 * the chosen coupon's name, discount and payable amount must reach the sheet.
 */
package com.ralnotor.view.fragment;

import static com.ralnotor.view.fragment.BillListFragmentTest.row;
import static com.ralnotor.view.fragment.BillListFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralnotor.Backend;
import com.ralnotor.R;
import com.ralnotor.Screens;
import com.ralnotor.Taps;
import com.ralnotor.Windows;
import com.ralnotor.view.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The coupon popup of the bill payment sheet. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class BillUseCouponFragmentTest {

    /**
     * Stubbed server; requestBody returns what a call sent.
     */
    @Rule
    public Backend backend = new Backend();

    // E5: 1 s or less left → unusable; the chosen coupon prices the sheet
    @Test
    public void aCouponWithTimeLeftPricesTheBillsAndAnExpiredOneCannotBeTicked() throws Exception {
        // C1 has 3600000 ms (one hour) left and takes 50 off, leaving 1450.00; C2 has 1000 ms, one
        // second, so it counts as expired.
        backend.ok("getUserInfo", "{\"user_id\":\"1001\"}")
                .ok("getUserType", "{\"user_bill_types\":[\"SIGN_BILL\"]}")
                .ok("getMyBillList", BillListFragmentTest.BILLS)
                .ok("getRentCouponUseList", "{\"total\":2,\"coupon_info_dtos\":["
                        + "{\"coupon_number\":\"C1\",\"coupon_name\":\"房租立减50\",\"coupon_batch_type\":\"VOUCHER\",\"effect_time_type\":0,"
                        + "\"left_time\":3600000,\"total_value\":\"50\",\"pay_amount\":\"1450.00\"},"
                        + "{\"coupon_number\":\"C2\",\"coupon_name\":\"即将过期\",\"coupon_batch_type\":\"VOUCHER\",\"effect_time_type\":0,"
                        + "\"left_time\":1000,\"total_value\":\"20\",\"pay_amount\":\"1480.00\"}]}");
        MainActivity main = Screens.main(Screens.tenant());
        BillFragment bills = Screens.open(main, new BillFragment());
        assertTrue(Backend.await(() -> !bills.getChildFragmentManager().getFragments().isEmpty()));
        BillListFragment list = (BillListFragment) bills.getChildFragmentManager().getFragments().get(0);
        assertTrue(Backend.await(() -> row(list, 0) != null));
        Taps.tap(row(list, 0).findViewById(R.id.checked));
        Taps.tap(list.getView().findViewById(R.id.pay_btn));
        // The sheet is kept now, before the popup becomes the top window, so its views can still
        // be checked after the popup closes.
        View sheet = Windows.top(main);

        Taps.tap(sheet.findViewById(R.id.use_coupon_layout));
        View popup = Windows.top(main);
        RecyclerView coupons = popup.findViewById(R.id.recycler_view);
        // Waiting for position 1 means both coupon rows are bound; the tall screen set by @Config
        // gives them room.
        assertTrue(Backend.await(() -> coupons.findViewHolderForAdapterPosition(1) != null));
        // The coupon list request carries the selected bill as the id list [11].
        assertTrue(backend.requestBody("getRentCouponUseList").contains("[11]"));
        // the countdown's next tick rebinds the rows: then the expired coupon's tick box is off
        assertTrue(Backend.await(() -> !coupons.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.checked).isEnabled()));
        // The expired coupon's countdown reads zero.
        assertEquals("00:00:00", text(coupons.findViewHolderForAdapterPosition(1).itemView, R.id.count_down));

        Taps.tap(coupons.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.checked));
        // right_menu confirms the ticked coupon and returns to the sheet.
        Taps.tap(popup.findViewById(R.id.right_menu));

        assertEquals("房租立减50", text(sheet, R.id.coupon_text));
        // The discount is C1's total_value with a minus sign, and the payable amount is C1's
        // pay_amount as sent, not worked out on the device.
        assertEquals("-¥50", text(sheet, R.id.youhui_pay_value));
        assertEquals("¥1450.00", text(sheet, R.id.need_pay_value));
    }
}
