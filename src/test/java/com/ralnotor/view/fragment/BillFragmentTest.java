/*
 * Tests how the bill screen builds its tabs from the user_bill_types list returned by getUserType.
 * That reply and getUserInfo are queued before the screen opens.
 */
package com.ralnotor.view.fragment;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;
import android.view.View;

import com.ralnotor.Backend;
import com.ralnotor.R;
import com.ralnotor.Screens;
import com.ralnotor.view.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Bills: contract / lodger tabs by the user's bill types. */
@RunWith(RobolectricTestRunner.class)
public class BillFragmentTest {

    @Rule
    public Backend backend = new Backend();

    // E1
    @Test
    public void twoBillTypesShowContractAndLodgerTabs() throws Exception {
        // With both types present there are two tabs in this order: contract bills first and
        // lodger bills second.
        backend.ok("getUserInfo", "{\"user_id\":\"1001\"}")
                .ok("getUserType", "{\"user_bill_types\":[\"SIGN_BILL\",\"RENTER_BILL\"]}");
        MainActivity main = Screens.main(Screens.tenant());
        BillFragment bills = Screens.open(main, new BillFragment());

        TabLayout tabs = bills.getView().findViewById(R.id.tab_layout);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals(2, tabs.getTabCount());
        assertEquals("合同账单", tabs.getTabAt(0).getText().toString());
        assertEquals("住客账单", tabs.getTabAt(1).getText().toString());
    }

    // E1
    @Test
    public void noBillTypeShowsTheEmptyLayout() throws Exception {
        backend.ok("getUserInfo", "{\"user_id\":\"1001\"}")
                .ok("getUserType", "{\"user_bill_types\":[]}");
        MainActivity main = Screens.main(Screens.tenant());
        BillFragment bills = Screens.open(main, new BillFragment());

        assertEquals(View.VISIBLE, bills.getView().findViewById(R.id.layout_empty_data).getVisibility());
        // An empty type list hides the pager and shows the empty layout.
        assertEquals(View.GONE, bills.getView().findViewById(R.id.view_pager).getVisibility());
    }
}
