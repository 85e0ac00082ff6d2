/*
 * Checks the tenant's coupon screen against stubbed Backend answers. coupon() builds a one-coupon
 * page whose service and effect-time type vary per test. unusedCoupons() opens CouponFragmnet and
 * returns the coupon list on the visible first tab. The tests check the list and its count,
 * redeeming a typed code, and where the go-use button leads. A RENT coupon opens the bills, but
 * only once face verification is set. A STORE coupon opens the React Native mall page, and a
 * coupon whose time type is 3 is refused with a toast.
 */
package com.ralnotor.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnotor.Backend;
import com.ralnotor.R;
import com.ralnotor.Screens;
import com.ralnotor.bean.UserInfo;
import com.ralnotor.rn.RNFragment;
import com.ralnotor.settings.UserManager;
import com.ralnotor.view.activity.MainActivity;
import com.ralnotor.Taps;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** My coupons: the three lists, redeeming a code and using a coupon (H1–H3). */
@RunWith(RobolectricTestRunner.class)
public class CouponsTest {

    /**
     * Rule-scoped backend with this test's answers and the request bodies it received.
     */
    @Rule
    public Backend backend = new Backend();

    /**
     * Set by each test, so endScreens ends that activity afterwards.
     */
    private MainActivity main;

    @After
    public void endScreens() {
        // Runs after every test, including failed ones, so screens do not stay open into the next
        // test.
        EndScreens.end(main);
    }

    private static String coupon(String service, int effectTimeType) {
        // least_use_total "0" is what makes the row show 无门槛, and total 1 is what makes the tab
        // count show (1).
        return "{\"total\":1,\"coupon_info_dtos\":[{\"coupon_name\":\"房租抵扣券\",\"total_value\":\"50\",\"coupon_batch_type\":\"VOUCHER\","
                + "\"coupon_batch_service\":\"" + service + "\",\"effect_time_type\":" + effectTimeType + ",\"effect_time\":\"2026.01.01-2026.12.31\","
                + "\"least_use_total\":\"0\"}]}";
    }

    /** The coupon screen of a signed-in tenant, on its first tab (unused coupons). */
    private CouponListFragment unusedCoupons(MainActivity main) throws Exception {
        // User info is queued before the screen opens because the coupon screen asks for it before
        // loading its lists.
        backend.ok("getUserInfo", "{\"user_id\":\"1001\",\"account_type\":\"PERSON_ACCOUNT\"}");
        CouponFragmnet coupons = Screens.open(main, new CouponFragmnet());
        Backend.settle();
        // The child manager may hold more than the shown page, so the loop picks the list whose
        // user-visible hint is true.
        for (Fragment page : coupons.getChildFragmentManager().getFragments()) {
            if (page instanceof CouponListFragment && page.getUserVisibleHint()) {
                return (CouponListFragment) page;
            }
        }
        // Fails the test at once if no visible list page exists, rather than returning null.
        throw new AssertionError("no coupon list shown");
    }

    // H1
    @Test
    public void unusedCouponsAreListedWithTheirCount() throws Exception {
        backend.ok("getCouponList", coupon("RENT", 1));
        main = Screens.main(Screens.tenant());
        CouponListFragment list = unusedCoupons(main);

        View screen = Screens.top(main).getView();
        TabLayout tabs = screen.findViewById(R.id.tab_layout);
        assertEquals("未使用", tabs.getTabAt(0).getText().toString());
        // Index 2 is the expired tab, which makes three tabs in all.
        assertEquals("已过期", tabs.getTabAt(2).getText().toString());
        assertEquals("(1)", ((TextView) screen.findViewById(R.id.unuse_num)).getText().toString());
        View row = RepairCleanOrdersTest.row(list.getView(), R.id.recycler_view, 0);
        assertEquals("房租抵扣券", ((TextView) row.findViewById(R.id.coupon_name)).getText().toString());
        assertEquals("无门槛", ((TextView) row.findViewById(R.id.least_use)).getText().toString());
        // The unused tab asks for coupons with status NEW.
        assertTrue(backend.requestBody("getCouponList").contains("\"status\":\"NEW\""));
    }

