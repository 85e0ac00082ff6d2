/*
 * Opens the face-recognition page from the Me tab's account-safety screen before each test and
 * ends the tab afterwards. The liveness button starts disabled and is only enabled once ticking
 * the agreement has sent a confirm request of type FACE. With the camera granted, the button
 * launches the detection activity and removes this page. With it refused, a toast explains why and
 * the page stays. The agreement link loads its title and body from the server into a web page.
 */
package com.ralnotor.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.ralnotor.Backend;
import com.ralnotor.R;
import com.ralnotor.Screens;
import com.ralnotor.Taps;
import com.ralnotor.api.ApiClient;
import com.ralnotor.view.activity.FaceDetectExpActivity;
import com.ralnotor.viewmodel.FaceLivenessViewModel;

import org.junit.Before;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** B23: Me tab > 账户安全 > 人脸认证. */
@RunWith(RobolectricTestRunner.class)
public class FaceRecognitionFragmentTest {

    @Rule
    public Backend backend = new Backend();

    private MeTab tab;

    @After
    public void endScreens() {
        if (tab != null) {
            tab.end();
        }
    }
    /**
     * Both fields are filled by openFromAccountSafety and read by every test.
     */
    private FaceRecognitionFragment face;
    private View page;

    @Before
    public void openFromAccountSafety() throws Exception {
        // Clears the API client's cache entry keyed by the liveness view model's canonical name
        // before the page opens, so each test starts without cached liveness results.
        ApiClient.getInstance().clearCache(FaceLivenessViewModel.class.getCanonicalName());
        tab = MeTab.open(backend, MeTab.PERSON);
        View safe = tab.tap(R.id.account_safe_layout).getView();
        Taps.tap(safe.findViewById(R.id.face_layout));
        Backend.settle();
        face = (FaceRecognitionFragment) Screens.top(tab.main);
        page = face.getView();
    }

    /**
     * Asserts the button is disabled first, then waits, because enabling it depends on the confirm
     * reply arriving asynchronously.
     */
    private void agree() throws Exception {
        backend.ok("confirmTemplate", "{}");
        assertFalse(page.findViewById(R.id.face_liveness).isEnabled());
        Taps.tap(page.findViewById(R.id.checkbox_agreement));
        assertTrue(Backend.await(() -> page.findViewById(R.id.face_liveness).isEnabled()));
        assertTrue(backend.requestBody("confirmTemplate").contains("\"type\":\"FACE\""));
    }

    @Test
    public void agreeingThenStartsLivenessDetection() throws Exception { // B23
        agree();
        // The camera grant has to come before the tap, or the permission dialog appears instead of
        // the activity launch.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Taps.tap(page.findViewById(R.id.face_liveness));
        Intent detect = shadowOf(tab.main).getNextStartedActivity();
        assertEquals(FaceDetectExpActivity.class.getName(), detect.getComponent().getClassName());
        Backend.settle();
        // After settling, starting detection has removed this page from its activity.
        assertFalse(face.isAdded());
    }

    @Test
    public void refusedCameraSaysWhyItIsNeeded() throws Exception { // B23
        agree();
        Taps.tap(page.findViewById(R.id.face_liveness));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        Taps.tap(ask.getButton(DialogInterface.BUTTON_NEGATIVE));
        // The main looper is run so the toast posted by the refusal is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("需要获取相机权限才能进行人脸认证", ShadowToast.getTextOfLatestToast());
        assertTrue(face.isAdded());
    }

    @Test
    public void agreementOpensFromTheServerText() throws Exception { // B23
        // The agreement text comes from this stubbed reply, and its title becomes the page title
        // asserted below.
        backend.ok("getFaceLivenessResult", "{\"title\":\"人脸认证服务协议\",\"content\":\"<p>协议正文</p>\"}");
        Taps.tap(page.findViewById(R.id.xieyi));
        // The web page opens asynchronously, so the test waits for it before settling and reading
        // it.
        assertTrue(Backend.await(() -> Screens.top(tab.main) instanceof LoadDataWebviewFragment));
        Backend.settle();
        View agreement = Screens.top(tab.main).getView();
        assertEquals("人脸认证服务协议", ((TextView) agreement.findViewById(R.id.title)).getText().toString());
    }
}
