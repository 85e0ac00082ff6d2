/*
 * Checks the room power-switch screen through two entry paths and asserts on both the network
 * traffic and the resulting UI. The first test reaches the screen the way a tenant does, from the
 * Smart life page's electric-gate entry, and stubs the switch-on call. The second opens the screen
 * directly with a zero room id and expects no call at all.
 */
package com.ralnotor.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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

/** The room's power switch, opened from Smart life's electric-gate entry. */
@RunWith(RobolectricTestRunner.class)
public class ElectricSwitchFragmentTest {

    /**
     * Rule that serves the stubbed replies and records each request body by call name, so tests
     * can assert on what was sent.
     */
    @Rule
    public Backend backend = new Backend();

    // D8
    @Test
    public void switchingThePowerBackOnSendsTheRoomAndShowsTheWait() throws Exception {
        // The switch-on reply is stubbed before the activity starts, so the tap later in this test
        // has an answer.
        backend.ok("switchEleOn", "{}");
        MainActivity main = SmartLiveFragmentTest.main(backend, true);
        View smartLife = SmartLiveFragmentTest.tapSmartLife(main).getView();
        Taps.tap(smartLife.findViewById(R.id.electric_gate_layout));
        Backend.settle();

        // The electric-gate tap must have pushed this fragment on top, otherwise the cast fails.
        View view = ((ElectricSwitchFragment) Screens.top(main)).getView();
        assertEquals("房间电闸", DViews.text(view, R.id.title));
        Taps.tap(view.findViewById(R.id.switch_btn));
        Backend.settle();

        // The expected room id 77 has to match the lease room set up by
        // SmartLiveFragmentTest.main.
        assertTrue(backend.requestBody("switchEleOn").contains("\"lease_room_id\":\"77\""));
        assertEquals("启用电表（3分钟后可用）", DViews.text(view, R.id.switch_btn));
    }

    // D8
    @Test
    public void withoutALeaseRoomNothingIsSent() throws Exception {
        MainActivity main = Screens.main(Screens.tenant());
        // The zero argument stands for having no lease room, and the tap below must then send
        // nothing.
        ElectricSwitchFragment fragment = Screens.open(main, ElectricSwitchFragment.newInstance(0L));
        Taps.tap(fragment.getView().findViewById(R.id.switch_btn));
        Backend.settle();

        // A null body means the switch-on call was never made.
        assertNull(backend.requestBody("switchEleOn"));
    }
}
