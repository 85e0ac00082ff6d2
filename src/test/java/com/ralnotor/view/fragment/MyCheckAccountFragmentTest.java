/*
 * Opens MyCheckAccountFragment directly on a tenant shell with one month of statements holding one
 * bill. It checks that the pinned list shows a month header at position 0 and the bill at 1. The
 * text helper is borrowed from BillListFragmentTest.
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

/** The legacy monthly statements (no caller opens it). */
@RunWith(RobolectricTestRunner.class)
public class MyCheckAccountFragmentTest {

    @Rule
    public Backend backend = new Backend();

    // E19: opened directly
    @Test
    public void monthlyStatementsAreGroupedUnderTheirMonth() throws Exception {
        // One statement group for May 2024 with a single rent bill of 1500.00, giving a header row
        // followed by one bill row.
        backend.ok("getCheckAccountList", "{\"total\":\"1\",\"statement_of_bills\":[{\"bill_year\":2024,\"bill_month\":5,"
                + "\"total_payment_amount\":\"1500.00\",\"total_refund_amount\":\"0.00\",\"bill_statements\":[{\"bill_id\":61,"
                + "\"project_name\":\"阳光公寓\",\"room_name\":\"A101\",\"bill_type\":\"房租\",\"bill_biz_type\":\"GATHERING\","
                + "\"paymented_amount\":\"1500.00\"}]}]}");
        MainActivity main = Screens.main(Screens.tenant());
        MyCheckAccountFragment statements = Screens.open(main, new MyCheckAccountFragment());
        RecyclerView list = statements.getView().findViewById(R.id.pinned_recyclerview);
        // Waiting for position 1 to be bound means both the header and the bill exist before
        // either is read.
        assertTrue(Backend.await(() -> list.findViewHolderForAdapterPosition(1) != null));

        assertEquals("我的对账单", text(statements.getView(), R.id.title));
        View month = list.findViewHolderForAdapterPosition(0).itemView;
        View bill = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("2024年5月", text(month, R.id.date));
        assertEquals("总付款：￥1500.00", text(month, R.id.total_price));
        assertEquals("房租", text(bill, R.id.bill_type));
        // The bill's paymented_amount 1500.00 is shown with a minus sign and the ￥ mark, while the
        // header shows total_payment_amount.
        assertEquals("-￥1500.00", text(bill, R.id.price));
    }
}
