/*
 * Collects proof-of-transfer images for a set of bills and submits them with the paid amount.
 * Images come from the picker or the camera in onActivityResult, are added to a three-column grid
 * adapter and are uploaded one by one through RoomListViewModel. Each successful upload adds its
 * server URL to attachedImageUrls and enables the submit button. Submit opens a confirmation
 * dialog whose confirm button calls submitTransfer, which compares the adapter's list with the
 * uploaded URLs before sending a BankTransferRequest. The fragment is then replaced by
 * BankTransferResultFragment. The arguments total, idList and idRenterList, read in initViews,
 * supply the amount and bill ids.
 */
package com.ralnotor.view.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnotor.R;
import com.ralnotor.bean.ImageUploadResult;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.request.BankTransferRequest;
import com.ralnotor.storage.FileUtils;
import com.ralnotor.view.common.UploadImageAdapter;
import com.ralnotor.viewmodel.RoomListViewModel;
import com.ralnotor.viewmodel.UserInfoViewModel;
import com.ralnotor.widget.GridLayoutManagerDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BankTransferFragment extends MainActivityFragment implements View.OnClickListener {

    private RecyclerView recyclerView;
    /**
     * Refilled from the adapter on every submit attempt and used only for the count check.
     */
    private List<String> selectedImages;
    private UploadImageAdapter imageAdapter;
    private RoomListViewModel roomListViewModel;
    /**
     * Server URLs in the order their uploads finish; created in initViews, and nothing in this
     * class removes entries.
     */
    private List<String> attachedImageUrls;
    private TextView submitButton;
    private Bundle arguments;
    private String totalAmount;
    private List<String> billIds;
    private List<Integer> renterBillIds;
    private Dialog confirmDialog;
    /**
     * The same values 1 and 2 are also passed to the UploadImageAdapter constructor in initViews.
     */
    private final int pickImageRequestCode = 1;
    private final int takePhotoRequestCode = 2;

    /**
     * The button is greyed and the request is not sent while the adapter's list holds more entries
     * than attachedImageUrls. For example, 3 images against 2 finished uploads gives 3 > 2, so it
     * returns early; the next successful upload enables the button again.
     */
    private void submitTransfer(){
        selectedImages = imageAdapter.getUploadedUrls();
        if (selectedImages == null || selectedImages.isEmpty()) {
            submitButton.setBackgroundResource(R.drawable.shape_999999_bg_radius_5);
            submitButton.setEnabled(false);
            return;
        }
        if (!selectedImages.isEmpty()) {
            if (attachedImageUrls.isEmpty()) {
                submitButton.setBackgroundResource(R.drawable.shape_999999_bg_radius_5);
                submitButton.setEnabled(false);
                return;
            }
            if (selectedImages.size() > attachedImageUrls.size()) {
                submitButton.setBackgroundResource(R.drawable.shape_999999_bg_radius_5);
                submitButton.setEnabled(false);
                return;
            }
        }

        final BankTransferRequest bankTransferRequest = new BankTransferRequest();
        bankTransferRequest.setActual_payment_amount(totalAmount);
        bankTransferRequest.setAttached_list(attachedImageUrls);
        bankTransferRequest.setBill_ids(billIds);
        // Renter bill ids are set only when present, otherwise the request keeps its own default
        // for that field.
        if (renterBillIds != null && !renterBillIds.isEmpty()) {
            bankTransferRequest.setRenter_bill_ids(renterBillIds);
        }

        // Both outcomes close this fragment before adding the result page; the failure page gets
        // an empty amount.
        ViewModelProviders.of(this).get(UserInfoViewModel.class).bankTransfer(bankTransferRequest).observe(this,result -> {
            if (ServerBean.isSuccessful(result)) {
                closeFragment();
                addFragment(BankTransferResultFragment.newInstance(true,totalAmount));
            } else {
                closeFragment();
                addFragment(BankTransferResultFragment.newInstance(false,""));
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == pickImageRequestCode) {
            if (data != null) {
                Uri imgUri = data.getData();
                if (imgUri != null) {
                    Context context = getContext();
                    // Picked images must resolve to an existing file and pass the size limit
                    // before they are uploaded and shown.
                    File file = FileUtils.getFileFromUri(imgUri);
                    if (file.exists()) {
                        // 10485760 bytes is 10 × 1024 × 1024, i.e. 10 MiB. Larger files are
                        // neither uploaded nor added to the grid.
                        if (file.length() > 10485760L) {
                            Toast.makeText(context, R.string.pic_too_big, Toast.LENGTH_SHORT).show();
                        }else {
                            // The upload and the grid entry each get their own UploadItem built
                            // from the same Uri and file.
                            uploadImage(new UploadImageAdapter.UploadItem(imgUri, file));
                            //添加图片
                            imageAdapter.addItem(new UploadImageAdapter.UploadItem(imgUri, file));
                        }
                    }
                }
            }
        } else if (requestCode == takePhotoRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                // The photo's Uri is taken back from the extra stored under key_data, and only a
                // Uri value is used; camera captures skip the existence and size checks applied to
                // picked images.
                Object uriObj = removeExtra("key_data");
                if (uriObj != null && uriObj instanceof Uri) {
                    Uri imgUri = (Uri) uriObj;
                    File file = FileUtils.getFileFromUri(imgUri);
                    uploadImage(new UploadImageAdapter.UploadItem(imgUri,file));
                    //拍照添加图片
                    imageAdapter.addItem(new UploadImageAdapter.UploadItem(imgUri,file));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back :
                closeFragment();
                break;
            case R.id.submit :
                // Submit never sends directly; the request goes out only from the dialog's confirm
                // button.
                showConfirmDialog(getContext());
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bank_transfer, container, false);
        initViews(view);
        return view;
    }


    /**
     * With null args no arguments are set, so initViews leaves totalAmount and both id lists null.
     */
    public static BankTransferFragment newInstance(Bundle args){
        BankTransferFragment result = new BankTransferFragment();
        if (args != null) {
            result.setArguments(args);
        }
        return result;
    }


    private void initViews(View view) {
        attachedImageUrls = new ArrayList<>();
        arguments = getArguments();
        if (arguments != null) {
            totalAmount = arguments.getString("total");
            // The unchecked casts need the arguments to hold ArrayList values under these keys,
            // otherwise a ClassCastException is thrown.
            billIds = (ArrayList<String>) arguments.getSerializable("idList");
            renterBillIds = (ArrayList<Integer>) arguments.getSerializable("idRenterList");
        }
        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText("支付凭证");
        view.findViewById(R.id.back).setOnClickListener(this);
        submitButton = (TextView) view.findViewById(R.id.submit);
        submitButton.setOnClickListener(this);
        TextView totalAmountValue = (TextView) view.findViewById(R.id.pay_total_value);
        if (!TextUtils.isEmpty(totalAmount)) {
            totalAmountValue.setText("¥" + totalAmount);
        }

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        // Three columns laid out vertically.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3, LinearLayoutManager.VERTICAL, false));
        imageAdapter = new UploadImageAdapter(this, 5,
                1, 2);
        recyclerView.setAdapter(imageAdapter);
        int itemSpace = getResources().getDimensionPixelSize(R.dimen.dp_10);
        int edgeSpace = getResources().getDimensionPixelSize(R.dimen.dp_8);
        recyclerView.addItemDecoration(new GridLayoutManagerDecoration(edgeSpace, itemSpace));

    }

    /**
     * One Dialog is reused across taps, but its content view is inflated again and the listeners
     * are reattached on each call.
     */
    public void showConfirmDialog(Context context) {
        if (confirmDialog == null) {
            confirmDialog = new Dialog(context, R.style.NormalDialogStyle);
        }
        final View contentView = View.inflate(context, R.layout.dialog_normal, null);
        TextView cancelButton = (TextView) contentView.findViewById(R.id.cancel);
        TextView title = (TextView) contentView.findViewById(R.id.title);
        title.setText("是否确认已完成转账");
        TextView confirmButton = (TextView) contentView.findViewById(R.id.confirm);
        confirmButton.setText("确认");
        confirmDialog.setContentView(contentView);
        // The dialog cannot be dismissed with back or an outside touch, so only the two buttons
        // close it.
        confirmDialog.setCancelable(false);
        confirmDialog.setCanceledOnTouchOutside(false);

        Window window = confirmDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // The dialog is four fifths of the display width; on a 1080 px wide display, 1080 * 4 / 5
        // = 864 px.
        params.width = display.getWidth() * 4 / 5;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // submitTransfer runs before dismiss, so the dialog closes even when the checks
                // fail and only the button state changes.
                submitTransfer();
                confirmDialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmDialog != null && confirmDialog.isShowing()) {
                    confirmDialog.dismiss();
                }
            }
        });
        confirmDialog.show();
    }

    /**
     * The view model is fetched on first use. The observer stays attached while the status is
     * UPLOADING and removes itself on success, on any other status and on a null value, so each
     * upload is observed once. A failed upload adds no URL, which leaves submitTransfer's count
     * check failing.
     */
    private void uploadImage(final UploadImageAdapter.UploadItem item) {
        if (item == null) {
            return;
        }
        if (roomListViewModel == null) {
            roomListViewModel = ViewModelProviders.of(this).get(RoomListViewModel.class);
        }
        final LiveData<ServerBean<ImageUploadResult>> liveData =
                roomListViewModel.uploadImage(item.id, item.file);
        liveData.observe(this, new Observer<ServerBean<ImageUploadResult>>() {
            @Override
            public void onChanged(@Nullable ServerBean<ImageUploadResult> serverBean) {
                if (serverBean != null) {
                    final String status = serverBean.getStatusCode();
                    final ImageUploadResult responseIn = serverBean.getBizResponse();
                    if ("UPLOADING".equals(status)) {
                        // still uploading, keep observing
                    } else if ("SUCCESS".equals(status) && responseIn != null) {
                        String imageUrl = responseIn.getImageUrl();
                        attachedImageUrls.add(imageUrl);
                        // Any single success enables the button even while other uploads are
                        // pending; submitTransfer's count check covers that case.
                        submitButton.setBackgroundResource(R.drawable.shape_1bbf80_bg_radius_5);
                        submitButton.setEnabled(true);
                        liveData.removeObserver(this);
                    } else {
                        liveData.removeObserver(this);
                    }
                } else {
                    liveData.removeObserver(this);
                }
            }
        });
    }

}
