/*
 * Robolectric tests that drive the Favourites screen of a MainActivity through real taps, against
 * a Backend rule that answers named requests with canned JSON and records the request bodies. Most
 * tests open the screen with openFavourites, pick a pager page with select, find that page's child
 * fragment with tab and read its first recycler row. They then assert on the shown text, on the
 * bodies sent, and on the fragment left on top after a tap. unfavouriteFromMenu long-presses a row
 * and taps the first popup entry. The tests check its effect through the userFavor or collectOp
 * body.
 */
package com.ralnotor.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.PopupWindow;

import com.ralnotor.Backend;
import com.ralnotor.R;
import com.ralnotor.Screens;
import com.ralnotor.Taps;
import com.ralnotor.rn.RNFragment;
import com.ralnotor.view.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Me tab > Favourites: houses, activities, products and venues; unfavouriting from the long-press menu. */
@RunWith(RobolectricTestRunner.class)
public class MyFavorTest {

    /** The stand-in answers by path only, so both the houses and the activities tab get this list. */
    static final String FAVOURITES = "{\"total\":1,\"result\":[{\"business_id\":501,\"business_type\":\"ROOM_GROUP\","
            + "\"app_house_dto\":{\"id\":501,\"month_price\":\"3500\",\"bed_num_str\":\"一室\",\"area\":\"35\",\"simple_location\":\"静安区\"},"
            + "\"app_activity_dto\":{\"id\":61,\"name\":\"周末市集\",\"place\":\"中庭\"}}]}";

    /**
     * Both getCollectList requests get this same entry, so the product page (index 2) and the
     * venue page (index 3) each show it. That is why the venue test expects "保温杯" as the site
     * name, and why collect_id "c9" turns up in the collectOp body.
     */
    static final String COLLECTS = "{\"total\":1,\"collect_response_list\":[{\"collect_id\":\"c9\",\"collect_name\":\"保温杯\","
            + "\"collect_status\":\"ON\",\"product_price\":\"99\",\"market_price\":\"129\",\"site_week_reserve_count\":3}]}";

    /**
     * A new rule per test; answers registered with ok must be in place before the screen sends the
     * matching request.
     */
    @Rule
    public Backend backend = new Backend();

    /**
     * Set by openFavourites and read after later taps to find the top fragment; the signed-out
     * test uses its own local instead.
     */
    private MainActivity main;

    /** Me tab > Favourites, signed in. */
    private MyFavorFragment openFavourites() throws Exception {
        // All three answers are registered before the activity exists, so the first list requests
        // the Favourites pages send already find them.
        backend.ok("getUserInfo", "{\"user_id\":\"1001\",\"account_type\":\"PERSON_ACCOUNT\"}")
                .ok("getFavorList", FAVOURITES).ok("getCollectList", COLLECTS);
        main = Screens.main(Screens.tenant());
        // layout_user opens the Me tab; the settle lets it finish loading before its favourites
        // entry is tapped.
        Taps.tap(main.findViewById(R.id.layout_user));
        Backend.settle();
        Taps.tap(main.findViewById(R.id.my_favor_layout));
        // Lets the Favourites pages finish their first list requests, so rows exist when the
        // caller reads them.
        Backend.settle();
        // The cast throws, failing the test, if any other fragment ends up on top.
        return (MyFavorFragment) FkViews.top(main);
    }

    /**
     * Scans the child fragments of the Favourites screen and returns the first one of the wanted
     * type. A page the pager has not created is not among them, so the result is then null, and
     * the caller's getView throws a NullPointerException.
     */
    private static <F extends Fragment> F tab(MyFavorFragment favourites, Class<F> type) {
        for (Fragment page : favourites.getChildFragmentManager().getFragments()) {
            if (type.isInstance(page)) {
                return type.cast(page);
            }
        }
        return null;
    }

    /** Selects the pager page, as a tap on its tab does, and lets it load. */
    private static void select(MyFavorFragment favourites, int page) throws Exception {
        ((ViewPager) favourites.getView().findViewById(R.id.view_pager)).setCurrentItem(page);
        // setCurrentItem only switches the page; the settle lets that page's list request finish
        // before rows are read.
        Backend.settle();
    }

    /**
     * The popup read here is the latest one the application showed, so it only works if the long
     * press opened a menu; menu_item1 is the entry tapped.
     */
    private static void unfavouriteFromMenu(View row) throws Exception {
        row.performLongClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Taps.tap(menu.getContentView().findViewById(R.id.menu_item1));
        // Settles so the request the menu entry sends is recorded before the test reads its body.
        Backend.settle();
    }

    @Test
    public void meTabFavouritesShowsFourTabs() throws Exception { // K10
        TabLayout tabs = openFavourites().getView().findViewById(R.id.tab_layout);

        // Four tabs; only the first and the last have their titles checked.
        assertEquals(4, tabs.getTabCount());
        assertEquals("房源", tabs.getTabAt(0).getText().toString());
        assertEquals("场地", tabs.getTabAt(3).getText().toString());
    }

