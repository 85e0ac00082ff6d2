/*
 * Drives the invoice hub through Robolectric to check five things: the title list, adding a title,
 * editing and deleting a title, the address list, and adding an address, all against canned
 * answers registered on the Backend rule. Each test registers its answers with backend.ok and
 * opens a hub row through openFromHub, which taps the row, settles and returns the view of the
 * fragment on top. It then types into fields and taps buttons. Sent bodies are checked by
 * substring, and a null requestBody shows the request was never sent, which tells a validation
 * refusal apart from a save.
 */
package com.ralnotor.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralnotor.Backend;
import com.ralnotor.R;
import com.ralnotor.Screens;
import com.ralnotor.Taps;
import com.ralnotor.view.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Invoices: managing titles and delivery addresses from the hub. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceTitleAddressTest {

    /**
     * Canned address list with one entry, id 5, marked DEFAULT. addressesAreListed reads its name,
     * phone and street back from the first row, while the add-address test needs it only so the
     * list screen loads before its right menu opens the form.
     */
    static final String ADDRESSES = "{\"invoice_address_dtos\":[{\"id\":5,\"recipient_name\":\"李四\",\"recipient_phone\":\"13800138000\","
            + "\"detail_address\":\"人民路1号\",\"is_default\":\"DEFAULT\"}]}";

    /**
     * A field rule, so JUnit builds a fresh Backend for each test instance and no registered
     * answer carries over between tests.
     */
    @Rule
    public Backend backend = new Backend();

    /**
     * Opens the hub on the given activity, taps the row with rowId, settles so that row's screen
     * can load, and returns the root view of whatever FkViews.top reports. The caller must
     * register the answer that screen asks for before calling.
     */
    static View openFromHub(MainActivity main, int rowId) throws Exception {
        InvoiceManagementFragmentNew hub = Screens.open(main, new InvoiceManagementFragmentNew());
        Taps.tap(hub.getView().findViewById(rowId));
        Backend.settle();
        return FkViews.top(main).getView();
    }

    /**
     * Sets the text directly, so the field's own text listeners see the change; the view must be
     * an EditText or the cast fails.
     */
    static void type(View screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Reads any TextView, EditText included, as a plain String for assertEquals.
     */
    static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Picks the first entry of the address picker that the last tap opened. */
    static void pickFirst() throws Exception {
        // Takes the popup shown last in the application, so pickFirst must run right after the tap
        // that opened the picker; the picker's OK button then accepts its current entry.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Taps.tap(popup.getContentView().findViewById(R.id.ok));
    }

    @Test
    public void titlesAreListedWithTypeAndDefaultFlag() throws Exception { // F4
        // TITLES is shared with InvoiceApplyTest, so the expected name, type and default flag here
        // follow its first entry.
        backend.ok("getInvoiceHeadList", InvoiceApplyTest.TITLES);
        View titles = openFromHub(Screens.main(Screens.tenant()), R.id.invoiced_head_layout);

        View first = InvoiceApplyTest.row(titles, R.id.invoice_head_recyclerview, 0);
        assertEquals("张三", text(first, R.id.title));
        assertEquals("个人发票抬头", text(first, R.id.invoice_type));
        assertEquals(View.VISIBLE, first.findViewById(R.id.default_flag).getVisibility());
        assertTrue(first.findViewById(R.id.left_layout).isEnabled());
    }

    @Test
    public void addPersonalTitleChecksTheIdNumberThenSaves() throws Exception { // F5
        // ok returns the Backend, so answers chain; the form's save goes to manageInvoiceTitle.
        backend.ok("getInvoiceHeadList", InvoiceApplyTest.TITLES).ok("manageInvoiceTitle", "{}");
        MainActivity main = Screens.main(Screens.tenant());
        Taps.tap(openFromHub(main, R.id.invoiced_head_layout).findViewById(R.id.right_menu));
        Backend.settle();
        AddInvoiceTitleFragment add = (AddInvoiceTitleFragment) FkViews.top(main);
        View form = add.getView();
        assertEquals("添加发票抬头", text(form, R.id.title));
        View submit = form.findViewById(R.id.submit);
        type(form, R.id.edit_name, "王五");
        // With only the name typed, submit stays disabled; the taps below reach validation only
        // once the id field has text too.
        assertFalse("all fields required", submit.isEnabled());

        // A five-digit id number reaches validation and is refused: the tip shows and no
        // manageInvoiceTitle body is recorded.
        type(form, R.id.edit_person_id, "12345");
        Taps.tap(submit);
        Backend.settle();
        assertEquals(View.VISIBLE, form.findViewById(R.id.pserson_id_empty_tip).getVisibility());
        assertNull(backend.requestBody("manageInvoiceTitle"));

        // An 18-character id ending in X passes, and the body must carry ADD, PERSON and the
        // number under cret_num.
        type(form, R.id.edit_person_id, "11010119900307123X");
        Taps.tap(submit);
        Backend.settle();
        String sent = backend.requestBody("manageInvoiceTitle");
        assertTrue(sent, sent.contains("\"operation_type\":\"ADD\"") && sent.contains("\"custom_type\":\"PERSON\"")
                && sent.contains("\"cret_num\":\"11010119900307123X\""));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // After the success toast the add fragment is no longer added, so it closed itself.
        assertFalse(add.isAdded());
    }

    @Test
    public void editTitleThenDeleteIt() throws Exception { // F5
        backend.ok("getInvoiceHeadList", InvoiceApplyTest.TITLES).ok("deleteInvoice", "{}");
        MainActivity main = Screens.main(Screens.tenant());
        View titles = openFromHub(main, R.id.invoiced_head_layout);
        // Row 1 of TITLES is the one edited; the form must show its tax number, and deleting it
        // must send invoice_id 8.
        Taps.tap(InvoiceApplyTest.row(titles, R.id.invoice_head_recyclerview, 1).findViewById(R.id.edit));
        Backend.settle();
        View form = FkViews.top(main).getView();
        assertEquals("编辑", text(form, R.id.title));
        assertEquals("91310000123456789X", text(form, R.id.edit_identify_number));

        // On the edit form the right menu deletes instead of saving, and the id goes out as a
        // string.
        Taps.tap(form.findViewById(R.id.right_menu));
        Backend.settle();
        assertTrue(backend.requestBody("deleteInvoice").contains("\"invoice_id\":\"8\""));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addressesAreListed() throws Exception { // F6
        backend.ok("getInvoiceAddressManagerList", ADDRESSES);
        View addresses = openFromHub(Screens.main(Screens.tenant()), R.id.address_layout);

        assertEquals("收票地址", text(addresses, R.id.title));
        // Address rows reuse the title row's ids: title holds the recipient and invoice_type holds
        // the street.
        View first = InvoiceApplyTest.row(addresses, R.id.invoice_head_recyclerview, 0);
        assertEquals("李四", text(first, R.id.title));
        assertEquals("13800138000", text(first, R.id.phone_value));
        assertEquals("人民路1号", text(first, R.id.invoice_type));
    }

    @Test
    public void addAddressPicksTheRegionsAndChecksThePhone() throws Exception { // F7
        // One getAddress answer serves every region level, so picking the first item at province,
        // city and county each gives 上海 with id 31.
        backend.ok("getInvoiceAddressManagerList", ADDRESSES)
                .ok("getAddress", "{\"province_city_list\":[{\"id\":31,\"name\":\"上海\"}]}")
                .ok("manageInvoiceAddress", "{}");
        MainActivity main = Screens.main(Screens.tenant());
        Taps.tap(openFromHub(main, R.id.address_layout).findViewById(R.id.right_menu));
        Backend.settle();
        View form = FkViews.top(main).getView();
        assertEquals("新增收票地址", text(form, R.id.title));

        // Tapping city before any province is chosen only shows this toast. The loop below
        // therefore goes province, city, county in that order.
        Taps.tap(form.findViewById(R.id.city_layout));
        assertEquals("请选择省份/地区", ShadowToast.getTextOfLatestToast());

        // Each tap is settled so the region list arrives before pickFirst reads the newest popup.
        for (int id : new int[] {R.id.province_layout, R.id.city_layout, R.id.county_layout}) {
            Taps.tap(form.findViewById(id));
            Backend.settle();
            pickFirst();
        }
        assertEquals("上海", text(form, R.id.txt_county));
        type(form, R.id.edit_name, "李四");
        // A five-digit phone still enables submit; the phone is checked only when submit is
        // tapped.
        type(form, R.id.edit_tel, "12345");
        type(form, R.id.edit_address, "人民路1号");
        View submit = form.findViewById(R.id.submit);
        assertTrue(submit.isEnabled());

        // No settle is needed here: the tip is visible right after the tap, and no address request
        // was sent.
        Taps.tap(submit);
        assertEquals(View.VISIBLE, form.findViewById(R.id.tel_error_tip).getVisibility());
        assertNull(backend.requestBody("manageInvoiceAddress"));

        type(form, R.id.edit_tel, "13800138000");
        Taps.tap(submit);
        Backend.settle();
        // province_id goes out as a number, while recipient_phone and detail_address are strings.
        String sent = backend.requestBody("manageInvoiceAddress");
        assertTrue(sent, sent.contains("\"province_id\":31") && sent.contains("\"recipient_phone\":\"13800138000\"")
                && sent.contains("\"detail_address\":\"人民路1号\""));
    }
}
