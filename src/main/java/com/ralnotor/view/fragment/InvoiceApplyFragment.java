/*
 * Drives a screen where the user applies for an invoice covering bills handed in through
 * setInvoiceBills before the view is built. Clicks on tabs and radios change the mode and shipping
 * fields and the visible layouts. Each such change, each chosen title or address event and each
 * finished image upload ends in updateSubmitState, which enables submit only when the fields that
 * combination needs are filled. Titles and recipients arrive as EventBus events after a picker
 * fragment is pushed, while license and employment photos come back through onActivityResult and
 * are uploaded, with their URLs kept for the request. Submitting builds one request from this
 * shared state and closes the screen a second after a successful response.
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
import com.ralnotor.bean.ChooseInvoiceBillBean;
import com.ralnotor.bean.ImageUploadResult;
import com.ralnotor.bean.InvoiceAddressManagerBean;
import com.ralnotor.bean.InvoiceEnclosureImageDto;
import com.ralnotor.bean.InvoiceListBean;
import com.ralnotor.bean.InvoiceTitleDtos;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.event.ChooseInvoiceAddressEvent;
import com.ralnotor.bean.event.ChooseInvoiceTitleEvent;
import com.ralnotor.bean.request.InvoiceApplicationRequest;
import com.ralnotor.settings.UserManager;
import com.ralnotor.widget.popup.ActionMenu;
import com.ralnotor.storage.FileUtils;
import com.ralnotor.view.common.UploadImageAdapter;
import com.ralnotor.viewmodel.InvoiceManagementViewModel;
import com.ralnotor.viewmodel.RoomListViewModel;
import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * All form state lives in fields read by both updateSubmitState and submitApplication, so any new
 * input must update a field and then call updateSubmitState.
 */
public class InvoiceApplyFragment extends MainActivityFragment implements View.OnClickListener {

    private RadioButton generalInvoiceRadio;
    private RadioButton specialInvoiceRadio;
    private TextView personalTab;
    private RadioButton postRadio;
    private RadioButton selfFetchingRadio;
    private RelativeLayout draweeLayout;
    private Button submitButton;
    /**
     * Either ASKFOR (self-fetch, the default, matching the self-fetch radio selected in initViews)
     * or PAPER_EXPRESS (post); only PAPER_EXPRESS needs a recipient before submit is enabled and
     * adds an address id to the request.
     */
    private String shipMethod = "ASKFOR";
    private RelativeLayout personalTitleLayout;
    private RelativeLayout companyTitleLayout;
    /**
     * With vatInvoice this encodes three modes: personal (normalInvoice true), company normal
     * (both false) and company VAT (vatInvoice true).
     */
    private boolean normalInvoice = true;
    private boolean vatInvoice;
    private TextView companyTab;
    private EditText bankNumEdit;
    private EditText registerPhoneEdit;
    private EditText registerAddressEdit;
    private TextView draweeText;
    private TextView companyHeadText;
    private EditText remarkEdit;
    private InvoiceTitleDtos invoiceTitle;
    /**
     * PERSON or COMPANY; passed to the title-list and address fragments when they are opened.
     */
    private String titleType = "PERSON";
    /**
     * Set only by a ChooseInvoiceAddressEvent and read by submitApplication when shipping by post.
     */
    private InvoiceAddressManagerBean invoiceAddress;
    private RelativeLayout invoiceTypeLayout;
    private RelativeLayout personIdLayout;
    private RelativeLayout identifyNumberLayout;
    private TextView invoiceHeadText;
    private TextView personIdText;
    private EditText identifyNumberEdit;
    private EditText bankNameEdit;
    private ImageView businessLicenseImage;
    private ImageView proofOfEmploymentImage;

