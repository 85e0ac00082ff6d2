/*
 * Holds an invoice mailing address (recipient name and phone, detail address, province and city
 * ids and names, and an id). It has chaining setters and Parcelable support for passing it between
 * Android components. writeToParcel and the Parcel constructor move all eight strings in one fixed
 * order, and CREATOR uses that constructor to rebuild instances. The id has neither getter nor
 * setter, so within this class it is carried only through the parcel.
 */
package com.ralnotor.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class InvoiceAddressDtoBean implements Parcelable {
    /**
     * detail_address : hsshq
     * cityId : 329
     * province_id : 28
     * id : 12
     * province_name : 广东省
     * city_name : 东莞
     */

    private String recipient_name;
    private String recipient_phone;
    private String detail_address;
    /**
     * Named cityId in camel case, like the sample key, unlike the snake_case province_id beside
     * it.
     */
    private String cityId;
    private String province_id;
    private String id;
    private String province_name;
    private String city_name;

    /**
     * Public no-argument constructor for building an address with the setters; every field starts
     * as null.
     */
    public InvoiceAddressDtoBean() {
    }

    public String getCityId() {
        return cityId;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getDetail_address() {
        return detail_address;
    }

    public String getProvince_id() {
        return province_id;
    }

    public String getProvince_name() {
        return province_name;
    }

    public String getRecipient_name() {
        return recipient_name;
    }

    public String getRecipient_phone() {
        return recipient_phone;
    }

    /**
     * Each setter returns this, so an address can be built in one chain, e.g. new
     * InvoiceAddressDtoBean().setProvince_name(p).setCity_name(c).
     */
    public InvoiceAddressDtoBean setCityId(String cityId) {
        this.cityId = cityId;
        return this;
    }

    public InvoiceAddressDtoBean setCity_name(String city_name) {
        this.city_name = city_name;
        return this;
    }

    public InvoiceAddressDtoBean setDetail_address(String detail_address) {
        this.detail_address = detail_address;
        return this;
    }

    public InvoiceAddressDtoBean setProvince_id(String province_id) {
        this.province_id = province_id;
        return this;
    }

    public InvoiceAddressDtoBean setProvince_name(String province_name) {
        this.province_name = province_name;
        return this;
    }

    public InvoiceAddressDtoBean setRecipient_name(String recipient_name) {
        this.recipient_name = recipient_name;
        return this;
    }

    public InvoiceAddressDtoBean setRecipient_phone(String recipient_phone) {
        this.recipient_phone = recipient_phone;
        return this;
    }

    /**
     * Returns 0 because the parcel holds only strings.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the eight strings in a fixed order. Null strings are allowed and read back as
        // null.
        dest.writeString(this.recipient_name);
        dest.writeString(this.recipient_phone);
        dest.writeString(this.detail_address);
        dest.writeString(this.cityId);
        dest.writeString(this.province_id);
        dest.writeString(this.id);
        dest.writeString(this.province_name);
        dest.writeString(this.city_name);
    }

    protected InvoiceAddressDtoBean(Parcel in) {
        // Must read in the same order writeToParcel writes. Swapping two lines would put, for
        // example, the phone into the name field without any error.
        this.recipient_name = in.readString();
        this.recipient_phone = in.readString();
        this.detail_address = in.readString();
        this.cityId = in.readString();
        this.province_id = in.readString();
        this.id = in.readString();
        this.province_name = in.readString();
        this.city_name = in.readString();
    }

    /**
     * Android finds this field by name when unparceling. newArray only allocates an array of the
     * given size for the framework to fill.
     */
    public static final Creator<InvoiceAddressDtoBean> CREATOR = new Creator<InvoiceAddressDtoBean>() {
        @Override
        public InvoiceAddressDtoBean createFromParcel(Parcel source) {
            return new InvoiceAddressDtoBean(source);
        }

        @Override
        public InvoiceAddressDtoBean[] newArray(int size) {
            return new InvoiceAddressDtoBean[size];
        }
    };
}
