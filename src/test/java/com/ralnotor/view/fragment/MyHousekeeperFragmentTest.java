/*
 * Tests the housekeeper screen reached through the Room tab's service grid entry "联系管家".
 * RoomTabFragmentTest.room registers the room answers and getMyButler supplies the brand name and
 * phone list. One test checks the shown name and the dial intent started for a chosen phone.
 * Another opens the screen directly without phones and checks a contact tap does nothing. A third
 * checks that a signed but not checked-in user gets a toast and stays on MainFragment.
 */
package com.ralnotor.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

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
import org.robolectric.shadows.ShadowToast;

/** My housekeeper, opened from the Room tab's service grid. */
@RunWith(RobolectricTestRunner.class)
public class MyHousekeeperFragmentTest {

    @Rule
    public Backend backend = new Backend();

    // D27
    @Test
    public void housekeeperEntryShowsTheButlerAndDialsTheChosenPhone() throws Exception {
        // Registers the checked-in renter state so the grid entry opens the housekeeper screen.
        RoomTabFragmentTest.room(backend, RoomTabFragmentTest.CHECKED_IN_WITH_LOCK, RoomTabFragmentTest.RENTER);
        backend.ok("getMyButler", "{\"butler\":{\"brand_name\":\"悦居\"},\"service_phone_list\":[\"4000001111\"]}");
        MainActivity main = Screens.main(Screens.tenant());
        RecyclerView grid = DViews.roomTab(main).getView().findViewById(R.id.business_recycler);
        DViews.tapService(grid, "联系管家");

        View view = ((MyHousekeeperFragment) Screens.top(main)).getView();
        // The name is brand_name followed by four spaces and "私人管家".
        assertEquals("悦居    私人管家", DViews.text(view, R.id.name));
        Taps.tap(view.findViewById(R.id.contact));
        // The contact tap shows a window listing the phones; tapping the number's view starts the
        // dial.
        Taps.tap(Windows.withText(Windows.top(main), "4000001111"));

        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The intent data is "tel:" followed by the chosen number.
        assertEquals("tel:4000001111", dial.getData().toString());
    }

    // D27
    @Test
    public void withoutPhonesTheContactTapDoesNothing() throws Exception {
        RoomTabFragmentTest.room(backend, RoomTabFragmentTest.CHECKED_IN_WITH_LOCK, RoomTabFragmentTest.RENTER);
        backend.ok("getMyButler", "{\"butler\":{\"brand_name\":\"悦居\"}}");
        MainActivity main = Screens.main(Screens.tenant());
        // Opened directly with Screens.open, bypassing the grid.
        MyHousekeeperFragment housekeeper = Screens.open(main, MyHousekeeperFragment.newInstance());
        View before = Windows.top(main);
        Taps.tap(housekeeper.getView().findViewById(R.id.contact));

        // Compares references: the same top window means no phone list was shown.
        assertTrue(Windows.top(main) == before);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    // D27
    @Test
    public void signedButNotCheckedInGetsTheCheckInToast() throws Exception {
        // Status "2" with the SIGN person type is the signed but not checked-in case.
        RoomTabFragmentTest.room(backend, "{\"status\":\"2\",\"lease_room_id\":\"77\",\"room_name\":\"A栋 101\"}",
                "{\"pseron_type\":\"SIGN\",\"show_housekeeper\":true}");
        MainActivity main = Screens.main(Screens.tenant());
        RecyclerView grid = DViews.roomTab(main).getView().findViewById(R.id.business_recycler);
        DViews.tapService(grid, "联系管家");

        assertEquals("办理入住后才可使用", ShadowToast.getTextOfLatestToast());
        // The toast is shown in place of navigation, so MainFragment stays on top.
        assertTrue(Screens.top(main) instanceof MainFragment);
    }
}
