/*
 * Tests the PDF screen in its two uses from the Room tab: the resident convention and the handover
 * sheet. For the convention, getPdfNew returns a file address whose body the Backend serves by
 * path, and the view must hold a loaded document with the empty state hidden. For a room without
 * lease_room_id, the handover sheet shows the empty state and never asks for a PDF.
 */
package com.ralnotor.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.github.barteksc.pdfviewer.PDFView;
import com.ralnotor.Backend;
import com.ralnotor.R;
import com.ralnotor.Screens;
import com.ralnotor.Taps;
import com.ralnotor.view.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The resident convention and the handover sheet, opened from the Room tab. */
@RunWith(RobolectricTestRunner.class)
public class PDFViewFragmentNewTest {

    @Rule
    public Backend backend = new Backend();

    // D18
    @Test
    public void conventionOpensAndLoadsThePdf() throws Exception {
        // show_convention true makes the convention entry available for this renter.
        RoomTabFragmentTest.room(backend, RoomTabFragmentTest.CHECKED_IN_WITH_LOCK,
                "{\"pseron_type\":\"RENTER\",\"show_convention\":true}");
        // answer serves the bytes for requests whose path ends in convention.pdf, the file named
        // in pdf_url.
        backend.ok("getPdfNew", "{\"pdf_url\":\"https://files.housing-portal.example/app/convention.pdf\"}")
                .answer("convention.pdf", "%PDF-1.4 convention");
        MainActivity main = Screens.main(Screens.tenant());
        Taps.tap(DViews.roomTab(main).getView().findViewById(R.id.housing_convention_layout));
        Backend.settle();

        View view = ((PDFViewFragmentNew) Screens.top(main)).getView();
        assertEquals("住户公约", DViews.text(view, R.id.title));
        String body = backend.requestBody("getPdfNew");
        // The request must ask for the CONVENTION type together with the lease id.
        assertTrue(body.contains("\"pdf_type\":\"CONVENTION\"") && body.contains("\"lease_id\":\"9\""));
        // A PDFView that is not recycled is taken as the sign that the document was loaded into
        // it.
        assertFalse(((PDFView) view.findViewById(R.id.pdfView)).isRecycled());
        assertEquals(View.GONE, view.findViewById(R.id.layout_empty_data).getVisibility());
    }

    // D18
    @Test
    public void handoverSheetWithoutALeaseRoomShowsTheEmptyState() throws Exception {
        // No lease_room_id is given, which leads the handover sheet to its empty state.
        RoomTabFragmentTest.room(backend, "{\"status\":\"1\",\"room_name\":\"A栋 101\"}", RoomTabFragmentTest.RENTER);
        backend.ok("getRoomInfo", "{\"room_id\":\"5\",\"renter_id\":\"9\"}");
        MainActivity main = Screens.main(Screens.tenant());
        Taps.tap(DViews.roomTab(main).getView().findViewById(R.id.room_item_layout));
        Backend.settle();

        View view = ((PDFViewFragmentNew) Screens.top(main)).getView();
        assertEquals("物品交接单", DViews.text(view, R.id.title));
        assertEquals(View.VISIBLE, view.findViewById(R.id.layout_empty_data).getVisibility());
        // Null means getPdfNew was never requested.
        assertNull(backend.requestBody("getPdfNew"));
    }
}
