/*
 * Tests the Home tab's entry/exit pass and the QR scanner. home() stubs the user, the fee status
 * and an empty menu list, then taps the Home tab again to build the grid. A fee status of "1"
 * counts as checked in and "0" as not checked in. openScanner grants the camera first so the
 * permission dialog is skipped. scan() feeds a code straight into ZBarView's result callback, so
 * no real camera is needed, and each test then asserts on the screen on top or the latest toast.
 */
package com.ralnotor.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.ralnotor.Backend;
import com.ralnotor.R;
import com.ralnotor.Screens;
import com.ralnotor.Taps;
import com.ralnotor.Windows;
import com.ralnotor.rn.RNFragment;
import com.ralnotor.view.activity.MainActivity;

import cn.bingoogolapple.qrcode.zbar.ZBarView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The digital entry/exit pass and the app's QR scanner, both reached from the Home tab. */
@RunWith(RobolectricTestRunner.class)
public class EntryPassAndScanTest {

    /**
     * Rule that supplies the stubbed replies and records each request body by call name.
     */
    @Rule
    public Backend backend = new Backend();

    /** Signed in with this fee status, Home tab tapped again so its grid is built. */
    MainActivity home(String feeStatus) throws Exception {
        // The fee status is placed into the room-fee reply. The pass grid entry still appears even
        // though the stubbed menu list is empty.
        backend.ok("getUserInfo", RebateHomeFragmentTest.USER)
                .ok("getRoomFeeDetail", "{\"status\":\"" + feeStatus + "\"}")
                .ok("getMenuList", "{\"company_codes_menu_dtos\":[]}");
        MainActivity main = Screens.main(Screens.tenant());
        // Tapping the Home tab again after startup is what builds the menu grid that the tests
        // search.
        Taps.tap(main.findViewById(R.id.layout_main));
        Backend.settle();
        return main;
    }

    /** Home tab > Scan icon, with the camera allowed. */
    static SelfSericeWaterScanFragment openScanner(MainActivity main) throws Exception {
        // Without this grant, tapping the scan icon raises the permission dialog instead of
        // opening the scanner, as the camera-refused test relies on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Taps.tap(RebateHomeFragmentTest.home(main).getView().findViewById(R.id.scan_iv));
        Backend.settle();
        return (SelfSericeWaterScanFragment) Screens.top(main);
    }

    /**
     * Calls the scan callback directly and then settles, so whatever the code triggers has
     * finished before the asserts run.
     */
    static void scan(Fragment scanner, String code) throws Exception {
        ((ZBarView) scanner.getView().findViewById(R.id.zbarview)).onScanResult(code);
        Backend.settle();
    }

    static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    // C5
    @Test
    public void entryPassShowsMyPassForACheckedInTenant() throws Exception {
        backend.ok("getRoomInfo", "{\"pass_info_need_scan\":false}")
                .ok("getEnterInfo", "{\"is_image\":true,\"user_name\":\"张三\",\"user_sex\":\"男\",\"room_name\":\"A-1203\","
                        + "\"subject_type\":\"PERSON\",\"project_name\":\"一号公寓\",\"date\":\"2024-05-01\"}");
        // Status "1" is the checked-in case the pass needs.
        MainActivity main = home("1");

        View grid = RebateHomeFragmentTest.home(main).getView().findViewById(R.id.menu_recycler);
        // The parent of the label is tapped, because the label alone is not the item's click
        // target.
        Taps.tap((View) Windows.withText(grid, "出入证").getParent());
        Backend.settle();

        Fragment pass = Screens.top(main);
        assertTrue(pass instanceof EnterAndOutFragment);
        assertEquals("张三", text(pass, R.id.name_value));
        assertEquals("A-1203", text(pass, R.id.room_value));
        // The PERSON subject type is shown translated, not as the raw value.
        assertEquals("个人", text(pass, R.id.qiye_value));
        assertEquals("一号公寓", text(pass, R.id.project_name));
        assertEquals(View.VISIBLE, pass.getView().findViewById(R.id.head_img).getVisibility());
    }

    // C5
    @Test
    public void scannedEntryCodeOpensTheInPassOnceCheckedIn() throws Exception {
        backend.ok("getEnterInfo", "{\"is_image\":false,\"project_name\":\"一号公寓\"}");
        MainActivity main = home("1");

        scan(openScanner(main), "scanapp://entry.example");

        assertTrue(Screens.top(main) instanceof EnterAndOutFragment);
        // The scanned entry code makes the pass request with community_id "IN".
        assertTrue(backend.requestBody("getEnterInfo").contains("\"community_id\":\"IN\""));
    }

    // C5
    @Test
    public void scannedEntryCodeBeforeCheckInIsRefused() throws Exception {
        // Status "0" means not checked in, so the scanned entry code must be refused and the app
        // must stay on the main screen.
        MainActivity main = home("0");

        scan(openScanner(main), "scanapp://entry.example");

        assertEquals("办理入住后才可使用", ShadowToast.getTextOfLatestToast());
        assertTrue(Screens.top(main) instanceof MainFragment);
    }

    // C6
    @Test
    public void scannedMallCodeOpensTheMall() throws Exception {
        MainActivity main = home("1");

        scan(openScanner(main), "Lexiangzhu_Mall");

        Fragment top = Screens.top(main);
        assertTrue(top instanceof RNFragment);
        // The mall code opens a React Native fragment whose page argument names the business home
        // page.
        assertEquals("BusinessHomePage", top.getArguments().getString("page"));
    }

    // C6
    @Test
    public void unknownCodeAsksForTheAppsOwnCode() throws Exception {
        MainActivity main = home("1");
        SelfSericeWaterScanFragment scanner = openScanner(main);

        scan(scanner, "https://elsewhere.example/x");

        assertEquals("请使用示例应用二维码或者请将示例App升级至最高版本", ShadowToast.getTextOfLatestToast());
        // For an unknown code the scanner itself stays on top, checked by identity.
        assertTrue(Screens.top(main) == scanner);
    }

    // C6
    @Test
    public void cameraRefusedIsToldTheScannerNeedsIt() throws Exception {
        // No camera grant here, so the scan tap shows the permission dialog.
        MainActivity main = home("1");
        Taps.tap(RebateHomeFragmentTest.home(main).getView().findViewById(R.id.scan_iv));
        Backend.settle();

        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button refuses the permission, which leads to the explanatory toast.
        Taps.tap(ask.getButton(AlertDialog.BUTTON_NEGATIVE));
        Backend.settle();

        assertEquals("需要或获取相机权限才能扫描二维码", ShadowToast.getTextOfLatestToast());
    }
}
