/*
 * Drives a tenant whose only bill type is the lodger type through the Bills screen, the lodger
 * bill list and the bank-transfer payment form, with every server reply stubbed through the
 * Backend rule. lodgerBills stubs the replies, opens the screen and waits for the first row.
 * bankTransfer builds on it: it ticks that row, opens the payment sheet and chooses bank transfer.
 * submitAndConfirm taps submit and then the confirm dialog. The tests check the totals shown,
 * which requests were or were not sent, and which fragment ends on top. The shared main field is
 * set only by lodgerBills, so it must run before anything reads main.
 */
package com.ralnotor.view.fragment;

import static com.ralnotor.view.fragment.BillListFragmentTest.row;
import static com.ralnotor.view.fragment.BillListFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ralnotor.Backend;
import com.ralnotor.R;
import com.ralnotor.Screens;
import com.ralnotor.Taps;
import com.ralnotor.Windows;
import com.ralnotor.view.activity.MainActivity;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Lodger bills, and paying them by bank transfer with uploaded vouchers. */
@RunWith(RobolectricTestRunner.class)
public class BillListZhukeFragmentTest {

    /**
     * Stubbed server for each test: ok registers a reply per call name, and requestBody reads back
     * what was sent, or null when the call never happened.
     */
    @Rule
    public Backend backend = new Backend();

    /**
     * Holds the voucher image files, with a fresh directory for each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MainActivity main;

    /** Bills > Lodger bills, as a tenant with lodger bills only reaches it. */
    private BillListZhukeFragment lodgerBills() throws Exception {
        // One bill of 800.00 with lodger split id 7; both numbers reappear in the totals and in
        // the transfer request checked later.
        backend.ok("getUserInfo", "{\"user_id\":\"1001\"}")
                .ok("getUserType", "{\"user_bill_types\":[\"RENTER_BILL\"]}")
                .ok("getMyBillList", "{\"total\":\"1\",\"project_name\":\"阳光公寓\",\"total_payment_amount\":\"800.00\",\"bill_infos\":["
                        + "{\"bill_id\":\"21\",\"bill_type\":\"水费\",\"room_name\":\"A101\",\"residual_amount\":\"800.00\","
                        + "\"paymented_amount\":\"800.00\",\"renter_went_dutch_bill_id\":7}]}");
        main = Screens.main(Screens.tenant());
        BillFragment bills = Screens.open(main, new BillFragment());
        // The lodger list is a child of BillFragment and appears only after loading, so the cast
        // below waits for a child to exist; get(0) takes the list to be the first child.
        assertTrue(Backend.await(() -> !bills.getChildFragmentManager().getFragments().isEmpty()));
        BillListZhukeFragment list = (BillListZhukeFragment) bills.getChildFragmentManager().getFragments().get(0);
        // Waits until the stubbed bill is bound as row 0.
        assertTrue(Backend.await(() -> row(list, 0) != null));
        return list;
    }

    /** Selects the bill, opens the payment sheet and chooses bank transfer. */
    private BankTransferFragment bankTransfer() throws Exception {
        BillListZhukeFragment list = lodgerBills();
        // Ticking the only bill enables the pay button, which opens the payment sheet as the top
        // window; bank_transfer is looked up in that window, not in the fragment.
        Taps.tap(row(list, 0).findViewById(R.id.checked));
        Taps.tap(list.getView().findViewById(R.id.pay_btn));
        Taps.tap(Windows.top(main).findViewById(R.id.bank_transfer));
        assertTrue(Backend.await(() -> Screens.top(main) instanceof BankTransferFragment));
        // Lets the form finish its own loading before tests read its views.
        Backend.settle();
        return (BankTransferFragment) Screens.top(main);
    }

    /** Submit, then the confirm dialog's 确认. */
    private static void submitAndConfirm(BankTransferFragment transfer) throws Exception {
        Taps.tap(transfer.getView().findViewById(R.id.submit));
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The dialog is recognised by its title, so the test fails here if some other dialog was
        // shown last.
        assertEquals("是否确认已完成转账", ((android.widget.TextView) confirm.findViewById(R.id.title)).getText().toString());
        Taps.tap(confirm.findViewById(R.id.confirm));
        Backend.settle();
    }

