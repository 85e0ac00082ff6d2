/*
 * Checks the tenant's complaint and feedback screens against a stubbed Backend rule. Each test
 * queues JSON answers by call name, opens a screen through Screens, and taps through Taps. After
 * each tap it calls Backend.settle() before reading views, toasts, dialogs or the request bodies
 * the backend recorded. Tests that store the activity in the main field have it ended by the
 * @After method. The shared helpers build a sized picture file, open the Room tab, and open the
 * feedback form with its type and scope lists already answered.
 */
package com.ralnotor.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnotor.Backend;
import com.ralnotor.R;
import com.ralnotor.api.ApiClient;
import com.ralnotor.Screens;
import com.ralnotor.view.activity.MainActivity;
import com.ralnotor.Taps;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The repair-completed popup, feedback and complaints (G10–G13). */
@RunWith(RobolectricTestRunner.class)
public class ComplaintsTest {

    /**
     * Rule-scoped backend, so the answers and recorded requests of one test are not seen by the
     * next.
     */
    @Rule
    public Backend backend = new Backend();

    /**
     * Set by the tests that use it, so endScreens can end that activity after the test.
     */
    private MainActivity main;

    @After
    public void endScreens() {
        // Runs after every test, including those that fail part way, so the next test does not
        // start with screens left open.
        EndScreens.end(main);
    }

