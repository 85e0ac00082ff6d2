/*
 * Tests the account security screen opened from the Me tab for a person account and a company
 * account, covering its rows, WeChat bind and unbind, and account cancellation. Each test stores
 * the opened tab in the shared field so the @After hook can end it even when an assertion fails
 * partway. The Backend rule answers the bind and app-id calls and keeps request bodies for the
 * assertions.
 */
package com.ralnotor.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.ralnotor.Backend;
import com.ralnotor.R;
import com.ralnotor.Screens;
import com.ralnotor.Taps;
import com.ralnotor.rn.RNFragment;
import com.ralnotor.settings.UserManager;
import com.facebook.react.bridge.ReactContext;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** B9, B11, B14: Me tab > 账户安全. */
@RunWith(RobolectricTestRunner.class)
public class AccountSafeFragmentTest {

    @Rule
    public Backend backend = new Backend();

    private MeTab tab;

    @After
    public void endScreens() {
        // The field is null when a test failed before opening the tab, and this check keeps a
        // NullPointerException from hiding that first failure.
        if (tab != null) {
            tab.end();
        }
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheMaskedMobileAndWeChatState() throws Exception { // B11
        tab = MeTab.open(backend, MeTab.PERSON);
        AccountSafeFragment safe = (AccountSafeFragment) tab.tap(R.id.account_safe_layout);
        View page = safe.getView();
        // The number is masked in the middle: 138****8000 keeps the first three and last four
        // digits.
        assertEquals("138****8000", text(page, R.id.mobile_number));
        assertEquals("绑定", text(page, R.id.binding));
        assertEquals("去认证", text(page, R.id.is_auth));
        assertEquals(View.VISIBLE, page.findViewById(R.id.zhuxiaozhanghao).getVisibility());
    }

    @Test
    public void companyAccountsHaveNoFaceOrCancelRows() throws Exception { // B11
        tab = MeTab.open(backend, MeTab.COMPANY);
        View page = tab.tap(R.id.account_safe_layout).getView();
        assertEquals(View.GONE, page.findViewById(R.id.face_layout).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.zhuxiaozhanghao).getVisibility());
    }

    @Test
    public void boundWeChatIsUnbound() throws Exception { // B9
        // String.replace changes every '}', so this appends a single unicode field only while
        // PERSON is one flat object, e.g. {...} becomes {...,"unicode":"wx-union-1"}.
        tab = MeTab.open(backend, MeTab.PERSON.replace("}", ",\"unicode\":\"wx-union-1\"}"));
        View page = tab.tap(R.id.account_safe_layout).getView();
        assertEquals("解绑", text(page, R.id.binding));
        // The reply is queued before the tap so the unbind request finds it.
        backend.ok("bindAccount", "{}");

        Taps.tap(page.findViewById(R.id.binding));
        assertTrue(Backend.await(() -> "微信解绑成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("绑定", text(page, R.id.binding));
        String body = backend.requestBody("bindAccount");
        // The unbind body names WEIXIN as the account type and carries no account_cert field.
        assertTrue(body, body.contains("\"account_type\":\"WEIXIN\"") && !body.contains("account_cert"));
    }

    @Test
    public void bindingWithoutWeChatInstalledSaysSo() throws Exception { // B9
        tab = MeTab.open(backend, MeTab.PERSON);
        View page = tab.tap(R.id.account_safe_layout).getView();
        backend.ok("getThirdAppId", "{\"app_id\":\"wx0123456789\"}");
        Taps.tap(page.findViewById(R.id.binding));
        assertTrue(Backend.await(() -> "您还未安装微信".equals(ShadowToast.getTextOfLatestToast())));
        // After the refusal the binding row stays clickable and no bind request is sent, so the
        // user can try again.
        assertTrue(page.findViewById(R.id.binding).isClickable());
        assertNull(backend.requestBody("bindAccount"));
    }

    @Test
    public void cancelledAccountGoesToLogin() throws Exception { // B14
        tab = MeTab.open(backend, MeTab.PERSON);
        View page = tab.tap(R.id.account_safe_layout).getView();
        Taps.tap(page.findViewById(R.id.zhuxiaozhanghao));
        // The cancel row opens a React Native page. The test waits until it is resumed before it
        // calls into the React context below.
        assertTrue(Backend.await(() -> Screens.top(tab.main) instanceof RNFragment && Screens.top(tab.main).isResumed()));
        assertEquals("CancelAccountPage", Screens.top(tab.main).getArguments().getString("page"));

        // the RN page's JS, once the server has cancelled the account
        ReactContext js = UserManager.getInstance().getReactInstanceManager().getCurrentReactContext();
        // Calling the Common module's cancelAccount directly does what the page's JS would do; the
        // app should then move to the login screen.
        js.callNativeMethod("Common", "cancelAccount");
        assertTrue(Backend.await(() -> Screens.top(tab.main) instanceof LoginFragment));
    }
}
