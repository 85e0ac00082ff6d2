/*
 * Opens a company lease's recharge history with lease id "31" and checks the request and the first
 * row against one stubbed recharge.
 */
package com.ralnotor.view.fragment;

import static com.ralnotor.view.fragment.BillListFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralnotor.Backend;
import com.ralnotor.R;
import com.ralnotor.Screens;
import com.ralnotor.view.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A company lease's recharge history. */
@RunWith(RobolectricTestRunner.class)
public class CompanyRoomRechargeRecordFragmentTest {

    @Rule
    public Backend backend = new Backend();

    // E12: opened as the company Room tab's History does, with the lease id
    @Test
    public void historyListsTheLeasesRecharges() throws Exception {
        // One bank-transfer recharge of 500.00 that was not paid by coupon.
        backend.ok("getCompanyRechargeList", "{\"total\":1,\"recharge_list\":[{\"recharge_time\":1700000000000,"
                + "\"recharge_way\":\"银行转账\",\"recharge_total\":\"500.00\",\"coupon_recharge\":false}]}");
        MainActivity main = Screens.main(Screens.tenant());
        CompanyRoomRechargeRecordFragment history = Screens.open(main, CompanyRoomRechargeRecordFragment.newInstance("31"));
        RecyclerView list = history.getView().findViewById(R.id.recycler_view);
        assertTrue(Backend.await(() -> list.findViewHolderForAdapterPosition(0) != null));

        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // The id passed to newInstance is sent as lease_id.
        assertTrue(backend.requestBody("getCompanyRechargeList").contains("\"lease_id\":\"31\""));
        assertEquals("银行转账", text(row, R.id.pay_contact));
        // The amount uses the full-width ￥ sign.
        assertEquals("￥500.00", text(row, R.id.pay_amount));
        // With coupon_recharge false the coupon flag is hidden but keeps its space (INVISIBLE, not
        // GONE).
        assertEquals(View.INVISIBLE, row.findViewById(R.id.quan_flag).getVisibility());
    }
}