    // H1
    @Test
    public void companyAccountsGetNoCouponList() throws Exception {
        UserInfo company = Screens.tenant();
        // The account type is changed before the main screen is built, so the whole session is a
        // company account.
        company.setAccount_type(UserInfo.COMAPNY_ACCOUNT);
        main = Screens.main(company);
        backend.ok("getUserInfo", "{\"user_id\":\"1001\",\"account_type\":\"COMAPNY_ACCOUNT\"}");
        CouponFragmnet coupons = Screens.open(main, new CouponFragmnet());
        Backend.settle();

        // The first child page is taken directly, because the company case may not load a list at
        // all.
        CouponListFragment list = (CouponListFragment) coupons.getChildFragmentManager().getFragments().get(0);
        assertEquals(View.VISIBLE, list.getView().findViewById(R.id.empty_layout).getVisibility());
        // A null body means getCouponList was never called for the company account.
        assertNull(backend.requestBody("getCouponList"));
    }

    // H2
    @Test
    public void redeemACouponCode() throws Exception {
        backend.ok("getCouponList", coupon("RENT", 1))
                .ok("bindCoupon", "{}");
        main = Screens.main(Screens.tenant());
        View list = unusedCoupons(main).getView();
        View redeem = list.findViewById(R.id.bind);
        // Redeem stays disabled until a code is typed.
        assertFalse(redeem.isEnabled());

        ((EditText) list.findViewById(R.id.please_input_coupon_num)).setText("ABC123");
        assertTrue(redeem.isEnabled());
        Taps.tap(redeem);
        Backend.settle();

        assertEquals("兑换成功", ShadowToast.getTextOfLatestToast());
        // The typed code is sent unchanged as coupon_number.
        assertTrue(backend.requestBody("bindCoupon").contains("\"coupon_number\":\"ABC123\""));
    }

    // H3
    @Test
    public void useARentCouponOpensTheBills() throws Exception {
        backend.ok("getCouponList", coupon("RENT", 1));
        // The flag is on a shared UserManager instance, so each test that depends on it sets it
        // before building the screen.
        UserManager.getInstance().setFaceVerified(true);
        main = Screens.main(Screens.tenant());
        View row = RepairCleanOrdersTest.row(unusedCoupons(main).getView(), R.id.recycler_view, 0);

        Taps.tap(row.findViewById(R.id.go_use));
        Backend.settle();

        assertTrue(Screens.top(main) instanceof BillFragment);
    }

    // H3
    @Test
    public void aStoreCouponOpensTheMall() throws Exception {
        backend.ok("getCouponList", coupon("STORE", 1));
        main = Screens.main(Screens.tenant());
        View row = RepairCleanOrdersTest.row(unusedCoupons(main).getView(), R.id.recycler_view, 0);

        Taps.tap(row.findViewById(R.id.go_use));
        Backend.settle();

        // STORE coupons open the React Native fragment on its BusinessHomePage page, not a native
        // screen.
        assertTrue(Screens.top(main) instanceof RNFragment);
        assertEquals("BusinessHomePage", Screens.top(main).getArguments().getString("page"));
    }

    // H3
    @Test
    public void aRentCouponNeedsFaceVerification() throws Exception {
        backend.ok("getCouponList", coupon("RENT", 1));
        UserManager.getInstance().setFaceVerified(false);
        main = Screens.main(Screens.tenant());
        View row = RepairCleanOrdersTest.row(unusedCoupons(main).getView(), R.id.recycler_view, 0);

        Taps.tap(row.findViewById(R.id.go_use));
        Backend.settle();

        // With face verification off, a dialog appears and the bills screen is not opened.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(Screens.top(main) instanceof BillFragment);
    }

    // H3
    @Test
    public void aCouponNotYetValidCannotBeUsed() throws Exception {
        // Effect-time type 3 is the case refused as not yet valid.
        backend.ok("getCouponList", coupon("RENT", 3));
        main = Screens.main(Screens.tenant());
        View row = RepairCleanOrdersTest.row(unusedCoupons(main).getView(), R.id.recycler_view, 0);

        Taps.tap(row.findViewById(R.id.go_use));
        // The toast is read right after the tap, with no settle, because the refusal happens
        // before any backend call.
        assertEquals("未到使用日期", ShadowToast.getTextOfLatestToast());
    }
}
