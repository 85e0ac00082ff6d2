/*
 * Checks the Me tab's contract management flow against stubbed Backend answers. main() queues the
 * user info and a single effective contract HT-001 for lease 3, then opens the tenant's main
 * screen. contracts() taps the 合同管理 service on the Me tab and returns the view of the
 * ContractManageFragment it opens. From there the tests go on to the contract's PDF page, or to
 * the checkout-slip list and the PDF of one slip. They check both the screens and the request
 * bodies sent.
 */
package com.ralnotor.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v7.widget.RecyclerView;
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
import org.robolectric.shadows.ShadowToast;

/** All my contracts (Me tab > Contracts), a contract's PDF, and its checkout slips. */
@RunWith(RobolectricTestRunner.class)
public class ContractManageFragmentTest {

    /**
     * Rule-scoped backend holding this test's answers and the request bodies it received.
     */
    @Rule
    public Backend backend = new Backend();

    private View contracts(MainActivity main) throws Exception {
        // The Me tab is entered through the bottom bar, so the services grid it returns is already
        // on screen.
        RecyclerView grid = DViews.meTab(main).findViewById(R.id.business_recycler);
        DViews.tapService(grid, "合同管理");
        // Casting to ContractManageFragment makes the test fail at once if the tap opened some
        // other screen.
        return ((ContractManageFragment) Screens.top(main)).getView();
    }

    private MainActivity main() throws Exception {
        // Both answers are queued before the main screen exists, because the Me tab and the
        // contract list ask for them as they load.
        backend.ok("getUserInfo", "{\"user_id\":\"1001\",\"account_type\":\"PERSON_ACCOUNT\"}")
                .ok("getContractList", "{\"lease_expired_info_dtos\":[{\"contract_num\":\"HT-001\",\"room_name\":\"A栋 101\","
                        + "\"status\":\"EFFECTIVE\",\"lease_id\":3,\"has_checkout_pdf\":true}]}");
        return Screens.main(Screens.tenant());
    }

    // D14
    @Test
    public void contractsEntryListsMyContracts() throws Exception {
        View view = contracts(main());

        assertEquals("合同管理", DViews.text(view, R.id.title));
        assertNotNull(DViews.withText(view, "HT-001"));
        assertNotNull(DViews.withText(view, "A栋 101"));
        // The EFFECTIVE status is shown as 生效中.
        assertNotNull(DViews.withText(view, "生效中"));
    }

    // D16
    @Test
    public void contractRowShowsThePdfAndSavesIt() throws Exception {
        // The second answer gives the PDF bytes for the file named at the end of pdf_url.
        backend.ok("getPdf", "{\"pdf_url\":\"https://files.housing-portal.example/app/contract.pdf\"}")
                .answer("contract.pdf", "%PDF-1.4 contract");
        MainActivity main = main();
        DViews.tapText(contracts(main), "HT-001");

        View view = ((MyLeaseContractViewFragment) Screens.top(main)).getView();
        assertEquals("合同详情", DViews.text(view, R.id.title));
        // The contract's PDF is asked for with pdf_type CONTRACT.
        assertTrue(backend.requestBody("getPdf").contains("\"pdf_type\":\"CONTRACT\""));
        // A PDFView that is not recycled still holds the document it was given.
        assertFalse(((PDFView) view.findViewById(R.id.pdfView)).isRecycled());

        // The storage permission is granted first, so tapping load saves the file instead of
        // asking for the permission.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Taps.tap(view.findViewById(R.id.load));
        // Only the start of the toast is checked; the saved path that follows it is not compared.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("文件已保存在"));
    }

    // D17
    @Test
    public void checkoutSlipButtonListsSlipsAndOpensAnEffectiveOne() throws Exception {
        backend.ok("getCheckoutAndChangeList", "{\"lease_expired_info_dtos\":[{\"record_no\":\"TF-7\",\"status\":\"EFFECTIVE\","
                + "\"lease_id\":3,\"record_id\":70,\"total\":\"120.00\"}]}");
        MainActivity main = main();
        View list = contracts(main);
        Taps.tap(list.findViewById(R.id.tv_tuifangdan));
        // Settles so the slip list's answer is shown before its rows are read.
        Backend.settle();

        View slips = ((CheckoutAndChangeFragment) Screens.top(main)).getView();
        assertEquals("退房单", DViews.text(slips, R.id.title));
        // The total 120.00 is shown with the 合计： prefix and the 元 suffix.
        assertNotNull(DViews.withText(slips, "合计：120.00元"));
        DViews.tapText(slips, "退房单号：TF-7");

        View pdf = ((PDFViewFragmentNew) Screens.top(main)).getView();
        assertEquals("退房单详情", DViews.text(pdf, R.id.title));
        String sent = backend.requestBody("getPdfNew");
        // lease_id 3 is sent as the string room_id "3". record_id 70 is only checked to appear
        // somewhere in the body.
        assertTrue(sent.contains("\"pdf_type\":\"CHECKOUT\"") && sent.contains("\"room_id\":\"3\"") && sent.contains("70"));
    }

    // D17
    @Test
    public void slipsNotInEffectDoNotOpen() throws Exception {
        // An INVALID slip is listed like any other, but tapping it should open nothing.
        backend.ok("getCheckoutAndChangeList", "{\"lease_expired_info_dtos\":[{\"record_no\":\"TF-8\",\"status\":\"INVALID\","
                + "\"lease_id\":3,\"record_id\":71}]}");
        MainActivity main = main();
        Taps.tap(contracts(main).findViewById(R.id.tv_tuifangdan));
        Backend.settle();
        CheckoutAndChangeFragment slips = (CheckoutAndChangeFragment) Screens.top(main);

        DViews.tapText(slips.getView(), "退房单号：TF-8");
        // Reference equality: the same slips fragment is still on top, so no PDF screen was
        // pushed.
        assertTrue(Screens.top(main) == slips);
    }
}
