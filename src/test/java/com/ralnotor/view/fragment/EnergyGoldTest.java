/*
 * Drives the energy-gold screens with canned server data and checks coins, flakes, sign-in state,
 * the records page and the extraction page. Each test stores its activity in a field so the @After
 * hook can pause, stop and destroy it through EndScreens. The shared detail JSON has two earned
 * entries and two seven-day sign rows, so the flake and calendar counts asserted below are both
 * two.
 */
package com.ralnotor.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralnotor.Backend;
import com.ralnotor.R;
import com.ralnotor.Screens;
import com.ralnotor.Taps;
import com.ralnotor.view.activity.MainActivity;
import com.ralnotor.view.customview.WaterFlake;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Energy gold: coins, flakes, daily sign-in, records, extraction (H4–H6). */
@RunWith(RobolectricTestRunner.class)
public class EnergyGoldTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * Stays null if a test fails before opening the activity; EndScreens.end returns early on
     * null.
     */
    private MainActivity main;

    @After
    public void endScreens() {
        // Ends the activity so its observers and subscribers do not carry into the next test.
        EndScreens.end(main);
    }

    /**
     * Builds the detail reply with only the sign flag changing. For example, detail(false) makes
     * the unsigned button show, and detail(true) makes the signed badge show.
     */
    private static String detail(boolean signed) {
        return "{\"total_energy_money\":120,\"total_energy_price\":\"1.20\",\"today_energy_money\":5,\"continue_sign\":2,"
                + "\"sign\":" + signed + ",\"get_energy_list\":[{\"type\":\"签到\",\"get_money\":\"5\"},{\"type\":\"缴费\",\"get_money\":\"10\"}],"
                + "\"sign_seven_days_model_list\":[{\"date_time\":\"昨天\",\"e_money\":5,\"e_status\":1},{\"date_time\":\"今天\",\"e_money\":5,\"e_status\":2}]}";
    }

    // H4
    @Test
    public void signInTodayCollectsTheSignInFlake() throws Exception {
        backend.ok("getEnergyDetail", detail(false))
                .ok("energySign", "{}");
        main = Screens.main(Screens.tenant());
        EnergyGoldFragment gold = Screens.open(main, new EnergyGoldFragment());
        View view = gold.getView();
        // The trailing space in "120 " is part of the displayed text, so the assertion must keep
        // it.
        assertEquals("120 ", RepairCleanOrdersTest.text(view, R.id.gold_num));
        assertEquals("≈ ¥1.20", RepairCleanOrdersTest.text(view, R.id.to_price));
        assertEquals("2", RepairCleanOrdersTest.text(view, R.id.sign_day));
        // Two flakes, one for each get_energy_list entry in the stub.
        assertEquals(2, ((WaterFlake) view.findViewById(R.id.custom_view)).getChildCount());
        assertEquals(2, ((RecyclerView) view.findViewById(R.id.sign_recyclerView)).getAdapter().getItemCount());

        // The detail stub is swapped for a signed version before the tap, so the refresh after
        // signing shows the signed state.
        backend.ok("getEnergyDetail", detail(true));
        Taps.tap(view.findViewById(R.id.unsign));
        Backend.settle();

        // The amount sent is "5", which matches the sign-in flake's get_money.
        assertTrue(backend.requestBody("energySign").contains("\"energy_money\":\"5\""));
        assertEquals(View.VISIBLE, view.findViewById(R.id.signed).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.unsign).getVisibility());
    }

    // H5
    @Test
    public void recordsListTheCoinsEarned() throws Exception {
        backend.ok("getEnergyDetail", detail(true))
                .ok("getEnergyGoldRecord", "{\"total_energy_money\":120,\"energy_log_lists\":[{\"energy_type\":\"签到\",\"remark\":\"每日签到\","
                        + "\"energy_money\":5,\"create_time\":1767225600000}]}");
        main = Screens.main(Screens.tenant());
        EnergyGoldFragment gold = Screens.open(main, new EnergyGoldFragment());

        // The right menu opens the records list, which needs the getEnergyGoldRecord stub above.
        Taps.tap(gold.getView().findViewById(R.id.right_menu));
        Backend.settle();

        assertTrue(Screens.top(main) instanceof GoldRecordFragment);
        View records = Screens.top(main).getView();
        assertEquals("120", RepairCleanOrdersTest.text(records, R.id.gold_num));
        View row = RepairCleanOrdersTest.row(records, R.id.record_recyclerView, 0);
        assertEquals("签到", RepairCleanOrdersTest.text(row, R.id.name));
        // An energy_money of 5 is shown with a leading plus sign, as "+5".
        assertEquals("+5", RepairCleanOrdersTest.text(row, R.id.work_gold_num));
    }

    // H6 (not reached from the start: opened directly)
    @Test
    public void extractionPageOpensItsRecordsAndItsRechargeButtonDoesNothing() throws Exception {
        main = Screens.main(Screens.tenant());
        PickUpEnergyFragment extract = Screens.open(main, new PickUpEnergyFragment());
        assertEquals("提取能源", RepairCleanOrdersTest.text(extract.getView(), R.id.title));

        // The recharge button is tapped first; the fragment still being on top shows that nothing
        // opened.
        Taps.tap(extract.getView().findViewById(R.id.pickup_recharge));
        Backend.settle();
        assertTrue(Screens.top(main) instanceof PickUpEnergyFragment);

        Taps.tap(extract.getView().findViewById(R.id.right_menu));
        Backend.settle();
        assertTrue(Screens.top(main) instanceof PickUpEnergyRecordFragment);
        assertEquals("提取记录", RepairCleanOrdersTest.text(Screens.top(main).getView(), R.id.title));
    }
}