    @Test
    public void favouritesWhenSignedOutOpensLogin() throws Exception { // K10
        // A null user means signed out, so the favourites entry must lead to LoginFragment instead
        // of the list.
        MainActivity main = Screens.main(null);
        Taps.tap(main.findViewById(R.id.layout_user));
        Backend.settle();
        Taps.tap(main.findViewById(R.id.my_favor_layout));
        Backend.settle();

        assertTrue(FkViews.top(main) instanceof LoginFragment);
    }

    @Test
    public void favouriteHousesAreListedAndUnfavourited() throws Exception { // K11
        // Answers the unfavourite request; it is registered before the screen opens so the later
        // menu tap finds it.
        backend.ok("userFavor", "{}");
        View list = tab(openFavourites(), MyFavorHouseFragment.class).getView();
        View row = InvoiceApplyTest.row(list, R.id.recyclerview, 0);
        assertEquals("3500", InvoiceTitleAddressTest.text(row, R.id.price));
        // requestBodies is a list, so toString joins every getFavorList body; this only proves
        // that one of them asked for ROOM_GROUP.
        assertTrue(backend.requestBodies("getFavorList").toString().contains("\"sub_type\":\"ROOM_GROUP\""));

        unfavouriteFromMenu(row.findViewById(R.id.item));
        String sent = backend.requestBody("userFavor");
        // The body is the assertion message, so a failure prints it. Type ROOM_GROUP and id 501
        // both come from the FAVOURITES entry.
        assertTrue(sent, sent.contains("\"business_type\":\"ROOM_GROUP\"") && sent.contains("\"business_id\":501"));

        // The row view fetched before unfavouriting is still tapped and must still open the house
        // page.
        Taps.tap(row.findViewById(R.id.item));
        Backend.settle();
        assertTrue(FkViews.top(main) instanceof HouseWebViewFragment);
    }

    @Test
    public void favouriteActivitiesAreListedAndUnfavourited() throws Exception { // K12
        backend.ok("userFavor", "{}");
        MyFavorFragment favourites = openFavourites();
        // Page 1 is the activities page; it gets the same FAVOURITES list as the houses page.
        select(favourites, 1);
        View row = InvoiceApplyTest.row(tab(favourites, MyFavorActivityFragment.class).getView(), R.id.recyclerview, 0);
        assertEquals("周末市集", InvoiceTitleAddressTest.text(row, R.id.name_text));

        unfavouriteFromMenu(row.findViewById(R.id.item_layout));
        String sent = backend.requestBody("userFavor");
        // The unfavourite body carries type ACTIVITY and id 61, the id of app_activity_dto, not
        // the business_id 501.
        assertTrue(sent, sent.contains("\"business_type\":\"ACTIVITY\"") && sent.contains("\"business_id\":61"));
    }

    @Test
    public void favouriteProductsAreListedOpenedAndUnfavourited() throws Exception { // K13
        backend.ok("collectOp", "{}");
        MyFavorFragment favourites = openFavourites();
        select(favourites, 2);
        View row = InvoiceApplyTest.row(tab(favourites, CollectProductFragment.class).getView(), R.id.recyclerview, 0);
        assertEquals("保温杯", InvoiceTitleAddressTest.text(row, R.id.product_name));
        // product_price "99" is shown with a "¥" prefix; market_price is not checked.
        assertEquals("¥99", InvoiceTitleAddressTest.text(row, R.id.price));
        assertTrue(backend.requestBodies("getCollectList").toString().contains("\"collectType\":\"PRODUCT\""));

        unfavouriteFromMenu(row.findViewById(R.id.item_layout));
        String sent = backend.requestBody("collectOp");
        // Removing a product sends opType 0 with the collect_id as collectId and type PRODUCT.
        assertTrue(sent, sent.contains("\"collectId\":\"c9\"") && sent.contains("\"opType\":0") && sent.contains("\"collectType\":\"PRODUCT\""));

        Taps.tap(row.findViewById(R.id.item_layout));
        Backend.settle();
        assertTrue(FkViews.top(main) instanceof RNFragment);
    }

    @Test
    public void favouriteVenuesShowTheirBookingStateAndOpenThePlacePage() throws Exception { // K14
        MyFavorFragment favourites = openFavourites();
        select(favourites, 3);
        View row = InvoiceApplyTest.row(tab(favourites, CollectSiteFragment.class).getView(), R.id.recyclerview, 0);
        assertEquals("保温杯", InvoiceTitleAddressTest.text(row, R.id.site_name));
        assertEquals("7日内可预约", InvoiceTitleAddressTest.text(row, R.id.reserve_status));
        // lastRequestBody reads only the most recent getCollectList body, which must carry SITE
        // after page 3 was selected.
        assertTrue(backend.lastRequestBody("getCollectList").contains("\"collectType\":\"SITE\""));

        Taps.tap(row.findViewById(R.id.item_layout));
        Backend.settle();
        RNFragment place = (RNFragment) FkViews.top(main);
        // String.valueOf turns a null bundle into "null" rather than throwing, and the message
        // shows the whole bundle on failure.
        assertTrue(String.valueOf(place.getArguments()), String.valueOf(place.getArguments()).contains("PlaceDetailPage"));
    }
}
