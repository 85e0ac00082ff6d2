/*
 * Drives the cleaning and repair booking flows end to end under Robolectric: a service page built
 * with CLEAN or REPAIR, the cleaning form with its date and service pickers and payment, and the
 * repair form with type, note and photo. Each test first queues answers on the Backend rule by
 * call name. It then builds MainActivity, opens a fragment through Screens and taps through it.
 * Finally it checks both the screen and the request bodies the rule recorded. Two @After methods
 * close the opened screens and put back the payment result, so one test's state does not reach the
 * next.
 */
package com.ralnotor.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ralnotor.Backend;
import com.ralnotor.R;
import com.ralnotor.Screens;
import com.ralnotor.Taps;
import com.ralnotor.bean.UserInfo;
import com.ralnotor.view.activity.MainActivity;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Repair and cleaning service pages and their booking forms (G1–G3). */
@RunWith(RobolectricTestRunner.class)
public class RepairCleanBookingTest {

    /**
     * Spliced unquoted into the getBaseWorkHours JSON, so the offered day arrives as a number
     * rather than a string.
     */
    private static final String DAY = "1767225600000"; // 2026-01-01

    @Rule
    public Backend backend = new Backend();

    /**
     * JUnit makes a new instance for each test, so this never holds an activity from an earlier
     * test; endScreens hands it to EndScreens.end afterwards.
     */
    private MainActivity main;

    @After
    public void endScreens() {
        EndScreens.end(main);
    }

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * bookAndPayForACleaning sets its own payment result before paying; this puts back a result
     * carrying the user-cancelled message, so no later test pays through it.
     */
    @After
    public void unpaid() {
        PayTask.setResultForTest("6001", "", "用户取消");
    }

    /**
     * Answers getUserInfo with the given account type and getRoomInfo with room A-101 in project
     * 12; that room name is what the cleaning form is later expected to show. It only stubs the
     * backend: the user handed to Screens.main is set separately.
     */
    private void signedInWithRoom(String accountType) throws Exception {
        backend.ok("getUserInfo", "{\"user_id\":\"1001\",\"account_type\":\"" + accountType + "\",\"person_name\":\"张三\"}")
                .ok("getRoomInfo", "{\"lease_id\":\"L1\",\"room_id\":\"R1\",\"room_name\":\"A-101\",\"project_id\":12}");
    }

    /**
     * Waits for the page's book button to become visible and fails the test if it never does, so
     * taps are never sent to a hidden view.
     */
    private static View bookButton(ClearFixWebViewFragment page) throws Exception {
        View book = page.getView().findViewById(R.id.reservation);
        assertTrue(Backend.await(() -> book.getVisibility() == View.VISIBLE));
        return book;
    }

    /** Taps the confirm button of the bottom picker on screen. */
    static void confirmPicker() throws Exception {
        // Reads the popup most recently shown in the application, which must be a picker holding
        // R.id.picker_confirm. Confirming without scrolling accepts whatever entry the picker
        // starts on, and settle lets the resulting work finish.
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Taps.tap(content.findViewById(R.id.picker_confirm));
        Backend.settle();
    }

    /** A picture as the gallery hands it back. */
    static Intent picked(File file) {
        // Carries only a file URI as data, with no type or extras.
        return new Intent().setData(Uri.fromFile(file));
    }