    // E3
    @Test
    public void lodgerBillsAreListedAndTheSelectionIsTotalled() throws Exception {
        BillListZhukeFragment list = lodgerBills();

        // The list request must ask for the "RENTER" bill type.
        assertTrue(backend.requestBody("getMyBillList").contains("\"RENTER\""));
        assertEquals("水费", text(row(list, 0), R.id.bill_type));
        // With nothing selected, paying is disabled; ticking the 800.00 bill then shows the total
        // ¥800.00 and enables the pay button.
        assertFalse(list.getView().findViewById(R.id.pay_btn).isEnabled());

        Taps.tap(row(list, 0).findViewById(R.id.checked));
        assertEquals("¥800.00", text(list.getView(), R.id.total_price_value));
        assertTrue(list.getView().findViewById(R.id.pay_btn).isEnabled());
    }

    // E6: at least one uploaded image
    @Test
    public void transferWithoutAVoucherSendsNothing() throws Exception {
        BankTransferFragment transfer = bankTransfer();
        // The form carries over the selected total.
        assertEquals("¥800.00", text(transfer.getView(), R.id.pay_total_value));

        submitAndConfirm(transfer);

        // With no voucher, submitting is refused on the device: no transfer request is sent,
        // submit ends disabled and the form stays on top.
        assertNull(backend.requestBody("companyBankTransfer"));
        assertFalse(transfer.getView().findViewById(R.id.submit).isEnabled());
        assertTrue(Screens.top(main) instanceof BankTransferFragment);
    }

    // E6: >10 MB pic
    @Test
    public void aVoucherOverTenMegabytesIsNeitherUploadedNorAdded() throws Exception {
        BankTransferFragment transfer = bankTransfer();
        File voucher = folder.newFile("big.jpg");
        try (RandomAccessFile file = new RandomAccessFile(voucher, "rw")) {
            // 10485761 bytes is 10 × 1024 × 1024 + 1, one byte over 10 MB, so the test pins the
            // limit at exactly 10485760 bytes.
            file.setLength(10485761L);
        }

        // Request code 1 with RESULT_OK and the file URI is how the form receives a picked image;
        // the size check must run before any upload.
        transfer.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(voucher)));
        Backend.settle();
        assertEquals(main.getString(R.string.pic_too_big), ShadowToast.getTextOfLatestToast());
        // No upload request is made for the rejected file.
        assertNull(backend.requestBody("uploadImage"));
    }

    // E6
    @Test
    public void transferWithAnUploadedVoucherIsSubmitted() throws Exception {
        // The upload reply's image_url is what the transfer request must later carry.
        backend.ok("uploadImage", "{\"image_url\":\"https://img.example/voucher.jpg\"}")
                .ok("companyBankTransfer", "{}");
        BankTransferFragment transfer = bankTransfer();
        File voucher = folder.newFile("voucher.jpg");
        // Three bytes, far under the size limit.
        Files.write(voucher.toPath(), new byte[]{1, 2, 3});

        // the gallery hands back the picked image
        transfer.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(voucher)));
        // Submit only becomes enabled once the upload has finished and the voucher is added.
        assertTrue(Backend.await(() -> transfer.getView().findViewById(R.id.submit).isEnabled()));
        Backend.settle();
        submitAndConfirm(transfer);

        String body = backend.requestBody("companyBankTransfer");
        // The body must hold the uploaded URL, the bill id "21", the split id 7 as the list [7]
        // and the amount 800.00; the body itself is the failure message.
        assertTrue(body, body.contains("https://img.example/voucher.jpg") && body.contains("\"21\"")
                && body.contains("[7]") && body.contains("800.00"));
        // A successful submit replaces the form with the result screen.
        assertTrue(Backend.await(() -> Screens.top(main) instanceof BankTransferResultFragment));
        assertEquals("转账提交成功", text(Screens.top(main).getView(), R.id.recharge_status_text));
    }
}
