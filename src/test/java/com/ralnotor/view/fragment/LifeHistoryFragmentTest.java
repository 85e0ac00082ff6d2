/*
 * Checks the smart-meter history screen reached from Smart life's water row, using
 * SmartLiveFragmentTest's helpers to build the activity and open Smart life. The single test
 * registers the fee totals and a one-entry consumption list, taps the water row and settles. It
 * then reads the title, both totals, the two tabs and the amount with its ¥ prefix.
 */
package com.ralnotor.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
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

/** Smart-meter history (consumption and readings), opened from Smart life's water row. */
@RunWith(RobolectricTestRunner.class)
public class LifeHistoryFragmentTest {

    @Rule
    public Backend backend = new Backend();

    // D10
    @Test
    public void waterRowShowsTotalsAndTheConsumptionList() throws Exception {
        backend.ok("getLifeFeeHistory", "{\"energy_consume\":{\"water_consume_total\":\"12.50\",\"yesterday_water_consume_total\":\"0.80\"}}")
                .ok("getLifeChargeRecordHistory", "{\"consume_list\":[{\"amount\":\"0.80\",\"consume_total\":\"0.2\","
                        + "\"consume_time\":1767268800000}]}");
        // client_no 77 in the request below is in neither answer registered here, so it comes from
        // the setup done by the SmartLiveFragmentTest helpers.
        MainActivity main = SmartLiveFragmentTest.main(backend, true);
        View smartLife = SmartLiveFragmentTest.tapSmartLife(main).getView();
        Taps.tap(smartLife.findViewById(R.id.water_his_layout));
        Backend.settle();

        View view = ((LifeHistoryFragment) Screens.top(main)).getView();
        assertEquals("水费记录", DViews.text(view, R.id.title));
        // lh_this_value shows water_consume_total and lh_total_value shows yesterday's figure.
        assertEquals("12.50", DViews.text(view, R.id.lh_this_value));
        assertEquals("0.80", DViews.text(view, R.id.lh_total_value));
        TabLayout tabs = view.findViewById(R.id.tab_layout);
        assertEquals(2, tabs.getTabCount());
        assertNotNull(DViews.withText(view, "¥0.80"));
        String sent = backend.requestBody("getLifeChargeRecordHistory");
        // The water row asks for history with node_no WATER.
        assertTrue(sent.contains("\"client_no\":77") && sent.contains("\"node_no\":\"WATER\""));
    }
}
