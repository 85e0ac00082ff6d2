/*
 * Runs a form screen that creates or edits one invoice mailing address, holding recipient name,
 * phone, a province/city/county chain picked from server lists, a detail address and a default
 * flag. newInstance stores the operation type and an optional existing address in the arguments,
 * and initViews reads them, prefills the form for "UPDATE", then attaches text watchers and
 * registers on EventBus. Tapping a region row fetches that level's list through
 * InvoiceManagementViewModel, keyed by the parent id picked before, and opens AddressPickerPopup;
 * a ChooseAddressEvent then stores the chosen id and name and clears the levels below it. Each
 * edit re-checks that all six fields are non-empty to enable submit, and submit or delete call the
 * view model and, on success, close the screen and post a RefeshEvent.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.bean.AddressBean;
import com.ralnotor.bean.InvoiceAddressManagerBean;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.event.ChooseAddressEvent;
import com.ralnotor.bean.event.RefeshEvent;
import com.ralnotor.bean.request.AddInvoiceAddressRequest;
import com.ralnotor.bean.response.AddressResponse;
import com.ralnotor.settings.UserManager;
import com.ralnotor.ui.toast.ToastHelper;
import com.ralnotor.ui.popup.AddressPickerPopup;
import com.ralnotor.storage.ClickGuard;
import com.ralnotor.viewmodel.InvoiceManagementViewModel;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Handles clicks on its own views, and is an EventBus subscriber from the end of initViews until
 * onDestroyView.
 */
public class AddInvoiceAddressFragment extends MainActivityFragment implements View.OnClickListener {

    private TextView titleText;
    private TextView rightMenuText;

    private EditText nameEdit; // 收件人姓名
    private EditText telEdit; // 联系电话
    private EditText addressEdit; // 详细地址
    private RelativeLayout provinceLayout; // 省份/地区
    private RelativeLayout cityLayout; // 城市
    private RelativeLayout countyLayout; // 区/县
    private TextView provinceText; // 省份/地区
    private TextView cityText; // 城市
    private TextView countyText; // 区/县
    private ImageView defaultCheck; // 设为默认地址
    private Button submitButton;
    private TextView telErrorTip; // 手机号码格式错误

    /**
     * Compared against "UPDATE" in initViews and submitInvoiceAddress, and also copied as-is into
     * the request's operation type.
     */
    private String operationType; // 操作类型，UPDATE（修改地址），其他为新增地址
    /**
     * Mirrors the selected state of defaultCheck, and is sent as "DEFAULT" or "NON_DEFAULT".
     */
    private boolean isDefault; // 是否为默认
    /**
     * Read from the arguments; the delete menu and the UPDATE id lookup both read from it.
     */
    private InvoiceAddressManagerBean invoiceAddressBean;

    private List<AddressBean> provinceList; // 省份/地区列表数据
    private List<AddressBean> cityList; // 城市列表数据
    private List<AddressBean> countyList; // 区/县列表数据

    // 传递参数时省份对应的id，默认没有值时可以为-1
    private int provinceId = -1;
    // 传递参数时城市对应的id，默认没有值时可以为-1
    private int cityId = -1;
    // 传递参数时区/县对应的id，默认没有值时可以为-1
    private int countyId = -1;

    /**
     * Each tap on a region row replaces this with a new popup.
     */
    private AddressPickerPopup addressPopup;

