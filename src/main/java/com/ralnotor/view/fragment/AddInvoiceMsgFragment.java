/*
 * Shows a form for adding or updating an invoice profile and its mailing address, then sends it
 * through InvoiceManagementViewModel. newInstance packs the operation type and the existing
 * invoice, address, tax and attachment beans into the arguments, and onCreate reads them back.
 * initViews then binds the widgets, shows the general company layout and lets fillInvoiceData
 * overwrite it from those beans. The three layout methods set the isSpecialInvoice and
 * isGeneralInvoice flags that submitInvoice later branches on to choose which fields to check and
 * which sub-beans to send. Province and city come from a popup fed by region lookups, while
 * attachment images are picked or shot, uploaded, and their returned URLs kept for submission.
 */
package com.ralnotor.view.fragment;

import android.app.Activity;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.ralnotor.R;
import com.ralnotor.bean.AddressBean;
import com.ralnotor.bean.ImageUploadResult;
import com.ralnotor.bean.InvoiceAddressDtoBean;
import com.ralnotor.bean.InvoiceDtoBean;
import com.ralnotor.bean.InvoiceEnclosureImageDto;
import com.ralnotor.bean.InvoiceTaxDtoBean;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.request.AddInvoiceMsgRequest;
import com.ralnotor.bean.response.AddressResponse;
import com.ralnotor.storage.ClickGuard;
import com.ralnotor.storage.FileUtils;
import com.ralnotor.view.common.UploadImageAdapter;
import com.ralnotor.viewmodel.InvoiceManagementViewModel;
import com.ralnotor.viewmodel.RoomListViewModel;
import com.ralnotor.widget.popup.ActionMenu;
import com.ralnotor.ui.popup.AddressPickerPopup;

import java.io.File;
import java.util.List;

/**
 * One click listener serves the form widgets and the region popup, and one focus listener serves
 * three inputs; both dispatch on the view id.
 */
