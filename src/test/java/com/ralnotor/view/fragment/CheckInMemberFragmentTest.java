/*
 * Opens the members screen from the Room tab's members icon in two cases: a checked-in room with
 * one resident stubbed, and a room that is not checked in. The room stub comes from
 * RoomTabFragmentTest.room and is registered before the activity starts. Each test then reads
 * either the screen on top or the latest toast.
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
import org.robolectric.shadows.ShadowToast;

/** Who lives in my room, opened by the Room tab's members icon. */
@RunWith(RobolectricTestRunner.class)
public class CheckInMemberFragmentTest {

    @Rule
    public Backend backend = new Backend();

    // D22
    @Test
    public void membersIconListsTheRoomsResidents() throws Exception {
        RoomTabFragmentTest.room(backend, RoomTabFragmentTest.CHECKED_IN_WITH_LOCK, RoomTabFragmentTest.RENTER);
        // checkin_time 1767268800000 ms is 2026-01-01 12:00 UTC, so any time zone within twelve
        // hours of UTC shows "2026.01.01".
        backend.ok("getRoomRenterList", "{\"room_name\":\"A栋 101\",\"lease_renter_info_dtolist\":["
                + "{\"name\":\"张三\",\"phone\":\"13800000000\",\"checkin_time\":1767268800000}]}");
        MainActivity main = Screens.main(Screens.tenant());
        // right_menu2 is the members icon.
        Taps.tap(DViews.roomTab(main).getView().findViewById(R.id.right_menu2));
        Backend.settle();

        View view = ((CheckInMemberFragment) Screens.top(main)).getView();
        assertEquals("A栋 101", DViews.text(view, R.id.room_name));
        assertEquals(View.VISIBLE, view.findViewById(R.id.member_table).getVisibility());
        assertNotNull(DViews.withText(view, "张三"));
        assertNotNull(DViews.withText(view, "2026.01.01"));
    }

    // D22
    @Test
    public void beforeCheckInTheMembersStayClosed() throws Exception {
        // Status "3" and no getRoomRenterList stub: the tap must be refused with a toast.
        RoomTabFragmentTest.room(backend, "{\"status\":\"3\",\"lease_room_id\":\"77\",\"room_name\":\"A栋 101\"}", RoomTabFragmentTest.RENTER);
        MainActivity main = Screens.main(Screens.tenant());
        RoomTabFragment room = DViews.roomTab(main);
        Taps.tap(room.getView().findViewById(R.id.right_menu2));
        Backend.settle();

        assertEquals("办理入住后才可查看", ShadowToast.getTextOfLatestToast());
        // The main screen stays on top.
        assertTrue(Screens.top(main) instanceof MainFragment);
    }
}
