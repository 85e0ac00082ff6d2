/*
 * Carries one invoice title record as eight Strings: subject type, invoice type, title, taxpayer
 * number, ID number, default flag, id and status. It has chaining setters and Android Parcelable
 * support, so it can be passed between Android components. writeToParcel writes the fields in a
 * fixed order and the Parcel constructor reads them back in that same order. Android rebuilds
 * instances through the static CREATOR.
 */
package com.ralnotor.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class InvoiceDtoBean implements Parcelable {
    private String subject_type;
    private String invoice_type;
    private String invoice_title;
    private String identify_number;
    private String cret_num;//身份证号
    private String is_default;//是否默认
    private String id;
    private String invoice_status;

    /**
     * No-arg constructor for building an instance with the setters. The protected Parcel
     * constructor is reached only through CREATOR.
     */
    public InvoiceDtoBean() {
    }

    public String getCret_num() {
        return cret_num;
    }

    public String getId() {
        return id;
    }

    public String getIdentify_number() {
        return identify_number;
    }

    public String getInvoice_status() {
        return invoice_status;
    }

    public String getInvoice_title() {
        return invoice_title;
    }

    public String getInvoice_type() {
        return invoice_type;
    }

    public String getIs_default() {
        return is_default;
    }

    public String getSubject_type() {
        return subject_type;
    }

    public InvoiceDtoBean setCret_num(String cret_num) {
        this.cret_num = cret_num;
        return this;
    }

    public InvoiceDtoBean setId(String id) {
        this.id = id;
        return this;
    }

    public InvoiceDtoBean setIdentify_number(String identify_number) {
        this.identify_number = identify_number;
        return this;
    }

    public InvoiceDtoBean setInvoice_status(String invoice_status) {
        this.invoice_status = invoice_status;
        return this;
    }

    public InvoiceDtoBean setInvoice_title(String invoice_title) {
        this.invoice_title = invoice_title;
        return this;
    }

    public InvoiceDtoBean setInvoice_type(String invoice_type) {
        this.invoice_type = invoice_type;
        return this;
    }

    public InvoiceDtoBean setIs_default(String is_default) {
        this.is_default = is_default;
        return this;
    }

    public InvoiceDtoBean setSubject_type(String subject_type) {
        this.subject_type = subject_type;
        return this;
    }

    /**
     * Android looks up this static CREATOR field to unmarshal the type. createFromParcel delegates
     * to the Parcel constructor, and newArray allocates a null-filled array of the requested size.
     */
    public static final Creator<InvoiceDtoBean> CREATOR = new Creator<InvoiceDtoBean>() {
        @Override
        public InvoiceDtoBean createFromParcel(Parcel in) {
            return new InvoiceDtoBean(in);
        }

        @Override
        public InvoiceDtoBean[] newArray(int size) {
            return new InvoiceDtoBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is the wire format. Parcels store values by position, not by name, so this
        // order must match the reads in the Parcel constructor exactly. Adding, removing or
        // reordering a field on one side only shifts every later value into the wrong field.
        dest.writeString(subject_type);
        dest.writeString(invoice_type);
        dest.writeString(invoice_title);
        dest.writeString(identify_number);
        dest.writeString(cret_num);
        dest.writeString(is_default);
        dest.writeString(id);
        dest.writeString(invoice_status);

    }

    /**
     * Reads the fields back in the order writeToParcel wrote them. For example, the first
     * readString yields subject_type and the eighth yields invoice_status. A null string survives
     * the round trip because writeString and readString both carry null.
     */
    protected InvoiceDtoBean(Parcel in) {
        subject_type=in.readString();
        invoice_type=in.readString();
        invoice_title=in.readString();
        identify_number=in.readString();
        cret_num=in.readString();
        is_default=in.readString();
        id=in.readString();
        invoice_status=in.readString();

    }



}
