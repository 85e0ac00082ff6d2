/*
 * Drives LoginFragmentold under Robolectric against the Backend rule's canned replies. Each test
 * opens it over a MainActivity started with no user, then finds the password or code child page,
 * types into it and taps. It then checks the request bodies Backend recorded, the toast shown or
 * the next activity started. The code path carries the typed number over to InputCodeActivity,
 * where four keyed digits send the login. Backend.await polls because the requests finish off the
 * test thread.
 */
package com.ralnotor.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnotor.Backend;
import com.ralnotor.R;
import com.ralnotor.Screens;
import com.ralnotor.Taps;
import com.ralnotor.settings.UserManager;
import com.ralnotor.view.activity.InputCodeActivity;
import com.ralnotor.view.activity.MainActivity;
import com.ralnotor.widget.InputCodeLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** B6, B8 (not reached from the start: the screen opened directly): the legacy login tabs and WeChat login. */
@RunWith(RobolectricTestRunner.class)
public class LoginFragmentoldTest {

    /**
     * JUnit makes a new test instance, and so a new Backend, for every test method; tests register
     * replies per endpoint name with ok and read what was sent with requestBody and
     * lastRequestBody.
     */
    @Rule
    public Backend backend = new Backend();

    private LoginFragmentold login;

    @Before
    public void openLegacyLogin() throws Exception {
        // Screens.main(null) starts the shell with no signed-in user, and the login fragment is
        // pushed on top of it.
        MainActivity main = Screens.main(null);
        login = Screens.open(main, new LoginFragmentold());
    }

    /**
     * Returns the view of the first child page of the given class among the login fragment's
     * children; when none is attached it throws an AssertionError naming the page, so a test fails
     * at the lookup rather than on a null view later.
     */
    private View tab(Class<? extends Fragment> page) {
        for (Fragment fragment : login.getChildFragmentManager().getFragments()) {
            if (page.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(page.getSimpleName() + " not shown");
    }

    private static void type(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    @Test
    public void passwordTabLogsInWithThePassword() throws Exception { // B6
        // The login endpoint answers with the shared reply from LoginFragmentTest, which the last
        // assertion relies on for user id 1001.
        backend.ok("login", LoginFragmentTest.LOGIN);
        View page = tab(PswLoginFragment.class);
        type(page, R.id.mobile_number, "13800138000");
        type(page, R.id.password, "abc123");
        Taps.tap(page.findViewById(R.id.login));
        // The request goes out asynchronously, so await polls until a login body carries the
        // password as loginCert; String.valueOf turns a not-yet-recorded null body into the text
        // "null" so contains does not throw.
        assertTrue(Backend.await(() -> String.valueOf(backend.lastRequestBody("login")).contains("\"loginCert\":\"abc123\"")));
        assertTrue(backend.lastRequestBody("login").contains("\"loginType\":\"PASSWORD\""));
        // The fragment removing itself shows the reply was handled; only after that is the stored
        // user read.
        assertTrue(Backend.await(() -> !login.isAdded()));
        assertEquals("1001", UserManager.getInstance().getUserInfo().getUserId());
    }

    @Test
    public void passwordTabRefusesABadMobile() throws Exception { // B6
        View page = tab(PswLoginFragment.class);
        // Ten digits, one short of the eleven in the passing test, so the mobile check refuses it;
        // the toast is read straight after the tap, with no await.
        type(page, R.id.mobile_number, "1380013800");
        type(page, R.id.password, "abc123");
        Taps.tap(page.findViewById(R.id.login));
        assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void codeTabSendsTheCodeAndTheNextStepLogsInWithIt() throws Exception { // B6
        // Both replies are registered up front: sendMessageCode for this tab, login for the later
        // step inside InputCodeActivity.
        backend.ok("sendMessageCode", "{}").ok("login", LoginFragmentTest.LOGIN);
        View page = tab(CodeLoginFragment.class);
        type(page, R.id.mobile_number, "13800138000");
        Taps.tap(page.findViewById(R.id.get_code));
        // A one-element array lets the lambda keep the Intent it finds, since a lambda cannot
        // assign a local variable.
        Intent[] next = new Intent[1];
        assertTrue("InputCodeActivity not started", Backend.await(() -> {
            // Each getNextStartedActivity call takes an intent off the shadow's queue, so the
            // matching one is stored here rather than asked for again.
            next[0] = shadowOf(login.getActivity()).getNextStartedActivity();
            return next[0] != null && InputCodeActivity.class.getName().equals(next[0].getComponent().getClassName());
        }));
        assertTrue(backend.requestBody("sendMessageCode").contains("\"codeType\":5"));

        // The activity is built from the captured Intent, so it shows what the code tab passed,
        // such as the number in phone_num.
        InputCodeActivity input = Robolectric.buildActivity(InputCodeActivity.class, next[0]).setup().get();
        assertEquals("验证码已发送至 13800138000", ((TextView) input.findViewById(R.id.phone_num)).getText().toString());
        InputCodeLayout code = input.findViewById(R.id.input_code_layout);
        // Feeds 2, 4, 6 and 8 as key-up events to the layout's key listener; after the fourth the
        // activity is expected to send the login and finish, and the body check confirms loginCert
        // 2468 with loginType VER_CODE.
        for (int key : new int[]{KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_6, KeyEvent.KEYCODE_8}) {
            code.onKey(code, key, new KeyEvent(KeyEvent.ACTION_UP, key));
        }
        assertTrue(Backend.await(input::isFinishing));
        String body = backend.lastRequestBody("login");
        assertTrue(body, body.contains("\"loginType\":\"VER_CODE\"") && body.contains("\"loginCert\":\"2468\""));
    }

    @Test
    public void weChatLoginWithoutWeChatInstalledSaysSo() throws Exception { // B8
        // getThirdAppId is answered so the WeChat path gets past the app-id lookup; the
        // Robolectric package manager has no WeChat installed, so a toast is expected and no
        // thirdLogin request.
        backend.ok("getThirdAppId", "{\"app_id\":\"wx0123456789\"}");
        Taps.tap(login.getView().findViewById(R.id.bottom_layout));
        assertTrue(Backend.await(() -> "您还未安装微信".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(backend.requestBody("thirdLogin"));
    }
}
