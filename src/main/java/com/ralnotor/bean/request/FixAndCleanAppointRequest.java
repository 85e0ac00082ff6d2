/*
 * Carries the data for booking a repair or cleaning visit: content, room, type, optional category
 * and cleaning ids, remark, a reservation time window, images, and place, fee, urgency, time and
 * order details. Each setter stores its argument unchanged and returns the same instance, so a
 * caller can build the request in one chained expression. No setter validates or copies its input,
 * so a list passed to setRepairImages stays shared with the caller. The class is Serializable and
 * overrides hashCode over a subset of its fields.
 */
package com.ralnotor.bean.request;

import com.ralnotor.storage.FileUtils;

import java.io.Serializable;
import java.util.List;

public class FixAndCleanAppointRequest implements Serializable {


    /**
     * Public string constants; no setter here compares repair_type or any other field with them,
     * so any string is accepted.
     */
    public static final String ROOM = "ROOM";
    public static final String PUBLIC = "PUBLIC";

    /**
     * 维修内容
     */
    private String repair_content;

    /**
     * 房间ID
     */
    private String room_id;

    /**
     * 维修ID
     */
    private String repair_id;

    /**
     * 维修类型
     */
    private String repair_type;

//    可空字段 start
    /**
     * 维修业务种类ID
     */
    private Long repair_species_type_id;
    /**
     * 维修业务种类
     */
    private String repair_species_type;
    /**
     * 保洁种类ID
     */
    private Long clean_type_id;


    /**
     * 备注
     */
    private String remark;
    //    可空字段 end


    /**
     * 预约开始时间
     */
    private long reservation_start_time;

    /**
     * 预约结束时间
     */
    private long reservation_end_time;

    /**
     * 图片列表
     */
    private List<String> repair_images;


    /**
     * Place, fee, urgency and specific time are plain strings with no format enforced, so a fee
     * such as "12.50" is kept as text and never parsed here.
     */
    private String repair_place;
    private String repair_fee;   //费用
    private String urgency_degree;   //紧急
    private String specific_time;   //特定时间

    /**
     * The order id, like the four fields above, is left out of hashCode, so two requests that
     * differ only in these fields feed identical values to the hash.
     */
    private String order_id;//订单id

    public FixAndCleanAppointRequest setClean_type_id(Long clean_type_id) {
        this.clean_type_id = clean_type_id;
        return this;
    }

    public FixAndCleanAppointRequest setOrder_id(String order_id) {
        this.order_id = order_id;
        return this;
    }

    public FixAndCleanAppointRequest setRemark(String remark) {
        this.remark = remark;
        return this;
    }

    public FixAndCleanAppointRequest setRepairContent(String repair_content) {
        this.repair_content = repair_content;
        return this;
    }

    public FixAndCleanAppointRequest setRepairId(String repair_id) {
        this.repair_id = repair_id;
        return this;
    }

    public FixAndCleanAppointRequest setRepairImages(List<String> repair_images) {
        this.repair_images = repair_images;
        return this;
    }

    public FixAndCleanAppointRequest setRepairSpeciesType(String repair_species_type) {
        this.repair_species_type = repair_species_type;
        return this;
    }

    public FixAndCleanAppointRequest setRepairType(String repair_type) {
        this.repair_type = repair_type;
        return this;
    }

    public FixAndCleanAppointRequest setRepair_fee(String repair_fee) {
        this.repair_fee = repair_fee;
        return this;
    }

    public FixAndCleanAppointRequest setRepair_place(String repair_place) {
        this.repair_place = repair_place;
        return this;
    }

    public FixAndCleanAppointRequest setRepair_species_type_id(Long repair_species_type_id) {
        this.repair_species_type_id = repair_species_type_id;
        return this;
    }


    /**
     * Start and end times are primitive longs, so an unset time reads as 0 rather than null, and
     * nothing here checks that the end comes after the start.
     */
    public FixAndCleanAppointRequest setReservationEndTime(long reservation_end_time) {
        this.reservation_end_time = reservation_end_time;
        return this;
    }

    public FixAndCleanAppointRequest setReservationStartTime(long reservation_start_time) {
        this.reservation_start_time = reservation_start_time;
        return this;
    }

    public FixAndCleanAppointRequest setRoomId(String room_id) {
        this.room_id = room_id;
        return this;
    }

    public FixAndCleanAppointRequest setSpecific_time(String specific_time) {
        this.specific_time = specific_time;
        return this;
    }

    public FixAndCleanAppointRequest setUrgency_degree(String urgency_degree) {
        this.urgency_degree = urgency_degree;
        return this;
    }
    @Override
    public int hashCode() {
        // Packs nine fields into an Object array and returns whatever FileUtils.hash computes from
        // it. The two long times are boxed to Long on the way in, and null fields are passed as
        // they are. repair_species_type_id, clean_type_id, place, fee, urgency, specific time and
        // order id do not take part.
        return FileUtils.hash(new Object[]{room_id, repair_id, repair_content, repair_type, repair_species_type, reservation_start_time, reservation_end_time, repair_images, remark});

    }
}
