/*
 * Bottom popup with one NumberPicker wheel over a list of AddressBean entries for a single address
 * level. The wheel's value is used directly as an index into addressList, both for the posted
 * ChooseAddressEvent and for getSelectedAddress, so event subscribers and the click listener see
 * the same entry.
 */
package com.ralnotor.ui.popup;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralnotor.R;
import com.ralnotor.bean.AddressBean;
import com.ralnotor.bean.event.ChooseAddressEvent;
import com.ralnotor.util.popup.PopupWindowUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 省/市/区县 选择弹窗：底部弹出滚轮，type 为所选层级（PROVINCE/CITY/REGION）。
 * 点"确定"后关闭，并把选中项交回：EventBus 发 ChooseAddressEvent(type, 地址)，
 * 再回调传入的点击监听（view id 为 R.id.ok，监听方用 getSelectedAddress()/getType() 取值）。
 */
public class AddressPickerPopup {

    private final Activity activity;
    /**
     * The type is passed through unchanged into every event and into getType(); it is not checked
     * here.
     */
    private final String type;
    private final List<AddressBean> addressList;
    private final PopupWindow popupWindow;
    private final NumberPicker addressPicker;

    public AddressPickerPopup(Activity activity, String type, String title, List<AddressBean> addressList,
                              View.OnClickListener listener) {
        this.activity = activity;
        this.type = type;
        this.addressList = addressList;

        View contentView = LayoutInflater.from(activity).inflate(R.layout.popup_address_picker, null);
        ((TextView) contentView.findViewById(R.id.title)).setText(title);

        // Labels come from getName in list order, so wheel index i always names addressList entry
        // i.
        String[] names = new String[addressList.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = addressList.get(i).getName();
        }
        addressPicker = contentView.findViewById(R.id.address_picker);
        addressPicker.setMinValue(0);
        addressPicker.setMaxValue(names.length - 1);
        addressPicker.setDisplayedValues(names);
        // Without wrapping, the wheel stops at the first and last entries instead of cycling.
        addressPicker.setWrapSelectorWheel(false);

        popupWindow = PopupWindowUtils.createPopupWindow(contentView);
        contentView.findViewById(R.id.cancel).setOnClickListener(v -> dismiss());
        contentView.findViewById(R.id.ok).setOnClickListener(v -> {
            // The popup closes first, then the event is posted, then the listener runs; all three
            // read the same wheel index.
            dismiss();
            ChooseAddressEvent event = new ChooseAddressEvent();
            event.setType(type);
            event.setAddressBean(getSelectedAddress());
            EventBus.getDefault().post(event);
            listener.onClick(v);
        });
    }

    public void show(View parent) {
        PopupWindowUtils.showPopupWindow(popupWindow, parent, activity.getWindow());
    }

    /**
     * 滚轮当前停留的地址项
     */
    public AddressBean getSelectedAddress() {
        return addressList.get(addressPicker.getValue());
    }

    public String getType() {
        return type;
    }

    private void dismiss() {
        PopupWindowUtils.dismissPopupWindow(popupWindow, activity.getWindow());
    }
}
