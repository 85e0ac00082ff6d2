/*
 * Tests cover the smart-life overview, reached by tapping the Smart life entry in the Room tab's
 * service grid. main stubs four things and then opens the tenant's main screen: a checked-in
 * renter's room through RoomTabFragmentTest, a face check whose result the test picks, the smart
 * room with its totals, and a door status that carries a lock password. tapSmartLife taps the
 * entry and returns whatever screen ends up on top. With face verification the overview opens;
 * without it the main screen stays on top and a face dialog is added.
 */
package com.ralnotor.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralnotor.Backend;
import com.ralnotor.R;
import com.ralnotor.Screens;
import com.ralnotor.view.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The smart-life overview, opened from the Room tab's service grid. */
@RunWith(RobolectricTestRunner.class)
public class SmartLiveFragmentTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * Every device is marked as installed, and the energy totals give the prepaid balance and the
     * water, electricity and property-fee figures that the overview shows.
     */
    static final String SMART_ROOM = "{\"lease_room_id\":\"77\",\"room_name\":\"A栋 101\",\"start_time\":1767268800000,"
            + "\"end_time\":1798804800000,\"is_install_door\":\"INSTALLED\",\"is_install_water_ele\":\"INSTALLED\","
            + "\"is_install_water\":\"INSTALLED\",\"is_install_ele\":\"INSTALLED\",\"is_install_estate\":\"INSTALLED\","
            + "\"is_install_hot_water\":\"INSTALLED\",\"energy_consume\":{\"prepay_total\":\"88.00\","
            + "\"water_consume_total\":\"12.50\",\"ele_consume_total\":\"30.00\",\"estate_consume_total\":\"5.00\"}}";

    /** A checked-in renter's main screen, face verified or not, with a smart room behind Smart life. */
    static MainActivity main(Backend backend, boolean faceVerified) throws Exception {
        // Reuses RoomTabFragmentTest's stubs so that the Room tab shows a checked-in renter with a
        // lock and its service grid.
        RoomTabFragmentTest.room(backend, RoomTabFragmentTest.CHECKED_IN_WITH_LOCK, RoomTabFragmentTest.RENTER);
        // checkFace picks the branch: true opens the overview, false keeps MainFragment on top and
        // shows FaceAuthDialog.
        backend.ok("checkFace", "{\"result\":" + faceVerified + "}")
                .ok("getSmartLive", SMART_ROOM)
                .ok("getDoorStatus", "{\"door_status\":1,\"door_password\":\"135790\"}");
        return Screens.main(Screens.tenant());
    }

    /** Taps the Room tab's Smart life entry and returns the screen on top. */
    static android.support.v4.app.Fragment tapSmartLife(MainActivity main) throws Exception {
        RecyclerView grid = DViews.roomTab(main).getView().findViewById(R.id.business_recycler);
        DViews.tapService(grid, "智能生活");
        return Screens.top(main);
    }

    // D9
    @Test
    public void smartLifeShowsMetersBalanceAndProducts() throws Exception {
        backend.ok("getRecommendProduct", "{\"product_models\":[{\"product_id\":\"p1\",\"product_name\":\"净水滤芯\",\"product_price\":\"59\"}]}");
        View view = tapSmartLife(main(backend, true)).getView();

        assertEquals("A栋 101", DViews.text(view, R.id.room_name));
        assertEquals("88.00", DViews.text(view, R.id.account_remain));
        assertEquals("12.50", DViews.text(view, R.id.current_water));
        assertEquals("30.00", DViews.text(view, R.id.current_power));
        assertEquals("累计物业费：", DViews.text(view, R.id.other_txt));
        // The single recommended product makes the you-may-like section visible.
        assertEquals(View.VISIBLE, view.findViewById(R.id.you_maight_like_layout).getVisibility());
        assertNotNull(DViews.withText(view, "净水滤芯"));
    }

    // D4
    @Test
    public void holdingTheLockShowsThePassword() throws Exception {
        View view = tapSmartLife(main(backend, true)).getView();
        View password = view.findViewById(R.id.lock_password);
        // The password text fills in from getDoorStatus after the page opens, so await waits for
        // it while the field is still hidden.
        Backend.await(() -> DViews.text(view, R.id.lock_password).length() > 0);
        assertEquals(View.GONE, password.getVisibility());

        // Pressing the lock area reveals the password, and releasing it hides the password again.
        DViews.touch(view.findViewById(R.id.lock_touch), true);
        assertTrue(password.isShown());
        assertEquals("135790", DViews.text(view, R.id.lock_password));
        DViews.touch(view.findViewById(R.id.lock_touch), false);
        assertEquals(View.GONE, password.getVisibility());
    }

    // D9
    @Test
    public void withoutFaceVerificationTheFaceDialogOpensInstead() throws Exception {
        MainActivity main = main(backend, false);

        assertTrue(tapSmartLife(main) instanceof MainFragment);
        // The face dialog is looked up by its tag in the framework fragment manager, not the
        // support one.
        assertNotNull(main.getFragmentManager().findFragmentByTag("FaceAuthDialog"));
    }
}
