/*
 * Drives the Houses tab under Robolectric against a stubbed Backend. housesTab signs in a
 * brand-apartment tenant, stubs the four endpoints the tab calls, posts the brand login event,
 * taps the tab and returns the nested HouseSearchFragment. The tests then read rendered rows and
 * work the filter panel, the price seek bar and the city list. Each result is checked in the JSON
 * body that the fragment last sent to getHouseList. Fixture ids tie the steps together: the city
 * and project ids in CITIES and PROJECTS are the values expected back in the search bodies.
 */
package com.ralnotor.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;

import com.ralnotor.Backend;
import com.ralnotor.R;
import com.ralnotor.Screens;
import com.ralnotor.bean.UserInfo;
import com.ralnotor.bean.event.LoginSuccessUpdateBrandEvent;
import com.ralnotor.settings.UserManager;
import com.ralnotor.storage.SpUtils;
import com.ralnotor.view.customview.seekbar.RangeSeekBar;
import com.ralnotor.view.activity.MainActivity;
import com.ralnotor.Taps;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Houses tab: shown for a brand apartment that recommends housing; searching with filters; choosing the city. */
@RunWith(RobolectricTestRunner.class)
public class HouseSearchTest {

    /**
     * Two cities. The first, id 2321, is the one shown and searched on opening. The second, id
     * 3502, sits at row 1 of the city list and is the one the city test picks.
     */
    static final String CITIES = "{\"city_list\":[{\"id\":\"2321\",\"name\":\"上海\"},{\"id\":\"3502\",\"name\":\"厦门\"}]}";
    /**
     * One project, id 11. The first test expects that tapping row 1 of the 社区 filter list sends
     * project_id 11.
     */
    static final String PROJECTS = "{\"projects\":[{\"project_id\":11,\"project_name\":\"静安社区\","
            + "\"room_types\":[{\"id\":1,\"bed_num\":1,\"room_type_name\":\"一室\"}]}]}";
    /**
     * One group holding one house priced 3500 with area 35 and bed_num_str 一室. The list shows the
     * group as a header row and then this house, whose describe text joins these as "一室 | 35m²".
     */
    static final String HOUSES = "{\"app_project_group_dtolist\":[{\"project_name\":\"静安社区\",\"app_house_dtolist\":[{\"id\":501,"
            + "\"month_price\":\"3500\",\"room_name\":\"A101\",\"simple_location\":\"静安区\",\"area\":\"35\",\"bed_num_str\":\"一室\","
            + "\"contact_tel\":\"02112345678\",\"city_id\":\"2321\",\"project_id\":\"11\",\"room_type_id\":\"1\",\"room_type_alias\":\"A\"}]}]}";

    @Rule
    public Backend backend = new Backend();

    /** The search filters live in the UserManager singleton: each test starts from the defaults. */
    @Before
    public void resetFilters() {
        UserManager.getInstance().setOrientation("不限");
        UserManager.getInstance().setProjectId(null);
        UserManager.getInstance().setRoomNum(null);
        UserManager.getInstance().setCity(null);
    }

    /** A signed-in brand-apartment tenant whose apartment recommends housing, on the Houses tab. */
    static HouseSearchFragment housesTab(Backend backend, MainActivity[] mainOut) throws Exception {
        // ok returns the Backend so the calls chain. show_housing_recommend true is the reply the
        // later check of the tab's visibility depends on.
        backend.ok("communityServices", "{\"show_housing_recommend\":true}")
                .ok("getCityList", CITIES).ok("getProjects", PROJECTS).ok("getHouseList", HOUSES);
        UserInfo user = Screens.tenant();
        user.setAppType("BRAND_APARTMENT");
        MainActivity main = Screens.main(user);
        // The brand login event is posted and then settled, so the communityServices reply is
        // handled before the tab's visibility is asserted.
        EventBus.getDefault().post(new LoginSuccessUpdateBrandEvent());
        Backend.settle();
        View tab = main.findViewById(R.id.layout_house_search);
        assertEquals(View.VISIBLE, tab.getVisibility());
        Taps.tap(tab);
        Backend.settle();
        // The activity goes back through a one-element array because the return value is already
        // the fragment. Callers that don't need the activity pass a fresh array.
        mainOut[0] = main;
        // The Houses fragment is a child of MainFragment, so it is found in two lookups, each
        // using a class's canonical name as the tag.
        Fragment mainFragment = main.getSupportFragmentManager().findFragmentByTag(MainFragment.class.getCanonicalName());
        return (HouseSearchFragment) mainFragment.getChildFragmentManager()
                .findFragmentByTag(HouseSearchFragment.class.getCanonicalName());
    }

