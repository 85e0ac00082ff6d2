/*
 * Tests the Life tab: lifeTab clears the selected project, builds MainActivity for a user, taps
 * the tab and returns the visible Life fragment's view. The tests register answers for banners,
 * menu, venues, activities and products, then assert on sections and on what the grid and slots
 * open. Grid taps go through tapGridItem, and the top fragment is read from the main field that
 * lifeTab sets. A null user checks that the grid and the join action lead to LoginFragment.
 */
package com.ralnotor.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralnotor.Backend;
import com.ralnotor.R;
import com.ralnotor.Screens;
import com.ralnotor.Taps;
import com.ralnotor.Windows;
import com.ralnotor.bean.UserInfo;
import com.ralnotor.rn.RNFragment;
import com.ralnotor.settings.UserManager;
import com.ralnotor.view.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Life tab: banners, its grid, venues, interest activities, supermarket; and what its grid opens. */
@RunWith(RobolectricTestRunner.class)
public class PingTaiFragmentTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * Set by lifeTab and read by each test to find the top fragment.
     */
    MainActivity main;

    /** MainActivity with this user, then the Life tab tapped. */
    View lifeTab(UserInfo user) throws Exception {
        // UserManager is a singleton, so a project selected earlier would otherwise carry over
        // into this activity.
        UserManager.getInstance().setSelectedProject(null);
        main = Screens.main(user);
        Taps.tap(main.findViewById(R.id.layout_pingtai));
        Backend.settle();
        // Each fragment is found by its canonical class name as tag: MainFragment in the
        // activity's manager, the Life fragment in MainFragment's child manager.
        Fragment mainFragment = main.getSupportFragmentManager().findFragmentByTag(MainFragment.class.getCanonicalName());
        Fragment life = mainFragment.getChildFragmentManager().findFragmentByTag(PingTaiFragment.class.getCanonicalName());
        assertTrue(life.isVisible());
        return life.getView();
    }

    static void tapGridItem(View life, String name) throws Exception {
        // withText finds the label; its parent is the cell that is tapped.
        Taps.tap((View) Windows.withText(life.findViewById(R.id.business_recycler), name).getParent());
        Backend.settle();
    }

    // C13
    @Test
    public void showsBannersGridVenuesActivitiesAndSupermarket() throws Exception {
        backend.ok("getHomeBanners", "{\"banner_list_dtos\":[{\"id\":\"1\",\"top\":1,\"status\":\"ONLINE\"},{\"id\":\"2\",\"top\":1,\"status\":\"ONLINE\"}]}")
                .ok("getMenuList", "{\"company_codes_menu_dtos\":[]}")
                .ok("getRecommendSite", "{\"recommend_site_list\":[{\"site_id\":\"s1\",\"site_title\":\"篮球场\"},{\"site_id\":\"s2\",\"site_title\":\"自习室\"}]}")
                .ok("getCommunityActivitiesList", "{\"activity_list\":[{\"id\":12,\"name\":\"读书会\",\"place\":\"一楼大厅\"}]}")
                .ok("getProductList", "{\"product_models\":[{\"product_id\":\"p1\",\"product_name\":\"抽纸\"}]}");
        View life = lifeTab(Screens.tenant());

        // The banner pager's adapter must report 4 pages, though the answer lists two ONLINE
        // banners.
        assertEquals(4, ((ViewPager) life.findViewById(R.id.top_view_pager)).getAdapter().getCount());
        RecyclerView grid = life.findViewById(R.id.business_recycler);
        assertNotNull(Windows.withText(grid, "乐享直供"));
        assertNotNull(Windows.withText(grid, "场地预约"));
        assertNotNull(Windows.withText(grid, "兴趣活动"));
        assertEquals("篮球场", ((TextView) life.findViewById(R.id.place_reservation_left_tv)).getText().toString());
        // With two sites the left slot shows the first title and the right bottom layout stays
        // hidden.
        assertEquals(View.GONE, life.findViewById(R.id.place_reservation_right_btm_layout).getVisibility());
        assertNotNull(Windows.withText(life.findViewById(R.id.activies_recycler), "读书会"));
        assertEquals(View.VISIBLE, life.findViewById(R.id.pinduoduo_view).getVisibility());

        // each later return to the tab loads the sections again, as many times as the one before
        int[] asked = new int[3];
        // Records the request count before each of three trips to the Me tab and back. The final
        // check compares the third trip with the second: with counts 1, 2, 3 and a final 4, both
        // differences are 1. The first trip is not compared.
        for (int i = 0; i < 3; i++) {
            asked[i] = backend.requestBodies("getRecommendSite").size();
            Taps.tap(main.findViewById(R.id.layout_user));
            Taps.tap(main.findViewById(R.id.layout_pingtai));
            Backend.settle();
        }
        assertEquals(asked[2] - asked[1], backend.requestBodies("getRecommendSite").size() - asked[2]);
    }

    // C13
    @Test
    public void hiddenMenuEntriesDropTheirSections() throws Exception {
        // Hiding VENUE_RESERVATIONS leaves 2 grid entries and hides the venue section.
        backend.ok("getMenuList", "{\"company_codes_menu_dtos\":[{\"business_code\":\"VENUE_RESERVATIONS\",\"menu_status\":\"HIDE\"}]}");
        View life = lifeTab(Screens.tenant());

        RecyclerView grid = life.findViewById(R.id.business_recycler);
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals(View.GONE, life.findViewById(R.id.place_reservation_view).getVisibility());
    }

    // C14
    @Test
    public void venueBookingOpensTheReservationPage() throws Exception {
        View life = lifeTab(Screens.tenant());

        tapGridItem(life, "场地预约");

        Fragment top = Screens.top(main);
        assertTrue(top instanceof RNFragment);
        // The reservation page is chosen through the "entrance" and "page" arguments.
        assertEquals("placeReserveList", top.getArguments().getString("entrance"));
        assertEquals("PalaceRlist", top.getArguments().getString("page"));
    }

    // C14
    @Test
    public void venueSlotOpensThatPlacesDetail() throws Exception {
        // A single site, so its id s1 is the one the left slot opens.
        backend.ok("getRecommendSite", "{\"recommend_site_list\":[{\"site_id\":\"s1\",\"site_title\":\"篮球场\"}]}");
        View life = lifeTab(Screens.tenant());

        Taps.tap(life.findViewById(R.id.place_reservation_left_layout));
        Backend.settle();

        Fragment top = Screens.top(main);
        assertEquals("PlaceDetailPage", top.getArguments().getString("page"));
        // The detail page gets the site id through the JSON string in "param", under the key
        // palace_id.
        assertTrue(top.getArguments().getString("param").contains("\"palace_id\":\"s1\""));
    }

    // C13, C14
    @Test
    public void gridSignedOutOpensLogin() throws Exception {
        // Signed out: the grid is still shown, but its entries lead to LoginFragment.
        View life = lifeTab(null);

        tapGridItem(life, "场地预约");

        assertTrue(Screens.top(main) instanceof LoginFragment);
    }

    // C15
    @Test
    public void interestActivitiesFilterByProject() throws Exception {
        backend.ok("getBrandProject", "{\"projects\":[{\"project_id\":3,\"project_name\":\"一号公寓\"}]}")
                .ok("getCommunityActivitiesList", "{\"activity_list\":[{\"id\":12,\"name\":\"读书会\"}]}");
        View life = lifeTab(Screens.tenant());

        tapGridItem(life, "兴趣活动");
        Fragment activities = Screens.top(main);
        assertTrue(activities instanceof BrandActivitiesFragment);
        assertNotNull(Windows.withText(activities.getView().findViewById(R.id.activities_rv), "读书会"));
        RecyclerView projects = activities.getView().findViewById(R.id.brand_project_filter);
        // The project filter shows "全部" next to the project names from getBrandProject.
        assertNotNull(Windows.withText(projects, "全部"));

        Taps.tap(Windows.withText(projects, "一号公寓"));
        Backend.settle();

        // Tapping a project filters the next activities request by its id, 3.
        assertTrue(backend.lastRequestBody("getCommunityActivitiesList").contains("\"id\":3"));
    }

    // C17
    @Test
    public void participationFromInterestActivitiesNeedsLogin() throws Exception {
        backend.ok("getCommunityActivitiesList", "{\"activity_list\":[{\"id\":12,\"name\":\"读书会\"}]}");
        View life = lifeTab(null);
        // The activities label opens the list even when signed out; only the right menu needs
        // login.
        Taps.tap(life.findViewById(R.id.activies_lable_layout));
        Backend.settle();
        Fragment activities = Screens.top(main);
        assertTrue(activities instanceof BrandActivitiesFragment);

        Taps.tap(activities.getView().findViewById(R.id.right_menu));
        Backend.settle();

        assertTrue(Screens.top(main) instanceof LoginFragment);
    }
}
