/*
 * Tests the apartment variant of the Home tab, selected by putting an apartment code in SpUtils
 * before the activity starts. After sign-in, posting LoginSuccessUpdateBrandEvent and settling
 * loads the banners, menu grid, module tiles and recommended houses from the stubbed replies.
 * home() finds the tab through MainFragment's child fragment manager, and texts() joins the labels
 * of the grid's laid-out rows for a single comparison.
 */
package com.ralnotor.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralnotor.Backend;
import com.ralnotor.R;
import com.ralnotor.Screens;
import com.ralnotor.Taps;
import com.ralnotor.bean.event.LoginSuccessUpdateBrandEvent;
import com.ralnotor.storage.SpUtils;
import com.ralnotor.view.activity.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Home tab in its apartment variant (apartment code set, not 8601). */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * Brand-apartment person account shared by these tests as the getUserInfo reply.
     */
    static final String USER = "{\"user_id\":\"1001\",\"account_type\":\"PERSON_ACCOUNT\",\"appType\":\"BRAND_APARTMENT\",\"label_sign\":true}";

    @Rule
    public Backend backend = new Backend();

    /**
     * MainFragment is found by its canonical-name tag, and the Home tab is found by its tag in
     * MainFragment's child manager. A missing tab makes the cast and the later asserts fail.
     */
    static HomeFragment home(MainActivity main) {
        Fragment mainFragment = main.getSupportFragmentManager().findFragmentByTag(MainFragment.class.getCanonicalName());
        return (HomeFragment) mainFragment.getChildFragmentManager()
                .findFragmentByTag(HomeFragment.class.getCanonicalName());
    }

    /**
     * Reads only the rows currently attached to the RecyclerView. For example, four rows give "出入证
     * 在线缴费 维修服务 反馈建议", with the trailing space trimmed.
     */
    static String texts(RecyclerView list, int textId) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.append(((TextView) list.getChildAt(i).findViewById(textId)).getText()).append(' ');
        }
        return out.toString().trim();
    }

    // C1
    @Test
    public void showsBannersServiceGridAndModuleTilesAfterLogin() throws Exception {
        // Setting the apartment code before start selects the apartment variant of the Home tab.
        SpUtils.putString("apartment_code", "1234");
        // The menu list marks INDEX_BJFW as HIDE, and the grid asserted below shows four entries.
        backend.ok("getUserInfo", USER)
                .ok("getHomeBanners", "{\"banner_list_dtos\":[{\"id\":\"1\",\"top\":1,\"status\":\"ONLINE\"},{\"id\":\"2\",\"top\":1,\"status\":\"ONLINE\"}]}")
                .ok("getMenuList", "{\"company_codes_menu_dtos\":[{\"business_code\":\"INDEX_BJFW\",\"menu_status\":\"HIDE\"}]}")
                .ok("getProductList", "{\"product_models\":[{\"product_id\":\"p1\",\"product_name\":\"抽纸\"}]}")
                .ok("getBreakfastProduct", "{\"has_books\":true,\"product_id\":\"b1\"}");
        MainActivity main = Screens.main(Screens.tenant());
        HomeFragment home = home(main);
        assertTrue(home.isVisible());

        // The content loads after this event is posted, not simply when the tab becomes visible.
        EventBus.getDefault().post(new LoginSuccessUpdateBrandEvent());
        Backend.settle();

        View v = home.getView();
        assertEquals("出入证 在线缴费 维修服务 反馈建议", texts(v.findViewById(R.id.menu_recycler), R.id.name));
        // The pager reports four pages while the stub returns two banners, so the page count is
        // not a copy of the banner list.
        assertEquals(4, ((android.support.v4.view.ViewPager) v.findViewById(R.id.top_view_pager)).getAdapter().getCount());
        assertEquals(View.VISIBLE, v.findViewById(R.id.eb_module_layout).getVisibility());
        assertEquals(2, ((ViewGroup) v.findViewById(R.id.two_layout_row_one)).getChildCount());
        assertEquals(2, ((ViewGroup) v.findViewById(R.id.two_layout_row_two)).getChildCount());
    }

    // C1, K8
    @Test
    public void listsRecommendedHousesAndATapOpensOneToFollow() throws Exception {
        SpUtils.putString("apartment_code", "1234");
        backend.ok("getUserInfo", USER)
                .ok("getAppModelShow", "{\"show_housing_recommend\":true}")
                .ok("getHomeRecommend", "{\"room_groups\":[{\"id\":77,\"brand_name\":\"城南公寓\",\"room_type_alias\":\"一居室A\","
                        + "\"month_price\":\"2300\"},{\"id\":78,\"brand_name\":\"城北公寓\",\"room_type_alias\":\"两居室B\"}]}")
                .ok("userFavor", "{}");
        MainActivity main = Screens.main(Screens.tenant());
        EventBus.getDefault().post(new LoginSuccessUpdateBrandEvent());
        Backend.settle();

        View v = home(main).getView();
        assertEquals(View.VISIBLE, v.findViewById(R.id.recommended_property_view).getVisibility());
        assertEquals("一居室A", ((TextView) v.findViewById(R.id.house_name_left)).getText().toString());
        assertEquals("两居室B", ((TextView) v.findViewById(R.id.house_name_right)).getText().toString());

        // The left tile is the first recommended house, id 77, whose page URL contains house/77/.
        Taps.tap(v.findViewById(R.id.left_layout));
        Backend.settle();
        View page = Screens.top(main).getView();
        assertTrue(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl().contains("house/77/"));
        Taps.tap(page.findViewById(R.id.follow));
        Backend.settle();
        // The favourite request carries the house id as the number 77.
        assertTrue(backend.requestBody("userFavor").contains("\"business_id\":77"));
    }

    // C1
    @Test
    public void signedOutOpensLoginAndLoadsNothing() throws Exception {
        SpUtils.putString("apartment_code", "1234");
        MainActivity main = Screens.main(null);
        assertTrue(Screens.top(main) instanceof LoginFragment);
        // Signed out, the login screen shows and no banner request is made.
        assertEquals(null, backend.requestBody("getHomeBanners"));
    }

    // J8, C24
    @Test
    public void headerBadgeShowsServerAndServiceUnreadMessages() throws Exception {
        SpUtils.putString("apartment_code", "1234");
        backend.ok("getUserInfo", USER)
                .ok("getRedPointList", "{\"red_point_list\":[{\"business_type\":\"MESSAGE\",\"show_red_point\":\"1\",\"data_count\":5}]}");
        MainActivity main = Screens.main(Screens.tenant());

        TextView badge = home(main).getView().findViewById(R.id.red_circle);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("5", badge.getText().toString());
    }
}