public class AddInvoiceMsgFragment extends MainActivityFragment implements View.OnClickListener , View.OnFocusChangeListener {
    /**
     * Together with isGeneralInvoice this encodes the current layout: special is true/true,
     * company general is false/true and personal is false/false. submitInvoice tests
     * isSpecialInvoice first, so isGeneralInvoice only decides anything when isSpecialInvoice is
     * false.
     */
    private boolean isSpecialInvoice;
    private boolean isGeneralInvoice = true;
    /**
     * Sent as DEFAULT or NON_DEFAULT. It starts false, is set from the loaded invoice in
     * fillInvoiceData and is flipped by each click on the star view.
     */
    private boolean isDefault;
    private ImageView backButton;
    private TextView generalInvoiceText;
    private TextView specialInvoiceText;
    private RadioButton companyInvoiceRadio;
    private RadioButton personalInvoiceRadio;
    private RelativeLayout specialInvoiceLayout;
    private RelativeLayout identifyNumberLayout;
    private LinearLayout personIdLayout;
    private EditText invoiceHeadEdit;
    private EditText identifyNumberEdit;
    private EditText bankNameEdit;
    private EditText bankNumberEdit;
    private EditText registerPhoneEdit;
    private EditText registerAddressEdit;
    private EditText recipientPhoneEdit;
    private EditText recipientNameEdit;
    private EditText personIdEdit;
    private EditText addressEdit;
    private ImageView setDefaultView;
    private TextView provinceNameView;
    private TextView cityNameView;
    private Button submitButton;
    private TextView idErrorTip;
    private TextView identifyErrorTip;
    private TextView phoneErrorTip;
    private TextView provinceView;
    private TextView cityView;
    /**
     * Replaced each time a region list arrives, so the OK case in onClick reads the selection of
     * the popup shown last.
     */
    private AddressPickerPopup areaPickerPopup;
    private List<AddressBean> provinceList;
    private List<AddressBean> cityList;
    /**
     * -1 means no province is chosen yet; submitInvoice sends it as the string "-1" and rejects it
     * when adding.
     */
    private int provinceIdValue = -1;
    /**
     * Goes back to -1 whenever a different province is confirmed, so a city from the old province
     * is never sent.
     */
    private int cityIdValue = -1;
    private InvoiceManagementViewModel invoiceViewModel;
    /**
     * Created once together with invoiceViewModel on the first submit and passed to every later
     * save request.
     */
    private Observer<ServerBean<Object>> saveCallback;
    public static final String PROVINCE_TAG = "PROVINCE";
    public static final String CITY_TAG = "CITY";
    /**
     * Compared with "ADD" and "UPDATE" in submitInvoice and copied unchanged into the request's
     * operation type.
     */
    private String operationType;
    private InvoiceDtoBean invoiceDto;
    private InvoiceAddressDtoBean invoiceAddressDto;
    private InvoiceTaxDtoBean invoiceTaxDto;
    private InvoiceEnclosureImageDto invoiceEnclosureDto;
    /**
     * Taken from the loaded invoice and written into the request bean only when updating.
     */
    private String invoiceId;
    /**
     * Request codes for the gallery and camera intents, one pair per attachment, so
     * onActivityResult can tell which image came back and from which source.
     */
    private final int businessLicensePickCode = 3;
    private final int businessLicenseCameraCode = 4;
    private final int proofPickCode = 5;
    private final int proofCameraCode = 6;
    private ActionMenu photoChoosePopup;
    private ImageView businessLicenseImage;
    private ImageView proofOfEmploymentImage;
    /**
     * Tags passed through showPhotoChooser and uploadImage to choose the request code and the URL
     * field for each attachment.
     */
    private static final String BUSINESS_LICENSE_TAG = "business_license";
    private static final String PROOF_OF_EMPLOYMENT_TAG = "proof_of_employment";
    /**
     * Server URL of the proof-of-employment image. It is cleared when an upload starts, set only
     * on a successful upload or from the loaded attachments, and required by submit for company
     * invoices.
     */
    private String personalIncumbencyImageUrl;
    private RoomListViewModel roomListViewModel;
    private String businessLicenseImageUrl;
    /**
     * Set when a proof image is chosen. Together with an empty URL, it lets the general branch of
     * submit tell a running upload apart from a missing image.
     */
    private Uri proofImageUri;
    private Uri businessLicenseImageUri;
    private LinearLayout businessLicenseLayout;
    private LinearLayout proofOfEmploymentLayout;
    private TextView attachmentText;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are read while operationType is unset, including on recreation. The fields
        // are not written to or read back from savedInstanceState.
        if(operationType == null) {
            Bundle bundle = getArguments();
            if (bundle == null) {
                // throw null raises a NullPointerException, so the fragment has to be built with
                // arguments, as newInstance does.
                throw null;
            }
            // These keys match the ones written in newInstance; any of the four beans may be null,
            // and each later use checks for that.
            operationType = bundle.getString("key_data");
            invoiceDto = bundle.getParcelable("key_data_second");
            invoiceAddressDto = bundle.getParcelable("key_data3");
            invoiceTaxDto = bundle.getParcelable("key_data4");
            invoiceEnclosureDto = bundle.getParcelable("key_data5");
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews runs before the view is returned, so fillInvoiceData writes into widgets that
        // are already bound.
        View view = inflater.inflate(R.layout.fragment_add_invoice_msg, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onFocusChange(View v, boolean b) {
        // When a field loses focus it is checked and its tip is shown if the value is invalid;
        // when it gains focus the tip is hidden. An empty field returns early and leaves the tip
        // as it was.
        switch (v.getId()) {
            case R.id.edit_input_person_id://身份证号聚焦事件
                if(!b) {
                    String idStr = personIdEdit.getText().toString();
                    if(TextUtils.isEmpty(idStr)) {
                        return;
                    }
                    // Only the length is tested: exactly 18 characters hides the tip, while 17 or
                    // 19 show it. submitInvoice applies the same rule to personal invoices.
                    if(idStr.length() != 18) {
                        idErrorTip.setVisibility(View.VISIBLE);
                    } else {
                        idErrorTip.setVisibility(View.GONE);
                    }
                } else {
                    idErrorTip.setVisibility(View.GONE);
                }
                break;
            case R.id.edit_identify_number://纳税人识别号
                if(!b) {
                    String taxNumber = identifyNumberEdit.getText().toString();
                    if(TextUtils.isEmpty(taxNumber)) {
                        return;
                    }
                    // Lengths 15, 18 and 20 are accepted, so 16 characters shows the tip and 20
                    // hides it. Both company branches of submitInvoice repeat this test.
                    if(taxNumber.length() == 15 || taxNumber.length() == 18 || taxNumber.length() == 20) {
                        identifyErrorTip.setVisibility(View.GONE);
                    } else {
                        identifyErrorTip.setVisibility(View.VISIBLE);
                    }
                } else {
                    identifyErrorTip.setVisibility(View.GONE);
                }
                break;
            case R.id.edit_recipient_phone://收件人电话聚焦事件
                if(!b) {
                    String recphone = recipientPhoneEdit.getText().toString();
                    if (TextUtils.isEmpty(recphone)) {
                        return;
                    }

                    // The format is decided by ClickGuard.isValidPhone, which is also the last
                    // check in submitInvoice.
                    if (ClickGuard.isValidPhone(recphone)) {
                        phoneErrorTip.setVisibility(View.GONE);
                    } else {
                        phoneErrorTip.setVisibility(View.VISIBLE);
                    }
                } else {
                    phoneErrorTip.setVisibility(View.GONE);
                }
                break;
            default:
        }
    }

    /**
     * Binds every widget, wires the listeners and sets up the default state. fillInvoiceData runs
     * after showGeneralInvoiceLayout, so a loaded invoice overrides the general company default.
     */
    private void initViews(View view) {
        View toolBar = view.findViewById(R.id.tool_bar);
        // getContext is used while the view is being created, so the fragment is attached at this
        // point.
        toolBar.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        TextView titleView = view.findViewById(R.id.title);
        titleView.setText(getString(R.string.add_invoice));
        backButton = view.findViewById(R.id.back);
        generalInvoiceText = view.findViewById(R.id.general_invoice);
        specialInvoiceText = view.findViewById(R.id.special_invoice);
        companyInvoiceRadio = view.findViewById(R.id.company_invoice_radio);
        personalInvoiceRadio = view.findViewById(R.id.personal_invoice_radio);

        specialInvoiceLayout = view.findViewById(R.id.special_invoice_layout);
        identifyNumberLayout = view.findViewById(R.id.identify_number_layout);
        personIdLayout = view.findViewById(R.id.person_id_layout);

        invoiceHeadEdit = view.findViewById(R.id.edit_input_head);
        identifyNumberEdit = view.findViewById(R.id.edit_identify_number);
        identifyErrorTip = view.findViewById(R.id.identify_error_tip);
        phoneErrorTip = view.findViewById(R.id.phone_error_tip);
        idErrorTip = view.findViewById(R.id.id_error_tip);

        bankNameEdit = view.findViewById(R.id.edit_bank_name);
        bankNumberEdit = view.findViewById(R.id.edit_bank_num);
        registerPhoneEdit = view.findViewById(R.id.edit_register_phone);
        registerAddressEdit = view.findViewById(R.id.edit_register_address);

        recipientPhoneEdit = view.findViewById(R.id.edit_recipient_phone);
        recipientNameEdit = view.findViewById(R.id.edit_recipient_name);
        addressEdit = view.findViewById(R.id.edit_address);
        personIdEdit = view.findViewById(R.id.edit_input_person_id);
        setDefaultView = view.findViewById(R.id.set_default);

        // provinceNameView and provinceView are found from the same id, as are the two city views,
        // so each pair is one TextView. fillInvoiceData writes through the first pair and the
        // popup handler through the second.
        provinceNameView = view.findViewById(R.id.please_choose_province);
        cityNameView = view.findViewById(R.id.please_choose_city);
        submitButton = view.findViewById(R.id.submit);

        provinceView = view.findViewById(R.id.please_choose_province);
        cityView = view.findViewById(R.id.please_choose_city);

        attachmentText = view.findViewById(R.id.attachment_tv);
        businessLicenseImage = view.findViewById(R.id.business_license);
        proofOfEmploymentImage = view.findViewById(R.id.proof_of_employment);
        businessLicenseLayout = view.findViewById(R.id.business_license_layout);
        proofOfEmploymentLayout = view.findViewById(R.id.proof_of_employment_layout);

        // Only these three inputs get live checks on focus change; the other fields are checked
        // only on submit.
        identifyNumberEdit.setOnFocusChangeListener(this);
        recipientPhoneEdit.setOnFocusChangeListener(this);
        personIdEdit.setOnFocusChangeListener(this);

        // The listeners are set before the layout methods run; the layout methods only change
        // visibility, selection and styling.
        bindClickListeners();
        showGeneralInvoiceLayout();
        fillInvoiceData(operationType, invoiceDto, invoiceAddressDto, invoiceTaxDto, invoiceEnclosureDto);
    }

    private void bindClickListeners() {
        generalInvoiceText.setOnClickListener(this);
        specialInvoiceText.setOnClickListener(this);
        companyInvoiceRadio.setOnClickListener(this);
        personalInvoiceRadio.setOnClickListener(this);

        provinceView.setOnClickListener(this);
        cityView.setOnClickListener(this);

        submitButton.setOnClickListener(this);
        setDefaultView.setOnClickListener(this);
        backButton.setOnClickListener(this);

        businessLicenseImage.setOnClickListener(this);
        proofOfEmploymentImage.setOnClickListener(this);
    }

    /**
     * Company layout for a normal invoice: the tax number and attachments are shown, and the bank
     * block and ID field are hidden. The general tab is highlighted and the company radio is
     * selected, with the personal radio visible.
     */
    private void showGeneralInvoiceLayout() {
        isSpecialInvoice = false;
        isGeneralInvoice = true;
        generalInvoiceText.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_stroke_18b178_3));
        specialInvoiceText.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_stroke_eeeeee_3));
        generalInvoiceText.setTextColor(getResources().getColor(R.color.green_18b178));
        specialInvoiceText.setTextColor(getResources().getColor(R.color.add_invoice_msg));
        personalInvoiceRadio.setVisibility(View.VISIBLE);
        personIdLayout.setVisibility(View.GONE);
        identifyNumberLayout.setVisibility(View.VISIBLE);
        specialInvoiceLayout.setVisibility(View.GONE);
        companyInvoiceRadio.setSelected(true);
        personalInvoiceRadio.setSelected(false);
        attachmentText.setVisibility(View.VISIBLE);
        businessLicenseLayout.setVisibility(View.VISIBLE);
        proofOfEmploymentLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Changes only the fields below the tabs and leaves the tab styling alone. The personal radio
     * is visible only in the general layout, so the general tab is already highlighted whenever
     * this runs from a click.
     */
    private void showPersonalInvoiceLayout() {
        isGeneralInvoice = false;
        isSpecialInvoice = false;
        personalInvoiceRadio.setVisibility(View.VISIBLE);
        personIdLayout.setVisibility(View.VISIBLE);
        identifyNumberLayout.setVisibility(View.GONE);
        specialInvoiceLayout.setVisibility(View.GONE);
        companyInvoiceRadio.setSelected(false);
        personalInvoiceRadio.setSelected(true);
        attachmentText.setVisibility(View.GONE);
        businessLicenseLayout.setVisibility(View.GONE);
        proofOfEmploymentLayout.setVisibility(View.GONE);
    }

    /**
     * Hides the personal radio, so a special invoice is always a company invoice. The bank and
     * registration block appears on top of the tax number and attachments.
     */
    private void showSpecialInvoiceLayout() {
        isSpecialInvoice = true;
        isGeneralInvoice = true;
        generalInvoiceText.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_stroke_eeeeee_3));
        specialInvoiceText.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_stroke_18b178_3));
        specialInvoiceText.setTextColor(getResources().getColor(R.color.green_18b178));
        generalInvoiceText.setTextColor(getResources().getColor(R.color.add_invoice_msg));
        personalInvoiceRadio.setVisibility(View.GONE);
        personIdLayout.setVisibility(View.GONE);
        specialInvoiceLayout.setVisibility(View.VISIBLE);
        identifyNumberLayout.setVisibility(View.VISIBLE);
        companyInvoiceRadio.setSelected(true);
        attachmentText.setVisibility(View.VISIBLE);
        businessLicenseLayout.setVisibility(View.VISIBLE);
        proofOfEmploymentLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // Each case is keyed by the clicked view's id, including the OK button of the popup that
        // AddressPickerPopup builds with this fragment as its listener.
        switch (view.getId()) {
            case R.id.business_license:
                showPhotoChooser(view, BUSINESS_LICENSE_TAG);
                break;
            case R.id.proof_of_employment:
                showPhotoChooser(view, PROOF_OF_EMPLOYMENT_TAG);
                break;
            case R.id.back:
                closeFragment();
                break;
            case R.id.set_default:
                // The star's selected state and isDefault stay equal, so the icon shows what will
                // be sent.
                boolean toSelect = !view.isSelected();
                view.setSelected(toSelect);
                isDefault = toSelect;
                break;
            case R.id.submit:
                submitInvoice();
                break;
            case R.id.please_choose_province:
                // A parent id of -1 asks for the top-level list, which is the provinces.
                loadRegionList(view, -1, PROVINCE_TAG);
                break;

            case R.id.please_choose_city:
                // If the province view still shows its placeholder text, no province has been
                // chosen, so the city list is not requested.
                if(provinceView.getText().toString().equals(getString(R.string.please_choose_province))) {
                    Toast.makeText(getContext(), R.string.please_choose_province, Toast.LENGTH_SHORT).show();
                    break;
                }
                // Cities are looked up under the id of the province chosen last.
                loadRegionList(view, provinceIdValue, CITY_TAG);
                break;
            // AddressPickerPopup is built with this fragment as its click listener, so its OK button
            // lands here. getType tells whether the popup was listing provinces or cities.
            // areaPickerPopup always holds the most recently shown popup.
            case R.id.ok:
                AddressBean selectedAddress = areaPickerPopup.getSelectedAddress();
                String addressName = selectedAddress.getName();
                int addressId = selectedAddress.getId();
                String type = areaPickerPopup.getType();

                switch (type) {
                    case PROVINCE_TAG:
                        // a city of another province no longer holds
                        if (addressId != provinceIdValue) {
                            cityIdValue = -1;
                            cityView.setText("请选择城市");
                        }
                        provinceIdValue = addressId;
                        provinceView.setText(addressName);
                        break;

                    case CITY_TAG:
                        cityIdValue = addressId;
                        cityView.setText(addressName);
                        break;
                    default:
                }
                break;
            case R.id.special_invoice:
                showSpecialInvoiceLayout();
                break;
            case R.id.general_invoice:
                showGeneralInvoiceLayout();
                break;
            case R.id.company_invoice_radio:
                // Clicking the company radio always applies the general layout, so it also leaves
                // the special layout if that was showing.
                companyInvoiceRadio.setSelected(true);
                personalInvoiceRadio.setSelected(false);
                showGeneralInvoiceLayout();
                break;
            case R.id.personal_invoice_radio:
                personalInvoiceRadio.setSelected(true);
                companyInvoiceRadio.setSelected(false);
                showPersonalInvoiceLayout();
                break;
            default:
        }
    }

    /**
     * The argument keys here must stay in step with those read in onCreate; any bean may be null
     * when adding.
     */
    public static AddInvoiceMsgFragment newInstance(String operateType, InvoiceDtoBean invoiceDto, InvoiceAddressDtoBean invoiceAddressDtoBean, InvoiceTaxDtoBean invoiceTaxDtoBean, InvoiceEnclosureImageDto invoiceEnclosureImageDto) {
        AddInvoiceMsgFragment addInvoiceMsgFragment = new AddInvoiceMsgFragment();
        Bundle args = new Bundle();
        args.putString("key_data", operateType);
        args.putParcelable("key_data_second", invoiceDto);
        args.putParcelable("key_data3", invoiceAddressDtoBean);
        args.putParcelable("key_data4", invoiceTaxDtoBean);
        args.putParcelable("key_data5", invoiceEnclosureImageDto);
        addInvoiceMsgFragment.setArguments(args);
        return addInvoiceMsgFragment;
    }

    /**
     * This runs after showGeneralInvoiceLayout in initViews, so the general layout is the default
     * when invoiceDto is null. Any invoice_type other than "NORMAL_INVOICE" is shown as a special
     * (VAT) invoice. A default invoice is shown with the star selected and stays default.
     */
    public void fillInvoiceData(String workerType, InvoiceDtoBean invoiceDto, InvoiceAddressDtoBean invoiceAddressDto, InvoiceTaxDtoBean invoiceTaxDto, InvoiceEnclosureImageDto invoiceEnclosureImageDto) {
        // The operation type is stored before the null check, so adding with no invoice still has
        // its type.
        operationType = workerType;
        if(invoiceDto == null) {
            return;
        }
        // Kept so an update request can name the invoice it changes.
        invoiceId = invoiceDto.getId();
        if ("NORMAL_INVOICE".equals(invoiceDto.getInvoice_type())) {
            // PERSON shows the ID field; any other subject type on a normal invoice is shown as a
            // company invoice.
            if("PERSON".equals(invoiceDto.getSubject_type())) {
                showPersonalInvoiceLayout();
                // For a person the ID number is stored in cret_num, and the title is optional and
                // filled only when present.
                personIdEdit.setText(invoiceDto.getCret_num());
                if(!TextUtils.isEmpty(invoiceDto.getInvoice_title())) {
                    invoiceHeadEdit.setText(invoiceDto.getInvoice_title());
                }
            } else {
                showGeneralInvoiceLayout();
                invoiceHeadEdit.setText(invoiceDto.getInvoice_title());
                identifyNumberEdit.setText(invoiceDto.getIdentify_number());

                // URLs already on the server are copied into the fields, so an unchanged invoice
                // passes the image checks in submit without a new upload.
                if(invoiceEnclosureImageDto != null) {
                    if(!TextUtils.isEmpty(invoiceEnclosureImageDto.getPersonal_incumbency_image_url())) {
                        personalIncumbencyImageUrl = invoiceEnclosureImageDto.getPersonal_incumbency_image_url();
                        Glide.with(this).load(invoiceEnclosureImageDto.getPersonal_incumbency_image_url()).into(proofOfEmploymentImage);
                    }

                    if(!TextUtils.isEmpty(invoiceEnclosureImageDto.getEnterprise_business_image_url())) {
                        businessLicenseImageUrl = invoiceEnclosureImageDto.getEnterprise_business_image_url();
                        Glide.with(this).load(invoiceEnclosureImageDto.getEnterprise_business_image_url()).into(businessLicenseImage);
                    }
                }
            }
        } else {
            showSpecialInvoiceLayout();
            invoiceHeadEdit.setText(invoiceDto.getInvoice_title());
            identifyNumberEdit.setText(invoiceDto.getIdentify_number());
            // The bank and registration fields exist only in the special layout, so they are
            // filled only here.
            if(invoiceTaxDto != null) {
                bankNameEdit.setText(invoiceTaxDto.getBank_name());
                bankNumberEdit.setText(invoiceTaxDto.getBank_number());
                registerPhoneEdit.setText(invoiceTaxDto.getRegister_number());
                registerAddressEdit.setText(invoiceTaxDto.getRegister_address());
            }
            if(invoiceEnclosureImageDto != null) {
                if (!TextUtils.isEmpty(invoiceEnclosureImageDto.getPersonal_incumbency_image_url())) {
                    personalIncumbencyImageUrl = invoiceEnclosureImageDto.getPersonal_incumbency_image_url();
                    Glide.with(this).load(invoiceEnclosureImageDto.getPersonal_incumbency_image_url()).into(proofOfEmploymentImage);
                }

                if (!TextUtils.isEmpty(invoiceEnclosureImageDto.getEnterprise_business_image_url())) {
                    businessLicenseImageUrl = invoiceEnclosureImageDto.getEnterprise_business_image_url();
                    Glide.with(this).load(invoiceEnclosureImageDto.getEnterprise_business_image_url()).into(businessLicenseImage);
                }
            }
        }

        if(invoiceAddressDto != null) {
            // Integer.valueOf throws NumberFormatException if the stored province or city id is
            // not a decimal integer.
            provinceIdValue = Integer.valueOf(invoiceAddressDto.getProvince_id());
            cityIdValue = Integer.valueOf(invoiceAddressDto.getCityId());
            recipientNameEdit.setText(invoiceAddressDto.getRecipient_name());
            recipientPhoneEdit.setText(invoiceAddressDto.getRecipient_phone());
            addressEdit.setText(invoiceAddressDto.getDetail_address());
            // The stored names are shown as they are; no region lookup runs for an invoice that is
            // being edited.
            provinceNameView.setText(invoiceAddressDto.getProvince_name());
            cityNameView.setText(invoiceAddressDto.getCity_name());
        }

        // Only the exact string DEFAULT turns the star on; any other value leaves isDefault at its
        // starting false.
        if("DEFAULT".equals(invoiceDto.getIs_default())) {
            isDefault = true;
            setDefaultView.setSelected(true);
        } else {
            setDefaultView.setSelected(false);
        }
    }

    /**
     * Reads the form according to the layout flags and stops at the first problem with a toast or
     * an error tip. It builds an AddInvoiceMsgRequest and sends it only when every check passes. A
     * special invoice sends tax and attachment beans, a general company invoice sends attachments
     * only, and a personal invoice sends neither.
     */
    private void submitInvoice() {
        // The view model and the save callback are created on the first submit and kept for later
        // ones.
        if(invoiceViewModel == null) {
            invoiceViewModel = ViewModelProviders.of(this).get(InvoiceManagementViewModel.class);
            saveCallback = response -> {
                if (ServerBean.isSuccessful(response)) {
                    showToast(getString(R.string.save_success));
                    // The back stack is popped after 1500 ms so the success toast is seen first,
                    // unless the form has gone meanwhile (back, or an earlier save's pop).
                    // The Handler binds to the looper of the observing thread, which for LiveData
                    // is the main thread.
                    new Handler().postDelayed(() -> {
                        if (isAdded()) AddInvoiceMsgFragment.this.getFragmentManager().popBackStack();
                    }, 1500L);
                }
            };
        }

        // A new request is built on every submit, so a failed check leaves nothing half-filled
        // behind.
        AddInvoiceMsgRequest addInvoiceMsgRequest = new AddInvoiceMsgRequest();
        addInvoiceMsgRequest.setOperation_type(operationType);

        String invoiceHeadStr;
        String addressStr;
        String recipientNameStr;
        String recipientPhoneStr;
        String taxNumStr;
        // This local bean hides the field of the same name. Data from the loaded invoice reaches
        // the request only through the form views and invoiceId.
        InvoiceDtoBean invoiceDto = new InvoiceDtoBean();
        // Only updates carry the id; an added invoice is sent without one.
        if("UPDATE".equals(operationType)) {
            invoiceDto.setId(invoiceId);
        }

        // With the flags true/true this branch sends VAT_INVOICE for a company. false/true and
        // false/false fall through to the normal invoice branch.
        if(isSpecialInvoice) {
            invoiceDto.setInvoice_type("VAT_INVOICE");
            invoiceDto.setSubject_type("COMPANY");

            String bankName = bankNameEdit.getText().toString();
            String bankNumStr = bankNumberEdit.getText().toString();
            String registeredAddressStr = registerAddressEdit.getText().toString();
            String registeredPhoneStr = registerPhoneEdit.getText().toString();
            invoiceHeadStr = invoiceHeadEdit.getText().toString();
            taxNumStr = identifyNumberEdit.getText().toString();
            if(invoiceHeadStr.length() == 0) {
                showToast("请输入发票抬头");
                return;
            }
            if(taxNumStr.length() == 0) {
                showToast("请输入税号");
                return;
            }

            // Same length rule as onFocusChange: 15, 18 or 20 characters. On failure the tip is
            // shown instead of a toast.
            if(taxNumStr.length() == 15 || taxNumStr.length() == 18 || taxNumStr.length() == 20) {
                identifyErrorTip.setVisibility(View.GONE);
            } else {
                identifyErrorTip.setVisibility(View.VISIBLE);
                return;
            }

            if(bankName.length() == 0) {
                showToast("请输入银行名称");
                return;
            }
            if(bankNumStr.length() == 0) {
                showToast("请输入银行账号");
                return;
            }
            if(registeredAddressStr.length() == 0) {
                showToast("请输入注册地址");
                return;
            }
            if(registeredPhoneStr.length() == 0) {
                showToast("请输入注册电话");
                return;
            }


            // Both uploaded URLs are required. An image whose upload is still running has an empty
            // URL here and gets the missing-image toast.
            if(TextUtils.isEmpty(businessLicenseImageUrl)) {
                showToast("请上传企业营业执照");
                return;
            }

            if(TextUtils.isEmpty(personalIncumbencyImageUrl)) {
                showToast("请上传开票人在职证明");
                return;
            }

            // The tax bean is built only after all the checks, from the values read above.
            InvoiceTaxDtoBean invoiceTaxDto = new InvoiceTaxDtoBean();
            invoiceTaxDto.setBank_name(bankName);
            invoiceTaxDto.setBank_number(bankNumStr);
            invoiceTaxDto.setRegister_address(registeredAddressStr);
            invoiceTaxDto.setRegister_number(registeredPhoneStr);
            invoiceDto.setInvoice_title(invoiceHeadStr);
            invoiceDto.setIdentify_number(taxNumStr);

            InvoiceEnclosureImageDto invoiceEnclosureImageDto = new InvoiceEnclosureImageDto();
            invoiceEnclosureImageDto.setEnterprise_business_image_url(businessLicenseImageUrl);
            invoiceEnclosureImageDto.setPersonal_incumbency_image_url(personalIncumbencyImageUrl);

            addInvoiceMsgRequest.setInvoice_tax_dto(invoiceTaxDto);
            addInvoiceMsgRequest.setInvoice_enclosure_image_dto(invoiceEnclosureImageDto);
        } else {
            invoiceDto.setInvoice_type("NORMAL_INVOICE");

            // true selects a company invoice with a tax number and attachments; false selects a
            // personal invoice with an ID number.
            if(isGeneralInvoice) {
                invoiceHeadStr = invoiceHeadEdit.getText().toString();
                invoiceDto.setSubject_type("COMPANY");
                taxNumStr = identifyNumberEdit.getText().toString();
                if(invoiceHeadStr.length() == 0) {
                    showToast("请输入发票抬头");
                    return;
                }
                if(taxNumStr.length() == 0) {
                    showToast("请输入税号");
                    return;
                }

                if(taxNumStr.length() == 15 || taxNumStr.length() == 18 || taxNumStr.length() == 20) {
                    identifyErrorTip.setVisibility(View.GONE);
                } else {
                    identifyErrorTip.setVisibility(View.VISIBLE);
                    return;
                }

                // an image was picked but its upload has not finished yet
                if(businessLicenseImageUri != null && TextUtils.isEmpty(businessLicenseImageUrl)) {
                    showToast("正在上传企业营业执照");
                    return;
                }

                if(proofImageUri != null && TextUtils.isEmpty(personalIncumbencyImageUrl)) {
                    showToast("正在上传开票人在职证明");
                    return;
                }

                // This runs after the pending-upload checks, so it catches only images that were
                // never picked or whose upload did not succeed.
                if(TextUtils.isEmpty(businessLicenseImageUrl)) {
                    showToast("请上传企业营业执照");
                    return;
                }
                if(TextUtils.isEmpty(personalIncumbencyImageUrl)) {
                    showToast("请上传开票人在职证明");
                    return;
                }

                invoiceDto.setInvoice_title(invoiceHeadStr);
                invoiceDto.setIdentify_number(taxNumStr);

                InvoiceEnclosureImageDto invoiceEnclosureImageDto = new InvoiceEnclosureImageDto();
                invoiceEnclosureImageDto.setEnterprise_business_image_url(businessLicenseImageUrl);
                invoiceEnclosureImageDto.setPersonal_incumbency_image_url(personalIncumbencyImageUrl);
                addInvoiceMsgRequest.setInvoice_enclosure_image_dto(invoiceEnclosureImageDto);
            } else {
                // For a personal invoice the title is optional, while the ID number is required
                // and must be exactly 18 characters. The number goes into cret_num, and no tax or
                // attachment bean is attached.
                invoiceHeadStr = invoiceHeadEdit.getText().toString();
                invoiceDto.setSubject_type("PERSON");
                taxNumStr = personIdEdit.getText().toString();
                if(taxNumStr.length() == 0) {
                    showToast("请输入身份证号码");
                    return;
                }

                if(taxNumStr.length() != 18) {
                    idErrorTip.setVisibility(View.VISIBLE);
                    return;
                } else {
                    idErrorTip.setVisibility(View.GONE);
                }
                invoiceDto.setCret_num(taxNumStr);
                if(!TextUtils.isEmpty(invoiceHeadStr)) {
                    invoiceDto.setInvoice_title(invoiceHeadStr);
                }
            }
        }

        // isDefault starts from the edited invoice and changes through the set_default click.
        if(isDefault) {
            invoiceDto.setIs_default("DEFAULT");
        } else {
            invoiceDto.setIs_default("NON_DEFAULT");
        }

        recipientNameStr = recipientNameEdit.getText().toString();
        recipientPhoneStr = recipientPhoneEdit.getText().toString();
        addressStr = addressEdit.getText().toString();
        // String concatenation turns an unset id of -1 into "-1", which is the marker tested
        // below.
        String provinceIdStr = "" + provinceIdValue;
        String cityIdStr = "" + cityIdValue;

        // The recipient checks run in this order: name, phone present, province and city when
        // adding, detail address, and phone format last.
        if(recipientNameStr.length() == 0) {
            showToast("请输入收件人姓名");
            return;
        }
        if(recipientPhoneStr.length() == 0) {
            showToast("请输入收件人联系电话");
            return;
        }

        // Province and city are required only when adding; an update sends the ids loaded by
        // fillInvoiceData or chosen since.
        if("ADD".equals(operationType)) {
            if("-1".equals(provinceIdStr)) {
                showToast("请输入省");
                return;
            }

            if("-1".equals(cityIdStr)) {
                showToast("请输入城市");
                return;
            }
        }

        if(addressStr.length() == 0) {
            showToast("请输入详细地址");
            return;
        }

        // The phone format is checked after all presence checks, so an empty address is reported
        // before a malformed phone.
        if (ClickGuard.isValidPhone(recipientPhoneStr) ){
            phoneErrorTip.setVisibility(View.GONE);
        } else {
            phoneErrorTip.setVisibility(View.VISIBLE);
            return;
        }

        // Only the ids are sent for province and city; the names shown in the views are not part
        // of the request.
        InvoiceAddressDtoBean invoiceAddressDto = new InvoiceAddressDtoBean();
        invoiceAddressDto.setRecipient_name(recipientNameStr);
        invoiceAddressDto.setRecipient_phone(recipientPhoneStr);
        invoiceAddressDto.setDetail_address(addressStr);
        invoiceAddressDto.setProvince_id(provinceIdStr);
        invoiceAddressDto.setCityId(cityIdStr);

        addInvoiceMsgRequest.setInvoice_dto(invoiceDto);
        addInvoiceMsgRequest.setInvoice_address_dto(invoiceAddressDto);

        // Each submit observes a new LiveData with the shared callback, tied to the fragment's
        // lifecycle. On success the callback shows a toast and later pops the back stack.
        invoiceViewModel.addInvoiceMsg(addInvoiceMsgRequest).observe(this, saveCallback);
    }

    private void showToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Requests provinces with a parent id of -1, or the cities of a province, and opens the picker
     * anchored on the clicked view once the result arrives. A null business response opens
     * nothing.
     */
    private void loadRegionList(View view, int regionParentId, final String regionType) {
        // The view model comes from the same provider as in submitInvoice, and each click adds a
        // new observation.
        ViewModelProviders.of(this).get(InvoiceManagementViewModel.class).getAddress(regionParentId, regionType).observe(this, result -> {

            AddressResponse addressResponse = ServerBean.safeGetBizResponse(result);
            if(addressResponse == null) {
                return;
            }
            String titleText;
            switch (regionType) {

                case PROVINCE_TAG:
                    titleText = "请选择省";
                    // The list is stored in its field before the picker is shown, so the provinces
                    // or cities can be read back later.
                    provinceList = addressResponse.getProvince_city_list();
                    showAreaPicker(PROVINCE_TAG, view, provinceList, titleText);
                    break;

                case CITY_TAG:
                    titleText = "请选择市";
                    cityList = addressResponse.getProvince_city_list();
                    showAreaPicker(CITY_TAG, view, cityList, titleText);
                    break;
                default:
            }
        });
    }

    /**
     * This fragment is passed as the popup's click listener, so its OK button lands in onClick
     * under R.id.ok.
     */
    private void showAreaPicker(String type, View parent, List<AddressBean> addressList, String title) {
        areaPickerPopup = new AddressPickerPopup(getActivity(), type, title, addressList, this);
        areaPickerPopup.show(parent);
    }

    /**
     * The first menu entry opens the gallery once storage permission is granted. The second needs
     * camera permission first and then storage permission before the camera opens. The tag chooses
     * which request code the result returns with.
     */
    private void showPhotoChooser(View view, final String tag) {
        Resources res = getResources();
        photoChoosePopup = new ActionMenu(getActivity(), res.getStringArray(R.array.choose_photo), v -> {
            switch (v.getId()) {
                case R.id.first_select:
                    Runnable rsPerm =
                            () -> FileUtils.openGallery(this, BUSINESS_LICENSE_TAG.equals(tag) ? businessLicensePickCode: proofPickCode);
                    Runnable rfPerm =
                            () -> Toast.makeText(getContext(), R.string.need_storage,
                                    Toast.LENGTH_SHORT).show();
                    requestStoragePermission(rsPerm, rfPerm);
                    break;
                case R.id.second_select:

                    Runnable openCamera = () -> {
                        // The Uri returned by openCamera is saved with putExtra under key_data, so
                        // onActivityResult can take it back with removeExtra.
                        Runnable rsPerm2 =
                                () -> putExtra("key_data", FileUtils.openCamera(AddInvoiceMsgFragment.this, BUSINESS_LICENSE_TAG.equals(tag) ? businessLicenseCameraCode: proofCameraCode));
                        Runnable rfPerm2 =
                                () -> Toast.makeText(getContext(), R.string.camera_need_storage, Toast.LENGTH_SHORT).show();
                        requestStoragePermission(rsPerm2, rfPerm2);
                    };
                    Runnable noCameraPerm2 =
                            () -> Toast.makeText(getContext(), R.string.need_camera_permission,
                                    Toast.LENGTH_SHORT).show();

                    requestCameraPermission(openCamera, noCameraPerm2);
                    break;
                default:
            }
        });
        photoChoosePopup.show(view);
    }

    /**
     * Uploads one chosen image and stores the returned URL under the tag. A null item is ignored
     * and leaves the earlier URL in place.
     */
    private void uploadImage(UploadImageAdapter.UploadItem item, final String tag) {
        if (item == null) return;
        // The earlier URL no longer matches the picture shown; only this upload may set it again.
        if(BUSINESS_LICENSE_TAG.equals(tag)) {
            businessLicenseImageUrl = null;
        } else {
            personalIncumbencyImageUrl = null;
        }
        if (roomListViewModel == null) {
            // Created on the first upload and reused for each later one.
            roomListViewModel = ViewModelProviders.of(this).get(RoomListViewModel.class);
        }
        // The id and file come from the UploadItem built in onActivityResult out of the chosen
        // Uri.
        LiveData<ServerBean<ImageUploadResult>> liveData = roomListViewModel.uploadImage(item.id, item.file);
        liveData.observe(this, new Observer<ServerBean<ImageUploadResult>>() {
            @Override
            public void onChanged(@Nullable ServerBean<ImageUploadResult> result) {
                // A null result detaches the observer and leaves the URL cleared.
                if (result == null) {
                    liveData.removeObserver(this);
                    return;
                }
                String status = result.getStatusCode();
                ImageUploadResult response = result.getBizResponse();

                // UPLOADING is an in-between status: the observer stays attached and waits for the
                // final one.
                if ("UPLOADING".equals(status)) {
                    return;
                }
                // Only a SUCCESS with a body stores the URL. After any other outcome the URL stays
                // empty, and submit asks for the picture again.
                if ("SUCCESS".equals(status) && response != null) {
                    String imageUrl = response.getImageUrl();
                    if(BUSINESS_LICENSE_TAG.equals(tag)) {
                        businessLicenseImageUrl = imageUrl;
                    } else {
                        personalIncumbencyImageUrl = imageUrl;
                    }
                    liveData.removeObserver(this);
                } else {
                    liveData.removeObserver(this);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        Uri uri;
        Context context;
        switch(reqCode) {
            case businessLicensePickCode:
                if(data != null) {
                    uri = data.getData();
                    if (uri != null) {
                        context = getContext();
                        File file = FileUtils.getFileFromUri(uri);
                        // The Uri is recorded before the existence and size checks run.
                        businessLicenseImageUri = uri;
                        if (file.exists()) {
                            // 10485760 bytes is 10 × 1024 × 1024, or 10 MiB. A larger file is
                            // refused with a toast before any upload starts, and the image view
                            // keeps its previous picture.
                            if(file.length() > 10485760L) {
                                Toast.makeText(context, R.string.pic_too_big, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            uploadImage(new UploadImageAdapter.UploadItem(uri, file), BUSINESS_LICENSE_TAG);
                            // The local picture is shown at once while the upload runs in the
                            // background.
                            Glide.with(this).load(uri).into(businessLicenseImage);
                        }
                    }
                }
                break;

            case businessLicenseCameraCode:
                if(resultCode == Activity.RESULT_OK) {
                    // removeExtra takes back the Uri saved when the camera was launched. A missing
                    // or non-Uri value is ignored.
                    Object object = removeExtra("key_data");
                    if (object != null && object instanceof Uri) {
                        uri = (Uri) object;
                        businessLicenseImageUri = uri;
                        // The camera cases check neither file existence nor size before uploading.
                        File file = FileUtils.getFileFromUri(uri);
                        uploadImage(new UploadImageAdapter.UploadItem(uri, file), BUSINESS_LICENSE_TAG);
                        Glide.with(this).load(uri).into(businessLicenseImage);
                    }
                }
                break;

            case proofPickCode:
                if(data != null) {
                    uri = data.getData();
                    if (uri != null) {
                        context = getContext();
                        File file = FileUtils.getFileFromUri(uri);
                        proofImageUri = uri;
                        if (file.exists()) {

                            // Same 10 MiB limit as the business licence, with a separate message
                            // string for this attachment.
                            if(file.length() > 10485760L) {
                                Toast.makeText(context, R.string.pic_too_big2, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            uploadImage(new UploadImageAdapter.UploadItem(uri, file), PROOF_OF_EMPLOYMENT_TAG);
                            Glide.with(this).load(uri).into(proofOfEmploymentImage);
                        }
                    }
                }
                break;

            case proofCameraCode:
                if(resultCode == Activity.RESULT_OK) {
                    Object object = removeExtra("key_data");
                    if (object != null && object instanceof Uri) {
                        uri = (Uri) object;
                        proofImageUri = uri;
                        File file = FileUtils.getFileFromUri(uri);
                        // Uploads under the proof tag, so success sets personalIncumbencyImageUrl.
                        uploadImage(new UploadImageAdapter.UploadItem(uri, file), PROOF_OF_EMPLOYMENT_TAG);
                        Glide.with(this).load(uri).into(proofOfEmploymentImage);
                    }
                }
                break;
            default:
        }
    }
}
