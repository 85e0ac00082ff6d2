/*
 * Opens the invoice history from the hub through InvoiceTitleAddressTest.openFromHub. It then
 * follows one application down through its detail, its invoices and its bills, reading each screen
 * from FkViews.top after a tap and a settle. HISTORY and DETAIL are the stubbed replies, and the
 * tests check how their codes become labels, counts and amounts.
 */
package com.ralnotor.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.ralnotor.Backend;
import com.ralnotor.R;
import com.ralnotor.Screens;
import com.ralnotor.view.activity.MainActivity;
import com.ralnotor.Taps;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Invoices: the application history, one application's detail, its invoices and bills. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceHistoryTest {

    /**
     * One application, id 42, for 300.00, with codes NORMAL_INVOICE, COMPANY and INVOICING. The
     * test expects these to read 普通发票（企业） and 开票中.
     */
    static final String HISTORY = "{\"invoice_apply_dtos\":[{\"id\":42,\"create_time\":1577836800000,\"invoice_amount\":\"300.00\","
            + "\"invoice_type\":\"NORMAL_INVOICE\",\"subject_type\":\"COMPANY\",\"invoice_status\":\"INVOICING\"}]}";

    /**
     * A rejected application with a remark, one invoice holding one bill, one address, and one
     * express send with tracking number SF123. The detail's count line is built from invoice_count
     * 1 and invoice_bill_count 2.
     */
    static final String DETAIL = "{\"apply_dto\":{\"invoice_status\":\"REJECTED\",\"audit_remark\":\"抬头有误\",\"create_time\":1577836800000,"
            + "\"invoice_amount\":\"300.00\",\"invoice_title\":\"某公司\",\"identify_number\":\"91310000123456789X\",\"invoice_type\":\"NORMAL_INVOICE\","
            + "\"subject_type\":\"COMPANY\",\"invoice_count\":1,\"invoice_bill_count\":2,\"apply_invoice_dtos\":[{\"invoice_name\":\"P1\",\"invoice_amount\":\"300.00\","
            + "\"invoice_status\":\"INVOICED\",\"invoice_bill_list\":[{\"bill_no\":\"NO1\",\"bill_type\":\"房租\",\"payment_amount\":\"300.00\"}]}]},"
            + "\"invoice_address\":{\"recipient_name\":\"李四\",\"recipient_phone\":\"13800138000\",\"detail_address\":\"人民路1号\"},"
            + "\"invoice_sends\":[{\"send_type\":\"EXPRESS\",\"express_name\":\"顺丰\",\"express_no\":\"SF123\",\"invoice_drawer\":\"某公司\"}]}";

    @Rule
    public Backend backend = new Backend();

    static View openHistory(MainActivity main) throws Exception {
        return InvoiceTitleAddressTest.openFromHub(main, R.id.invoiced_layout);
    }

    @Test
    public void historyListsApplicationsWithTypeAndStatus() throws Exception { // F8
        backend.ok("getInvoiceHistoryList", HISTORY);
        View history = openHistory(Screens.main(Screens.tenant()));

        assertEquals("开票历史", InvoiceTitleAddressTest.text(history, R.id.title));
        View first = InvoiceApplyTest.row(history, R.id.invoice_history_recyclerview, 0);
        assertEquals("普通发票（企业）", InvoiceTitleAddressTest.text(first, R.id.type_value));
        assertEquals("开票中", InvoiceTitleAddressTest.text(first, R.id.invoice_status));
        // The history amount uses the full-width ￥ prefix, unlike the ¥ shown on the pending list.
        assertEquals("￥300.00", InvoiceTitleAddressTest.text(first, R.id.ptice_value));
    }

    @Test
    public void detailShowsTheRejectionAndCopiesTheTrackingNumber() throws Exception { // F9
        backend.ok("getInvoiceHistoryList", HISTORY).ok("getInvoiceApplyDetail", DETAIL);
        MainActivity main = Screens.main(Screens.tenant());
        Taps.tap(InvoiceApplyTest.row(openHistory(main), R.id.invoice_history_recyclerview, 0).findViewById(R.id.layout));
        Backend.settle();
        View detail = FkViews.top(main).getView();

        // The detail request sends the row's id as the string "42", while the history reply gave
        // it as a number.
        assertTrue(backend.requestBody("getInvoiceApplyDetail").contains("\"invoice_id\":\"42\""));
        assertEquals("已拒绝", InvoiceTitleAddressTest.text(detail, R.id.status_value));
        assertEquals("抬头有误", InvoiceTitleAddressTest.text(detail, R.id.reason_for_rejection_value));
        assertEquals("1张发票，含2个账单", InvoiceTitleAddressTest.text(detail, R.id.bill_msg_value));
        View send = InvoiceApplyTest.row(detail, R.id.post_recyclerview, 0);
        assertEquals("SF123", InvoiceTitleAddressTest.text(send, R.id.invoice_room_no_value));
        // Copy puts the tracking number on the system clipboard and shows 复制成功. The test reads the
        // clipboard back through the activity's ClipboardManager.
        Taps.tap(send.findViewById(R.id.copy));
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("SF123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // bill_layout opens the application's invoice list, whose count and total match DETAIL's
        // single invoice of 300.00.
        Taps.tap(detail.findViewById(R.id.bill_layout));
        Backend.settle();
        View invoices = FkViews.top(main).getView();
        assertEquals("发票总数1张", InvoiceTitleAddressTest.text(invoices, R.id.invoice_num));
        assertEquals("300.00", InvoiceTitleAddressTest.text(invoices, R.id.price_total));
        // Tapping an invoice row opens InvoiceBillFragment, which lists that invoice's bills; here
        // that is NO1.
        Taps.tap(InvoiceApplyTest.row(invoices, R.id.recycleview, 0).findViewById(R.id.item));
        Backend.settle();
        View bills = FkViews.top(main).getView();
        assertTrue(FkViews.top(main) instanceof InvoiceBillFragment);
        assertEquals("NO1", InvoiceTitleAddressTest.text(InvoiceApplyTest.row(bills, R.id.recyclerview, 0), R.id.invoice_numbering_value));
    }
}
