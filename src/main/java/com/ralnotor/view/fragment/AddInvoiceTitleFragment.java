/*
 * Presents a form for adding or editing an invoice title, either for a person (name and ID number)
 * or for a company (six fields), and sends it through InvoiceManagementViewModel. newInstance
 * stores an operation type and an optional existing record in the arguments. initViews reads them,
 * wires the listeners, fills the form through fillForm when the type is "UPDATE", and only then
 * attaches the text watchers. The watchers and the two switch methods share one rule: the submit
 * button is enabled and green only when both person fields, or all six company fields, are
 * non-empty, and is otherwise disabled and grey. A successful save or delete closes the fragment
 * and posts a RefeshEvent of type "UPDATE_INVOICE_TITLE" on the default EventBus.
 */
package com.ralnotor.view.fragment;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.bean.CompanyInvoiceTitleDto;
import com.ralnotor.bean.InvoiceTitleDtos;
import com.ralnotor.bean.PersonInvoiceTitleDto;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.event.RefeshEvent;
import com.ralnotor.bean.request.AddInvoiceTitleRequest;
import com.ralnotor.settings.UserManager;
import com.ralnotor.storage.ClickGuard;
import com.ralnotor.ui.toast.ToastHelper;
import com.ralnotor.viewmodel.InvoiceManagementViewModel;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as its own click and focus listener, so onClick and onFocusChange dispatch by view id for
 * every view that initViews registers.
 */
