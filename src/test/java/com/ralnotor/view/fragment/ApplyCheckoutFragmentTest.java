/*
 * Tests the move-out application reached through the Room tab's service grid, with the room state
 * set by RoomTabFragmentTest.room. The open helper taps the grid entry and waits until the
 * checkout date is filled in, because the tests read or submit that default date. Submitting sends
 * the date and shows the result page. The month arrows only move between the current month and the
 * next.
 */
package com.ralnotor.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralnotor.Backend;
import com.ralnotor.R;
import com.ralnotor.Screens;
import com.ralnotor.Taps;
import com.ralnotor.view.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Apply to move out, opened from the Room tab's service grid. */
@RunWith(RobolectricTestRunner.class)
public class ApplyCheckoutFragmentTest {

    @Rule
    public Backend backend = new Backend();

    private ApplyCheckoutFragment open(MainActivity main) throws Exception {
        RecyclerView grid = DViews.roomTab(main).getView().findViewById(R.id.business_recycler);
        DViews.tapService(grid, "申请退宿");
        ApplyCheckoutFragment apply = (ApplyCheckoutFragment) Screens.top(main);
        // The result of await is not checked here; if the date never appears, the later assertions
        // see an empty string.
        Backend.await(() -> DViews.text(apply.getView(), R.id.checkout_date).length() > 0);
        return apply;
    }

    // D23
    @Test
    public void submittingTheChosenDateShowsTheResult() throws Exception {
        // The person reply marks a renter with show_apply_checkout true, and the test then finds
        // the move-out entry in the grid.
        RoomTabFragmentTest.room(backend, RoomTabFragmentTest.CHECKED_IN_WITH_LOCK,
                "{\"pseron_type\":\"RENTER\",\"show_apply_checkout\":true}");
        backend.ok("applyTuiSu", "{}");
        MainActivity main = Screens.main(Screens.tenant());
        ApplyCheckoutFragment apply = open(main);
        String date = DViews.text(apply.getView(), R.id.checkout_date);

        Taps.tap(apply.getView().findViewById(R.id.submit));
        Backend.settle();

        assertTrue(backend.requestBody("applyTuiSu").contains("checkOutTime"));
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        View result = ((ApplyCheckoutResultFragment) Screens.top(main)).getView();
        // The result page repeats the date shown on the form, after the 退宿日期： prefix.
        assertEquals("退宿日期：" + date, DViews.text(result, R.id.date));
    }

    // D23
    @Test
    public void onlyThisAndNextMonthCanBeShown() throws Exception {
        RoomTabFragmentTest.room(backend, RoomTabFragmentTest.CHECKED_IN_WITH_LOCK,
                "{\"pseron_type\":\"RENTER\",\"show_apply_checkout\":true}");
        View view = open(Screens.main(Screens.tenant())).getView();
        // The form starts on the current month, so the previous arrow is hidden. One tap on next
        // reaches the last allowed month and swaps which arrow is visible.
        assertEquals(View.GONE, view.findViewById(R.id.pre).getVisibility());

        Taps.tap(view.findViewById(R.id.next));
        assertEquals(View.GONE, view.findViewById(R.id.next).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.pre).getVisibility());
    }
}