    /**
     * These strings are the type sent to getAddress and the keys switched on in loadAddressList
     * and onMessageEvent, so an event type must equal one of them exactly to be handled.
     */
    public static final String PROVINCE_TYPE = "PROVINCE"; // 省/自治区（传递数据时，parentId参数就为-1）
    public static final String CITY_TYPE = "CITY"; // 市（传递数据时，parentId参数就为传递省/自治区id的值）
    public static final String REGION_TYPE = "REGION"; // 区/县（传递数据时，parentId参数就为传递市id的值）

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                closeFragment();
                break;
            case R.id.set_default:
                // Takes the inverse of the view's current selection and then applies it back, so
                // the flag and the check mark stay in step.
                isDefault = !view.isSelected();
                view.setSelected(isDefault);
                break;
            case R.id.province_layout:
                // The region, submit and delete actions run only when ClickGuard.isFastClick()
                // returns false.
                if (!ClickGuard.isFastClick()) {
                    // A province has no parent level, so -1 is passed as parentId.
                    loadAddressList(view, -1, PROVINCE_TYPE);
                }
                break;
            case R.id.city_layout:
                if (!ClickGuard.isFastClick()) {
                    // Gates on the province text, not on provinceId, so a form prefilled by
                    // fillForm also passes.
                    if (provinceText.getText().length() > 0) {
                        loadAddressList(view, provinceId, CITY_TYPE);
                    } else {
                        ToastHelper.getInstance(getContext()).show(getContext(), "请选择省份/地区");
                    }
                }
                break;
            case R.id.county_layout:
                if (!ClickGuard.isFastClick()) {
                    if (provinceText.getText().length() > 0) {
                        if (cityText.getText().length() > 0) {
                            // Uses cityId as the parent. Both texts must be non-empty, and when
                            // both are empty the province message is shown first.
                            loadAddressList(view, cityId, REGION_TYPE);
                        } else {
                            ToastHelper.getInstance(getContext()).show(getContext(), "请选择城市");
                        }
                    } else {
                        ToastHelper.getInstance(getContext()).show(getContext(), "请选择省份/地区");
                    }
                }
                break;
            case R.id.submit:
                if (!ClickGuard.isFastClick()) {
                    submitInvoiceAddress();
                }
                break;
            case R.id.right_menu:
                // The delete menu is shown only in UPDATE mode; the null check guards the id
                // lookup.
                if (!ClickGuard.isFastClick() && invoiceAddressBean != null) {
                    deleteInvoiceAddress(invoiceAddressBean.getInvoice_address_id() + "");
                }
                break;
        }
    }

    /**
     * Arguments survive fragment recreation. putSerializable takes a Serializable, so the bean
     * type implements it.
     */
    public static AddInvoiceAddressFragment newInstance(String operationType, InvoiceAddressManagerBean addressManagerBean) {
        AddInvoiceAddressFragment addInvoiceAddressFragment = new AddInvoiceAddressFragment();
        Bundle args = new Bundle();
        args.putString("key_data", operationType);
        args.putSerializable("key_data_second", addressManagerBean);
        addInvoiceAddressFragment.setArguments(args);
        return addInvoiceAddressFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_invoice_address, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register call in initViews, which runs from onCreateView, so each created
        // view registers once and unregisters here.
        if (EventBus.getDefault().isRegistered(AddInvoiceAddressFragment.this)) {
            EventBus.getDefault().unregister(AddInvoiceAddressFragment.this);
        }
        super.onDestroyView();
    }

    /**
     * Delivered on the main thread because it writes to views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(ChooseAddressEvent addressEvent) {
        if (addressEvent == null) {
            return;
        }
        AddressBean address = addressEvent.getAddressBean();
        String type = addressEvent.getType();
        // A switch on a String throws NullPointerException when the type is null; an unknown type
        // changes nothing.
        switch (type) {
            case PROVINCE_TYPE:
                provinceId = address.getId();
                provinceText.setText(address.getName());
                // City, county and detail address depend on the province, so they are cleared on
                // every province pick.
                cityText.setText("");
                countyText.setText("");
                addressEdit.setText("");
                // City was just cleared, so this check always fails, and picking a province leaves
                // submit disabled until the lower levels and the address are entered again.
                if (nameEdit.getText().length() > 0 && telEdit.getText().length() > 0
                    && cityText.getText().length() > 0 && countyText.getText().length() > 0
                    && addressEdit.getText().length() > 0) {
                    submitButton.setEnabled(true);
                    submitButton.setBackgroundResource(R.drawable.shape_18b178_bg_radius_3);
                } else {
                    submitButton.setEnabled(false);
                    submitButton.setBackgroundResource(R.drawable.shape_cbcbcb_bg_radius_3);
                }
                break;
            case CITY_TYPE:
                cityId = address.getId();
                cityText.setText(address.getName());
                // The county and detail address are cleared, so the check below always fails and
                // submit stays disabled after a city pick.
                countyText.setText("");
                addressEdit.setText("");
                if (nameEdit.getText().length() > 0 && telEdit.getText().length() > 0
                    && provinceText.getText().length() > 0 && countyText.getText().length() > 0
                    && addressEdit.getText().length() > 0) {
                    submitButton.setEnabled(true);
                    submitButton.setBackgroundResource(R.drawable.shape_18b178_bg_radius_3);
                } else {
                    submitButton.setEnabled(false);
                    submitButton.setBackgroundResource(R.drawable.shape_cbcbcb_bg_radius_3);
                }
                break;
            case REGION_TYPE:
                countyId = address.getId();
                countyText.setText(address.getName());
                // Clearing the detail address makes the check below fail, so submit is re-enabled
                // only when the address watcher sees new text.
                addressEdit.setText("");
                if (nameEdit.getText().length() > 0 && telEdit.getText().length() > 0
                    && provinceText.getText().length() > 0 && cityText.getText().length() > 0
                    && addressEdit.getText().length() > 0) {
                    submitButton.setEnabled(true);
                    submitButton.setBackgroundResource(R.drawable.shape_18b178_bg_radius_3);
                } else {
                    submitButton.setEnabled(false);
                    submitButton.setBackgroundResource(R.drawable.shape_cbcbcb_bg_radius_3);
                }
                break;
        }
    }

    private void initViews(View view) {
        // The toolbar is shared layout, so its background is set to white here.
        view.findViewById(R.id.tool_bar).setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
        titleText = view.findViewById(R.id.title);
        rightMenuText = view.findViewById(R.id.right_menu);
        rightMenuText.setTextColor(getResources().getColor(R.color.green_18b178));
        rightMenuText.setText("删除");
        view.findViewById(R.id.back).setOnClickListener(this);
        nameEdit = view.findViewById(R.id.edit_name);
        telEdit = view.findViewById(R.id.edit_tel);
        addressEdit = view.findViewById(R.id.edit_address);
        provinceLayout = view.findViewById(R.id.province_layout);
        cityLayout = view.findViewById(R.id.city_layout);
        countyLayout = view.findViewById(R.id.county_layout);
        provinceText = view.findViewById(R.id.txt_province);
        cityText = view.findViewById(R.id.txt_city);
        countyText = view.findViewById(R.id.txt_county);
        defaultCheck = view.findViewById(R.id.set_default);
        submitButton = view.findViewById(R.id.submit);
        telErrorTip = view.findViewById(R.id.tel_error_tip);

        defaultCheck.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        provinceLayout.setOnClickListener(this);
        cityLayout.setOnClickListener(this);
        countyLayout.setOnClickListener(this);
        rightMenuText.setOnClickListener(this);

        // 获取传递过来的值并进行初始化
        Bundle bundle = getArguments();
        if (bundle != null) {
            operationType = bundle.getString("key_data");
            invoiceAddressBean = (InvoiceAddressManagerBean) bundle.getSerializable("key_data_second");
        }
        // Only an exact "UPDATE" means edit mode; null or any other value gives add mode with the
        // delete menu hidden.
        if ("UPDATE".equals(operationType)) {
            titleText.setText("编辑");
            rightMenuText.setVisibility(View.VISIBLE);
            fillForm();
        } else {
            titleText.setText("新增收票地址");
            rightMenuText.setVisibility(View.GONE);
        }

        // The watchers attach after fillForm, so prefilling fires none of them; fillForm sets the
        // button state itself.
        bindTextWatchers();
        // Registered last, once every view field is assigned, because onMessageEvent writes to
        // those fields.
        EventBus.getDefault().register(AddInvoiceAddressFragment.this);
    }

    private void loadAddressList(View target, int parentId, final String type) {
        // 获取省、市、区/县联动数据
        ViewModelProviders.of(this).get(InvoiceManagementViewModel.class).getAddress(parentId, type)
            .observe(this, responseData -> {
                AddressResponse addressResponse = ServerBean.safeGetBizResponse(responseData);
                // A null result skips the picker with no message to the user.
                if (addressResponse != null) {
                    List<AddressBean> list;
                    String title;
                    // All three levels read getProvince_city_list and differ only in the cached
                    // field and the title; a null or empty list opens no picker.
                    switch (type) {
                        case PROVINCE_TYPE:
                            list = provinceList = addressResponse.getProvince_city_list();
                            title = "选择省份/地区";
                            if (list != null && !list.isEmpty()) {
                                showAddressPicker(type, target, list, title);
                            }
                            break;
                        case CITY_TYPE:
                            list = cityList = addressResponse.getProvince_city_list();
                            title = "选择城市";
                            if (list != null && !list.isEmpty()) {
                                showAddressPicker(type, target, list, title);
                            }
                            break;
                        case REGION_TYPE:
                            list = countyList = addressResponse.getProvince_city_list();
                            title = "选择区/县";
                            if (list != null && !list.isEmpty()) {
                                showAddressPicker(type, target, list, title);
                            }
                            break;
                    }
                }
            });
    }

    private void showAddressPicker(String type, View view,  List<AddressBean> list, String title) {
        // Anchored to the tapped row, with the type string passed along.
        addressPopup = new AddressPickerPopup(getActivity(), type, title, list, this);
        addressPopup.show(view);
    }

    /**
     * Only the three EditTexts get watchers. The region text views change only through
     * onMessageEvent and fillForm, which run the same check themselves.
     */
    private void bindTextWatchers() {
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // charSequence is the name's new text and the other five fields are read directly.
                // For example, with all fields filled, erasing the name gives length 0, so the
                // button is disabled and turns grey.
                if (charSequence.length() > 0 && telEdit.getText().length() > 0
                    && provinceText.getText().length() > 0 && cityText.getText().length() > 0
                    && countyText.getText().length() > 0 && addressEdit.getText().length() > 0) {
                    submitButton.setEnabled(true);
                    submitButton.setBackgroundResource(R.drawable.shape_18b178_bg_radius_3);
                } else {
                    submitButton.setEnabled(false);
                    submitButton.setBackgroundResource(R.drawable.shape_cbcbcb_bg_radius_3);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        telEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Typing hides the format tip that submitInvoiceAddress shows; clearing the field
                // leaves the tip as it is.
                if (charSequence.length() > 0) {
                    telErrorTip.setVisibility(View.GONE);
                }

                if (charSequence.length() > 0 && nameEdit.getText().length() > 0
                    && provinceText.getText().length() > 0 && cityText.getText().length() > 0
                    && countyText.getText().length() > 0 && addressEdit.getText().length() > 0) {
                    submitButton.setEnabled(true);
                    submitButton.setBackgroundResource(R.drawable.shape_18b178_bg_radius_3);
                } else {
                    submitButton.setEnabled(false);
                    submitButton.setBackgroundResource(R.drawable.shape_cbcbcb_bg_radius_3);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        addressEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (charSequence.length() > 0 && nameEdit.getText().length() > 0
                    && provinceText.getText().length() > 0 && cityText.getText().length() > 0
                    && countyText.getText().length() > 0 && telEdit.getText().length() > 0) {
                    submitButton.setEnabled(true);
                    submitButton.setBackgroundResource(R.drawable.shape_18b178_bg_radius_3);
                } else {
                    submitButton.setEnabled(false);
                    submitButton.setBackgroundResource(R.drawable.shape_cbcbcb_bg_radius_3);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private void submitInvoiceAddress() {
        // 新增或修改
        AddInvoiceAddressRequest addressRequest = new AddInvoiceAddressRequest();
        addressRequest.setOperation_type(operationType);
        // Sends an empty account type when no user info is loaded.
        addressRequest.setAccount_type(UserManager.getInstance().getUserInfo() != null ? UserManager.getInstance().getUserInfo().getAccount_type() : "");
        if (isDefault) {
            addressRequest.setIs_default("DEFAULT");
        } else {
            addressRequest.setIs_default("NON_DEFAULT");
        }
        // Only UPDATE sends an id, and a null id is left out. invoiceAddressBean is read without a
        // null check, so UPDATE mode needs a non-null bean.
        if ("UPDATE".equals(operationType)) {
            Integer addressId = invoiceAddressBean.getInvoice_address_id();
            if (addressId != null) {
                addressRequest.setInvoice_address_id(addressId);
            }
        }

        // 手机号码
        if (telEdit.getText().length() > 0 && !ClickGuard.isValidPhone(telEdit.getText().toString())) {
            telErrorTip.setVisibility(View.VISIBLE);
            return;
        }
        // A fresh DTO is built; a level never picked or prefilled is sent with id -1.
        InvoiceAddressManagerBean invoiceAddressManagerBean = new InvoiceAddressManagerBean();
        invoiceAddressManagerBean.setRecipient_name(nameEdit.getText().toString());
        invoiceAddressManagerBean.setRecipient_phone(telEdit.getText().toString());
        invoiceAddressManagerBean.setDetail_address(addressEdit.getText().toString());
        invoiceAddressManagerBean.setProvince_id(provinceId);
        invoiceAddressManagerBean.setProvince_name(provinceText.getText().toString());
        invoiceAddressManagerBean.setCity_id(cityId);
        invoiceAddressManagerBean.setCity_name(cityText.getText().toString());
        invoiceAddressManagerBean.setCounty_id(countyId);
        invoiceAddressManagerBean.setCounty_name(countyText.getText().toString());
        addressRequest.setInvoice_address_dto(invoiceAddressManagerBean);
        // A failed response leaves the screen open, and this method shows no message for it.
        ViewModelProviders.of(this).get(InvoiceManagementViewModel.class).manageInvoiceAddress(addressRequest)
            .observe(this, responseData -> {
                if (ServerBean.isSuccessful(responseData)) {
                    closeFragment();
                    ToastHelper.getInstance(getContext()).show(getContext(), "保存成功");
                    // The "UPDATE_INVOICE_ADDRESS" type lets subscribers elsewhere reload their
                    // address data.
                    RefeshEvent event = new RefeshEvent();
                    event.setType("UPDATE_INVOICE_ADDRESS");
                    EventBus.getDefault().post(event);
                }
            });
    }

    private void deleteInvoiceAddress(String addressId) {
        // The Integer id arrives as a String built by concatenation in onClick.
        ViewModelProviders.of(this).get(InvoiceManagementViewModel.class).deleteInvoiceAddress(addressId)
            .observe(this, responseData -> {
                if (ServerBean.isSuccessful(responseData)) {
                    closeFragment();
                    ToastHelper.getInstance(getContext()).show(getContext(), "删除成功");
                    RefeshEvent event = new RefeshEvent();
                    event.setType("UPDATE_INVOICE_ADDRESS");
                    EventBus.getDefault().post(event);
                }
            });
    }

    /**
     * Copies the saved address into the form. Empty strings are skipped and leave their field
     * blank, a missing county id keeps countyId at -1, and an is_default that is neither value
     * leaves the flag and check mark unchanged.
     */
    public void fillForm() {
        if (invoiceAddressBean == null) {
            return;
        }
        String recipient_name = invoiceAddressBean.getRecipient_name();
        String recipient_phone = invoiceAddressBean.getRecipient_phone();
        String province_name = invoiceAddressBean.getProvince_name();
        String city_name = invoiceAddressBean.getCity_name();
        String county_name = invoiceAddressBean.getCounty_name();
        String detail_address = invoiceAddressBean.getDetail_address();
        String is_default = invoiceAddressBean.getIs_default();
        provinceId = invoiceAddressBean.getProvince_id();
        cityId = invoiceAddressBean.getCity_id();
        if (invoiceAddressBean.getCounty_id() != null) {
            countyId = invoiceAddressBean.getCounty_id();
        }
        if ("NON_DEFAULT".equals(is_default)) {
            isDefault = false;
            defaultCheck.setSelected(false);
        } else if ("DEFAULT".equals(is_default)) {
            isDefault = true;
            defaultCheck.setSelected(true);
        }
        if (!TextUtils.isEmpty(recipient_name)) {
            nameEdit.setText(recipient_name);
        }
        if (!TextUtils.isEmpty(recipient_phone)) {
            telEdit.setText(recipient_phone);
        }
        if (!TextUtils.isEmpty(province_name)) {
            provinceText.setText(province_name);
        }
        if (!TextUtils.isEmpty(city_name)) {
            cityText.setText(city_name);
        }
        if (!TextUtils.isEmpty(county_name)) {
            countyText.setText(county_name);
        }
        if (!TextUtils.isEmpty(detail_address)) {
            addressEdit.setText(detail_address);
        }
        // The watchers are not yet attached when this runs, so this check sets the button's first
        // state.
        if (nameEdit.getText().length() > 0 && telEdit.getText().length() > 0
            && provinceText.getText().length() > 0 && cityText.getText().length() > 0
            && countyText.getText().length() > 0 && addressEdit.getText().length() > 0) {
            submitButton.setEnabled(true);
            submitButton.setBackgroundResource(R.drawable.shape_18b178_bg_radius_3);
        } else {
            submitButton.setEnabled(false);
            submitButton.setBackgroundResource(R.drawable.shape_cbcbcb_bg_radius_3);
        }
    }
}
