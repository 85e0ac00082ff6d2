/*
 * Exercises the forgot-password form, opened directly in a signed-out activity. A good reset first
 * requests an SMS code of type 1, then sends the code and new password and closes the form. A
 * password with only one kind of character is refused with a toast before any reset request is
 * sent.
 */
package com.ralnotor.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.ralnotor.Backend;
import com.ralnotor.R;
import com.ralnotor.Screens;
import com.ralnotor.Taps;
import com.ralnotor.api.ApiClient;
import com.ralnotor.view.activity.MainActivity;
import com.ralnotor.viewmodel.ForgetPasswordViewModel;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** B7 (not reached from the start: opened as the legacy password tab opens it): the legacy forgot-password form. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordFragmentTest {

    @Rule
    public Backend backend = new Backend();

    private ForgetPasswordFragment forget;
    private View page;

    @Before
    public void openForm() throws Exception {
        // Clears the cache keyed by the view model's canonical name before the form is created, so
        // an earlier test's state does not reach this one.
        ApiClient.getInstance().clearCache(ForgetPasswordViewModel.class.getCanonicalName());
        // A null user starts the activity signed out, since the form is meant for users who cannot
        // sign in.
        MainActivity main = Screens.main(null);
        forget = Screens.open(main, new ForgetPasswordFragment());
        page = forget.getView();
    }

    /**
     * Sets the field text directly instead of simulating key presses.
     */
    private void type(int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    @Test
    public void resetsThePasswordWithTheSmsCodeAndCloses() throws Exception { // B7
        backend.ok("sendMessageCode", "{}").ok("resetPassword", "{}");
        type(R.id.mobile_number, "13800138000");
        Taps.tap(page.findViewById(R.id.get_code));
        assertTrue(Backend.await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast())));
        // codeType 1 is the value this form sends with its code request.
        assertTrue(backend.requestBody("sendMessageCode").contains("\"codeType\":1"));

        type(R.id.code, "5566");
        type(R.id.password, "new12345");
        Taps.tap(page.findViewById(R.id.done));
        // The form removes itself once the reset reply arrives, so the test waits for it to
        // detach.
        assertTrue(Backend.await(() -> !forget.isAdded()));
        String body = backend.requestBody("resetPassword");
        assertTrue(body, body.contains("\"sms_code\":\"5566\"") && body.contains("\"password\":\"new12345\""));
    }

    @Test
    public void weakPasswordIsRefusedBeforeTheCodeCheck() throws Exception { // B7
        type(R.id.mobile_number, "13800138000");
        type(R.id.code, "5566");
        // Letters only is one kind of character, below the two kinds the toast asks for.
        type(R.id.password, "onlyletters");
        Taps.tap(page.findViewById(R.id.done));
        // The toast is checked before settling because validation runs at once on tap.
        assertEquals("请输入至少包含2种符号的6—20位密码", ShadowToast.getTextOfLatestToast());
        Backend.settle();
        // The weak password stops the flow, so no reset request is ever recorded.
        assertNull(backend.requestBody("resetPassword"));
    }
}
