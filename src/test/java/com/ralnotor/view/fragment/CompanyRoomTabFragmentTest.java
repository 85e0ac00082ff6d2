/*
 * Covers the company account's Room tab and its room detail. company stubs the user, a header
 * summary with one lease and a checkout flag, and a room list holding the given room JSON, then
 * starts as that company user. roomTab scrolls the tab's recycler past its header so the first
 * room card is laid out. The tests read the header statistics, the checkout lock on notices, the
 * detail a room card opens, and whether history rows open without a lease room id.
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
import com.ralnotor.Taps;
import com.ralnotor.bean.UserInfo;
import com.ralnotor.view.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The company account's Room tab and a room's detail. */
@RunWith(RobolectricTestRunner.class)
public class CompanyRoomTabFragmentTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * One room with both meters installed and one resident; checkin_time is a string here,
     * 1767268800000 ms, which is 2026-01-01 12:00 UTC and shows as "2026.01.01".
     */
    static final String ROOM = "{\"room_name\":\"C栋 301\",\"lease_room_id\":\"88\",\"consume_total_period\":\"45.00\","
            + "\"water_consume_total\":\"7.00\",\"is_install_water\":\"INSTALLED\",\"is_install_ele\":\"INSTALLED\","
            + "\"renter_info_list\":[{\"name\":\"李四\",\"phone\":\"13900000000\",\"checkin_time\":\"1767268800000\"}]}";

    /**
     * isCheckout goes into is_checkout as a string; room is spliced into the list unquoted, so it
     * must be a whole JSON object.
     */
    private MainActivity company(String isCheckout, String room) throws Exception {
        backend.ok("getUserInfo", "{\"user_id\":\"2001\",\"account_type\":\"COMAPNY_ACCOUNT\"}")
                .ok("getCompanyRoomTopMsg", "{\"project_name\":\"园区一期\",\"room_count\":\"12\",\"room_empty_count\":\"3\","
                        + "\"room_using_count\":\"9\",\"renter_in_room_using_count\":\"20\",\"is_checkout\":\"" + isCheckout + "\","
                        + "\"lease_info_list\":[{\"contract_num\":\"HT-9\",\"lease_id\":\"41\",\"prepay_total\":\"1000.00\","
                        + "\"start_time\":\"1767268800000\",\"end_time\":\"1798804800000\"}]}")
                .ok("getCompanyRoomList", "{\"home_page_room_info_list\":[" + room + "]}");
        UserInfo user = Screens.tenant();
        user.setUserId("2001");
        // The local user gets the same id and account type as the stubbed getUserInfo reply.
        user.setAccount_type("COMAPNY_ACCOUNT");
        return Screens.main(user);
    }

    /** The Room tab, scrolled down to its first room card (below the header). */
    private static View roomTab(MainActivity main) throws Exception {
        View view = DViews.tab(main, R.id.layout_root, CompanyRoomTabFragment.class).getView();
        ((RecyclerView) view.findViewById(R.id.company_room_recycler)).scrollToPosition(1);
        // Lets the scroll lay out the room card before callers search for its text.
        Backend.settle();
        return view;
    }

    // D2
    @Test
    public void companyRoomTabShowsLeasesStatsAndRooms() throws Exception {
        MainActivity main = company("0", ROOM);
        View view = DViews.tab(main, R.id.layout_root, CompanyRoomTabFragment.class).getView();

        assertEquals("园区一期", DViews.text(view, R.id.room_name));
        assertEquals("12", DViews.text(view, R.id.room_num));
        assertEquals("3", DViews.text(view, R.id.room_empty_count_value));
        // The lease row shows the contract number and the prepaid total.
        assertNotNull(DViews.withText(view, "合同编号：HT-9"));
        assertNotNull(DViews.withText(view, "¥1000.00"));
        ((RecyclerView) view.findViewById(R.id.company_room_recycler)).scrollToPosition(1);
        Backend.settle();
        assertNotNull(DViews.withText(view, "C栋 301"));
        assertNotNull(DViews.withText(view, "￥45.00"));
        // The room list request is paged, and the company tab never asks for room access.
        assertTrue(backend.requestBody("getCompanyRoomList").contains("\"page_size\":"));
        assertEquals(null, backend.requestBody("getRoomAccess"));
    }

    // D2
    @Test
    public void checkedOutCompanyCannotOpenTheNotices() throws Exception {
        MainActivity main = company("1", ROOM);
        View view = DViews.tab(main, R.id.layout_root, CompanyRoomTabFragment.class).getView();
        // is_checkout "1" shows the checked-out flag.
        assertEquals(View.VISIBLE, view.findViewById(R.id.exit_home_flag).getVisibility());

        Taps.tap(view.findViewById(R.id.announcement_lable_layout));
        // Notices are then refused with a toast, and the main screen stays on top.
        assertEquals("办理入住后才可使用", ShadowToast.getTextOfLatestToast());
        assertTrue(Screens.top(main) instanceof MainFragment);
    }

    // D3
    @Test
    public void roomCardOpensMembersAndTotals() throws Exception {
        MainActivity main = company("0", ROOM);
        DViews.tapText(roomTab(main), "C栋 301");

        View view = ((CompanyRoomDetailFragment) Screens.top(main)).getView();
        assertEquals("园区一期", DViews.text(view, R.id.project_name));
        assertEquals("C栋 301", DViews.text(view, R.id.room_name));
        // current_water shows water_consume_total from the room list.
        assertEquals("7.00", DViews.text(view, R.id.current_water));
        assertNotNull(DViews.withText(view, "李四"));
        assertNotNull(DViews.withText(view, "2026.01.01"));
    }

    // D3
    @Test
    public void historyRowsNeedALeaseRoom() throws Exception {
        // This room has no lease_room_id.
        MainActivity main = company("0", "{\"room_name\":\"C栋 302\",\"is_install_water\":\"INSTALLED\"}");
        DViews.tapText(roomTab(main), "C栋 302");
        CompanyRoomDetailFragment detail = (CompanyRoomDetailFragment) Screens.top(main);

        Taps.tap(detail.getView().findViewById(R.id.water_his_layout));
        Backend.settle();
        // Without a lease room id, tapping water history opens nothing, and the same detail stays
        // on top.
        assertTrue(Screens.top(main) == detail);
    }
}