    /**
     * Set as soon as a photo is picked, before its upload finishes; when any bill is
     * project-marked, both URIs plus both uploaded URLs are needed before submit can be enabled.
     */
    private Uri businessLicenseUri;
    private Uri proofOfEmploymentUri;
    private ActionMenu photoPopup;
    /**
     * Request codes for picking or shooting each photo; being final ints with constant
     * initializers they are compile-time constants, which lets onActivityResult use them as case
     * labels.
     */
    private final int businessGalleryCode = 3;
    private final int businessCameraCode = 4;
    private final int employmentGalleryCode = 5;
    private final int employmentCameraCode = 6;
    /**
     * Remote URLs from a successful upload; the key passed to uploadImage decides which one is
     * set, and both go into the enclosure image DTO of a company request.
     */
    private String enterpriseBusinessImageUrl;
    private String personalIncumbencyImageUrl;
    private RoomListViewModel uploadViewModel;
    /**
     * Keys that tie a chooser, its request codes and an upload result to either the
     * business-license image or the employment-proof image.
     */
    private static final String businessLicenseKey = "business_license";
    private static final String proofOfEmploymentKey = "proof_of_employment";
    private LinearLayout progressBarLayout;
    private LinearLayout picLayout;

    /**
     * Besides toggling enabled, the background drawable is swapped so a disabled button also looks
     * inactive.
     */
    private void updateSubmitButton(boolean enabled) {
        if (enabled) {
            submitButton.setEnabled(true);
            submitButton.setBackgroundResource(R.drawable.selector_btn_1bbf80);
        } else {
            submitButton.setEnabled(false);
            submitButton.setBackgroundResource(R.drawable.shape_cbcbcb_bg_radius_3);
        }
    }

    private InvoiceManagementViewModel invoiceViewModel;
    /**
     * Created once together with invoiceViewModel and reused for every later submission.
     */
    private Observer<ServerBean<Object>> submitObserver;
    /**
     * Built by setInvoiceBills, one group per distinct project name, and handed to the bill detail
     * screen.
     */
    private List<ChooseInvoiceBillBean> billGroups;
    private RelativeLayout invoiceAmountLayout;
    private RelativeLayout specialInvoiceLayout;
    private TextView invoiceContentText;
    private RelativeLayout invoiceContentLayout;
    private List<String> projectNames;
    private HashSet<String> projectNameSet;
    private List<InvoiceListBean> billList;
    /**
     * True when at least one bill has its project mark set; found while initViews totals the
     * bills, it makes the photo section visible and required in company modes.
     */
    private boolean hasProjectMark;
    private TextView billNumText;
    private TextView amountText;
    /**
     * Running sum built by addBillAmount; null until the first bill is added.
     */
    private BigDecimal totalAmount;

