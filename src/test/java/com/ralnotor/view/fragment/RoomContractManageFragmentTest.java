/*
 * Checks the room contracts screen: reached from the Room tab's service grid, it lists the
 * contracts from getRoomContractList, and opened with no id it sends no request. The first test
 * reuses RoomTabFragmentTest.room for the stubbed tenant, with a services answer that turns on the
 * contract entry.
 */
package com.ralnotor.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralnotor.Backend;
import com.ralnotor.R;
import com.ralnotor.Screens;
import com.ralnotor.view.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The contracts of my room, opened from the Room tab's service grid. */
@RunWith(RobolectricTestRunner.class)
public class RoomContractManageFragmentTest {

    @Rule
    public Backend backend = new Backend();

    // D15
    @Test
    public void myContractsEntryListsTheRoomsContracts() throws Exception {
        // SIGNRENTER with show_my_contract true puts the 我的合同 entry in the grid.
        RoomTabFragmentTest.room(backend, RoomTabFragmentTest.CHECKED_IN_WITH_LOCK,
                "{\"pseron_type\":\"SIGNRENTER\",\"show_my_contract\":true}");
        backend.ok("getRoomContractList", "{\"lease_expired_info_dtos\":[{\"contract_num\":\"HT-001\",\"room_name\":\"A栋 101\","
                + "\"status\":\"EFFECTIVE\",\"lease_id\":3}]}");
        MainActivity main = Screens.main(Screens.tenant());
        RecyclerView grid = DViews.roomTab(main).getView().findViewById(R.id.business_recycler);
        DViews.tapService(grid, "我的合同");

        View view = ((RoomContractManageFragment) Screens.top(main)).getView();
        assertEquals("我的合同", DViews.text(view, R.id.title));
        assertNotNull(DViews.withText(view, "HT-001"));
        // The id 5 matches the room_id in the room info that RoomTabFragmentTest.room stubs.
        assertTrue(backend.requestBody("getRoomContractList").contains("\"id\":5"));
    }

    // D15
    @Test
    public void withoutARenterIdNothingIsAsked() throws Exception {
        MainActivity main = Screens.main(Screens.tenant());
        Screens.open(main, RoomContractManageFragment.newInstance(null));

        // A null id keeps the screen from asking for contracts at all.
        assertNull(backend.requestBody("getRoomContractList"));
    }
}
