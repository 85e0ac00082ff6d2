/*
 * Checks the door-lock password change screen, which is opened from the Smart life page's
 * top-right menu. Each test reaches the screen through open, then enters six digits with type,
 * first into the new-password boxes and then into the confirmation boxes. The backend rule records
 * each request and stubs its answer, so a test can check the body that was sent or that nothing
 * was sent.
 */
package com.ralnotor.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.ralnotor.Backend;
import com.ralnotor.R;
import com.ralnotor.Taps;
import com.ralnotor.view.activity.MainActivity;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Changing the door-lock password, opened from Smart life's top-right menu. */
@RunWith(RobolectricTestRunner.class)
public class UpdateSmartLifePwdTest {

    @Rule
    public Backend backend = new Backend();

    /** Touches the code boxes (which brings up the keyboard) and types the digits. */
    private static void type(View codeLayout, String digits) {
        // Runs main-looper tasks that are due within the next 100 ms before the boxes are touched,
        // so delayed work posted by the previous step has already run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        DViews.touch(codeLayout, true);
        DViews.touch(codeLayout, false);
        for (char c : digits.toCharArray()) {
            // Only key-up events are sent, and the key code comes from the digit's distance from
            // '0'. For example, '4' gives KEYCODE_0 + 4, which is KEYCODE_4.
            codeLayout.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0 + (c - '0')));
        }
    }

    private View open(MainActivity main) throws Exception {
        View smartLife = SmartLiveFragmentTest.tapSmartLife(main).getView();
        // Backend.await returns a boolean, and its result is not checked here, so the next line is
        // what makes the test fail if the menu never appears.
        Backend.await(() -> smartLife.findViewById(R.id.right_menu).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, smartLife.findViewById(R.id.right_menu).getVisibility());
        Taps.tap(smartLife.findViewById(R.id.right_menu));
        Backend.settle();
        // The cast throws if the menu tap opened any screen other than the password screen.
        return ((UpdateSmartLifePwd) com.ralnotor.Screens.top(main)).getView();
    }

    // D6
    @Test
    public void newPasswordTypedTwiceIsSent() throws Exception {
        // The answer is stubbed before the screen opens, so it is already in place when the
        // confirmation triggers the request.
        backend.ok("updatePassword", "{}");
        View view = open(SmartLiveFragmentTest.main(backend, true));
        assertEquals("新密码", DViews.text(view, R.id.input_code_lable));

        type(view.findViewById(R.id.input_code_layout), "246813");
        // Six digits in the first boxes are enough to switch the label to the confirmation prompt.
        assertEquals("确认新密码", DViews.text(view, R.id.input_code_lable));
        type(view.findViewById(R.id.sure_input_code_layout), "246813");
        Backend.settle();

        // Checks the JSON body the screen sent, which must carry the typed digits as the password
        // field.
        assertTrue(backend.requestBody("updatePassword").contains("\"password\":\"246813\""));
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
    }

    // D6
    @Test
    public void mismatchedConfirmationIsRefusedAndStartsOver() throws Exception {
        View view = open(SmartLiveFragmentTest.main(backend, true));

        type(view.findViewById(R.id.input_code_layout), "246813");
        type(view.findViewById(R.id.sure_input_code_layout), "111111");
        // The mismatch notice is shown in the count-down view at once, before any looper work
        // runs.
        assertEquals("两次输入密码不一致，请重新输入", DViews.text(view, R.id.count_down_view));
        Backend.settle();

        // The label returns to the first prompt only after settling, so the screen starts over in
        // queued work rather than during the key event.
        assertEquals("新密码", DViews.text(view, R.id.input_code_lable));
        // A null body means updatePassword was never requested.
        assertNull(backend.requestBody("updatePassword"));
    }
}