    /**
     * The view model and observer are created lazily on the first submit; each later submit
     * observes a fresh LiveData with the same observer.
     */
    private void submitApplication() {
        if (invoiceViewModel == null) {
            invoiceViewModel = ViewModelProviders.of(this).get(InvoiceManagementViewModel.class);
            submitObserver = response -> {
                if (ServerBean.isSuccessful(response)) {
                    // Closing is posted one second later rather than done at once; a response that
                    // is not successful leaves the screen open.
                    new Handler().postDelayed(() -> {
                        closeFragment();
                    }, 1000);
                }
            };
        }
        InvoiceApplicationRequest request = new InvoiceApplicationRequest();
        if (invoiceTitle != null) {
            request.setInvoice_title_id(invoiceTitle.getInvoice_id());
        }
        // The address id is read only for postal delivery; with self-fetch invoiceAddress may
        // never have been set.
        if ("PAPER_EXPRESS".equals(shipMethod)) {
            request.setInvoice_address_id(invoiceAddress.getInvoice_address_id());
        }

        // general invoice | special invoice
        if (normalInvoice) {
            request.setInvoice_type("NORMAL_INVOICE");
        } else {
            // Both company modes attach the two image URLs, which stay null when no photo was
            // uploaded; personal mode attaches none.
            InvoiceEnclosureImageDto dto = new InvoiceEnclosureImageDto();
            dto.setEnterprise_business_image_url(enterpriseBusinessImageUrl);
            dto.setPersonal_incumbency_image_url(personalIncumbencyImageUrl);
            request.setInvoice_enclosure_image_dto(dto);
            // Company normal mode still sends NORMAL_INVOICE; only the special-invoice mode sends
            // VAT_INVOICE.
            if (vatInvoice) {
                request.setInvoice_type("VAT_INVOICE");
            } else {
                request.setInvoice_type("NORMAL_INVOICE");
            }
        }

        if (remarkEdit.getText().length() > 0) {
            request.setRemark(remarkEdit.getText().toString());
        }

        request.setShip_method(shipMethod);

        // Invoice content is a fixed value, not read from invoiceContentText.
        request.setInvoice_content("住宿");
        List<String> billIds = new ArrayList<>();
        // Every bill passed to setInvoiceBills is included, so billList must be set before submit.
        for (InvoiceListBean bill : billList) {
            billIds.add(bill.getBill_id());
        }
        request.setBill_ids(billIds);

        // Account type comes from the logged-in user held by UserManager.
        request.setAccount_type(UserManager.getInstance().getUserInfo().getAccount_type());
        invoiceViewModel.submitInvoiceApplication(request).observe(this, submitObserver);
    }

