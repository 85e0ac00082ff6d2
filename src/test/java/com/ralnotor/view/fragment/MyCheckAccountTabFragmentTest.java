/*
 * Opens MyCheckAccountTabFragment on a tenant shell whose getUserType reply lists two bill types,
 * so two child pages are expected. Tests check each page's rows, the request its room or fee-type
 * filter sends, and the path from a settled deposit to its receipt and the storage prompt.
 * openStatements registers every reply before opening the screen. page waits for a page's rows,
 * pushed finds a screen by class and row reads a bound row.
 */
package com.ralnotor.view.fragment;

import static com.ralnotor.view.fragment.BillListFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralnotor.Backend;
import com.ralnotor.R;
import com.ralnotor.Screens;
import com.ralnotor.Taps;
import com.ralnotor.Windows;
import com.ralnotor.view.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Statements: contract and lodger statements with their filters, a settled bill and its deposit receipt. */
@RunWith(RobolectricTestRunner.class)
public class MyCheckAccountTabFragmentTest {

    @Rule
    public Backend backend = new Backend();

    private MainActivity main;
    private MyCheckAccountTabFragment statements;

    /** Me tab > Statements, for a tenant with contract and lodger bills, one settled deposit in May 2024. */
    private void openStatements() throws Exception {
        // SIGN_BILL and RENTER_BILL give the contract and lodger pages; the statement list, room
        // list, fee types and date range are answered here too so both pages and their filters can
        // load.
        backend.ok("getUserType", "{\"user_bill_types\":[\"SIGN_BILL\",\"RENTER_BILL\"]}")
                .ok("getMyCheckAccountList", "{\"total\":\"1\",\"statement_of_bills\":[{\"bill_year\":2024,\"bill_month\":5,"
                        + "\"total_payment_amount\":\"2000.00\",\"total_refund_amount\":\"0.00\",\"bill_statements\":[{\"bill_id\":51,"
                        + "\"project_name\":\"阳光公寓\",\"room_name\":\"A101\",\"bill_type\":\"押金\",\"bill_biz_type\":\"GATHERING\","
                        + "\"received_amount\":\"2000.00\"}]}]}")
                .ok("getCheckAccountRoomList", "{\"room_of_bill_list\":[{\"room_id\":41,\"room_name\":\"A101\"}]}")
                .ok("getBillTypeList", "{\"user_project_bill_type_dtos\":[{\"bill_type_id\":3,\"bill_type_name\":\"房租\"}]}")
                .ok("getBillDate", "{\"min_year\":2024,\"min_month\":1,\"max_year\":2024,\"max_month\":5}");
        main = Screens.main(Screens.tenant());
        statements = Screens.open(main, new MyCheckAccountTabFragment());
        // Waits until both child pages exist; later lookups treat index 0 as the contract page and
        // 1 as the lodger page.
        assertTrue(Backend.await(() -> statements.getChildFragmentManager().getFragments().size() == 2));
    }

    /** The statement list of page 0 (contract) or 1 (lodger), once its rows are bound. */
    private RecyclerView page(int index) throws Exception {
        // Pages are taken by their position in the child fragment list, so they are relied on to
        // keep the order they were added in.
        Fragment page = statements.getChildFragmentManager().getFragments().get(index);
        RecyclerView list = page.getView().findViewById(R.id.pinned_recyclerview);
        // Position 1 being bound means the month header and the first bill are both in place.
        assertTrue(Backend.await(() -> list.findViewHolderForAdapterPosition(1) != null));
        return list;
    }

    /** The screen of this class on MainActivity's stack (Glide adds a fragment of its own on top once it loads an image). */
    private Fragment pushed(Class<? extends Fragment> type) {
        // Scans every fragment on the activity's manager, so the screen is found even under
        // Glide's fragment; returns the first match or null.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        return null;
    }

