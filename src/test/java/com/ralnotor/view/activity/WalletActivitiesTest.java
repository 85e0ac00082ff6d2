/*
 * Tests the bank wallet account opening one screen at a time. Each screen is built alone with the
 * intent the previous step would send, rather than by walking through from the first screen.
 * carrying packs a CCBOpenAccountRequest into a Bundle under a per-step key, and requestIn reads
 * it back from a started intent. The tests check which screen starts next, what is sent to the
 * backend and what the screen shows. The OCR licence is refused here and the face detector reports
 * nothing on its own, so scans return no data and the tests call the detector's completion
 * callback by hand.
 */
package com.ralnotor.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.baidu.idl.face.platform.FaceStatusEnum;
import com.google.gson.Gson;
import com.ralnotor.Backend;
import com.ralnotor.R;
import com.ralnotor.bean.request.CCBOpenAccountRequest;
import com.ralnotor.Taps;

import java.util.HashMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The bank wallet's account opening, one screen at a time (the Me tab's wallet entry starts it,
 * see UserFragmentWalletTest), each opened as the previous step opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletActivitiesTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * One filled request serves every step that expects one. Its bank_account is the value
     * livenessSendsTheFace... looks for in the sent body.
     */
    private static CCBOpenAccountRequest request() {
        return new CCBOpenAccountRequest().setAcc_name("张三").setId_code("110101199001011234")
                .setMobile("13800138000").setBank_name("中国建设银行").setBank_account("6217000010001234567");
    }

    /**
     * Inside the Bundle the request always sits under CCBOpenAccountRequest, while the Bundle's
     * own key changes per step: IDCardBundle, BrankBundle or FaceAuthBundle. A wrong bundle key
     * leaves the screen without its request.
     */
    private static Intent carrying(Class<? extends Activity> screen, String bundleKey, CCBOpenAccountRequest request) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("CCBOpenAccountRequest", request);
        return new Intent().setClassName("com.ralnotor", screen.getName()).putExtra(bundleKey, bundle);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * getBundleExtra gives null when the key is absent, so a missing handover fails here with a
     * NullPointerException.
     */
    private static CCBOpenAccountRequest requestIn(Intent intent, String bundleKey) {
        return (CCBOpenAccountRequest) intent.getBundleExtra(bundleKey).getSerializable("CCBOpenAccountRequest");
    }

    @Test
    public void idCardScanWaitsForTheRefusedOcrLicence() throws Exception { // I3
        WalletIDCardAuthActivity idCard = Robolectric.buildActivity(WalletIDCardAuthActivity.class).setup().get();
        Taps.tap(idCard.findViewById(R.id.id_card_front));
        Taps.tap(idCard.findViewById(R.id.id_card_back));
        // Neither side of the card starts a scan screen while the licence is refused.
        assertNull(shadowOf(idCard).getNextStartedActivity());
    }

    @Test
    public void idCardStepChecksThePhoneThenGoesToTheBankCard() throws Exception { // I3
        WalletIDCardAuthActivity idCard = Robolectric.buildActivity(WalletIDCardAuthActivity.class).setup().get();
        View next = idCard.findViewById(R.id.next);
        // Next stays disabled until the fields below hold text.
        assertFalse(next.isEnabled());
        ((TextView) idCard.findViewById(R.id.edit_name)).setText("张三");
        ((TextView) idCard.findViewById(R.id.edit_person_id)).setText("110101199001011234");
        ((TextView) idCard.findViewById(R.id.edit_card_time)).setText("2015.01.01 - 2035.01.01");
        ((TextView) idCard.findViewById(R.id.edit_address)).setText("北京市东城区1号");
        ((TextView) idCard.findViewById(R.id.edit_tel)).setText("1380013800");
        // The phone number has only 10 digits (1380013800). That is enough to enable next, but the
        // number is rejected on tap.
        assertTrue(next.isEnabled());

        Taps.tap(next);
        assertEquals(View.VISIBLE, idCard.findViewById(R.id.tel_error_tip).getVisibility());
        assertEquals("手机号码格式不正确", text(idCard, R.id.tel_error_tip));
        // A rejected phone shows the error tip and keeps the screen in place.
        assertNull(shadowOf(idCard).getNextStartedActivity());

        ((TextView) idCard.findViewById(R.id.edit_tel)).setText("13800138000");
        // With 11 digits the phone passes, and the gathered request goes to the bank card step
        // under IDCardBundle.
        Taps.tap(next);
        Intent bankStep = shadowOf(idCard).getNextStartedActivity();
        assertEquals(WalletBrankActivity.class.getName(), bankStep.getComponent().getClassName());
        String sent = new Gson().toJson(requestIn(bankStep, "IDCardBundle"));
        // The check goes through Gson JSON, so it depends on the serialized field names acc_name
        // and mobile.
        assertTrue(sent, sent.contains("\"acc_name\":\"张三\"") && sent.contains("\"mobile\":\"13800138000\""));
    }

    @Test
    public void bankListReturnsTheChosenBank() throws Exception { // I4
        backend.ok("getWalletBankList", "{\"bank_list\":[{\"bank_name\":\"中国建设银行\"},{\"bank_name\":\"中国工商银行\"}]}");
        WalletChooseBankActivity banks = Robolectric.buildActivity(WalletChooseBankActivity.class).setup().get();
        RecyclerView list = banks.findViewById(R.id.choose_brank_rv);
        // The list fills only after the bank list answer arrives, so the test waits for the two
        // rows.
        assertTrue(Backend.await(() -> list.getChildCount() == 2));
        assertEquals("中国工商银行", ((TextView) list.getChildAt(1).findViewById(R.id.brank_name)).getText().toString());

        Taps.tap(list.getChildAt(1).findViewById(R.id.item));
        // Picking a row ends the screen with RESULT_OK and the bank name under BRANK_NAME, the
        // extra the bank card screen reads below.
        assertTrue(banks.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(banks).getResultCode());
        assertEquals("中国工商银行", shadowOf(banks).getResultIntent().getStringExtra("BRANK_NAME"));
    }

    @Test
    public void bankCardMustMatchTheScannedBank() throws Exception { // I4
        WalletBrankActivity bank = Robolectric.buildActivity(WalletBrankActivity.class,
                carrying(WalletBrankActivity.class, "IDCardBundle", request())).setup().get();
        Taps.tap(bank.findViewById(R.id.scan_bank));
        Intent scan = shadowOf(bank).getNextStartedActivity();
        assertEquals("bankCard", scan.getStringExtra("contentType"));
        // An empty result intent comes back from the scan screen with RESULT_OK.
        shadowOf(bank).receiveResult(scan, Activity.RESULT_OK, new Intent());
        // the OCR licence is refused: the photo is not read
        assertEquals("", text(bank, R.id.edit_bank_num));

        Taps.tap(bank.findViewById(R.id.choose_bank_layout));
        Intent pick = shadowOf(bank).getNextStartedActivity();
        assertEquals(WalletChooseBankActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(bank).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("BRANK_NAME", "中国建设银行"));
        // The name under BRANK_NAME from the chooser is shown as the chosen bank.
        assertEquals("中国建设银行", text(bank, R.id.choose_bank_tv));
        ((TextView) bank.findViewById(R.id.edit_bank_num)).setText("6217000010001234567");
        // A chosen bank and a typed card number together enable next.
        assertTrue(bank.findViewById(R.id.next).isEnabled());

        // typed, not read from the card: no bank to match the chosen one
        Taps.tap(bank.findViewById(R.id.next));
        // The rejection shows a toast and starts no next step.
        assertEquals("银行卡信息有误", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(bank).getNextStartedActivity());
    }

    @Test
    public void faceCheckNeedsTheAgreementThenStartsLiveness() throws Exception { // I5
        WalletFaceAuthActivity face = Robolectric.buildActivity(WalletFaceAuthActivity.class,
                carrying(WalletFaceAuthActivity.class, "BrankBundle", request())).setup().get();
        View start = face.findViewById(R.id.face_liveness);
        // The liveness button stays disabled until the agreement box is checked.
        assertFalse(start.isEnabled());
        ((CheckBox) face.findViewById(R.id.checkbox_agreement)).setChecked(true);
        assertTrue(start.isEnabled());

        Taps.tap(start);
        Intent liveness = shadowOf(face).getNextStartedActivity();
        assertEquals(WalletFaceDetectExpActivity.class.getName(), liveness.getComponent().getClassName());
        // The request goes on under FaceAuthBundle, the key the detect screen is built with in the
        // tests below.
        assertNotNull(requestIn(liveness, "FaceAuthBundle"));
    }

    @Test
    public void livenessSendsTheFaceWithTheOpeningAndGoesToTheSmsStep() throws Exception { // I5
        backend.ok("openCcbWalletAccount", "{\"result\":1}");
        WalletFaceDetectExpActivity detect = Robolectric.buildActivity(WalletFaceDetectExpActivity.class,
                carrying(WalletFaceDetectExpActivity.class, "FaceAuthBundle", request())).setup().get();
        // settle runs the pending work first, so the null check below really shows that nothing
        // was sent on start.
        Backend.settle();
        // no licence, no detection of its own: nothing is sent until the detector reports a face
        assertNull(backend.requestBody("openCcbWalletAccount"));

        HashMap<String, String> faces = new HashMap<>();
        faces.put("bestImage0", "ZmFjZTE");
        // This feeds the detector's completion by hand. The bestImage0 value is what later appears
        // as user_face in the request body.
        detect.onDetectCompletion(FaceStatusEnum.OK, "ok", faces);
        assertTrue(Backend.await(detect::isFinishing));
        // A result of 1 from openCcbWalletAccount finishes the detect screen and opens the SMS
        // step.
        assertEquals(WalletSendCodeActivity.class.getName(), shadowOf(detect).getNextStartedActivity().getComponent().getClassName());
        String sent = backend.requestBody("openCcbWalletAccount");
        assertTrue(sent, sent.contains("\"user_face\":\"ZmFjZTE\"") && sent.contains("\"bank_account\":\"6217000010001234567\""));
    }

    @Test
    public void pendingOpeningIsPolledUnderOneCountdown() throws Exception { // I5: "2" is asked again until "1"
        backend.ok("openCcbWalletAccount", "{\"result\":2}")
                .ok("getWalletPreOpenResult", "{\"result\":\"2\"}");
        WalletFaceDetectExpActivity detect = Robolectric.buildActivity(WalletFaceDetectExpActivity.class,
                carrying(WalletFaceDetectExpActivity.class, "FaceAuthBundle", request())).setup().get();
        detect.onDetectCompletion(FaceStatusEnum.OK, "ok", new HashMap<>());
        // While the status answer stays "2", the screen asks again. Three or more requests show
        // repeated polling, not a single retry.
        assertTrue(Backend.await(() -> backend.requestBodies("getWalletPreOpenResult").size() >= 3));

        // Replacing the registered answer with "1" ends the polling and moves on to the SMS step.
        backend.ok("getWalletPreOpenResult", "{\"result\":\"1\"}");
        assertTrue(Backend.await(() -> shadowOf(detect).peekNextStartedActivity() != null));
        assertEquals(WalletSendCodeActivity.class.getName(), shadowOf(detect).getNextStartedActivity().getComponent().getClassName());
        Backend.settle();
        TextView countdown = ShadowDialog.getLatestDialog().findViewById(R.id.timer_txt);
        // The pattern 5\ds accepts 50s to 59s, so the countdown dialog must still be near its
        // start when the polling ends.
        assertTrue(countdown.getText().toString(), countdown.getText().toString().matches("5\\ds"));
    }

    @Test
    public void livenessTimeoutShowsTheFailurePage() throws Exception { // I5
        WalletFaceDetectExpActivity detect = Robolectric.buildActivity(WalletFaceDetectExpActivity.class,
                carrying(WalletFaceDetectExpActivity.class, "FaceAuthBundle", request())).setup().get();
        // A liveness timeout reports FAIL to the result page and finishes the detect screen.
        detect.onDetectCompletion(FaceStatusEnum.Error_LivenessTimeout, "timeout", new HashMap<>());
        Intent result = shadowOf(detect).getNextStartedActivity();
        assertEquals(FaceLivenessResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("FAIL", result.getStringExtra("face_liveness_status"));
        assertTrue(detect.isFinishing());
    }

    @Test
    public void smsCodeIsSentWithACountdownAndCheckedThenTheOpeningShows() throws Exception { // I6
        backend.ok("sendCcbWalletCode", "{}").ok("checkCcbWalletCode", "{}").ok("getWalletOpenResult", "{\"result\":true}");
        WalletSendCodeActivity confirm = Robolectric.buildActivity(WalletSendCodeActivity.class).setup().get();
        TextView getCode = confirm.findViewById(R.id.get_code);
        // Before any tap, the button shows the get_code string resource and the confirm button is
        // disabled.
        assertEquals(confirm.getString(R.string.get_code), getCode.getText().toString());
        assertFalse(confirm.findViewById(R.id.sure).isEnabled());

        Taps.tap(getCode);
        // The toast appears only after the send request is answered, so the test waits for it.
        assertTrue(Backend.await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(getCode.isEnabled());
        // During the countdown the button is disabled, and its text ends with the seconds suffix.
        assertTrue(getCode.getText().toString(), getCode.getText().toString().endsWith("s后重新获取"));
        // The send request carries type "1".
        assertTrue(backend.requestBody("sendCcbWalletCode").contains("\"type\":\"1\""));

        ((TextView) confirm.findViewById(R.id.edit_code)).setText("246810");
        // Confirm is enabled by the typed six-digit code alone.
        assertTrue(confirm.findViewById(R.id.sure).isEnabled());
        Taps.tap(confirm.findViewById(R.id.sure));
        // The result dialog appears only after the backend answers, so the test waits until one is
        // showing.
        assertTrue(Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        // The typed code 246810 is sent as sms_code.
        assertTrue(backend.requestBody("checkCcbWalletCode").contains("\"sms_code\":\"246810\""));
        TextView result = ShadowDialog.getLatestDialog().findViewById(R.id.title);
        assertEquals("恭喜您\n钱包开户成功", result.getText().toString());
    }
}
