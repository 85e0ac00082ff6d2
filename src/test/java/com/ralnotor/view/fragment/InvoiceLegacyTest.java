/*
 * Exercises the older invoice screens by opening each fragment directly with Screens.open.
 * InvoiceHeadFragment lists saved invoice profiles, each a title paired with a mailing address,
 * and leads to an add or edit form. InvoiceMessageFragment applies for the bills handed to it
 * using one chosen profile. Backend.ok stubs a successful reply and Backend.answer a refusal with
 * status_code FAIL. The tests check what each screen sends, what its toasts say, and which rows
 * stay when a request is refused.
 */
package com.ralnotor.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralnotor.Backend;
import com.ralnotor.R;
import com.ralnotor.Screens;
import com.ralnotor.view.activity.MainActivity;
import com.ralnotor.Taps;
import com.ralnotor.Windows;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Invoices, legacy screens nothing opens: the hub with the pending count, invoice profiles, applying with one. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceLegacyTest {

    /**
     * One company profile, id 9, marked DEFAULT, with a recipient and an address. Its row shows
     * the tax number and the recipient's name.
     */
    static final String PROFILES = "{\"invoice_address_list_dtos\":[{\"invoice_dto\":{\"id\":\"9\",\"subject_type\":\"COMPANY\","
            + "\"invoice_title\":\"某公司\",\"identify_number\":\"91310000123456789X\",\"is_default\":\"DEFAULT\"},"
            + "\"invoice_address_dto\":{\"recipient_name\":\"李四\",\"recipient_phone\":\"13800138000\",\"detail_address\":\"人民路1号\"}}]}";

    /** A personal profile in 广东 东莞, the default one. */
    static final String EDITED = "{\"invoice_address_list_dtos\":[{\"invoice_dto\":{\"id\":\"9\",\"invoice_type\":\"NORMAL_INVOICE\","
            + "\"subject_type\":\"PERSON\",\"cret_num\":\"110101199001011234\",\"is_default\":\"DEFAULT\"},\"invoice_address_dto\":{"
            + "\"recipient_name\":\"李四\",\"recipient_phone\":\"13800138000\",\"detail_address\":\"人民路1号\",\"province_id\":\"19\","
            + "\"province_name\":\"广东\",\"cityId\":\"329\",\"city_name\":\"东莞\"}}]}";

    @Rule
    public Backend backend = new Backend();

    /** The profile list opened on this activity, then the edit form of its first profile. */
    static Fragment editFirstProfile(MainActivity main) throws Exception {
        Taps.tap(InvoiceApplyTest.row(Screens.open(main, new InvoiceHeadFragment()).getView(), R.id.invoice_head_recyclerview, 0).findViewById(R.id.edit));
        Backend.settle();
        return FkViews.top(main);
    }

    @Test
    public void applyByPickingASavedInvoiceProfile() throws Exception { // F10
        // getInvoiceListTotal feeds the hub's pending count, which is shown in full-width brackets
        // as （3）.
        backend.ok("getInvoiceListTotal", "{\"total\":3}").ok("getInvoiceAddressList", PROFILES).ok("applyInvoice", "{}");
        MainActivity main = Screens.main(Screens.tenant());
        View hub = Screens.open(main, new InvoiceManagementFragment()).getView();
        assertEquals("（3）", InvoiceTitleAddressTest.text(hub, R.id.pending_invoice_num));

        InvoiceMessageFragment message = new InvoiceMessageFragment();
        // The bill ids are handed in before the fragment is opened, and b1 comes back in the
        // request's bill_list.
        message.setBillList(Collections.singletonList("b1"));
        View v = Screens.open(main, message).getView();
        View submit = v.findViewById(R.id.submit);
        assertFalse("submit needs a chosen profile", submit.isEnabled());
        View row = InvoiceApplyTest.row(v, R.id.invoice_message_recyclerview, 0);
        assertEquals("某公司", InvoiceTitleAddressTest.text(row, R.id.title));
        Taps.tap(row.findViewById(R.id.checked));
        Taps.tap(submit);
        Backend.settle();

        String sent = backend.requestBody("applyInvoice");
        // The profile id is sent as the string "9", just as it appears in PROFILES.
        assertTrue(sent, sent.contains("\"bill_list\":[\"b1\"]") && sent.contains("\"invoice_id\":\"9\""));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void invoiceProfilesAreListedAndDeletedAfterConfirming() throws Exception { // F11
        backend.ok("getInvoiceAddressList", PROFILES).ok("deleteInvoice", "{}");
        View v = Screens.open(Screens.main(Screens.tenant()), new InvoiceHeadFragment()).getView();
        View row = InvoiceApplyTest.row(v, R.id.invoice_head_recyclerview, 0);
        assertEquals("91310000123456789X", InvoiceTitleAddressTest.text(row, R.id.identify_number_value));
        assertEquals("李四", InvoiceTitleAddressTest.text(row, R.id.recipient_name_value));

        Taps.tap(row.findViewById(R.id.delete));
        // Delete first shows a dialog, and the request is sent after its confirm button is tapped.
        Dialog confirm = ShadowDialog.getLatestDialog();
        Taps.tap(confirm.findViewById(R.id.confirm));
        Backend.settle();
        assertTrue(backend.requestBody("deleteInvoice").contains("\"invoice_id\":\"9\""));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedAnswersKeepTheRowAndAnEmptyReloadClearsIt() throws Exception { // F11
        backend.ok("getInvoiceAddressList", PROFILES).answer("deleteInvoice", "{\"status_code\":\"FAIL\",\"message\":\"no\"}");
        View v = Screens.open(Screens.main(Screens.tenant()), new InvoiceHeadFragment()).getView();
        RecyclerView list = v.findViewById(R.id.invoice_head_recyclerview);
        Taps.tap(InvoiceApplyTest.row(v, R.id.invoice_head_recyclerview, 0).findViewById(R.id.delete));
        Taps.tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm));
        Backend.settle();
        // A FAIL answer to the delete leaves the single row in place.
        assertEquals(1, list.getAdapter().getItemCount());

        backend.answer("getInvoiceAddressList", "{\"status_code\":\"FAIL\",\"message\":\"no\"}");
        SwipeRefreshLayout swipe = v.findViewById(R.id.swipe_refresh_layout);
        swipe.setRefreshing(true);
        // SwipeRefreshLayout keeps its listener in the private field mListener. Reflection fetches
        // it so that onRefresh can be called the way a pull-down would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        Backend.settle();
        // A refused reload still stops the refreshing indicator, but keeps the old row.
        assertFalse(swipe.isRefreshing());
        assertEquals(1, list.getAdapter().getItemCount());

        // A successful reply with an empty list, unlike the refusal above, replaces the rows.
        backend.ok("getInvoiceAddressList", "{\"invoice_address_list_dtos\":[]}");
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        Backend.settle();
        assertEquals("an empty reload clears the rows", 0, list.getAdapter().getItemCount());
    }

    @Test
    public void anEditedProfileKeepsItsCityAndItsDefaultStar() throws Exception { // F11
        backend.ok("getInvoiceAddressList", EDITED).ok("addInvoiceMsg", "{}");
        MainActivity main = Screens.main(Screens.tenant());
        View form = editFirstProfile(main).getView();
        // The edit form is filled from EDITED, so the city field shows that profile's city_name.
        assertEquals("东莞", InvoiceTitleAddressTest.text(form, R.id.please_choose_city));

        Taps.tap(form.findViewById(R.id.submit));
        // Saving is asynchronous, so the test waits for the 保存成功 toast and then taps submit a
        // second time while the toast is showing.
        assertTrue(Backend.await(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast())));
        Taps.tap(form.findViewById(R.id.submit)); // again, while the success toast shows
        Backend.settle();
        String sent = backend.requestBody("addInvoiceMsg");
        // The stored cityId 329 and the DEFAULT flag are both expected to come through unchanged
        // into addInvoiceMsg.
        assertTrue(sent, sent.contains("\"cityId\":\"329\"") && sent.contains("\"is_default\":\"DEFAULT\""));
        assertTrue("two saves close only the form", Screens.top(main) instanceof InvoiceHeadFragment);
    }

    @Test
    public void aNewProvinceAsksForItsCityAgainAndEachPickerListsItsOwnAnswer() throws Exception { // F11
        backend.ok("getInvoiceAddressList", EDITED).ok("addInvoiceMsg", "{}");
        MainActivity main = Screens.main(Screens.tenant());
        View form = editFirstProfile(main).getView();

        // Each getAddress stub is replaced before its picker opens, so the province picker lists
        // only 广西 (id 20) and the city picker only 南宁 (id 400).
        backend.ok("getAddress", "{\"province_city_list\":[{\"id\":20,\"name\":\"广西\"}]}");
        Taps.tap(form.findViewById(R.id.please_choose_province));
        Backend.settle();
        InvoiceTitleAddressTest.pickFirst();
        // Picking a different province resets the city field to its prompt, 请选择城市.
        assertEquals("请选择城市", InvoiceTitleAddressTest.text(form, R.id.please_choose_city));

        backend.ok("getAddress", "{\"province_city_list\":[{\"id\":400,\"name\":\"南宁\"}]}");
        Taps.tap(form.findViewById(R.id.please_choose_city));
        Backend.settle();
        InvoiceTitleAddressTest.pickFirst();
        assertSame("no picker is left open", main.getWindow().getDecorView(), Windows.top(main));
        Taps.tap(form.findViewById(R.id.submit));
        Backend.settle();
        String sent = backend.requestBody("addInvoiceMsg");
        // The newly picked ids replace province 19 and city 329 from EDITED.
        assertTrue(sent, sent.contains("\"province_id\":\"20\"") && sent.contains("\"cityId\":\"400\""));
    }

    @Test
    public void aNewLicencePictureWhoseUploadFailsIsNotSentAsTheOldOne() throws Exception { // F11
        // A company profile that already has two image URLs, together with an uploadImage stub
        // that refuses every upload.
        backend.ok("getInvoiceAddressList", "{\"invoice_address_list_dtos\":[{\"invoice_dto\":{\"id\":\"9\",\"invoice_type\":\"NORMAL_INVOICE\","
                + "\"subject_type\":\"COMPANY\",\"invoice_title\":\"某公司\",\"identify_number\":\"91310000123456789X\"},\"invoice_address_dto\":{"
                + "\"recipient_name\":\"李四\",\"recipient_phone\":\"13800138000\",\"detail_address\":\"人民路1号\",\"province_id\":\"19\",\"cityId\":\"329\"},\"invoice_enclosure_image_dto\":{"
                + "\"enterprise_business_image_url\":\"https://img.example/old.png\",\"personal_incumbency_image_url\":\"https://img.example/proof.png\"}}]}")
                .answer("uploadImage", "{\"status_code\":\"FAIL\",\"message\":\"no\"}").ok("addInvoiceMsg", "{}");
        MainActivity main = Screens.main(Screens.tenant());
        Fragment form = editFirstProfile(main);
        File licence = File.createTempFile("licence", ".jpg");
        licence.deleteOnExit();

        // The form gets a picked-image result under request code 3 that points at the empty temp
        // file, as a picker's result would.
        form.onActivityResult(3, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(licence)));
        Backend.settle();
        Taps.tap(form.getView().findViewById(R.id.submit));
        Backend.settle();
        // Submitting after the refused upload stops with a toast ending in 上传企业营业执照 and sends no
        // addInvoiceMsg.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("上传企业营业执照"));
        assertNull(backend.requestBody("addInvoiceMsg"));
    }

    @Test
    public void newProfileNeedsATaxNumberOf15Or18Or20Characters() throws Exception { // F11
        backend.ok("getInvoiceAddressList", PROFILES);
        MainActivity main = Screens.main(Screens.tenant());
        Taps.tap(Screens.open(main, new InvoiceHeadFragment()).getView().findViewById(R.id.right_menu));
        Backend.settle();
        View form = FkViews.top(main).getView();
        assertEquals("添加发票", InvoiceTitleAddressTest.text(form, R.id.title));

        // With an empty form, the missing title is what the toast reports.
        Taps.tap(form.findViewById(R.id.submit));
        assertEquals("请输入发票抬头", ShadowToast.getTextOfLatestToast());
        InvoiceTitleAddressTest.type(form, R.id.edit_input_head, "某公司");
        // Ten characters is none of 15, 18 or 20, so after submit the error tip shows and no
        // request is sent.
        InvoiceTitleAddressTest.type(form, R.id.edit_identify_number, "1234567890");
        Taps.tap(form.findViewById(R.id.submit));
        assertEquals(View.VISIBLE, form.findViewById(R.id.identify_error_tip).getVisibility());
        assertNull(backend.requestBody("addInvoiceMsg"));
    }
}