public class AddInvoiceTitleFragment extends MainActivityFragment implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Chooses which DTO saveInvoiceTitle builds. It starts true, so a fresh form is in person
     * mode, and only switchToPerson and switchToCompany change it.
     */
    private boolean personMode = true; // false is company mode
    /**
     * Mirrors the toggle state written in onClick. saveInvoiceTitle reads the selected state of
     * setDefaultView directly, and fillForm sets that view without touching this field.
     */
    private boolean defaultSelected = false;

    /**
     * Taken from the "key_data" argument. The string "UPDATE" puts the screen in edit mode and
     * makes saveInvoiceTitle send the existing invoice id; any other value, or null, gives the add
     * screen.
     */
    private String operationType;
    /**
     * The record being edited, read from "key_data_second". When it is null, fillForm does nothing
     * and no delete is attempted.
     */
    private InvoiceTitleDtos invoiceData;

    private TextView titleView;
    private TextView rightMenuView;

    private TextView personTab;
    private TextView companyTab;

    private LinearLayout personLayout;
    private LinearLayout companyLayout;

    private EditText nameEdit;
    private EditText personIdEdit;
    private TextView nameEmptyTip;
    private TextView personIdEmptyTip;

    private EditText companyNameEdit;
    private EditText identifyNumberEdit;
    private EditText companyAddressEdit;
    private EditText companyTelEdit;
    private EditText companyBankEdit;
    private EditText companyBankNumEdit;
    private TextView companyNameEmptyTip;
    private TextView identifyErrorTip;
    private TextView companyAddressErrorTip;
    private TextView companyTelErrorTip;
    private TextView companyBankErrorTip;
    private TextView companyBankNumErrorTip;

    /**
     * Its enabled state and background always change together: green when enabled and grey when
     * disabled, in every watcher and in both switch methods.
     */
    private Button submitButton;
    /**
     * Its selected state decides the default flag sent on save, whether a tap or fillForm set it.
     */
    private ImageView setDefaultView;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.person_tab:
                switchToPerson();
                break;

            case R.id.company_tab:
                switchToCompany();
                break;

            case R.id.back:
                closeFragment();
                break;

            case R.id.set_default:
                // The new state is derived from the view rather than from the field, so the two
                // match again after fillForm has set the view directly. For example, a view that
                // fillForm selected becomes unselected on the first tap.
                defaultSelected = !v.isSelected();
                v.setSelected(defaultSelected);
                break;

            case R.id.submit:
                // Taps for which ClickGuard.isFastClick returns true are ignored.
                if (!ClickGuard.isFastClick()) saveInvoiceTitle();
                break;

            case R.id.right_menu:
                // Deletion needs a loaded record with an id, so nothing is sent when invoiceData
                // or its id is null. The id is turned into a string by concatenation with an empty
                // string.
                if (!ClickGuard.isFastClick() && invoiceData != null && invoiceData.getInvoice_id() != null) {
                    deleteInvoiceTitle(invoiceData.getInvoice_id() + "");
                }
                break;

            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated without attaching it to container, because the fragment framework
        // adds it. initViews runs before the return, so every field is bound before any listener
        // can fire.
        View view = inflater.inflate(R.layout.fragment_add_invoice_title, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus matters: the tip for the focused field is hidden so the user can
        // correct the input, while losing focus leaves all tips as they are.
        switch (v.getId()) {
            case R.id.edit_name:
                if (hasFocus) nameEmptyTip.setVisibility(View.GONE);
                break;

            case R.id.edit_person_id:
                if (hasFocus) personIdEmptyTip.setVisibility(View.GONE);
                break;

            // 公司模式
            case R.id.edit_company_name:
                if (hasFocus) companyNameEmptyTip.setVisibility(View.GONE);
                break;

            case R.id.edit_identify_number:
                if (hasFocus) identifyErrorTip.setVisibility(View.GONE);
                break;

            case R.id.edit_company_address:
                if (hasFocus) companyAddressErrorTip.setVisibility(View.GONE);
                break;

            case R.id.edit_company_tel:
                if (hasFocus) companyTelErrorTip.setVisibility(View.GONE);
                break;

            case R.id.edit_company_bank:
                if (hasFocus) companyBankErrorTip.setVisibility(View.GONE);
                break;

            case R.id.edit_company_bank_num:
                if (hasFocus) companyBankNumErrorTip.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    /**
     * The arguments go into a Bundle under "key_data" and "key_data_second", so they survive
     * recreation and are read back in initViews. data may be null for the add flow, and it must be
     * Serializable to be stored this way.
     */
    public static AddInvoiceTitleFragment newInstance(String type, InvoiceTitleDtos data) {
        AddInvoiceTitleFragment fragment = new AddInvoiceTitleFragment();
        Bundle arg = new Bundle();
        arg.putString("key_data", type);
        arg.putSerializable("key_data_second", data);
        fragment.setArguments(arg);
        return fragment;
    }

    private void deleteInvoiceTitle(String invoiceId) {
        // The ViewModel is scoped to this fragment, and the LiveData is observed with the fragment
        // as lifecycle owner, so the observer is removed when the fragment is destroyed. A failed
        // result leaves the screen open with no message.
        ViewModelProviders.of(this).get(InvoiceManagementViewModel.class).deleteInvoice(invoiceId)
                .observe(this, result -> {
                    if (ServerBean.isSuccessful(result)) {
                        closeFragment();
                        ToastHelper.getInstance(getContext()).show(getContext(), "删除成功");
                        RefeshEvent refeshEvent = new RefeshEvent();
                        // The same type string is posted after a successful save, so a subscriber
                        // that filters on it sees both outcomes.
                        refeshEvent.setType("UPDATE_INVOICE_TITLE");
                        EventBus.getDefault().post(refeshEvent);
                    }
                });
    }

    private void addTextWatchers() {
        // 个人模式
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // onTextChanged receives the new text in s, so this field's length comes from s
                // while the partner field is read from its EditText. For example, a name of "A"
                // with an empty ID keeps the button disabled until the ID gets its first
                // character.
                if (personIdEdit.getText().length() > 0 && s.length() > 0) {
                    submitButton.setEnabled(true);
                    submitButton.setBackgroundResource(R.drawable.shape_18b178_bg_radius_3);
                } else {
                    submitButton.setEnabled(false);
                    submitButton.setBackgroundResource(R.drawable.shape_cbcbcb_bg_radius_3);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        personIdEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Mirror of the name watcher with the roles swapped: the ID comes from s and the
                // name from its EditText.
                if (nameEdit.getText().length() > 0 && s.length() > 0) {
                    submitButton.setEnabled(true);
                    submitButton.setBackgroundResource(R.drawable.shape_18b178_bg_radius_3);
                } else {
                    submitButton.setEnabled(false);
                    submitButton.setBackgroundResource(R.drawable.shape_cbcbcb_bg_radius_3);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 企业模式
        companyNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each company watcher applies the same six-field test, taking its own field from
                // s. For example, five filled fields and an empty bank number leave the button
                // grey, and typing one digit of the bank number turns it green.
                if (s.length() > 0 && identifyNumberEdit.getText().length() > 0 && companyAddressEdit.getText().length() > 0
                        && companyTelEdit.getText().length() > 0 && companyBankEdit.getText().length() > 0
                        && companyBankNumEdit.getText().length() > 0) {
                    submitButton.setEnabled(true);
                    submitButton.setBackgroundResource(R.drawable.shape_18b178_bg_radius_3);
                } else {
                    submitButton.setEnabled(false);
                    submitButton.setBackgroundResource(R.drawable.shape_cbcbcb_bg_radius_3);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        identifyNumberEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0 && companyNameEdit.getText().length() > 0 && companyAddressEdit.getText().length() > 0
                        && companyTelEdit.getText().length() > 0 && companyBankEdit.getText().length() > 0
                        && companyBankNumEdit.getText().length() > 0) {
                    submitButton.setEnabled(true);
                    submitButton.setBackgroundResource(R.drawable.shape_18b178_bg_radius_3);
                } else {
                    submitButton.setEnabled(false);
                    submitButton.setBackgroundResource(R.drawable.shape_cbcbcb_bg_radius_3);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        companyAddressEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0 && companyNameEdit.getText().length() > 0 && identifyNumberEdit.getText().length() > 0
                        && companyTelEdit.getText().length() > 0 && companyBankEdit.getText().length() > 0
                        && companyBankNumEdit.getText().length() > 0) {
                    submitButton.setEnabled(true);
                    submitButton.setBackgroundResource(R.drawable.shape_18b178_bg_radius_3);
                } else {
                    submitButton.setEnabled(false);
                    submitButton.setBackgroundResource(R.drawable.shape_cbcbcb_bg_radius_3);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        companyTelEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Typing into the phone field also hides its error tip. This is the only watcher
                // that touches a tip; the other tips are hidden only through onFocusChange.
                if (s.length() > 0) {
                    companyTelErrorTip.setVisibility(View.GONE);
                }
                if (s.length() > 0 && companyNameEdit.getText().length() > 0 && identifyNumberEdit.getText().length() > 0
                        && companyAddressEdit.getText().length() > 0 && companyBankEdit.getText().length() > 0
                        && companyBankNumEdit.getText().length() > 0) {
                    submitButton.setEnabled(true);
                    submitButton.setBackgroundResource(R.drawable.shape_18b178_bg_radius_3);
                } else {
                    submitButton.setEnabled(false);
                    submitButton.setBackgroundResource(R.drawable.shape_cbcbcb_bg_radius_3);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        companyBankEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0 && companyNameEdit.getText().length() > 0 && identifyNumberEdit.getText().length() > 0
                        && companyAddressEdit.getText().length() > 0 && companyTelEdit.getText().length() > 0
                        && companyBankNumEdit.getText().length() > 0) {
                    submitButton.setEnabled(true);
                    submitButton.setBackgroundResource(R.drawable.shape_18b178_bg_radius_3);
                } else {
                    submitButton.setEnabled(false);
                    submitButton.setBackgroundResource(R.drawable.shape_cbcbcb_bg_radius_3);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        companyBankNumEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0 && companyNameEdit.getText().length() > 0 && identifyNumberEdit.getText().length() > 0
                        && companyAddressEdit.getText().length() > 0 && companyTelEdit.getText().length() > 0
                        && companyBankEdit.getText().length() > 0) {
                    submitButton.setEnabled(true);
                    submitButton.setBackgroundResource(R.drawable.shape_18b178_bg_radius_3);
                } else {
                    submitButton.setEnabled(false);
                    submitButton.setBackgroundResource(R.drawable.shape_cbcbcb_bg_radius_3);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Builds one AddInvoiceTitleRequest from the fields of the current mode and sends it. The only
     * format check here is on the person ID; the non-empty rule is enforced only through the
     * submit button's enabled state.
     */
    private void saveInvoiceTitle() {
        AddInvoiceTitleRequest request = new AddInvoiceTitleRequest();
        // Falls back to an empty account type when UserManager has no user info.
        request.setAccount_type(UserManager.getInstance().getUserInfo() != null ? UserManager.getInstance().getUserInfo().getAccount_type() : "");
        request.setOperation_type(operationType);
        // The invoice id is sent only for an update with a loaded record that has an id; an add
        // request carries none.
        if ("UPDATE".equals(operationType) && invoiceData != null && invoiceData.getInvoice_id() != null) {
            request.setInvoice_id(invoiceData.getInvoice_id());
        }
        // Reads the toggle view rather than defaultSelected, so a value set by fillForm and never
        // tapped is still sent.
        if (setDefaultView.isSelected()) {
            request.setIs_default("DEFAULT");
        } else {
            request.setIs_default("NON_DEFAULT");
        }

        if (personMode) {
            request.setCustom_type("PERSON");
            PersonInvoiceTitleDto person = new PersonInvoiceTitleDto();
            // Empty fields are left unset on the DTO instead of being sent as empty strings.
            if (nameEdit.getText().length() > 0)
                person.setInvoice_title(nameEdit.getText().toString());

            if (personIdEdit.getText().length() > 0) {
                // A non-empty ID that ClickGuard.isIdCardNumber rejects shows personIdEmptyTip and
                // returns before anything is sent. An empty ID skips the check and leaves cret_num
                // unset.
                if (ClickGuard.isIdCardNumber(personIdEdit.getText().toString())) {
                    person.setCret_num(personIdEdit.getText().toString());
                } else {
                    personIdEmptyTip.setVisibility(View.VISIBLE);
                    return;
                }
            }
            request.setPerson_invoice_title_dto(person);
        } else {
            // Company fields get no format checks here; each non-empty one is copied as typed.
            request.setCustom_type("COMPANY");
            CompanyInvoiceTitleDto company = new CompanyInvoiceTitleDto();
            if (companyNameEdit.getText().length() > 0)
                company.setInvoice_title(companyNameEdit.getText().toString());

            if (identifyNumberEdit.getText().length() > 0)
                company.setIdentify_number(identifyNumberEdit.getText().toString());

            if (companyAddressEdit.getText().length() > 0)
                company.setRegister_address(companyAddressEdit.getText().toString());

            if (companyTelEdit.getText().length() > 0)
                company.setRegister_number(companyTelEdit.getText().toString());

            if (companyBankEdit.getText().length() > 0)
                company.setBank_name(companyBankEdit.getText().toString());

            if (companyBankNumEdit.getText().length() > 0)
                company.setBank_number(companyBankNumEdit.getText().toString());
            request.setCompany_invoice_title_dto(company);
        }

        // Success is handled as in deleteInvoiceTitle: close, toast, then post the refresh event.
        // A failed result leaves the form and its input in place.
        ViewModelProviders.of(this).get(InvoiceManagementViewModel.class).manageInvoiceTitle(request).observe(this, result -> {
            if (ServerBean.isSuccessful(result)) {
                closeFragment();
                ToastHelper.getInstance(getContext()).show(getContext(), "保存成功");

                RefeshEvent refeshEvent = new RefeshEvent();
                refeshEvent.setType("UPDATE_INVOICE_TITLE");
                EventBus.getDefault().post(refeshEvent);
            }
        });
    }

    /**
     * Besides showing the company layout and restyling the tabs, this recomputes the button state
     * from all six company fields. The watchers run only on edits, so the button may still reflect
     * the person form. For example, switching with only the company name filled leaves the button
     * disabled.
     */
    private void switchToCompany() {
        personMode = false;
        personLayout.setVisibility(View.GONE);
        companyLayout.setVisibility(View.VISIBLE);
        companyTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_stroke_18b178_3));
        personTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_stroke_eeeeee_3));
        companyTab.setTextColor(getResources().getColor(R.color.green_18b178));
        personTab.setTextColor(getResources().getColor(R.color.add_invoice_msg));
        if (companyTelEdit.getText().length() > 0 && companyNameEdit.getText().length() > 0 && identifyNumberEdit.getText().length() > 0
                && companyAddressEdit.getText().length() > 0 && companyBankNumEdit.getText().length() > 0
                && companyBankEdit.getText().length() > 0) {
            submitButton.setEnabled(true);
            submitButton.setBackgroundResource(R.drawable.shape_18b178_bg_radius_3);
        } else {
            submitButton.setEnabled(false);
            submitButton.setBackgroundResource(R.drawable.shape_cbcbcb_bg_radius_3);
        }
    }

    /**
     * Counterpart of switchToCompany for the two person fields. It applies the person rule at
     * once, so a complete name and ID enable the button the moment this tab is shown.
     */
    private void switchToPerson() {
        personMode = true;
        personLayout.setVisibility(View.VISIBLE);
        companyLayout.setVisibility(View.GONE);
        personTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_stroke_18b178_3));
        companyTab.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_stroke_eeeeee_3));
        personTab.setTextColor(getResources().getColor(R.color.green_18b178));
        companyTab.setTextColor(getResources().getColor(R.color.add_invoice_msg));
        if (nameEdit.getText().length() > 0 && personIdEdit.getText().length() > 0) {
            submitButton.setEnabled(true);
            submitButton.setBackgroundResource(R.drawable.shape_18b178_bg_radius_3);
        } else {
            submitButton.setEnabled(false);
            submitButton.setBackgroundResource(R.drawable.shape_cbcbcb_bg_radius_3);
        }
    }

    /**
     * 编辑时用传入的数据填充表单
     */
    public void fillForm() {
        // Without a record, the form keeps its initial person mode and empty fields.
        if (invoiceData == null) return;
        String type = invoiceData.getCustom_type();
        // Any is_default value other than "DEFAULT", including null, clears the toggle.
        if ("DEFAULT".equals(invoiceData.getIs_default())) {
            setDefaultView.setSelected(true);
        } else {
            setDefaultView.setSelected(false);
        }
        // An empty or unrecognised custom type leaves the fields empty and the mode unchanged,
        // although the default toggle has already been set above.
        if (!TextUtils.isEmpty(type)) {
            String name = invoiceData.getInvoice_title();
            switch (type) {
                case "PERSON":
                    String personId = invoiceData.getCret_num();
                    // Only non-empty values overwrite the fields, so a missing value leaves the
                    // EditText as it was.
                    if (!TextUtils.isEmpty(name)) {
                        nameEdit.setText(name);
                    }
                    if (!TextUtils.isEmpty(personId)) {
                        personIdEdit.setText(personId);
                    }
                    // Called after the setText calls. When fillForm runs from initViews the
                    // watchers are not attached yet, so this call is what enables the button for a
                    // complete record. The tab row is hidden in edit mode, so the user cannot
                    // leave this mode.
                    switchToPerson();
                    break;

                case "COMPANY":
                    String identifyCode = invoiceData.getIdentify_number();
                    String address = invoiceData.getRegister_address();
                    String telNum = invoiceData.getRegister_number();
                    String bankName = invoiceData.getBank_name();
                    String bankNum = invoiceData.getBank_number();
                    if (!TextUtils.isEmpty(name)) {
                        companyNameEdit.setText(name);
                    }
                    if (!TextUtils.isEmpty(identifyCode)) {
                        identifyNumberEdit.setText(identifyCode);
                    }
                    if (!TextUtils.isEmpty(address)) {
                        companyAddressEdit.setText(address);
                    }
                    if (!TextUtils.isEmpty(telNum)) {
                        companyTelEdit.setText(telNum);
                    }
                    if (!TextUtils.isEmpty(bankName)) {
                        companyBankEdit.setText(bankName);
                    }
                    if (!TextUtils.isEmpty(bankNum)) {
                        companyBankNumEdit.setText(bankNum);
                    }
                    // Same order as the person case: fill the fields first, then let the switch
                    // apply the six-field rule to the filled values.
                    switchToCompany();
                    break;

                default:
                    break;
            }
        }
    }

    private void initViews(View view) {
        View parent = view.findViewById(R.id.tool_bar);
        // The toolbar and right menu are restyled here, and the menu is labelled as a delete
        // action; it is shown only in edit mode further down.
        parent.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        titleView = view.findViewById(R.id.title);
        rightMenuView = view.findViewById(R.id.right_menu);
        rightMenuView.setTextColor(getResources().getColor(R.color.green_18b178));
        rightMenuView.setText("删除");

        view.findViewById(R.id.back).setOnClickListener(this);
        LinearLayout tabLayout = view.findViewById(R.id.tab_layout);
        personTab = view.findViewById(R.id.person_tab);
        companyTab = view.findViewById(R.id.company_tab);

        personLayout = view.findViewById(R.id.person_layout);
        companyLayout = view.findViewById(R.id.company_layout);

        nameEdit = view.findViewById(R.id.edit_name);
        personIdEdit = view.findViewById(R.id.edit_person_id);
        nameEmptyTip = view.findViewById(R.id.name_empty_tip);
        personIdEmptyTip = view.findViewById(R.id.pserson_id_empty_tip);

        companyNameEdit = view.findViewById(R.id.edit_company_name);
        identifyNumberEdit = view.findViewById(R.id.edit_identify_number);
        companyAddressEdit = view.findViewById(R.id.edit_company_address);
        companyTelEdit = view.findViewById(R.id.edit_company_tel);
        companyBankEdit = view.findViewById(R.id.edit_company_bank);
        companyBankNumEdit = view.findViewById(R.id.edit_company_bank_num);

        companyNameEmptyTip = view.findViewById(R.id.company_name_empty_tip);
        identifyErrorTip = view.findViewById(R.id.identify_error_tip);
        companyAddressErrorTip = view.findViewById(R.id.company_address_error_tip);
        companyTelErrorTip = view.findViewById(R.id.company_tel_error_tip);
        companyBankErrorTip = view.findViewById(R.id.company_bank_error_tip);
        companyBankNumErrorTip = view.findViewById(R.id.company_bank_num_error_tip);

        submitButton = view.findViewById(R.id.submit);
        setDefaultView = view.findViewById(R.id.set_default);

        personTab.setOnClickListener(this);
        companyTab.setOnClickListener(this);
        setDefaultView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        nameEdit.setOnFocusChangeListener(this);
        personIdEdit.setOnFocusChangeListener(this);
        companyNameEdit.setOnFocusChangeListener(this);
        identifyNumberEdit.setOnFocusChangeListener(this);
        companyAddressEdit.setOnFocusChangeListener(this);
        companyTelEdit.setOnFocusChangeListener(this);
        companyBankEdit.setOnFocusChangeListener(this);
        companyBankNumEdit.setOnFocusChangeListener(this);
        rightMenuView.setOnClickListener(this);

        // 传入数据
        Bundle arg = getArguments();
        // With no arguments, operationType and invoiceData stay null and the add screen is shown.
        if (arg != null) {
            operationType = arg.getString("key_data");
            invoiceData = (InvoiceTitleDtos) arg.getSerializable("key_data_second");
        }

        // Edit mode hides the tab row so the record's custom type cannot be changed, shows delete
        // and fills the form. Add mode shows the tabs and calls no switch method, so the button
        // keeps its state from the layout until a field or tab changes.
        if ("UPDATE".equals(operationType)) {
            titleView.setText("编辑");
            rightMenuView.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.GONE);
            fillForm();
        } else {
            titleView.setText("添加发票抬头");
            tabLayout.setVisibility(View.VISIBLE);
            rightMenuView.setVisibility(View.GONE);
        }
        // Attached last, so the setText calls in fillForm do not trigger the watchers; the switch
        // call inside fillForm sets the button state from the filled values instead.
        addTextWatchers();
    }
}