    /**
     * Creates the file in the rule's temporary folder, which JUnit removes after the test.
     */
    File picture(long bytes) throws Exception {
        File file = folder.newFile();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // setLength gives the file exactly this many bytes without writing content, which is
            // all the size check needs: 1024 passes, while 10 * 1024 * 1024 + 1 = 10,485,761 is
            // one byte over 10 MiB.
            out.setLength(bytes);
        }
        return file;
    }

    // G1
    @Test
    public void bookNowOnTheCleaningPageOpensTheCleaningForm() throws Exception {
        signedInWithRoom(UserInfo.PERSON_ACCOUNT);
        // getIsFixed answering false means no cleaning booking exists yet, so the book button
        // should lead to the form rather than to the refusal dialog.
        backend.ok("getIsFixed", "{\"fixed\":false}");
        main = Screens.main(Screens.tenant());
        ClearFixWebViewFragment page = Screens.open(main, ClearFixWebViewFragment.newInstance("https://h5.example/cleaning", "CLEAN"));
        // The title follows the CLEAN type passed to newInstance; REPAIR gives the repair title
        // checked in companyAccountsCannotBookARepair.
        assertEquals("保洁服务", ((TextView) page.getView().findViewById(R.id.title)).getText().toString());

        Taps.tap(bookButton(page));
        Backend.settle();

        // Booking pushes the cleaning form on top, and the room name A-101 shown there comes from
        // the getRoomInfo answer stubbed by signedInWithRoom.
        assertTrue(Screens.top(main) instanceof ReservationClearFragment);
        assertEquals("A-101", ((TextView) Screens.top(main).getView().findViewById(R.id.room_name)).getText().toString());
    }

    // G1
    @Test
    public void aSecondCleaningBookingIsRefused() throws Exception {
        signedInWithRoom(UserInfo.PERSON_ACCOUNT);
        // fixed:true is the only difference from the previous test, and it turns the tap into a
        // refusal.
        backend.ok("getIsFixed", "{\"fixed\":true}");
        main = Screens.main(Screens.tenant());
        ClearFixWebViewFragment page = Screens.open(main, ClearFixWebViewFragment.newInstance("https://h5.example/cleaning", "CLEAN"));

        Taps.tap(bookButton(page));
        Backend.settle();

        // The refusal is a dialog, not a toast; its two-line title is read from the dialog's own
        // title view.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("您已有预约订单\n请勿重复预约", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
    }

    // G1
    @Test
    public void companyAccountsCannotBookARepair() throws Exception {
        signedInWithRoom(UserInfo.COMAPNY_ACCOUNT);
        UserInfo company = Screens.tenant();
        // The stubbed user info and the user handed to Screens.main both carry the company account
        // type.
        company.setAccount_type(UserInfo.COMAPNY_ACCOUNT);
        main = Screens.main(company);
        ClearFixWebViewFragment page = Screens.open(main, ClearFixWebViewFragment.newInstance("https://h5.example/repair", "REPAIR"));
        assertEquals("维修服务", ((TextView) page.getView().findViewById(R.id.title)).getText().toString());

        Taps.tap(bookButton(page));
        // The toast is expected straight after the tap, without Backend.settle, and the page stays
        // on top, so no form is opened.
        assertEquals("企业账号用户无此功能哦！", ShadowToast.getTextOfLatestToast());
        assertTrue(Screens.top(main) instanceof ClearFixWebViewFragment);
    }

    // G2
    @Test
    public void bookAndPayForACleaning() throws Exception {
        // One cleaning service with id 4, two payment channels, one day with a single work slot, a
        // submit answer with repair id 88 and an order answer; the 88 is later looked for in the
        // createOrder body.
        backend.ok("getClearPro", "{\"base_price_list\":[{\"id\":4,\"service_name\":\"日常保洁\",\"price\":\"50\"}]}")
                .ok("getPaymentMethod", "{\"order_channel_enum_list\":[\"ALIPAY\",\"WEIXIN\"]}")
                .ok("getBaseWorkHours", "{\"services_work_hours_dtos\":[{\"optional_date\":" + DAY
                        + ",\"work_hours_dtos\":[{\"start_time\":1767232800000,\"end_time\":1767243600000}]}]}")
                .ok("submitFixAndCleanAppointment", "{\"repair_id\":\"88\"}")
                .ok("createOrder", "{\"result\":\"alipay-order\",\"order_id\":\"O1\"}");
        // Sets the result the form's pay step will receive; unpaid resets it after the test.
        PayTask.setResultForTest("9000", "", "");
        main = Screens.main(Screens.tenant());
        ReservationClearFragment form = Screens.open(main, ReservationClearFragment.newInstance("A-101", "R1", "12"));
        View view = form.getView();

        Taps.tap(view.findViewById(R.id.date));
        // The date picker exists only once the work hours have arrived, so the test waits for
        // timePicker before confirming it.
        assertTrue(Backend.await(() -> form.timePicker != null));
        confirmPicker();
        // Confirming the service picker without moving it picks its first and only entry, id 4,
        // whose name the form then shows.
        Taps.tap(view.findViewById(R.id.project_layout));
        confirmPicker();
        assertEquals("日常保洁", ((TextView) view.findViewById(R.id.project)).getText().toString());
        Taps.tap(view.findViewById(R.id.go_pay));
        assertTrue(Backend.await(() -> Screens.top(main) instanceof PayFixandClearResultFragment));
        View result = Screens.top(main).getView();
        assertEquals("预约成功", ((TextView) result.findViewById(R.id.pay_status_text)).getText().toString());
        assertEquals("A-101", ((TextView) result.findViewById(R.id.room_name)).getText().toString());
        String order = backend.requestBody("createOrder");
        // Payment follows the submitted appointment: the order must name the cleaning charge,
        // carry repair id 88 from submitFixAndCleanAppointment and use ALIPAYAPP as channel,
        // though the test never picks one of the two offered.
        assertTrue(order, order.contains("CLEANING_CHARGE") && order.contains("88") && order.contains("ALIPAYAPP"));
        // The service's id 4 from getClearPro is sent as clean_type_id.
        assertTrue(backend.requestBody("submitFixAndCleanAppointment").contains("\"clean_type_id\":4"));
    }

    // G2
    @Test
    public void cleaningNeedsADateFirst() throws Exception {
        backend.ok("getPaymentMethod", "{\"order_channel_enum_list\":[\"ALIPAY\"]}");
        main = Screens.main(Screens.tenant());
        ReservationClearFragment form = Screens.open(main, ReservationClearFragment.newInstance("A-101", "R1", "12"));

        // Pay is tapped with no date chosen, so the form stops with a toast; the payment methods
        // have still been asked for when the form opened.
        Taps.tap(form.getView().findViewById(R.id.go_pay));
        assertEquals("请选择预约日期", ShadowToast.getTextOfLatestToast());
        assertFalse(backend.requestBody("getPaymentMethod") == null);
    }

    // G3
    @Test
    public void bookARepairWithTypeNoteAndPhoto() throws Exception {
        // Repair types hold one entry, id 3; the work-hours answer says need_time:false; the
        // upload returns a URL that must reach the submit body; checkRepairCreate answers a JSON
        // null.
        backend.ok("getRepairSpecies", "{\"repair_species_dtolist\":[{\"id\":3,\"name\":\"水电维修\"}]}")
                .ok("getBaseWorkHours", "{\"need_time\":false}")
                .ok("uploadImage", "{\"image_url\":\"https://img.example/1.jpg\"}")
                .ok("checkRepairCreate", "null")
                .ok("submitFixAndCleanAppointment", "{\"repair_id\":\"90\"}");
        main = Screens.main(Screens.tenant());
        ReservationFixFragment form = Screens.open(main, ReservationFixFragment.newInstance("A-101", "R1"));
        View view = form.getView();
        View submit = view.findViewById(R.id.submit);

        Taps.tap(view.findViewById(R.id.fix_layout));
        confirmPicker();
        ((EditText) view.findViewById(R.id.note_message)).setText("灯管坏了");
        // Type and note are set but no photo yet, and submit stays disabled; it turns on only
        // after the picked photo has been uploaded.
        assertFalse(submit.isEnabled());
        // The gallery result is delivered directly, with request code 1 and a 1024-byte file well
        // under the size limit.
        form.onActivityResult(1, Activity.RESULT_OK, picked(picture(1024)));
        assertTrue(Backend.await(submit::isEnabled));
        Taps.tap(submit);
        assertTrue(Backend.await(() -> Screens.top(main) instanceof PayFixandClearResultFragment));
        assertEquals("预约成功", ((TextView) Screens.top(main).getView().findViewById(R.id.pay_status_text)).getText().toString());
        String sent = backend.requestBody("submitFixAndCleanAppointment");
        // The body must hold the chosen type id 3, the uploaded image URL, the note, and COMMON as
        // urgency even though the test never sets one.
        assertTrue(sent, sent.contains("\"repair_species_type_id\":3") && sent.contains("https://img.example/1.jpg")
                && sent.contains("灯管坏了") && sent.contains("COMMON"));
    }

    // G3
    @Test
    public void aPictureOverTenMegabytesIsRefused() throws Exception {
        main = Screens.main(Screens.tenant());
        ReservationFixFragment form = Screens.open(main, ReservationFixFragment.newInstance("A-101", "R1"));

        // 10 * 1024 * 1024 + 1 = 10,485,761 bytes, one byte over 10 MiB; no upload is stubbed, and
        // the refusal is the app's pic_too_big string.
        form.onActivityResult(1, Activity.RESULT_OK, picked(picture(10 * 1024 * 1024 + 1)));

        assertEquals(main.getString(R.string.pic_too_big), ShadowToast.getTextOfLatestToast());
    }
}
