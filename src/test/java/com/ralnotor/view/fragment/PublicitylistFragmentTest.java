/*
 * Drives the feedback board end to end in a Robolectric shell. A signed-in tenant reloads Home and
 * taps the grid's feedback entry. The board that comes on top is checked against one stubbed
 * complaint, and then its complain button is tapped. Every backend answer is stubbed through the
 * Backend rule before the shell starts.
 */
package com.ralnotor.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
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

/** The public feedback board, from the Home grid's Feedback entry. */
@RunWith(RobolectricTestRunner.class)
public class PublicitylistFragmentTest {

    @Rule
    public Backend backend = new Backend();

    // C12
    @Test
    public void feedbackBoardListsComplaintsWithTheirResultsAndOffersToComplain() throws Exception {
        // getMenuList answers with no company menus, yet the grid is still expected to hold the
        // feedback entry.
        backend.ok("getUserInfo", RebateHomeFragmentTest.USER)
                .ok("getMenuList", "{\"company_codes_menu_dtos\":[]}")
                .ok("getPublicityList", "{\"complaints_info_dtos\":[{\"complaints_name\":\"欧阳娜娜娜\",\"content\":\"走廊灯坏了\","
                        + "\"complaints_status\":\"FIXED\",\"deal_contemt\":\"已更换灯泡\",\"create_time\":1714540000000}]}");
        MainActivity main = Screens.main(Screens.tenant());
        Taps.tap(main.findViewById(R.id.layout_main));
        Backend.settle();

        View grid = RebateHomeFragmentTest.home(main).getView().findViewById(R.id.menu_recycler);
        Taps.tap((View) Windows.withText(grid, "反馈建议").getParent());
        Backend.settle();

        Fragment board = Screens.top(main);
        assertTrue(board instanceof PublicitylistFragment);
        RecyclerView rows = board.getView().findViewById(R.id.publicity_recyclerview);
        // The stubbed complaint name has five characters, and the row is expected to show only its
        // first four followed by three dots.
        assertNotNull(Windows.withText(rows, "欧阳娜娜..."));
        // The stored deal_contemt text appears after the result label prefix.
        assertNotNull(Windows.withText(rows, "处理结果：已更换灯泡"));
        // With complaints_status FIXED, the first row's result block is shown.
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.result_layout).getVisibility());

        Taps.tap(board.getView().findViewById(R.id.tousu));
        Backend.settle();
        assertTrue(Screens.top(main) instanceof CreateComplaintFragment);
    }
}
