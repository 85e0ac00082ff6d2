/*
 * Covers the user's own cleaning and repair orders: the two lists, rating dialogs, the two detail
 * screens, accepting a repair scheme and paying a repair fee. Each test stubs getClearAndFixList
 * or getRepairInfo on the Backend rule and opens the list or detail fragment through Screens. It
 * then waits for RecyclerView rows with row and reads views by id with text. Besides screen
 * contents, tests check the request bodies the rule recorded, so the JSON field names and value
 * forms the app sends are also pinned here.
 */
package com.ralnotor.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ralnotor.Backend;
import com.ralnotor.R;
import com.ralnotor.Screens;
import com.ralnotor.Taps;
import com.ralnotor.view.activity.MainActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My cleaning and repair orders: lists, ratings, details, scheme and fee (G4–G9). */
@RunWith(RobolectricTestRunner.class)
public class RepairCleanOrdersTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * A new instance is made for each test, so each test assigns its own activity for endScreens
     * to close.
     */
    private MainActivity main;

    @After
    public void endScreens() {
        EndScreens.end(main);
    }

    /**
     * Rows are bound only after the list answer arrives, so this waits until the holder at the
     * position exists, failing the test otherwise, and returns that row's item view.
     */
    static View row(View page, int id, int position) throws Exception {
        RecyclerView list = page.findViewById(id);
        assertTrue(Backend.await(() -> list.findViewHolderForAdapterPosition(position) != null));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Casts the found view to TextView; an id missing from the root gives a NullPointerException
     * on getText.
     */
    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    // G4
    @Test
    public void rateADoneCleaningWithBothScores() throws Exception {
        // One cleaning order in WAIT_COMMENT, the status whose row is tapped for go_evalua; the
        // row shows base_fee after a ￥ prefix.
        backend.ok("getClearAndFixList", "[{\"repair_id\":\"7\",\"repair_status\":\"WAIT_COMMENT\",\"type_name\":\"日常保洁\","
                + "\"base_fee\":\"50\",\"hours_and_min\":\"09:00-12:00\"}]")
                .ok("addRepairComment", "{}");
        main = Screens.main(Screens.tenant());
        MyClearListFragment list = Screens.open(main, new MyClearListFragment());
        View row = row(list.getView(), R.id.my_clear_recyclerview, 0);
        assertEquals("日常保洁", text(row, R.id.project_value));
        assertEquals("￥50", text(row, R.id.price_value));

        Taps.tap(row.findViewById(R.id.go_evalua));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.ratingbar2)).setRating(4);
        Taps.tap(dialog.findViewById(R.id.submint));
        Backend.settle();

        assertEquals("提交成功，感谢您的反馈~", ShadowToast.getTextOfLatestToast());
        // A successful comment closes the dialog as well as showing the thank-you toast.
        assertFalse(dialog.isShowing());
        String sent = backend.requestBody("addRepairComment");
        assertTrue(sent, sent.contains("\"repair_id\":\"7\"") && sent.contains("\"score_attitude\":5") && sent.contains("\"score_quality\":4"));
    }

    // G4
    @Test
    public void aZeroScoreDisablesTheCleaningRatingSubmit() throws Exception {
        // A bare WAIT_COMMENT row is enough to open the rating dialog; no addRepairComment answer
        // is needed because nothing is sent.
        backend.ok("getClearAndFixList", "[{\"repair_id\":\"7\",\"repair_status\":\"WAIT_COMMENT\"}]");
        main = Screens.main(Screens.tenant());
        MyClearListFragment list = Screens.open(main, new MyClearListFragment());
        Taps.tap(row(list.getView(), R.id.my_clear_recyclerview, 0).findViewById(R.id.go_evalua));
        Dialog dialog = ShadowDialog.getLatestDialog();

        ((RatingBar) dialog.findViewById(R.id.ratingbar1)).setRating(0);

        // Setting the first bar to 0 is enough to disable submint, so a zero in that bar blocks
        // sending.
        assertFalse(dialog.findViewById(R.id.submint).isEnabled());
    }

    // G5
    @Test
    public void cleaningDetailShowsTheOrderAndOpensItsPhotos() throws Exception {
        // A FIXED cleaning with one before and one after photo; getProgress also answers FIXED.
        backend.ok("getRepairInfo", "{\"repair_id\":\"7\",\"repair_status\":\"FIXED\",\"type_name\":\"日常保洁\",\"repair_fee\":\"50\","
                + "\"repair_date\":\"2026.01.01\",\"repair_time\":\"09:00-12:00\","
                + "\"repair_image_result\":{\"before_repair_images\":[\"https://img.example/b.jpg\"],\"after_repair_images\":[\"https://img.example/a.jpg\"]}}")
                .ok("getProgress", "{\"status\":\"FIXED\"}");
        main = Screens.main(Screens.tenant());
        MyClearDetailFragment detail = Screens.open(main, MyClearDetailFragment.newInstance("7"));
        View view = detail.getView();

        assertEquals("日常保洁", text(view, R.id.project_value));
        // This detail uses the ¥ sign (U+00A5) while the list rows use the full-width ￥ (U+FFE5);
        // each assertion matches its own screen's character.
        assertEquals("¥50", text(view, R.id.price_value));
        assertEquals("2026.01.01", text(view, R.id.date_value));
        // The result layout holding the photos is visible for this FIXED order.
        assertEquals(View.VISIBLE, view.findViewById(R.id.clean_result_layout).getVisibility());
        // Tapping the first after-photo opens the image browser on top.
        Taps.tap(row(view, R.id.clean_after_pic_rv, 0));
        Backend.settle();

        assertTrue(Screens.top(main) instanceof ImageBrowseFragment);
    }

    // G6
    @Test
    public void rateARepairFromMyRepairs() throws Exception {
        // A repair order with urgency URGENCY, waiting for a comment.
        backend.ok("getClearAndFixList", "[{\"repair_id\":\"9\",\"repair_status\":\"WAIT_COMMENT\",\"type_name\":\"水电维修\","
                + "\"urgency_degree\":\"URGENCY\"}]")
                .ok("addRepairComment", "{}");
        main = Screens.main(Screens.tenant());
        MyFixListFragment list = Screens.open(main, new MyFixListFragment());
        View row = row(list.getView(), R.id.my_clear_recyclerview, 0);
        // On the repair list, price_value shows the type name and project_value the urgency text
        // for URGENCY.
        assertEquals("水电维修", text(row, R.id.price_value));
        assertEquals("紧急", text(row, R.id.project_value));

        Taps.tap(row.findViewById(R.id.go_pj));
        // Submitting without touching either bar is accepted, so this dialog starts with scores
        // that allow sending.
        Taps.tap(ShadowDialog.getLatestDialog().findViewById(R.id.submint));
        Backend.settle();

        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requestBody("addRepairComment").contains("\"repair_id\":\"9\""));
        // The list request must contain REPAIR; the cleaning list uses the same getClearAndFixList
        // call.
        assertTrue(backend.requestBody("getClearAndFixList").contains("REPAIR"));
    }

    // G7
    @Test
    public void repairDetailShowsTheOrderAndItsProgress() throws Exception {
        // The list answer gives the row to tap; the detail then loads from getRepairInfo with
        // place ROOM, urgency COMMON and two progress entries.
        backend.ok("getClearAndFixList", "[{\"repair_id\":\"9\",\"repair_status\":\"WAIT_REPAIR\"}]")
                .ok("getRepairInfo", "{\"repair_id\":\"9\",\"repair_status\":\"WAIT_REPAIR\",\"repair_place\":\"ROOM\",\"room_name\":\"A-101\","
                        + "\"urgency_degree\":\"COMMON\",\"type_name\":\"水电维修\",\"remark\":\"灯管坏了\","
                        + "\"repair_progress_dtolist\":[{\"status\":\"已报修\",\"remark\":\"提交报修申请\"},{\"status\":\"已派单\",\"remark\":\"维修人员上门\"}]}");
        main = Screens.main(Screens.tenant());
        MyFixListFragment list = Screens.open(main, new MyFixListFragment());
        // The tap target is the row's item view, not a button inside it.
        Taps.tap(row(list.getView(), R.id.my_clear_recyclerview, 0).findViewById(R.id.item));
        Backend.settle();

        assertTrue(Screens.top(main) instanceof MyFixListDetailFragment);
        View view = Screens.top(main).getView();
        // ROOM shows as the room-repair label and COMMON as the ordinary-urgency label; remark
        // fills node_value.
        assertEquals("房间报修", text(view, R.id.bx_type_value));
        assertEquals("A-101", text(view, R.id.bx_room_value));
        assertEquals("一般", text(view, R.id.jjcd_value));
        assertEquals("灯管坏了", text(view, R.id.node_value));
        // The progress step view is shown for the two progress entries.
        assertEquals(View.VISIBLE, view.findViewById(R.id.stepviewfix).getVisibility());
    }

    // G8
    @Test
    public void acceptTheProposedRepairScheme() throws Exception {
        // A WAIT_CONFIRM repair with a WAITING scheme, id 5, paid by LESSEE, with fees of 20 for
        // material and 30 for labour.
        backend.ok("getRepairInfo", "{\"repair_id\":\"9\",\"repair_status\":\"WAIT_CONFIRM\","
                + "\"repair_scheme_dto\":{\"id\":5,\"status\":\"WAITING\",\"payer\":\"LESSEE\",\"fee_material\":\"20\",\"fee_labor\":\"30\"}}")
                .ok("getProgress", "{\"status\":\"WAIT_CONFIRM\"}")
                .ok("confirmRepair", "{}");
        main = Screens.main(Screens.tenant());
        // newInstance's result is cast to MyFixListDetailFragment, and the status is passed
        // alongside the id.
        MyFixListDetailFragment detail = Screens.open(main, (MyFixListDetailFragment) MyFixListDetailFragment.newInstance("9", "WAIT_CONFIRM"));
        View view = detail.getView();
        View accept = view.findViewById(R.id.accept_plan);
        assertEquals(View.VISIBLE, accept.getVisibility());
        // LESSEE shows as the customer label, and cl_price shows fee_material after a ￥ prefix.
        assertEquals("客户", text(view, R.id.cost_bearer_value));
        assertEquals("￥20", text(view, R.id.cl_price));

        Taps.tap(accept);
        Backend.settle();

        // The scheme id goes out as the string "5" although the answer gave the number 5.
        assertTrue(backend.requestBody("confirmRepair").contains("\"id\":\"5\""));
        // After confirming, the accept button is gone and the agreed flag is shown.
        assertEquals(View.GONE, accept.getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.sure_flag).getVisibility());
    }

    // G8
    @Test
    public void anAgreedSchemeOffersNoAccept() throws Exception {
        // An EFFECTIVE repair whose scheme is already AGREED, with payer FLAT, which shows as the
        // apartment label.
        backend.ok("getRepairInfo", "{\"repair_id\":\"9\",\"repair_status\":\"EFFECTIVE\","
                + "\"repair_scheme_dto\":{\"id\":5,\"status\":\"AGREED\",\"payer\":\"FLAT\"}}");
        main = Screens.main(Screens.tenant());
        MyFixListDetailFragment detail = Screens.open(main, (MyFixListDetailFragment) MyFixListDetailFragment.newInstance("9", "EFFECTIVE"));

        assertEquals(View.GONE, detail.getView().findViewById(R.id.accept_plan).getVisibility());
        assertEquals("公寓", text(detail.getView(), R.id.cost_bearer_value));
    }

    // G9
    @Test
    public void payARepairFeeFromMyRepairs() throws Exception {
        // A WAIT_PAY order with total 80, shown in fix_price as ￥80.
        backend.ok("getClearAndFixList", "[{\"repair_id\":\"9\",\"repair_status\":\"WAIT_PAY\",\"total\":\"80\"}]");
        main = Screens.main(Screens.tenant());
        MyFixListFragment list = Screens.open(main, new MyFixListFragment());
        View row = row(list.getView(), R.id.my_clear_recyclerview, 0);
        assertEquals("￥80", text(row, R.id.fix_price));

        // go_pay leads to the bill screen; no bill answer is stubbed, and only the screen type is
        // checked.
        Taps.tap(row.findViewById(R.id.go_pay));
        Backend.settle();

        assertTrue(Screens.top(main) instanceof BillFragment);
    }

    // G9
    @Test
    public void repairDetailWaitingForPaymentOpensTheBill() throws Exception {
        // The WAIT_PAY detail carries a repair result with fees of 20 for material and 60 for
        // labour, and detail_pay is shown for it.
        backend.ok("getRepairInfo", "{\"repair_id\":\"9\",\"repair_status\":\"WAIT_PAY\","
                + "\"repair_result_dto\":{\"scheme_type\":\"REPAIR\",\"fee_material\":\"20\",\"fee_labor\":\"60\"}}");
        main = Screens.main(Screens.tenant());
        MyFixListDetailFragment detail = Screens.open(main, (MyFixListDetailFragment) MyFixListDetailFragment.newInstance("9", "WAIT_PAY"));
        View pay = detail.getView().findViewById(R.id.detail_pay);
        assertEquals(View.VISIBLE, pay.getVisibility());

        Taps.tap(pay);
        Backend.settle();

        assertTrue(Screens.top(main) instanceof BillFragment);
    }
}
