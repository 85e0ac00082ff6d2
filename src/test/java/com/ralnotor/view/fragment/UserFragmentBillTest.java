/*
 * Checks the pending-bill card on the Me tab of a signed-in tenant. meTab stubs three backend
 * answers, opens the main screen, taps the Me tab and returns that tab's view; checkFace decides
 * whether paying goes straight to bills or stops at a face check. Whichever path meTab takes, it
 * stores the activity in main so that the tests can ask which screen is on top.
 */
package com.ralnotor.view.fragment;

import static com.ralnotor.view.fragment.BillListFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ralnotor.Backend;
import com.ralnotor.R;
import com.ralnotor.Screens;
import com.ralnotor.Taps;
import com.ralnotor.view.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Me tab's pending-bill card. */
@RunWith(RobolectricTestRunner.class)
public class UserFragmentBillTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * Set by meTab; each test must call meTab before using it.
     */
    private MainActivity main;

    /** The Me tab of a signed-in tenant with two bills to pay; checkFace answers this. */
    private View meTab(boolean faceVerified) throws Exception {
        // faceVerified is written into both checkFace fields, so with false the answer is
        // {"result":false,"have_faced":false}.
        backend.ok("getUserInfo", "{\"user_id\":\"1001\",\"account_type\":\"PERSON_ACCOUNT\"}")
                .ok("checkFace", "{\"result\":" + faceVerified + ",\"have_faced\":" + faceVerified + "}")
                .ok("getWaitPayBill", "{\"wait_count\":2,\"project_name\":\"阳光公寓\",\"room_name\":\"A101\"}");
        main = Screens.main(Screens.tenant());
        Taps.tap(main.findViewById(R.id.layout_user));
        Backend.settle();
        // The Me tab is a child fragment of MainFragment, and both are looked up by the tag of
        // their canonical class name.
        return main.getSupportFragmentManager().findFragmentByTag(MainFragment.class.getCanonicalName())
                .getChildFragmentManager().findFragmentByTag(UserFragment.class.getCanonicalName()).getView();
    }

    // E9
    @Test
    public void pendingBillCardShowsTheCountAndGoPayOpensBills() throws Exception {
        View me = meTab(true);

        assertEquals(View.VISIBLE, me.findViewById(R.id.wait_bill_layout).getVisibility());
        // The count comes from wait_count, and the second text joins project_name and room_name
        // with two spaces.
        assertEquals("您有2个付费账单待支付", text(me, R.id.bill_num));
        assertEquals("阳光公寓  A101", text(me, R.id.project_name));

        Taps.tap(me.findViewById(R.id.go_bill));
        // The bill screen opens after a delay, so the test waits for it instead of checking right
        // away.
        assertTrue(Backend.await(() -> Screens.top(main) instanceof BillFragment));
    }

    // E9: face gate
    @Test
    public void goPayWithoutFaceVerificationAsksForIt() throws Exception {
        View me = meTab(false);

        Taps.tap(me.findViewById(R.id.go_bill));
        Backend.settle();

        // The face dialog is looked up in the platform fragment manager, not in the support one
        // the tab uses.
        assertNotNull(main.getFragmentManager().findFragmentByTag("FaceAuthDialog"));
        assertTrue(!(Screens.top(main) instanceof BillFragment));
    }
}
