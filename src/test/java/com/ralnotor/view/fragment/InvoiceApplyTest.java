/*
 * Walks the current invoice flow through a stubbed Backend: the Me tab's 发票管理 entry, the
 * pending-bill list, the apply form, and the title and address pickers it opens. Each new screen
 * is read back through FkViews.top after a tap and a settle. Picking a row in a picker returns
 * that choice to the apply form, whose submit button stays disabled until the required choices are
 * made. The tests check both rendered text and the JSON sent to submitInvoiceApplication. row,
 * BILLS and TITLES are reused by the other invoice and house-search tests in this package.
 */
package com.ralnotor.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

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

/** Invoices: the hub from the Me tab, choosing pending bills, applying with a title from the picker. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceApplyTest {

    /**
     * Two bills. The first, b1 with payment_amount 100.5, is the one the tests check, so the total
     * reads ¥100.50 and bill_ids holds only b1.
     */
    static final String BILLS = "{\"total\":2,\"invoice_bill_list\":["
            + "{\"bill_id\":\"b1\",\"bill_no\":\"NO1\",\"bill_type\":\"房租\",\"payment_amount\":\"100.5\",\"project_name\":\"P1\",\"room_name\":\"101\"},"
            + "{\"bill_id\":\"b2\",\"bill_no\":\"NO2\",\"bill_type\":\"水费\",\"payment_amount\":\"20\",\"project_name\":\"P1\",\"room_name\":\"101\"}]}";

    /**
     * A personal title, id 7, marked DEFAULT, and a company title, id 8. The apply test expects
     * the company row to be disabled in the picker and the personal one to be pickable.
     */
    static final String TITLES = "{\"invoice_title_dtos\":["
            + "{\"invoice_id\":7,\"custom_type\":\"PERSON\",\"invoice_title\":\"张三\",\"cret_num\":\"110101199003071234\",\"is_default\":\"DEFAULT\"},"
            + "{\"invoice_id\":8,\"custom_type\":\"COMPANY\",\"invoice_title\":\"某公司\",\"identify_number\":\"91310000123456789X\"}]}";

    @Rule
    public Backend backend = new Backend();

    /**
     * Returns the bound item view at an adapter position. findViewHolderForAdapterPosition returns
     * null for a position that isn't laid out, so asking for one throws NullPointerException here.
     */
    static View row(View screen, int recyclerId, int position) {
        RecyclerView list = screen.findViewById(recyclerId);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static PendingInvoiceFragmentNew openPending(MainActivity main) throws Exception {
        InvoiceManagementFragmentNew hub = Screens.open(main, new InvoiceManagementFragmentNew());
        Taps.tap(hub.getView().findViewById(R.id.pending_invoice_layout));
        Backend.settle();
        // Tapping the hub's pending entry pushes the pending list, which is then read back as the
        // top fragment and cast. The cast throws ClassCastException if some other screen is on
        // top.
        return (PendingInvoiceFragmentNew) FkViews.top(main);
    }

    @Test
    public void meTabInvoicesOpensTheHubAndClearsTheRedPoint() throws Exception { // F1
        backend.ok("getUserInfo", "{\"user_id\":\"1001\",\"account_type\":\"PERSON_ACCOUNT\"}");
        MainActivity main = Screens.main(Screens.tenant());
        Taps.tap(main.findViewById(R.id.layout_user));
        Backend.settle();

        // The entry is found by its visible label, and the tap is sent to the label's parent view.
        Taps.tap((View) Windows.withText(main.getWindow().getDecorView(), "发票管理").getParent());
        Backend.settle();

        assertTrue(FkViews.top(main) instanceof InvoiceManagementFragmentNew);
        // Opening the hub while signed in reports INVOICE to hideRedPoint. The signed-out test
        // below checks that no such request goes out.
        assertTrue(backend.requestBody("hideRedPoint").contains("INVOICE"));
    }

    @Test
    public void meTabInvoicesWhenSignedOutOpensLogin() throws Exception { // F1
        MainActivity main = Screens.main(null);
        Taps.tap(main.findViewById(R.id.layout_user));
        Backend.settle();

        Taps.tap((View) Windows.withText(main.getWindow().getDecorView(), "发票管理").getParent());
        Backend.settle();
        assertTrue(FkViews.top(main) instanceof LoginFragment);
        assertNull(backend.requestBody("hideRedPoint"));
    }

    @Test
    public void pendingBillsAreListedAndNextNeedsASelection() throws Exception { // F2
        backend.ok("getInvoiceList", BILLS);
        PendingInvoiceFragmentNew pending = openPending(Screens.main(Screens.tenant()));
        View v = pending.getView();
        View next = v.findViewById(R.id.next);
        assertFalse(next.isEnabled());

        // Checking row 0 enables next and totals that bill's 100.5, shown with two decimals as
        // ¥100.50.
        Taps.tap(row(v, R.id.pending_invoice_recyclerview, 0).findViewById(R.id.checked));
        assertTrue(next.isEnabled());
        assertEquals("¥100.50", ((TextView) v.findViewById(R.id.total_price_value)).getText().toString());
        // The list's first request asks for page_num 0.
        assertTrue(backend.requestBody("getInvoiceList").contains("\"page_num\":0"));
    }

    @Test
    public void applyWithAPersonalTitleFromThePickerSendsTheChosenBills() throws Exception { // F3, F4
        backend.ok("getInvoiceList", BILLS).ok("getInvoiceHeadList", TITLES).ok("submitInvoiceApplication", "{}");
        MainActivity main = Screens.main(Screens.tenant());
        View pending = openPending(main).getView();
        Taps.tap(row(pending, R.id.pending_invoice_recyclerview, 0).findViewById(R.id.checked));
        Taps.tap(pending.findViewById(R.id.next));
        Backend.settle();
        InvoiceApplyFragment apply = (InvoiceApplyFragment) FkViews.top(main);
        View submit = apply.getView().findViewById(R.id.submit);
        assertFalse("submit needs a title", submit.isEnabled());

        Taps.tap(apply.getView().findViewById(R.id.choose_invoice_title_layout));
        Backend.settle();
        View picker = FkViews.top(main).getView();
        // In the title picker, row 1 is the company title and its left_layout is disabled; row 0,
        // the personal title with id 7, is the one picked.
        assertFalse("the company title is greyed out", row(picker, R.id.invoice_head_recyclerview, 1).findViewById(R.id.left_layout).isEnabled());
        Taps.tap(row(picker, R.id.invoice_head_recyclerview, 0).findViewById(R.id.left_layout));
        Backend.settle();

        assertEquals("张三", ((TextView) apply.getView().findViewById(R.id.txt_input_head)).getText().toString());
        assertTrue(submit.isEnabled());
        Taps.tap(submit);
        Backend.settle();
        String sent = backend.requestBody("submitInvoiceApplication");
        // Only the checked bill b1 is sent, together with the picked title's id 7 and ship_method
        // ASKFOR, since post was not chosen.
        assertTrue(sent, sent.contains("\"bill_ids\":[\"b1\"]") && sent.contains("\"invoice_title_id\":7")
                && sent.contains("\"ship_method\":\"ASKFOR\""));
        // A successful submit removes the apply form from the activity.
        assertFalse(apply.isAdded());
    }

    @Test
    public void postingTheInvoiceNeedsARecipientFromTheAddressPicker() throws Exception { // F3, F6
        backend.ok("getInvoiceList", BILLS).ok("getInvoiceHeadList", TITLES)
                .ok("getInvoiceAddressManagerList", InvoiceTitleAddressTest.ADDRESSES).ok("submitInvoiceApplication", "{}");
        MainActivity main = Screens.main(Screens.tenant());
        View pending = openPending(main).getView();
        Taps.tap(row(pending, R.id.pending_invoice_recyclerview, 0).findViewById(R.id.checked));
        Taps.tap(pending.findViewById(R.id.next));
        Backend.settle();
        View apply = FkViews.top(main).getView();
        Taps.tap(apply.findViewById(R.id.choose_invoice_title_layout));
        Backend.settle();
        Taps.tap(row(FkViews.top(main).getView(), R.id.invoice_head_recyclerview, 0).findViewById(R.id.left_layout));
        Backend.settle();
        View submit = apply.findViewById(R.id.submit);

        // Choosing post makes a recipient required, so submit becomes disabled again until one is
        // picked.
        Taps.tap(apply.findViewById(R.id.post));
        assertFalse("mail needs a recipient", submit.isEnabled());
        Taps.tap(apply.findViewById(R.id.invoice_drawee));
        Backend.settle();
        // The address picker's list uses the same invoice_head_recyclerview id; row 0 is the first
        // entry of InvoiceTitleAddressTest.ADDRESSES.
        Taps.tap(row(FkViews.top(main).getView(), R.id.invoice_head_recyclerview, 0).findViewById(R.id.left_layout));
        Backend.settle();

        assertEquals("李四", ((TextView) apply.findViewById(R.id.drawee_txt)).getText().toString());
        Taps.tap(submit);
        Backend.settle();
        String sent = backend.requestBody("submitInvoiceApplication");
        // With post chosen, the request switches to PAPER_EXPRESS and carries the picked address's
        // id, 5.
        assertTrue(sent, sent.contains("\"ship_method\":\"PAPER_EXPRESS\"") && sent.contains("\"invoice_address_id\":5"));
    }
}
