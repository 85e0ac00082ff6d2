/*
 * Tests the fee records of a room without smart meters. The Room tab shows the expense record
 * entry. Tapping it opens NoSmartDeviceRecordFragment, which requests getNoSmartRecordHistory with
 * the lease room id and shows the water and power totals. Tapping the water row opens
 * NoSmartDeviceLifeHistoryFragment with the consumption rows. A second test opens the history
 * screen directly with empty type arguments and checks that no history is requested.
 */
package com.ralnotor.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

/** Fee records of a room without smart meters: the Room tab's expense record and its history rows. */
@RunWith(RobolectricTestRunner.class)
public class NoSmartDeviceRecordFragmentTest {

    @Rule
    public Backend backend = new Backend();

    // D11
    @Test
    public void expenseRecordShowsTotalsAndTheWaterHistory() throws Exception {
        // Status "1" with lease_room_id "77"; the record request later sends that id as the number
        // 77 in client_no.
        RoomTabFragmentTest.room(backend, "{\"status\":\"1\",\"lease_room_id\":\"77\",\"room_name\":\"A栋 101\"}", RoomTabFragmentTest.RENTER);
        backend.ok("getNoSmartRecordHistory", "{\"water_consume_total\":\"12.50\",\"ele_consume_total\":\"30.00\","
                + "\"water_consume_period\":\"4.00\",\"prepay_consumes\":[{\"start_time\":1767268800000,"
                + "\"start_consume_amount\":\"10\",\"end_consume_amount\":\"14\",\"valid_total\":\"4.00\"}]}");
        MainActivity main = Screens.main(Screens.tenant());
        View room = DViews.roomTab(main).getView();
        // The entry must be visible for this room state before it is tapped.
        assertEquals(View.VISIBLE, room.findViewById(R.id.no_smart_expenses_record).getVisibility());
        Taps.tap(room.findViewById(R.id.no_smart_expenses_record));
        Backend.settle();

        View record = ((NoSmartDeviceRecordFragment) Screens.top(main)).getView();
        assertEquals("费用记录", DViews.text(record, R.id.title));
        assertEquals("12.50", DViews.text(record, R.id.current_water));
        assertEquals("30.00", DViews.text(record, R.id.current_power));
        assertTrue(backend.requestBody("getNoSmartRecordHistory").contains("\"client_no\":77"));

        Taps.tap(record.findViewById(R.id.water_his_layout));
        Backend.settle();
        View history = ((NoSmartDeviceLifeHistoryFragment) Screens.top(main)).getView();
        assertEquals("水费记录", DViews.text(history, R.id.title));
        // The history header shows water_consume_total, 12.50, not the period value 4.00.
        assertEquals("12.50", DViews.text(history, R.id.lh_this_value));
        // valid_total and water_consume_period are both "4.00", so this check alone does not show
        // which one the "¥4.00" text comes from.
        assertNotNull(DViews.withText(history, "¥4.00"));
        assertNotNull(DViews.withText(history, "2026.01.01"));
    }

    // D11
    @Test
    public void withoutAConsumeTypeNoRecordsAreAsked() throws Exception {
        MainActivity main = Screens.main(Screens.tenant());
        // Empty strings are passed for the last two arguments; requestBody returns null because
        // the request is never sent.
        Screens.open(main, NoSmartDeviceLifeHistoryFragment.newInstance(77L, "", ""));

        assertNull(backend.requestBody("getNoSmartRecordHistory"));
    }
}
