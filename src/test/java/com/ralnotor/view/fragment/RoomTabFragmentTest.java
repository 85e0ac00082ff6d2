/*
 * Exercises a personal tenant's Room tab: the header with room name and prepaid balance, the
 * service grid, the door password and temporary password, the power status and cancelling a
 * move-out. Most tests call room to stub the signed-in tenant's calls, then add the answer for the
 * feature under test and reach the tab through DViews.roomTab. The shared helper and constants
 * here are also used by RoomContractManageFragmentTest.
 */
package com.ralnotor.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.ralnotor.Backend;
import com.ralnotor.R;
import com.ralnotor.Screens;
import com.ralnotor.Taps;
import com.ralnotor.ui.dialog.TemporaryPasswordDialog;
import com.ralnotor.view.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Room tab of a personal tenant, entered through the bottom bar: header, door lock, power, move-out. */
@RunWith(RobolectricTestRunner.class)
public class RoomTabFragmentTest {

    @Rule
    public Backend backend = new Backend();

    /** A tenant whose room access is granted; the fee detail is the given JSON. */
    static void room(Backend backend, String feeDetail, String services) throws Exception {
        // Chains answers for access, user, face check, room info, menu and community services; the
        // room info's lease_room_id 77 is the value later expected in the door, temporary-password
        // and power requests.
        backend.ok("getRoomAccess", "{\"access\":true}")
                .ok("getUserInfo", "{\"user_id\":\"1001\",\"account_type\":\"PERSON_ACCOUNT\"}")
                .ok("checkFace", "{\"result\":true}")
                .ok("getRoomInfo", "{\"lease_room_id\":\"77\",\"room_id\":\"5\",\"renter_id\":\"9\",\"lease_id\":\"3\"}")
                .ok("getRoomFeeDetail", feeDetail)
                .ok("getMenuList", "{\"company_codes_menu_dtos\":[]}")
                .ok("communityServices", services);
    }

    /**
     * A checked-in room with the door lock and water/electric meters installed and a prepaid
     * balance of 88.00.
     */
    static final String CHECKED_IN_WITH_LOCK = "{\"status\":\"1\",\"lease_room_id\":\"77\",\"room_name\":\"A栋 101\",\"is_install_door\":\"INSTALLED\","
            + "\"is_install_water_ele\":\"INSTALLED\",\"energy_consume\":{\"prepay_total\":\"88.00\"}}";
    /**
     * A renter with four show_ flags on; with it the grid holds three entries.
     */
    static final String RENTER = "{\"pseron_type\":\"RENTER\",\"show_smart_life\":true,\"show_bussiness_pay\":true,"
            + "\"show_housekeeper\":true,\"show_prepar_account\":true}";

    // D1
    @Test
    public void checkedInTenantSeesRoomBalanceAndServices() throws Exception {
        room(backend, CHECKED_IN_WITH_LOCK, RENTER);
        RoomTabFragment room = DViews.roomTab(Screens.main(Screens.tenant()));

        View view = room.getView();
        assertEquals("A栋 101", DViews.text(view, R.id.room_name));
        // The balance is prepay_total from energy_consume after a ¥ prefix.
        assertEquals("¥88.00", DViews.text(view, R.id.over));
        assertEquals(View.VISIBLE, view.findViewById(R.id.status_staying_layout).getVisibility());
        RecyclerView grid = view.findViewById(R.id.business_recycler);
        assertEquals(3, grid.getAdapter().getItemCount());
        assertNotNull(DViews.withText(grid, "联系管家"));
    }

    // D1
    @Test
    public void signedOutRoomShowsTheEmptyHeader() throws Exception {
        // With no user, the tab is opened directly rather than through the bottom bar; it shows
        // the fixed empty header text and never asks for the fee detail.
        MainActivity main = Screens.main(null);
        RoomTabFragment room = Screens.open(main, new RoomTabFragment());

        View view = room.getView();
        assertEquals("青橙公寓 - 我未来的家", DViews.text(view, R.id.room_name));
        assertEquals(View.GONE, view.findViewById(R.id.status_staying_layout).getVisibility());
        assertEquals(null, backend.requestBody("getRoomFeeDetail"));
    }

    // D4
    @Test
    public void holdingTheLockIconRevealsTheDoorPassword() throws Exception {
        room(backend, CHECKED_IN_WITH_LOCK, RENTER);
        backend.ok("getDoorStatus", "{\"door_status\":1,\"door_password\":\"135790\"}");
        View view = DViews.roomTab(Screens.main(Screens.tenant())).getView();
        TextView password = view.findViewById(R.id.lock_password);
        // The wait's result is not asserted; it only lets the password arrive, so the hidden check
        // below runs with the text already loaded.
        Backend.await(() -> password.getText().length() > 0);
        assertEquals(View.GONE, password.getVisibility());

        // Pressing the touch area shows the password and releasing it hides it again; the text is
        // filled in while hidden.
        DViews.touch(view.findViewById(R.id.password_touch), true);
        assertEquals(View.VISIBLE, password.getVisibility());
        assertEquals("135790", password.getText().toString());
        DViews.touch(view.findViewById(R.id.password_touch), false);
        assertEquals(View.GONE, password.getVisibility());
        assertTrue(backend.requestBody("getDoorStatus").contains("77"));
    }

