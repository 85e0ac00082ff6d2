/*
 * Opens the old bill detail screen directly on a tenant main activity. It checks that the title is
 * set and that requestBody for getBillDetail stays null, which means no detail request was sent.
 */
package com.ralnotor.view.fragment;

import static com.ralnotor.view.fragment.BillListFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ralnotor.Backend;
import com.ralnotor.R;
import com.ralnotor.Screens;
import com.ralnotor.view.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The legacy bill detail screen (no caller opens it). */
@RunWith(RobolectricTestRunner.class)
public class BillDetailFragmentTest {

    @Rule
    public Backend backend = new Backend();

    // E8: opened directly; it loads nothing
    @Test
    public void legacyDetailShowsItsTitleAndAsksTheServerNothing() throws Exception {
        MainActivity main = Screens.main(Screens.tenant());
        // newInstance returns a wider type, so the result is cast. The bill id is 11 and the
        // second argument is empty.
        BillDetailFragment detail = Screens.open(main, (BillDetailFragment) BillDetailFragment.newInstance("11", ""));

        assertEquals("账单详情", text(detail.getView(), R.id.title));
        assertNull(backend.requestBody("getBillDetail"));
    }
}
