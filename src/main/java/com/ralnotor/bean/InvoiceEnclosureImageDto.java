/*
 * Holds two image URLs for an invoice, one enterprise business image and one personal image, and
 * makes them Parcelable for passing between Android components. writeToParcel and the Parcel
 * constructor handle the two strings in the same order, and the setters return this for chaining.
 */
package com.ralnotor.bean;

import android.os.Parcel;
import android.os.Parcelable;

public  class InvoiceEnclosureImageDto implements Parcelable {
    private String enterprise_business_image_url;
    private String personal_incumbency_image_url;

    public InvoiceEnclosureImageDto() {
    }

    public String getEnterprise_business_image_url() {
        return enterprise_business_image_url;
    }

    public String getPersonal_incumbency_image_url() {
        return personal_incumbency_image_url;
    }

    public InvoiceEnclosureImageDto setEnterprise_business_image_url(String enterprise_business_image_url) {
        this.enterprise_business_image_url = enterprise_business_image_url;
        return this;
    }

    public InvoiceEnclosureImageDto setPersonal_incumbency_image_url(String personal_incumbency_image_url) {
        this.personal_incumbency_image_url = personal_incumbency_image_url;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Enterprise URL goes first and personal URL second, and the Parcel constructor must read
        // them in this order.
        dest.writeString(this.enterprise_business_image_url);
        dest.writeString(this.personal_incumbency_image_url);
    }

    /**
     * Parcelable requires this CREATOR; it rebuilds instances through the public Parcel
     * constructor.
     */
    public static final Creator<InvoiceEnclosureImageDto> CREATOR = new Creator<InvoiceEnclosureImageDto>() {
        @Override
        public InvoiceEnclosureImageDto createFromParcel(Parcel in) {
            return new InvoiceEnclosureImageDto(in);
        }

        @Override
        public InvoiceEnclosureImageDto[] newArray(int size) {
            return new InvoiceEnclosureImageDto[size];
        }
    };

    /**
     * Reads the two URLs back in write order. Swapping these lines would silently exchange the
     * enterprise and personal URLs.
     */
    public InvoiceEnclosureImageDto(Parcel in) {
        this.enterprise_business_image_url = in.readString();
        this.personal_incumbency_image_url = in.readString();
    }
}
