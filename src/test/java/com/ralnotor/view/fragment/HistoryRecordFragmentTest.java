/*
 * Opens check-in history from the Room tab's history icon and checks that a past stay shows its
 * room name, its status label and its formatted start time, and that the request asks for a page.
 */
package com.ralnotor.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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

/** Check-in history, opened by the Room tab's history icon. */
@RunWith(RobolectricTestRunner.class)
public class HistoryRecordFragmentTest {

    @Rule
    public Backend backend = new Backend();

    // D21
    @Test
    public void historyIconListsPastStays() throws Exception {
        // Sets up the Room tab stubs for a checked-in renter with a lock, so the tab and its right
        // menu exist.
        RoomTabFragmentTest.room(backend, RoomTabFragmentTest.CHECKED_IN_WITH_LOCK, RoomTabFragmentTest.RENTER);
        // One past stay in the CHECKOUT state; the list must show it with a readable label, not
        // the raw status.
        backend.ok("getCheckInHistory", "{\"total\":1,\"check_in_historys\":[{\"room_name\":\"B栋 202\",\"renter_status\":\"CHECKOUT\","
                + "\"check_in_start_time\":1767268800000,\"lease_subject_type\":\"PERSON\",\"lease_room_id\":\"66\"}]}");
        MainActivity main = Screens.main(Screens.tenant());
        // The Room tab's right menu is the history icon.
        Taps.tap(DViews.roomTab(main).getView().findViewById(R.id.right_menu));
        Backend.settle();

        HistoryRecordFragment history = (HistoryRecordFragment) Screens.top(main);
        View view = history.getView();
        assertEquals("入住历史", DViews.text(view, R.id.title));
        assertNotNull(DViews.withText(view, "B栋 202"));
        // This is the label expected for the CHECKOUT status.
        assertNotNull(DViews.withText(view, "已退房"));
        assertNotNull(DViews.withText(view, "2026.01.01"));
        // The history request carries a page_num, so the list is loaded page by page.
        assertTrue(backend.requestBody("getCheckInHistory").contains("page_num"));
    }
}
