/*
 * Walks the three mobile-change screens reached from the Me tab's account safety row. The first
 * shows the masked current number and the second posts the code with modifyMobile. The third takes
 * the new number and sends bindAccount. reachNewNumberStep runs the first two with their checks
 * and returns the third screen, which both tests fill in. endScreens destroys the shell
 * afterwards.
 */
package com.ralnotor.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnotor.Backend;
import com.ralnotor.R;
import com.ralnotor.Screens;
import com.ralnotor.Taps;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** B13: Me tab > 账户安全 > 手机号: code to the old number, then the new number. */
@RunWith(RobolectricTestRunner.class)
public class ModifyMobileTest {

    @Rule
    public Backend backend = new Backend();

    private MeTab tab;

    /**
     * tab stays null when MeTab.open fails before assignment, hence the check before ending it.
     */
    @After
    public void endScreens() {
        if (tab != null) {
            tab.end();
        }
    }

    /** Account safety > mobile row > "更换手机号" > code entered > 下一步: the new-number step. */
    private ModifyMobile3Fragment reachNewNumberStep() throws Exception {
        tab = MeTab.open(backend, MeTab.PERSON);
        // Both replies are registered before any tap, since the steps reach them in order.
        backend.ok("sendMessageCode", "{}").ok("modifyMobile", "{}");
        View safe = tab.tap(R.id.account_safe_layout).getView();
        Taps.tap(safe.findViewById(R.id.mobile_layout));
        Backend.settle();
        View step1 = Screens.top(tab.main).getView();
        // MeTab.PERSON's phone 13800138000 is shown with the first three and last four digits kept
        // and the middle four starred.
        assertEquals("138****8000", ((TextView) step1.findViewById(R.id.mobile_number)).getText().toString());

        Taps.tap(step1.findViewById(R.id.modify_mobile_number));
        assertTrue(Backend.await(() -> Screens.top(tab.main) instanceof ModifyMobile2Fragment));
        // This code request carries codeType 6; the password change sends 1 and the code login 5.
        assertTrue(backend.requestBody("sendMessageCode").contains("\"codeType\":6"));
        View step2 = Screens.top(tab.main).getView();
        ((EditText) step2.findViewById(R.id.message_code)).setText("3344");
        Taps.tap(step2.findViewById(R.id.next));
        assertTrue(Backend.await(() -> Screens.top(tab.main) instanceof ModifyMobile3Fragment));
        String body = backend.requestBody("modifyMobile");
        // modifyMobile must carry both the typed code 3344 and the current number.
        assertTrue(body, body.contains("3344") && body.contains("13800138000"));
        return (ModifyMobile3Fragment) Screens.top(tab.main);
    }

    @Test
    public void bindsTheNewMobileAfterTheOldOnesCode() throws Exception { // B13
        ModifyMobile3Fragment step3 = reachNewNumberStep();
        backend.ok("bindAccount", "{}");
        ((EditText) step3.getView().findViewById(R.id.new_mobile_number)).setText("13700137000");
        Taps.tap(step3.getView().findViewById(R.id.save));
        assertTrue(Backend.await(() -> !step3.isAdded()));
        assertEquals("手机号修改成功", ShadowToast.getTextOfLatestToast());
        String body = backend.requestBody("bindAccount");
        // bindAccount names the account type PHONE and carries the new number as account_cert.
        assertTrue(body, body.contains("\"account_type\":\"PHONE\"") && body.contains("\"account_cert\":\"13700137000\""));
    }

    @Test
    public void badNewMobileIsRefused() throws Exception { // B13
        ModifyMobile3Fragment step3 = reachNewNumberStep();
        ((EditText) step3.getView().findViewById(R.id.new_mobile_number)).setText("23700137000");
        // The new number begins with 2, so it fails the mobile check; the toast is read at once,
        // and settle gives any request time to be recorded before asserting bindAccount was never
        // sent.
        Taps.tap(step3.getView().findViewById(R.id.save));
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
        Backend.settle();
        assertNull(backend.requestBody("bindAccount"));
    }
}