    // D4
    @Test
    public void failedDoorStatusShowsTheSystemErrorText() throws Exception {
        room(backend, CHECKED_IN_WITH_LOCK, RENTER);
        View view = DViews.roomTab(Screens.main(Screens.tenant())).getView();
        // No getDoorStatus answer is stubbed here, and the tab then shows the system-error text in
        // the password view, visible without any press.
        Backend.await(() -> DViews.text(view, R.id.lock_password).length() > 0);

        assertEquals("系统异常，请稍后查看", DViews.text(view, R.id.lock_password));
        assertEquals(View.VISIBLE, view.findViewById(R.id.lock_password).getVisibility());
    }

    // D5
    @Test
    public void eachUseOfTheTemporaryPasswordShowsOneDialogWithItsAnswer() throws Exception {
        room(backend, CHECKED_IN_WITH_LOCK, RENTER);
        // door_status 2 with no door_password gives the no-valid-password text; each later
        // getDoorTemPwd stub is expected to answer the next tap, so every tap must show the newest
        // password.
        backend.ok("getDoorStatus", "{\"door_status\":2}")
                .ok("getSmartLive", SmartLiveFragmentTest.SMART_ROOM)
                .ok("getDoorTemPwd", "{\"temp_door_password\":\"564738\"}");
        MainActivity main = Screens.main(Screens.tenant());
        View view = DViews.roomTab(main).getView();
        Backend.await(() -> DViews.text(view, R.id.lock_password).length() > 0);
        assertEquals("无有效密码", DViews.text(view, R.id.lock_password));
        // A list of exactly one password shows that one tap opened one dialog; a second dialog
        // would add a second entry.
        assertEquals(Arrays.asList("564738"), temporaryPasswordsAfterTap(main, view));
        assertTrue(backend.requestBody("getDoorTemPwd").contains("77"));

        backend.ok("getDoorTemPwd", "{\"temp_door_password\":\"902211\"}");
        assertEquals(Arrays.asList("902211"), temporaryPasswordsAfterTap(main, view));

        backend.ok("getDoorTemPwd", "{\"temp_door_password\":\"318806\"}");
        // The same temporary-password action on the smart-life screen must also show a single
        // dialog with its own fresh password.
        View smartLife = SmartLiveFragmentTest.tapSmartLife(main).getView();
        Backend.await(() -> smartLife.findViewById(R.id.temporary_password).isShown());
        assertEquals(Arrays.asList("318806"), temporaryPasswordsAfterTap(main, smartLife));
    }

    /** Taps 临时密码 on this screen and gives the passwords in the dialogs shown, each closed afterwards. */
    private static List<String> temporaryPasswordsAfterTap(MainActivity main, View screen) throws Exception {
        Taps.tap(screen.findViewById(R.id.temporary_password));
        Backend.settle();
        List<String> passwords = new ArrayList<>();
        // Scans every framework fragment of the activity, so it finds each TemporaryPasswordDialog
        // attached, not only the latest, which is how a duplicate from one tap would be seen.
        for (android.app.Fragment shown : main.getFragmentManager().getFragments()) {
            if (shown instanceof TemporaryPasswordDialog) {
                passwords.add(DViews.text(shown.getView(), R.id.temp_pwd_text));
                Taps.tap(shown.getView().findViewById(R.id.temp_pwd_confirm));
            }
        }
        // Settles after the confirm taps so the closed dialogs are gone before the next call looks
        // again.
        Backend.settle();
        return passwords;
    }

    // D7
    @Test
    public void powerCutShowsTheStateAndOutageText() throws Exception {
        room(backend, CHECKED_IN_WITH_LOCK, RENTER);
        // OFF with a state and an outage text; the status line joins the two with four spaces.
        backend.ok("getIntelligDevice", "{\"enable_status\":\"OFF\",\"enable_state\":\"已断电\",\"outage_text\":\"余额不足\"}");
        View view = DViews.roomTab(Screens.main(Screens.tenant())).getView();
        Backend.await(() -> view.findViewById(R.id.txt_ele_status).getVisibility() == View.VISIBLE);

        assertEquals(View.VISIBLE, view.findViewById(R.id.txt_ele_status).getVisibility());
        assertEquals("已断电    余额不足", DViews.text(view, R.id.txt_ele_status));
        // The device is looked up with room_num 77, the lease_room_id.
        assertTrue(backend.requestBody("getIntelligDevice").contains("\"room_num\":\"77\""));
    }

    // D24
    @Test
    public void cancellingAMoveOutAsksFirstThenSendsTheCancel() throws Exception {
        // show_cancel_checkout turns on the cancel button, and checkout_time fills the requested
        // move-out date label.
        room(backend, "{\"status\":\"1\",\"lease_room_id\":\"77\",\"room_name\":\"A栋 101\",\"checkout_time\":1767268800000,\"show_cancel_checkout\":true}", RENTER);
        backend.ok("cancelTuiSu", "{}");
        View view = DViews.roomTab(Screens.main(Screens.tenant())).getView();
        assertEquals("申请退宿日期：2026.01.01", DViews.text(view, R.id.tuisu_lable));

        Taps.tap(view.findViewById(R.id.tuisu_btn));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's title is read from under its content root.
        assertEquals("确定取消退宿？", DViews.text(dialog.findViewById(android.R.id.content), R.id.title));
        // Nothing is sent while the question is open; only the confirm tap sends cancelTuiSu.
        assertEquals(null, backend.requestBody("cancelTuiSu"));
        Taps.tap(dialog.findViewById(R.id.confirm));
        Backend.settle();

        assertNotNull(backend.requestBody("cancelTuiSu"));
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
    }
}