    /**
     * Gives each test its own folder for the picture files made by picture().
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Makes an empty file whose length is exactly the given number of bytes, so size checks can be
     * tested without real image data.
     */
    private File picture(long bytes) throws Exception {
        File file = folder.newFile();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // setLength grows the new file to that size; only the length matters to the form, not
            // the contents.
            out.setLength(bytes);
        }
        return file;
    }

    private void openRoomTab(MainActivity main) throws Exception {
        // The room-access answer is queued before the tap because the tab asks for it as it opens.
        backend.ok("getRoomAccess", "{\"access\":true}");
        Taps.tap(main.findViewById(R.id.layout_root));
        // Settles so the getComplainResult answer queued by the test has been handled before the
        // dialog is checked.
        Backend.settle();
    }

    private CreateComplaintFragment feedbackForm(MainActivity main) throws Exception {
        // Both lists are answered before the form opens. The form reads them while it is being
        // built, and submitFeedbackWithTypeAndScope expects the first type (PROPOSAL) and the only
        // scope (APP_USE) to be sent without the user picking either.
        backend.ok("getComplaintsList", "{\"complaints_type_dtos\":[{\"complaints_type\":\"PROPOSAL\",\"complaints_type_name\":\"建议\"},"
                + "{\"complaints_type\":\"COMPLAINT\",\"complaints_type_name\":\"投诉\"}]}")
                .ok("getComplaintsScope", "{\"complaints_scope_dtos\":[{\"scope_code\":\"APP_USE\",\"scope_name\":\"APP使用问题\"}]}");
        // newInstance(null) opens a blank form rather than one for an existing complaint.
        return Screens.open(main, CreateComplaintFragment.newInstance(null));
    }

    // G10
    @Test
    public void roomTabShowsTheRepairCompletedPopup() throws Exception {
        // is_new_complete 1 is what makes the popup appear; the header and deal_content strings
        // are then checked in the dialog's two text views.
        backend.ok("getComplainResult", "{\"is_new_complete\":1,\"complaints_details\":{\"details_header\":\"您的报修已完成\","
                + "\"content\":\"灯管坏了\",\"deal_content\":\"已更换灯管\"}}");
        main = Screens.main(Screens.tenant());

        openRoomTab(main);

        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals("您的报修已完成", ((TextView) popup.findViewById(R.id.fix_dialog_header)).getText().toString());
        assertEquals("已更换灯管", ((TextView) popup.findViewById(R.id.fix_dialog_deal)).getText().toString());
    }

    // G10
    @Test
    public void noNewlyCompletedRepairNoPopup() throws Exception {
        // With is_new_complete 0, the call still happens, but no dialog should appear.
        backend.ok("getComplainResult", "{\"is_new_complete\":0}");
        main = Screens.main(Screens.tenant());

        openRoomTab(main);

        assertNull(ShadowDialog.getLatestDialog());
        // Proves the call was made, so the missing dialog comes from the 0 flag and not from the
        // tab never asking.
        assertTrue(backend.requestBody("getComplainResult") != null);
    }

    // G11
    @Test
    public void submitFeedbackWithTypeAndScope() throws Exception {
        backend.ok("createComplaint", "{\"complaints_id\":\"31\"}");
        main = Screens.main(Screens.tenant());
        CreateComplaintFragment form = feedbackForm(main);
        View view = form.getView();
        View submit = view.findViewById(R.id.submit);

        ((EditText) view.findViewById(R.id.content)).setText("走廊灯不亮");
        // The counter shows typed length over the limit: the five characters of 走廊灯不亮 give 5/500.
        assertEquals("5/500", ((TextView) view.findViewById(R.id.count_tip)).getText().toString());
        assertTrue(submit.isEnabled());
        Taps.tap(submit);
        Backend.settle();

        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // After a successful submit the form is no longer on top of the stack.
        assertFalse(Screens.top(main) instanceof CreateComplaintFragment);
        String sent = backend.requestBody("createComplaint");
        // The sent body is passed as the assertion message, so a failure prints what was actually
        // sent.
        assertTrue(sent, sent.contains("走廊灯不亮") && sent.contains("\"classify_type\":\"APP_USE\"")
                && sent.contains("\"complaintsType\":\"PROPOSAL\"") && sent.contains("\"operation_type\":\"ADD\""));
    }

    // G11
    @Test
    public void feedbackNeedsContent() throws Exception {
        main = Screens.main(Screens.tenant());
        CreateComplaintFragment form = feedbackForm(main);

        // With no content typed, submit stays disabled even though both lists are loaded.
        assertFalse(form.getView().findViewById(R.id.submit).isEnabled());
    }

    // G11
    @Test
    public void feedbackWaitsForARunningUpload() throws Exception {
        main = Screens.main(Screens.tenant());
        CreateComplaintFragment form = feedbackForm(main);
        ((EditText) form.getView().findViewById(R.id.content)).setText("走廊灯不亮");
        // Kept so the finally block can put back the backend address the other tests rely on.
        String backendUrl = System.getProperty(ApiClient.BACKEND_PROPERTY);
        try (ServerSocket silent = new ServerSocket(0)) { // a server that never answers: the upload keeps running
            System.setProperty(ApiClient.BACKEND_PROPERTY, "http://127.0.0.1:" + silent.getLocalPort() + "/");
            // Feeds a picked 1 KB picture in as the picker's result, so the upload starts against
            // the silent server.
            form.onActivityResult(3, Activity.RESULT_OK, RepairCleanBookingTest.picked(picture(1024)));

            Taps.tap(form.getView().findViewById(R.id.submit)); // the picture's cell is shown and its upload starts
            assertEquals("有图片正在上传，请在图片上传完成后提交", ShadowToast.getTextOfLatestToast());
        } finally {
            // Restores the backend address even when an assertion above fails.
            System.setProperty(ApiClient.BACKEND_PROPERTY, backendUrl);
        }
    }

    // G11
    @Test
    public void aFeedbackPictureOverFiveMegabytesIsRefused() throws Exception {
        main = Screens.main(Screens.tenant());
        CreateComplaintFragment form = feedbackForm(main);

        // 5 * 1024 * 1024 + 1 is 5,242,881 bytes, one byte over five megabytes, so the picture is
        // refused before any upload.
        form.onActivityResult(3, Activity.RESULT_OK, RepairCleanBookingTest.picked(picture(5 * 1024 * 1024 + 1)));

        assertEquals(main.getString(R.string.pic_too_big2), ShadowToast.getTextOfLatestToast());
    }

    // G12
    @Test
    public void rateAResolvedComplaint() throws Exception {
        // A FIXED complaint with is_complete_comment 0 is the case that shows the rating button
        // (go_evalua) on its row.
        backend.ok("getComplaintList", "{\"complaints_info_dtos\":[{\"complaints_id\":\"12\",\"complaints_status\":\"FIXED\","
                + "\"complaints_type\":\"COMPLAINT\",\"complaints_type_name\":\"投诉\",\"content\":\"楼道太吵\",\"is_complete_comment\":0}]}")
                .ok("addComplaintComment", "{}");
        main = Screens.main(Screens.tenant());
        ComplaintFragment list = Screens.open(main, new ComplaintFragment());
        View row = RepairCleanOrdersTest.row(list.getView(), R.id.recycler_view, 0);
        assertEquals("楼道太吵", ((TextView) row.findViewById(R.id.complaint_content)).getText().toString());
        // FIXED is shown as 已处理.
        assertEquals("已处理", ((TextView) row.findViewById(R.id.status)).getText().toString());

        Taps.tap(row.findViewById(R.id.go_evalua));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.content)).setText("很快解决了");
        Taps.tap(dialog.findViewById(R.id.submint));
        Backend.settle();

        assertEquals("提交成功，感谢您的反馈~", ShadowToast.getTextOfLatestToast());
        String sent = backend.requestBody("addComplaintComment");
        // The id is sent as the number 12 although the list gave the string "12". score_quality 5
        // is sent although no score was tapped.
        assertTrue(sent, sent.contains("\"complaints_id\":12") && sent.contains("很快解决了") && sent.contains("\"score_quality\":5"));
    }

    // G13
    @Test
    public void complaintDetailShowsStatusContentAndResult() throws Exception {
        // The list row only needs the id; the detail screen fills in type, result and status from
        // getComplaintDetail.
        backend.ok("getComplaintList", "{\"complaints_info_dtos\":[{\"complaints_id\":\"12\",\"complaints_status\":\"FIXED\",\"content\":\"楼道太吵\"}]}")
                .ok("getComplaintDetail", "{\"complaints_id\":\"12\",\"complaints_status\":\"FIXED\",\"complaints_type\":\"COMPLAINT\","
                        + "\"complaints_type_name\":\"投诉\",\"content\":\"楼道太吵\",\"deal_contemt\":\"已提醒邻居\"}");
        main = Screens.main(Screens.tenant());
        ComplaintFragment list = Screens.open(main, new ComplaintFragment());
        Taps.tap(RepairCleanOrdersTest.row(list.getView(), R.id.recycler_view, 0));
        // Settles so the detail call has been answered before the detail views are read.
        Backend.settle();

        assertTrue(Screens.top(main) instanceof ComplaintDetailFragment);
        View view = Screens.top(main).getView();
        assertEquals("已处理", ((TextView) view.findViewById(R.id.status)).getText().toString());
        assertEquals("楼道太吵", ((TextView) view.findViewById(R.id.complaint_content)).getText().toString());
        // The flag shows complaints_type_name, not the type code.
        assertEquals("投诉", ((TextView) view.findViewById(R.id.flag)).getText().toString());
        // The result is read from the answer's deal_contemt field.
        assertEquals("已提醒邻居", ((TextView) view.findViewById(R.id.result)).getText().toString());
        // For this FIXED complaint the hint layout is visible.
        assertEquals(View.VISIBLE, view.findViewById(R.id.fix_hint_layout).getVisibility());
    }
}
