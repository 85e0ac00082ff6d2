/*
 * Checks that a contract awaiting signature is shown on the Me tab and opens the e-sign web page.
 * The stubbed answers give one contract, HT-002 for lease 12, and the signing URL for it. Tapping
 * the row's sign button sends getEsignUrl and starts OtherWebViewActivity with that URL and a
 * title.
 */
package com.ralnotor.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.ralnotor.Backend;
import com.ralnotor.R;
import com.ralnotor.Screens;
import com.ralnotor.Taps;
import com.ralnotor.view.activity.MainActivity;
import com.ralnotor.view.activity.OtherWebViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Contracts awaiting signature on the Me tab, signed in the e-sign page. */
@RunWith(RobolectricTestRunner.class)
public class ContractSigningTest {

    /**
     * Rule-scoped backend with this test's answers and the request bodies it received.
     */
    @Rule
    public Backend backend = new Backend();

    // D20
    @Test
    public void signButtonOpensTheSigningPage() throws Exception {
        // All three answers are queued before the main screen opens; the waiting-contract list is
        // loaded as the Me tab appears.
        backend.ok("getUserInfo", "{\"user_id\":\"1001\",\"account_type\":\"PERSON_ACCOUNT\"}")
                .ok("getWaitSignContractList", "{\"lease_expired_info_dtos\":[{\"contract_num\":\"HT-002\",\"lease_id\":12,"
                        + "\"start_time\":1767268800000,\"end_time\":1798804800000}]}")
                .ok("getEsignUrl", "{\"url\":\"https://sign.housing-portal.example/c/12\"}");
        MainActivity main = Screens.main(Screens.tenant());
        View me = DViews.meTab(main);
        View card = me.findViewById(R.id.wait_sign_contract_view);
        View rows = me.findViewById(R.id.wait_sign_contract_rv);
        // The card is only visible when there is a contract waiting to be signed.
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("合同号：HT-002", DViews.text(rows, R.id.contract_num));

        Taps.tap(rows.findViewById(R.id.go_sign));
        // Settles so getEsignUrl has been answered before the started activity is checked.
        Backend.settle();

        // lease_id 12 is sent as the string e_contract_id "12".
        assertTrue(backend.requestBody("getEsignUrl").contains("\"e_contract_id\":\"12\""));
        // Robolectric records the intent instead of launching it, so its target and extras can be
        // read.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(OtherWebViewActivity.class.getName(), intent.getComponent().getClassName());
        // The page opens exactly the url returned by getEsignUrl, passed in the URL extra.
        assertEquals("https://sign.housing-portal.example/c/12", intent.getStringExtra("URL"));
        assertEquals("合同签署", intent.getStringExtra("TITLE"));
    }
}
