/*
 * Carries one room's consumption data for the home page and can be passed between Android
 * components as a Parcelable. It holds period and total amounts for water, electricity, estate and
 * hot water, install flags kept as strings, an extra electricity type, two show flags and a renter
 * list. writeToParcel writes sixteen strings, and the Parcel constructor reads those sixteen back
 * in the same order. CREATOR is the static entry Android uses to rebuild an instance from a
 * parcel. The only constructor is protected and takes a Parcel, and no setters exist, so fields
 * are never changed through this class's methods.
 */
package com.ralnotor.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class HomePageRoomInfoList implements Parcelable {

    /**
     * is_install_estate : true
     * is_install_water : false
     * room_name : 201
     * is_install_hot_water : true
     * is_install_ele : true
     */


    private String room_name;
    private String lease_room_id;
    private String consume_total_period;
    private String water_consume_period;
    private String ele_consume_period;
    private String estate_consume_period;
    private String hot_water_consume_period;

    private String water_consume_total;
    private String ele_consume_total;
    private String estate_consume_total;
    private String hot_water_consume_total;

    /**
     * Install flags are strings, not booleans; the sample shows values like true and false, so
     * callers compare text.
     */
    private String is_install_water;
    private String is_install_ele;
    private String is_install_estate;
    private String is_install_hot_water;

    private String extra_ele_type;
    private boolean show_estate;
    private boolean show_hot_water;
    private List<RenterInfoList> renter_info_list;

    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel has no field names, so
     * adding, dropping or reordering a field on only one side shifts every later value into the
     * wrong field.
     */
    protected HomePageRoomInfoList(Parcel in) {
        room_name = in.readString();
        lease_room_id = in.readString();
        consume_total_period = in.readString();
        water_consume_period = in.readString();
        ele_consume_period = in.readString();
        estate_consume_period = in.readString();
        hot_water_consume_period = in.readString();
        water_consume_total = in.readString();
        ele_consume_total = in.readString();
        estate_consume_total = in.readString();
        hot_water_consume_total = in.readString();
        is_install_water = in.readString();
        is_install_ele = in.readString();
        is_install_estate = in.readString();
        is_install_hot_water = in.readString();
        extra_ele_type = in.readString();
    }

    /**
     * Android finds this field by name when unparceling, so it must stay public, static and named
     * CREATOR.
     */
    public static final Creator<HomePageRoomInfoList> CREATOR = new Creator<HomePageRoomInfoList>() {
        @Override
        public HomePageRoomInfoList createFromParcel(Parcel in) {
            return new HomePageRoomInfoList(in);
        }

        @Override
        public HomePageRoomInfoList[] newArray(int size) {
            // Returns an array of nulls of the requested size for the framework to fill.
            return new HomePageRoomInfoList[size];
        }
    };

    public String getConsume_total_period() { return consume_total_period; }

    public String getEle_consume_period() { return ele_consume_period; }

    public String getEle_consume_total() { return ele_consume_total; }

    public String getEstate_consume_period() { return estate_consume_period; }

    public String getEstate_consume_total() { return estate_consume_total; }

    public String getExtra_ele_type() {
        return extra_ele_type;
    }

    public String getHot_water_consume_period() { return hot_water_consume_period; }

    public String getHot_water_consume_total() { return hot_water_consume_total; }

    public String getIs_install_ele() { return is_install_ele; }

    public String getIs_install_estate() { return is_install_estate; }

    public String getIs_install_hot_water() { return is_install_hot_water; }

    public String getIs_install_water() { return is_install_water; }

    public String getLease_room_id() {
        return lease_room_id;
    }

    public List<RenterInfoList> getRenter_info_list() { return renter_info_list; }

    public String getRoom_name() { return room_name; }

    public String getWater_consume_period() { return water_consume_period; }

    public String getWater_consume_total() { return water_consume_total; }

    public boolean isShow_estate() { return show_estate; }

    public boolean isShow_hot_water() { return show_hot_water; }

    /**
     * Returning 0 declares that the parcel holds no special objects such as file descriptors.
     */
    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel layout and must match the Parcel constructor line for
        // line. The flags argument is not used.
        dest.writeString(room_name);
        dest.writeString(lease_room_id);
        dest.writeString(consume_total_period);
        dest.writeString(water_consume_period);
        dest.writeString(ele_consume_period);
        dest.writeString(estate_consume_period);
        dest.writeString(hot_water_consume_period);
        dest.writeString(water_consume_total);
        dest.writeString(ele_consume_total);
        dest.writeString(estate_consume_total);
        dest.writeString(hot_water_consume_total);
        dest.writeString(is_install_water);
        dest.writeString(is_install_ele);
        dest.writeString(is_install_estate);
        dest.writeString(is_install_hot_water);
        dest.writeString(extra_ele_type);
    }


}
