/*
 * Checks that the newer house-search fragment only inflates its layout and never asks the backend
 * for projects, and that the city chooser removes itself after one tap on its view.
 */
package com.ralnotor.view.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.ralnotor.Backend;
import com.ralnotor.Screens;
import com.ralnotor.view.activity.MainActivity;
import com.ralnotor.Taps;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The new house-search tab and the placeholder city chooser, which nothing opens. */
@RunWith(RobolectricTestRunner.class)
public class HouseSearchNewTest {

    @Rule
    public Backend backend = new Backend();

    @Test
    public void newSearchTabShowsItsLayoutOnlyAndTheCityChooserLeavesOnATap() throws Exception { // K9
        MainActivity main = Screens.main(Screens.tenant());
        HouseSearchFragmentNew search = Screens.open(main, new HouseSearchFragmentNew());
        assertNotNull(search.getView());
        // A null body from requestBody is how these tests show that an endpoint got no request, so
        // this proves that opening the fragment loaded nothing.
        assertNull("its views are never bound, so nothing loads", backend.requestBody("getProjects"));

        ChooseCityFragment chooser = Screens.open(main, new ChooseCityFragment());
        Taps.tap(chooser.getView());
        // Settling before the check gives the tap's removal time to run, so isAdded turning false
        // means the chooser has left the activity.
        Backend.settle();
        assertFalse(chooser.isAdded());
    }
}
