/*
 * Opens three room screens directly with Screens.open and checks what they show from canned
 * answers. The three are the water and power page, the room page with its convention PDF, and the
 * expired contract list with one contract's PDF. Amounts arrive as strings and are shown with a ¥
 * prefix for balances or a 元 suffix for fees. Each PDF case registers getPdf plus a body for the
 * file that getPdf's URL names, then checks that the PDFView on the PDF screen is not recycled.
 */
package com.ralnotor.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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

/** Screens nothing opens any more (water & power page, my-room page, expired contracts), opened directly. */
@RunWith(RobolectricTestRunner.class)
public class LegacyRoomScreensTest {

    @Rule
    public Backend backend = new Backend();

    // D12
    @Test
    public void waterPowerPageShowsBalanceAndFees() throws Exception {
        // prepay_total becomes the remaining balance, and the monthly water, monthly power and
        // total water figures become the three fee rows.
        backend.ok("getMyWaterPower", "{\"is_install_water_ele\":\"INSTALLED\",\"energy_consume\":{\"prepay_total\":\"88.00\","
                + "\"water_consume_month\":\"3.00\",\"ele_consume_month\":\"9.00\",\"water_consume_total\":\"12.50\"}}");
        MainActivity main = Screens.main(Screens.tenant());
        View view = Screens.open(main, new WaterPowerFragment()).getView();

        assertEquals("我的水电费", DViews.text(view, R.id.title));
        assertEquals("¥88.00", DViews.text(view, R.id.remain));
        assertEquals("3.00元", DViews.text(view, R.id.water_fee));
        assertEquals("9.00元", DViews.text(view, R.id.power_fee));
        assertEquals("12.50元", DViews.text(view, R.id.water_fee2));
        assertEquals(View.VISIBLE, view.findViewById(R.id.recharge).getVisibility());
    }

    // D13
    @Test
    public void myRoomPageShowsTheRoomAndOpensTheConvention() throws Exception {
        // Two requests feed the page: getRoomInfo supplies the lease room and lease ids, and
        // getRoomFeeDetail supplies the name, balance and water total read below.
        backend.ok("getRoomInfo", "{\"lease_room_id\":\"77\",\"lease_id\":\"3\"}")
                .ok("getRoomFeeDetail", "{\"room_name\":\"A栋 101\",\"start_time\":1767268800000,\"end_time\":1798804800000,\"lease_start_time\":1767268800000,\"current_end_time\":1798804800000,"
                        + "\"is_install_water_ele\":\"INSTALLED\",\"energy_consume\":{\"prepay_total\":\"88.00\",\"water_consume_total\":\"12.50\"}}")
                .ok("getPdf", "{\"pdf_url\":\"https://files.housing-portal.example/app/convention.pdf\"}")
                .answer("convention.pdf", "%PDF-1.4 convention");
        MainActivity main = Screens.main(Screens.tenant());
        View view = Screens.open(main, new RoomFragment()).getView();

        assertEquals("A栋 101", DViews.text(view, R.id.room_name));
        assertEquals("¥88.00", DViews.text(view, R.id.over));
        assertEquals("12.50元", DViews.text(view, R.id.total_water));
        // The right menu opens the residents' convention PDF, which must be requested with
        // pdf_type CONVENTION.
        Taps.tap(view.findViewById(R.id.right_menu));
        Backend.settle();

        View pdf = ((PDFViewFragment) Screens.top(main)).getView();
        assertEquals("住户公约", DViews.text(pdf, R.id.title));
        assertTrue(backend.requestBody("getPdf").contains("\"pdf_type\":\"CONVENTION\""));
        assertFalse(((PDFView) pdf.findViewById(R.id.pdfView)).isRecycled());
    }

    // D19
    @Test
    public void expiredContractsListAndOpenTheirPdf() throws Exception {
        backend.ok("getExpireLease", "{\"lease_expired_info_dtos\":[{\"contract_num\":\"HT-OLD\",\"room_name\":\"B栋 202\","
                + "\"lease_id\":\"8\",\"start_time\":1767268800000,\"end_time\":1798804800000}]}")
                .ok("getPdf", "{\"pdf_url\":\"https://files.housing-portal.example/app/old.pdf\"}")
                .answer("old.pdf", "%PDF-1.4 old");
        MainActivity main = Screens.main(Screens.tenant());
        View list = Screens.open(main, new ContractHistoryFragment()).getView();
        assertNotNull(DViews.withText(list, "B栋 202"));
        // The list asks for its first page with page_num 0.
        assertTrue(backend.requestBody("getExpireLease").contains("\"page_num\":0"));
        // Tapping the contract number opens its PDF, requested with lease_id 8 as a string and
        // pdf_type CONTRACT.
        DViews.tapText(list, "HT-OLD");

        View pdf = ((PDFViewFragment) Screens.top(main)).getView();
        assertEquals("合同详情", DViews.text(pdf, R.id.title));
        String sent = backend.requestBody("getPdf");
        assertTrue(sent.contains("\"lease_id\":\"8\"") && sent.contains("\"pdf_type\":\"CONTRACT\""));
        assertFalse(((PDFView) pdf.findViewById(R.id.pdfView)).isRecycled());
    }
}