    /**
     * Also reached from the general-invoice radio, so choosing general resets to company normal
     * mode and hides the VAT-only fields.
     */
    private void switchToCompany() {
        normalInvoice = false;
        vatInvoice = false;
        titleType = "COMPANY";
        companyTitleLayout.setVisibility(View.VISIBLE);
        personalTitleLayout.setVisibility(View.GONE);
        companyTab.setTextColor(getResources().getColor(R.color.green_18b178));
        personalTab.setTextColor(getResources().getColor(R.color.add_invoice_msg));
        companyTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_stroke_18b178_3));
        personalTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_stroke_eeeeee_3));
        personIdLayout.setVisibility(View.GONE);
        invoiceTypeLayout.setVisibility(View.VISIBLE);
        identifyNumberLayout.setVisibility(View.VISIBLE);
        // The photo section shows only when some bill is project-marked, matching the extra photo
        // checks in updateSubmitState.
        if (hasProjectMark) {
            picLayout.setVisibility(View.VISIBLE);
        } else {
            picLayout.setVisibility(View.GONE);
        }
        specialInvoiceLayout.setVisibility(View.GONE);
        specialInvoiceRadio.setSelected(false);
        generalInvoiceRadio.setSelected(true);
        // Re-evaluated here because the set of required fields changes with the mode.
        updateSubmitState();
    }

    /**
     * Personal mode hides the photo, VAT and tax-number sections, and updateSubmitState then
     * checks only title and ID.
     */
    private void switchToPersonal() {
        normalInvoice = true;
        vatInvoice = false;
        titleType = "PERSON";
        companyTitleLayout.setVisibility(View.GONE);
        personalTitleLayout.setVisibility(View.VISIBLE);
        personalTab.setTextColor(getResources().getColor(R.color.green_18b178));
        companyTab.setTextColor(getResources().getColor(R.color.add_invoice_msg));
        companyTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_stroke_eeeeee_3));
        personalTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_stroke_18b178_3));
        identifyNumberLayout.setVisibility(View.GONE);
        personIdLayout.setVisibility(View.VISIBLE);
        invoiceTypeLayout.setVisibility(View.GONE);
        specialInvoiceLayout.setVisibility(View.GONE);
        picLayout.setVisibility(View.GONE);
        updateSubmitState();
    }

    /**
     * Changes only the VAT flag and the VAT-specific views; titleType and the title layouts keep
     * what the last tab set.
     */
    private void switchToSpecial() {
        normalInvoice = false;
        vatInvoice = true;
        companyTab.setTextColor(getResources().getColor(R.color.green_18b178));
        companyTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_stroke_18b178_3));
        identifyNumberLayout.setVisibility(View.VISIBLE);
        specialInvoiceLayout.setVisibility(View.VISIBLE);
        personIdLayout.setVisibility(View.GONE);
        if (hasProjectMark) {
            picLayout.setVisibility(View.VISIBLE);
        } else {
            picLayout.setVisibility(View.GONE);
        }
        specialInvoiceRadio.setSelected(true);
        generalInvoiceRadio.setSelected(false);
        updateSubmitState();
    }

    /**
     * Chooses a rule set from the two mode flags: personal needs title and ID, company normal
     * needs title and tax number, VAT adds bank name, account, phone and address. Example: VAT
     * with all six filled, no project mark and post shipping with no recipient yet reaches
     * updateSubmitForShipping(false), which disables the button.
     */
    private void updateSubmitState() {
        boolean selfFetch = shipMethod.equals("ASKFOR");
        if (normalInvoice) {
            // 普通发票个人
            if (invoiceHeadText.getText().length() > 0
                    && personIdText.getText().length() > 0) {
                updateSubmitForShipping(selfFetch);
            } else {
                updateSubmitButton(false);
            }
        } else {
            // 增值税发票
            if (vatInvoice) {
                // region 增值税发票

                if (companyHeadText.getText().length() > 0
                        && identifyNumberEdit.getText().length() > 0
                        && bankNameEdit.getText().length() > 0
                        && bankNumEdit.getText().length() > 0
                        && registerPhoneEdit.getText().length() > 0
                        && registerAddressEdit.getText().length() > 0) {
                    // With project-marked bills both photos must be picked and both uploads
                    // finished; otherwise the method returns without touching the button, so it
                    // keeps its last state.
                    if (hasProjectMark) {
                        if (proofOfEmploymentUri == null
                                || businessLicenseUri == null
                                || TextUtils.isEmpty(enterpriseBusinessImageUrl)
                                || TextUtils.isEmpty(personalIncumbencyImageUrl)) {
                            return;
                        }
                    }
                    updateSubmitForShipping(selfFetch);
                } else {
                    updateSubmitButton(false);
                }

                // endregion
            } else {
                // region 普通发票企业

                if (companyHeadText.getText().length() > 0
                        && identifyNumberEdit.getText().length() > 0) {
                    if (hasProjectMark) {
                        // Same photo requirement as in the VAT branch.
                        if (proofOfEmploymentUri == null
                                || businessLicenseUri == null
                                || TextUtils.isEmpty(enterpriseBusinessImageUrl)
                                || TextUtils.isEmpty(personalIncumbencyImageUrl)) {
                            return;
                        }
                    }
                    updateSubmitForShipping(selfFetch);
                } else {
                    updateSubmitButton(false);
                }

                // endregion
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Calling super first keeps the base fragment's own result handling ahead of the photo
        // cases.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {

            // Gallery result: the URI is recorded before the existence and size checks; a file
            // larger than 10 × 1024 × 1024 = 10,485,760 bytes gets a toast and is neither uploaded
            // nor shown, and a missing file is skipped silently.
            case businessGalleryCode:
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        Context context = getContext();
                        // The content URI is resolved to a file so its size can be read and its
                        // bytes uploaded.
                        File file = FileUtils.getFileFromUri(uri);
                        businessLicenseUri = uri;
                        if (file.exists()) {
                            if (file.length() > 10 * 1024 * 1024) {
                                Toast.makeText(context, R.string.pic_too_big, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            uploadImage(new UploadImageAdapter.UploadItem(uri, file), businessLicenseKey);
                            Glide.with(this).load(uri).into(businessLicenseImage);
                        }
                    }
                }
                break;
            case businessCameraCode:
                // Camera result: the value was stored under key_data by showPhotoChooser before
                // the camera opened, and removeExtra reads and clears it; anything that is not a
                // Uri is ignored.
                if (resultCode == Activity.RESULT_OK) {
                    Object value = removeExtra("key_data");
                    if (value != null && value instanceof Uri) {
                        Uri uri = (Uri) value;
                        businessLicenseUri = uri;
                        File file = FileUtils.getFileFromUri(uri);
                        uploadImage(new UploadImageAdapter.UploadItem(uri, file), businessLicenseKey);
                        Glide.with(this).load(uri).into(businessLicenseImage);
                    }
                }
                break;
            // Same flow as the business gallery case, for the employment proof and with its own
            // toast text.
            case employmentGalleryCode:
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        Context context = getContext();
                        File file = FileUtils.getFileFromUri(uri);
                        proofOfEmploymentUri = uri;
                        if (file.exists()) {
                            if (file.length() > 10 * 1024 * 1024) {
                                Toast.makeText(context, R.string.pic_too_big2, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            uploadImage(new UploadImageAdapter.UploadItem(uri, file), proofOfEmploymentKey);
                            Glide.with(this).load(uri).into(proofOfEmploymentImage);
                        }
                    }
                }
                break;
            // Same as the business camera case, for the employment proof; this path runs no size
            // check.
            case employmentCameraCode:
                if (resultCode == Activity.RESULT_OK) {
                    Object value = removeExtra("key_data");
                    if (value != null && value instanceof Uri) {
                        Uri uri = (Uri) value;
                        proofOfEmploymentUri = uri;
                        File file = FileUtils.getFileFromUri(uri);
                        uploadImage(new UploadImageAdapter.UploadItem(uri, file), proofOfEmploymentKey);
                        Glide.with(this).load(uri).into(proofOfEmploymentImage);
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                closeFragment();
                break;
            case R.id.personal:
                switchToPersonal();
                break;
            // The layout id is spelled comapny and must match the XML as written.
            case R.id.comapny:
                switchToCompany();
                break;
            case R.id.invoice_drawee:
                // The chosen address comes back later as a ChooseInvoiceAddressEvent.
                addFragment(InvoiceAddressFragment.newInstance(titleType));
                break;
            case R.id.general_invoice:
                switchToCompany();
                break;
            case R.id.special_invoice:
                // 增值发票
                switchToSpecial();
                break;
            case R.id.submit:
                submitApplication();
                break;
            case R.id.choose_invoice_qiye_title_layout:
            case R.id.choose_invoice_title_layout:
                // Both title layouts open the same list; the choice returns as a
                // ChooseInvoiceTitleEvent whose custom type decides which fields are filled.
                addFragment(InvoiceHeadListFragment.newInstance(titleType));
                break;
            // Self-fetch hides the recipient row and drops the recipient requirement.
            case R.id.self_fetching:
                selfFetchingRadio.setSelected(true);
                postRadio.setSelected(false);
                draweeLayout.setVisibility(View.GONE);
                shipMethod = "ASKFOR";
                updateSubmitState();
                break;
            case R.id.post:
                selfFetchingRadio.setSelected(false);
                postRadio.setSelected(true);
                draweeLayout.setVisibility(View.VISIBLE);
                shipMethod = "PAPER_EXPRESS";
                updateSubmitState();
                break;
            case R.id.invoice_amount_layout:
                // The detail screen gets the grouped bills and the total text exactly as
                // displayed.
                if (billList != null) {
                    InvoiceBillDetailFragment fragment = new InvoiceBillDetailFragment();
                    fragment.setInvoiceData(billGroups, amountText.getText().toString());
                    addFragment(fragment);
                }
                break;
            case R.id.business_license:
                // The key routes the chooser's results to the business-license request codes and
                // fields.
                showPhotoChooser(v, businessLicenseKey);
                break;
            case R.id.proof_of_employment:
                showPhotoChooser(v, proofOfEmploymentKey);
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initViews reads billList and projectNameSet, so setInvoiceBills must run before the view
        // is created.
        View view = inflater.inflate(R.layout.fragment_invoice_apply, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // initViews registers on every view creation and EventBus rejects registering the same
        // subscriber twice, so unregistering here lets a recreated view register again.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    /**
     * Fills the personal or company fields from the chosen title; a title with an empty custom
     * type replaces invoiceTitle but leaves the fields and the button as they were.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ChooseInvoiceTitleEvent event) {
        if (event == null) {
            return;
        }
        invoiceTitle = event.getInvoiceTitleDtos();
        if (!TextUtils.isEmpty(invoiceTitle.getCustom_type())) {
            switch (invoiceTitle.getCustom_type()) {
                case "PERSON":
                    invoiceHeadText.setText(invoiceTitle.getInvoice_title());
                    personIdText.setText(invoiceTitle.getCret_num());
                    break;
                case "COMPANY":
                    companyHeadText.setText(invoiceTitle.getInvoice_title());
                    String identifyNumber = invoiceTitle.getIdentify_number();
                    String bankName = invoiceTitle.getBank_name();
                    String bankNumber = invoiceTitle.getBank_number();
                    String registerNumber = invoiceTitle.getRegister_number();
                    String address = invoiceTitle.getRegister_address();
                    identifyNumberEdit.setText(identifyNumber);
                    bankNameEdit.setText(bankName);
                    bankNumEdit.setText(bankNumber);
                    registerPhoneEdit.setText(registerNumber);
                    registerAddressEdit.setText(address);
                    break;
            }
            updateSubmitState();
        }
    }

    @Override
    public void onPause() {
        // Page end is reported only while the fragment is visible, pairing with the page start
        // sent in onResume.
        if (!isHidden()) {
            TCAgent.onPageEnd(getActivity().getApplicationContext(), getString(R.string.td_shenqingkaipiao));
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(getActivity().getApplicationContext(), getString(R.string.td_shenqingkaipiao));
    }

    /**
     * Self-fetch needs nothing more; posting also needs a recipient name, which the address event
     * writes into draweeText.
     */
    private void updateSubmitForShipping(boolean selfFetch) {
        if (selfFetch) {
            updateSubmitButton(true);
        } else {
            if (draweeText.getText().length() > 0) {
                updateSubmitButton(true);
            } else {
                updateSubmitButton(false);
            }
        }
    }

    /**
     * Must be called before the view is created. Bills are grouped by project name: for names [A,
     * A, B] the set is {A, B}, giving two groups, and the header later shows 2. Group order
     * follows HashSet iteration, not input order.
     */
    public void setInvoiceBills(List<String> projectNames, List<InvoiceListBean> beanList) {
        billGroups = new ArrayList<>();
        billList = beanList;
        this.projectNames = projectNames;
        projectNameSet = new HashSet<>(this.projectNames);
        Iterator<String> iterator = projectNameSet.iterator();
        while (iterator.hasNext()) {
            String projectName = iterator.next();
            ChooseInvoiceBillBean group = new ChooseInvoiceBillBean();
            List<InvoiceListBean> list = new ArrayList<>();
            // A bill joins the group when its project name equals the current name; content, name
            // and list are set only on a match, so a name with no matching bill adds a group with
            // none of them set.
            for (InvoiceListBean bean : billList) {
                if (projectName.equals(bean.getProject_name())) {
                    group.setContent("住宿费");
                    group.setProjectName(projectName);
                    list.add(bean);
                    group.setList(list);
                }
            }
            billGroups.add(group);
        }
    }

    private void initViews(View view) {
        view.findViewById(R.id.tool_bar).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));

        TextView title = view.findViewById(R.id.title);
        title.setText("按账单申请开票");

        personalTab = view.findViewById(R.id.personal);
        companyTab = view.findViewById(R.id.comapny);
        invoiceTypeLayout = view.findViewById(R.id.incoice_type_layout);
        specialInvoiceLayout = view.findViewById(R.id.special_invoice_layout);
        personIdLayout = view.findViewById(R.id.person_id_layout);
        identifyNumberLayout = view.findViewById(R.id.identify_number_layout);
        invoiceHeadText = view.findViewById(R.id.txt_input_head);
        companyHeadText = view.findViewById(R.id.txt_input_qiye_head);
        personIdText = view.findViewById(R.id.txt_input_person_id);
        picLayout = view.findViewById(R.id.pic_layout);
        invoiceContentLayout = view.findViewById(R.id.invoice_content_layout);
        invoiceAmountLayout = view.findViewById(R.id.invoice_amount_layout);
        invoiceContentText = view.findViewById(R.id.invoice_content);

        generalInvoiceRadio = view.findViewById(R.id.general_invoice);
        specialInvoiceRadio = view.findViewById(R.id.special_invoice);
        selfFetchingRadio = view.findViewById(R.id.self_fetching);
        draweeLayout = view.findViewById(R.id.invoice_drawee);
        postRadio = view.findViewById(R.id.post);
        billNumText = view.findViewById(R.id.bill_num);
        amountText = view.findViewById(R.id.invoice_amount_value);

        personalTitleLayout = view.findViewById(R.id.choose_invoice_title_layout);
        companyTitleLayout = view.findViewById(R.id.choose_invoice_qiye_title_layout);

        draweeText = view.findViewById(R.id.drawee_txt);
        identifyNumberEdit = view.findViewById(R.id.edit_identify_number);
        bankNameEdit = view.findViewById(R.id.edit_bank_name);
        bankNumEdit = view.findViewById(R.id.edit_bank_num);
        registerPhoneEdit = view.findViewById(R.id.edit_register_phone);
        registerAddressEdit = view.findViewById(R.id.edit_register_address);

        businessLicenseImage = view.findViewById(R.id.business_license);
        proofOfEmploymentImage = view.findViewById(R.id.proof_of_employment);

        remarkEdit = view.findViewById(R.id.remark);
        submitButton = view.findViewById(R.id.submit);
        progressBarLayout = view.findViewById(R.id.progressBar_layout);

        submitButton.setOnClickListener(this);
        personalTitleLayout.setOnClickListener(this);
        companyTitleLayout.setOnClickListener(this);

        // Matches the ASKFOR default of shipMethod so the visible choice and the state agree.
        selfFetchingRadio.setSelected(true);

        selfFetchingRadio.setOnClickListener(this);
        draweeLayout.setOnClickListener(this);
        postRadio.setOnClickListener(this);
        personalTab.setOnClickListener(this);
        companyTab.setOnClickListener(this);
        generalInvoiceRadio.setOnClickListener(this);
        specialInvoiceRadio.setOnClickListener(this);
        invoiceAmountLayout.setOnClickListener(this);
        businessLicenseImage.setOnClickListener(this);
        proofOfEmploymentImage.setOnClickListener(this);
        view.findViewById(R.id.back).setOnClickListener(this);

        // The count shown is the number of distinct project names, not the number of bills.
        billNumText.setText("共" + projectNameSet.size() + "张，查看详情");

        // One pass both detects project-marked bills and totals every amount; it runs before any
        // mode switch, so the photo rules are in place once the user picks company.
        for (InvoiceListBean bean : billList) {
            if (bean.isProject_mark()) {
                hasProjectMark = true;
            }
            addBillAmount(bean);
        }

        // Registered last, after every view is bound, because the event handlers write into those
        // views.
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ChooseInvoiceAddressEvent event) {
        if (event == null) {
            return;
        }
        // invoiceAddress is replaced on every event, but only a non-empty recipient name updates
        // the text and rechecks the button.
        invoiceAddress = event.getInvoiceAddressManagerBean();
        String name = invoiceAddress.getRecipient_name();
        if (!TextUtils.isEmpty(name)) {
            draweeText.setText(name);
            updateSubmitState();
        }
    }

    /**
     * Each amount is parsed as a decimal string and scaled to two places with rounding mode 0,
     * which rounds away from zero: "12.341" becomes 12.35, and adding "3.5" (3.50) gives 15.85. A
     * null or non-numeric amount throws. The label is redrawn after each bill.
     */
    private void addBillAmount(InvoiceListBean bean) {
        String amount = bean.getPayment_amount();
        if (totalAmount == null) {
            totalAmount = new BigDecimal(amount);
            totalAmount = totalAmount.setScale(2, 0);
        } else {
            BigDecimal bigDecimal = new BigDecimal(amount).setScale(2, 0);
            totalAmount = totalAmount.add(bigDecimal);
        }
        amountText.setText(this.getString(R.string.rmb_format, totalAmount.toString()));
    }

    private void showPhotoChooser(View v, String key) {
        Resources resources = this.getResources();
        // The key picks camera or gallery request codes; camera asks for camera and then storage
        // permission, gallery only for storage, and each refusal shows its own toast.
        photoPopup = new ActionMenu(getActivity(), resources.getStringArray(R.array.choose_photo), menuItem -> {
            switch (menuItem.getId()) {

                case R.id.second_select:
                    // The value returned by openCamera is parked under key_data, where
                    // onActivityResult collects it.
                    requestCameraPermission(
                            () -> requestStoragePermission(
                                    () -> putExtra("key_data",
                                            FileUtils.openCamera(this, businessLicenseKey.equals(key) ? businessCameraCode : employmentCameraCode)),
                                    () -> Toast.makeText(getContext(), R.string.camera_need_storage, Toast.LENGTH_SHORT).show()),
                            () -> Toast.makeText(getContext(), R.string.need_camera_permission, Toast.LENGTH_SHORT).show());
                    break;
                case R.id.first_select:
                    requestStoragePermission(() -> FileUtils.openGallery(this, businessLicenseKey.equals(key) ? businessGalleryCode : employmentGalleryCode),
                            () -> Toast.makeText(getContext(), R.string.need_storage, Toast.LENGTH_SHORT).show());
                    break;
            }
        });
        photoPopup.show(v);
    }

    /**
     * Observes one upload until a final status: UPLOADING keeps listening, SUCCESS with a body
     * stores the URL in the key's field and rechecks the button, and any other status or a null
     * result only stops observing.
     */
    private void uploadImage(UploadImageAdapter.UploadItem item, String key) {
        if (item == null) {
            return;
        }
        if (uploadViewModel == null) {
            uploadViewModel = ViewModelProviders.of(this).get(RoomListViewModel.class);
        }
        LiveData<ServerBean<ImageUploadResult>> upload = uploadViewModel.uploadImage(item.id, item.file);
        // An anonymous class rather than a lambda, so this inside onChanged is the observer itself
        // and removeObserver(this) can detach it.
        upload.observe(this, new Observer<ServerBean<ImageUploadResult>>() {
            @Override
            public void onChanged(@Nullable ServerBean<ImageUploadResult> info) {
                if (info != null) {
                    String state = info.getStatusCode();
                    ImageUploadResult uploadResult = info.getBizResponse();
                    if ("UPLOADING".equals(state)) {
                        // still uploading, wait for the final status
                    } else if ("SUCCESS".equals(state) && uploadResult != null) {
                        String url = uploadResult.getImageUrl();
                        if (businessLicenseKey.equals(key)) {
                            enterpriseBusinessImageUrl = url;
                        } else {
                            personalIncumbencyImageUrl = url;
                        }
                        updateSubmitState();
                        upload.removeObserver(this);
                    } else {
                        upload.removeObserver(this);
                    }
                } else {
                    upload.removeObserver(this);
                }
            }
        });
    }
}
