/*
 * Holds the bank and registration details of an invoice title as Strings, with chaining setters
 * and Android Parcelable support. writeToParcel writes bank_name, bank_number, register_number,
 * register_address and id in that order, and the Parcel constructor reads them back in the same
 * order. CREATOR is how Android rebuilds an instance from a parcel.
 */
package com.ralnotor.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class InvoiceTaxDtoBean implements Parcelable {
    private String bank_name;
    private String bank_number;
    private String register_number;//注册号/统一社会信用代码
    private String register_address;//注册地址
    private String id;

    /**
     * No-arg constructor for building an instance with the chaining setters.
     */
    public InvoiceTaxDtoBean() {
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getBank_number() {
        return bank_number;
    }

    public String getId() {
        return id;
    }

    public String getRegister_address() {
        return register_address;
    }

    public String getRegister_number() {
        return register_number;
    }

    public InvoiceTaxDtoBean setBank_name(String bank_name) {
        this.bank_name = bank_name;
        return this;
    }

    public InvoiceTaxDtoBean setBank_number(String bank_number) {
        this.bank_number = bank_number;
        return this;
    }

    public InvoiceTaxDtoBean setId(String id) {
        this.id = id;
        return this;
    }

    public InvoiceTaxDtoBean setRegister_address(String register_address) {
        this.register_address = register_address;
        return this;
    }

    public InvoiceTaxDtoBean setRegister_number(String register_number) {
        this.register_number = register_number;
        return this;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the format. It must match the Parcel constructor exactly, because parcels
        // hold values by position only.
        dest.writeString(bank_name);
        dest.writeString(bank_number);
        dest.writeString(register_number);
        dest.writeString(register_address);
        dest.writeString(id);
    }

    /**
     * Android uses this when unparceling. newArray returns an array of nulls of the requested
     * size.
     */
    public static final Creator<InvoiceTaxDtoBean> CREATOR = new Creator<InvoiceTaxDtoBean>() {
        @Override
        public InvoiceTaxDtoBean createFromParcel(Parcel in) {
            return new InvoiceTaxDtoBean(in);
        }

        @Override
        public InvoiceTaxDtoBean[] newArray(int size) {
            return new InvoiceTaxDtoBean[size];
        }
    };

    /**
     * Mirror of writeToParcel: the third readString yields register_number and the fourth
     * register_address. Changing one side alone misassigns every later field.
     */
    protected InvoiceTaxDtoBean(Parcel in) {
        bank_name=in.readString();
        bank_number=in.readString();
        register_number=in.readString();
        register_address=in.readString();
        id=in.readString();
    }
}