    private static View row(RecyclerView list, int position) {
        // The position must already be bound, as page ensures, or findViewHolderForAdapterPosition
        // returns null and this throws.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    // E16
    @Test
    public void contractStatementsAreGroupedByMonthAndFilteredByRoom() throws Exception {
        openStatements();
        TabLayout tabs = statements.getView().findViewById(R.id.tab_layout);
        assertEquals("合同账单", tabs.getTabAt(0).getText().toString());
        RecyclerView contract = page(0);
        View root = (View) contract.getParent();

        assertEquals("2024年5月", text(row(contract, 0), R.id.date));
        // The header shows total_payment_amount 2000.00 after the ¥ mark.
        assertEquals("总付款：¥2000.00", text(row(contract, 0), R.id.total_price));
        assertEquals("阳光公寓A101", text(row(contract, 1), R.id.room_name));
        // The deposit's received_amount 2000.00 is shown with a minus sign and no currency mark.
        assertEquals("-2000.00", text(row(contract, 1), R.id.price));

        // Opens the room picker filled from getCheckAccountRoomList; the A101 row appears only
        // once its adapter binds, hence the await before tapping it.
        Taps.tap(statements.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.project_tv));
        RecyclerView rooms = statements.getChildFragmentManager().getFragments().get(0).getView().findViewById(R.id.project_recyclerview);
        assertTrue(Backend.await(() -> Windows.withText(rooms, "A101") != null));
        Taps.tap(Windows.withText(rooms, "A101"));
        Backend.settle();

        String request = backend.lastRequestBody("getMyCheckAccountList");
        // Picking A101 reloads the list with room id 41 and the SUBJECT kind, and the filter label
        // then shows the room name.
        assertTrue(request, request.contains("\"roomId\":41") && request.contains("\"SUBJECT\""));
        assertEquals("A101", text(statements.getChildFragmentManager().getFragments().get(0).getView(), R.id.project_tv));
    }

    // E17
    @Test
    public void lodgerStatementsAreFilteredByFeeType() throws Exception {
        openStatements();
        RecyclerView lodger = page(1);
        View page = statements.getChildFragmentManager().getFragments().get(1).getView();
        assertEquals("-2000.00", text(row(lodger, 1), R.id.price));

        Taps.tap(page.findViewById(R.id.bill_type_tv));
        RecyclerView types = page.findViewById(R.id.bill_type_recyclerview);
        assertTrue(Backend.await(() -> Windows.withText(types, "房租") != null));
        // Registered after the first load, so the reload after picking the fee type gets a total
        // of 0, which is expected to show empty_layout.
        backend.ok("getMyCheckAccountList", "{\"total\":\"0\"}"); // the fee type has no statement
        Taps.tap(Windows.withText(types, "房租"));
        Backend.settle();

        String request = backend.lastRequestBody("getMyCheckAccountList");
        // billTypeId 3 is the 房租 entry from getBillTypeList, and RENTER marks the lodger page's
        // request.
        assertTrue(request, request.contains("\"billTypeId\":3") && request.contains("\"RENTER\""));
        assertEquals(View.VISIBLE, page.findViewById(R.id.empty_layout).getVisibility());
    }

    // E18: a settled deposit shows its receipt; saving it asks for storage permission
    @Test
    public void settledDepositShowsItsReceiptAndSavingAsksForStorage() throws Exception {
        openStatements();
        RecyclerView contract = page(0);
        // The detail reply marks the bill as a RENTER_DEPOSIT gathering, and getBillReceipt
        // supplies the image URL the right menu opens.
        backend.ok("getBillDetail", "{\"bill_no\":\"B51\",\"bill_biz_type\":\"GATHERING\",\"bill_type_code\":\"RENTER_DEPOSIT\","
                        + "\"bill_type\":\"押金\",\"project_name\":\"阳光公寓\",\"room_name\":\"A101\",\"actual_total_amount\":\"2000.00\"}")
                .ok("getBillReceipt", "{\"deposit_receipt_img_url\":\"https://img.example/receipt.jpg\"}");

        Taps.tap(row(contract, 1).findViewById(R.id.item));
        assertTrue(Backend.await(() -> Screens.top(main) instanceof CheckBillDetailFragment));
        Backend.settle();
        View detail = Screens.top(main).getView();
        // The tapped row's bill_id 51 is sent as the string "51".
        assertTrue(backend.requestBody("getBillDetail").contains("\"bill_id\":\"51\""));
        assertEquals("-2000.00", text(detail, R.id.price));
        assertEquals("阳光公寓A101", text(detail, R.id.fee_name));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.right_menu).getVisibility());

        Taps.tap(detail.findViewById(R.id.right_menu));
        // The receipt is found with pushed rather than Screens.top because Glide may add its own
        // fragment on top once the image loads.
        assertTrue(Backend.await(() -> pushed(ZoomImageFragment.class) != null));
        Backend.settle();
        View receipt = pushed(ZoomImageFragment.class).getView();
        assertEquals("押金收据", text(receipt, R.id.title));
        assertEquals(View.VISIBLE, receipt.findViewById(R.id.save).getVisibility());

        Taps.tap(receipt.findViewById(R.id.save));
        Dialog ask = ShadowDialog.getLatestDialog();
        // button2 is the negative button of an AlertDialog, so the permission request is declined
        // and the toast says storage access is needed.
        Taps.tap(ask.findViewById(android.R.id.button2));
        Backend.settle();
        assertEquals("需要获取手机读写权限", ShadowToast.getTextOfLatestToast());
    }
}