    /** The first house row (position 0 is its project's header). */
    static View firstHouse(HouseSearchFragment houses) {
        return InvoiceApplyTest.row(houses.getView(), R.id.recyclerView, 1);
    }

    /** The filter panel's tab at this position (社区, 房型, 价格, 朝向). */
    static View filterTab(View houses, int position) {
        return ((TabLayout) houses.findViewById(R.id.tab_layout)).getTabAt(position).view;
    }

    @Test
    public void housesTabListsHousesAndSearchesWithTheChosenFilters() throws Exception { // K1
        HouseSearchFragment houses = housesTab(backend, new MainActivity[1]);
        View v = houses.getView();
        View house = firstHouse(houses);
        assertEquals("3500", InvoiceTitleAddressTest.text(house, R.id.price));
        assertEquals("一室 | 35m²", InvoiceTitleAddressTest.text(house, R.id.describe));
        String first = backend.requestBody("getHouseList");
        // The search sent on opening carries the defaults: the first city's id, the full 0 to
        // 10000 price range, and orientation 不限, which resetFilters restores before each test.
        assertTrue(first, first.contains("\"city_id\":2321") && first.contains("\"start_price\":0")
                && first.contains("\"end_price\":10000") && first.contains("\"orientation\":\"不限\""));

        Taps.tap(v.findViewById(R.id.filter));
        Backend.settle();
        assertEquals(View.VISIBLE, v.findViewById(R.id.swich).getVisibility());
        Taps.tap(InvoiceApplyTest.row(v, R.id.shequ_content, 1).findViewById(R.id.item));
        // Tab 3 is 朝向 in filterTab's order. chaoxaing_nan picks 南, and search then hides the panel
        // (swich back to GONE) and sends the chosen project and orientation.
        Taps.tap(filterTab(v, 3));
        Taps.tap(v.findViewById(R.id.chaoxaing_nan));
        Taps.tap(v.findViewById(R.id.search));
        Backend.settle();

        assertEquals(View.GONE, v.findViewById(R.id.swich).getVisibility());
        String sent = backend.lastRequestBody("getHouseList");
        assertTrue(sent, sent.contains("\"project_id\":11") && sent.contains("\"orientation\":\"南\""));
    }

    @Test
    public void priceRangeFromTheSeekBarFillsTheBoxesAndTheSearch() throws Exception { // K1
        View v = housesTab(backend, new MainActivity[1]).getView();
        Taps.tap(v.findViewById(R.id.filter));
        Taps.tap(filterTab(v, 2));
        ((RangeSeekBar) v.findViewById(R.id.seekBar)).setValue(1000, 3000);
        assertEquals("1000", InvoiceTitleAddressTest.text(v, R.id.start));
        assertEquals("3000", InvoiceTitleAddressTest.text(v, R.id.end));

        Taps.tap(v.findViewById(R.id.search));
        Backend.settle();
        String sent = backend.lastRequestBody("getHouseList");
        assertTrue(sent, sent.contains("\"start_price\":1000") && sent.contains("\"end_price\":3000"));
    }

    @Test
    public void choosingACitySearchesThereAndRemembersIt() throws Exception { // K2
        HouseSearchFragment houses = housesTab(backend, new MainActivity[1]);
        View v = houses.getView();
        assertEquals("上海", InvoiceTitleAddressTest.text(v, R.id.location));

        Taps.tap(v.findViewById(R.id.location));
        Backend.settle();
        assertEquals(View.VISIBLE, v.findViewById(R.id.city_layout).getVisibility());
        // Row 1 of the city list is the second city in CITIES, id 3502.
        Taps.tap(InvoiceApplyTest.row(v, R.id.city_recycler, 1));
        Backend.settle();

        assertEquals("厦门", InvoiceTitleAddressTest.text(v, R.id.location));
        assertTrue(backend.lastRequestBody("getHouseList").contains("\"city_id\":3502"));
        // The choice is also stored in SpUtils under SWICH_CITY_ID, as the id string.
        assertEquals("3502", SpUtils.getString("SWICH_CITY_ID"));
    }
}
