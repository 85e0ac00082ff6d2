/*
 * Holds one repair or cleaning work order: ids and type strings, a status code and its display
 * text, planned and reservation times, fees, images, contact details, two ratings, and nested
 * objects for the scheme, result, progress steps and remarks. Nearly all access is read-only
 * through getters. Only the fix time and the progress list have setters, and both return this for
 * chaining. Times come in three forms: primitive long for creation and reservation times, boxed
 * Long for planned and actual fix times, and plain strings for the rest. Only the boxed and
 * object-typed values can be null.
 */
package com.ralnotor.bean;

import com.ralnotor.bean.response.RemarkDtolist;

import java.util.List;

public class FixAndCleanInfo {
    /**
     * repair_id : 1
     * repair_type : REPAIR
     * repair_species_type : ELECTRIC
     * repair_date : 2017.08.17
     * repair_place : 厨房
     * repair_content : 灯管坏了
     * repair_images : abnkfsjvwhigu
     * repair_status : WAIT_REPAIR
     * reject_reason : 不好意思，我不想修
     * repair_scheme_dto : 为保证您的礼品使用有效性，当前仅支持查询标记为“已送达”的订单，3天后可继续查询
     * create_time : 1547803637000
     */
    public static final String WATER     = "WATER";
    public static final String ELECTRIC  = "ELECTRIC";
    public static final String OTHER     = "OTHER";
    //    状态  	WAIT_REPAIR(待维修),
    //    DOING_REPAIR(维修中),
    //    FINISH_REPAIR(已完成),
    //    CANCELED(已取消)

    private String repair_id;
    private String repair_type;
    private String repair_species_type;
    private String repair_date;
    private String repair_place;
    private String repair_content;
    // 状态  	WAIT_REPAIR(待维修),DOING_REPAIR(维修中),FINISH_REPAIR(已完成),CANCELED(已取消)，FIXED(已完成) ，FIXED_ERROR(维修失败) 
    private String repair_status;
    //中文
    private String repair_status_str;
    /**
     * Refusal text, as in the sample, filled in when a request is rejected.
     */
    private String reject_reason;
    private RepairSchemeDto repair_scheme_dto;
    private long create_time;
    private List<RepairProgressDto> repair_progress_dtolist;
    private RepairResultBean repair_image_result;
    /**
     * Boxed Long, so null means no planned time was supplied. The primitive create_time would read
     * 0 instead.
     */
    private Long plan_fix_time;
    private String urgency_degree;
    private Long fix_time;
    private String repair_time;
    /**
     * These fee and time values stay strings; the class does no parsing, so callers must convert
     * them before arithmetic or comparison.
     */
    private String total;
    private String last_modify_time;
    private String work_coming_time;
    private RepairSchemeDto repair_result_dto;
    private String fix_result;
    private String repair_fee;
    private String base_fee;
    private String unit_id;
    private String hours_and_min;
    private List<String> repair_images;
    private String contact_name;
    private String contact_phone;
    private String room_name;
    private String unit_name;
    private String type_name;
    private String remark;
    /**
     * Primitive longs, so a missing reservation reads as 0 rather than null; checking for 0 is the
     * only way to detect absence.
     */
    private long reservation_start_time;
    private long reservation_end_time;
    /**
     * Boxed ratings stay null when no score was set, which separates unrated from a score of 0.
     */
    private Integer score_attitude;
    private Integer score_quality;
    private List<RemarkDtolist> repair_remark_dtos;

    public String getBase_fee() {
        return base_fee;
    }

    public String getContactName() {
        return contact_name;
    }

    public String getContactPhone() {
        return contact_phone;
    }

    /**
     * Returns the primitive create_time, e.g. 1547803637000 in the sample, and 0 when absent.
     */
    public long getCreateTime() { return create_time; }

    public String getFix_result() {
        return fix_result;
    }

    public Long getFix_time() {
        return fix_time;
    }

    public String getHours_and_min() {
        return hours_and_min;
    }

    public String getLast_modify_time() { return last_modify_time; }

    public Long getPlan_fix_time() {
        return plan_fix_time;
    }

    public String getRejectReason() {
        return reject_reason;
    }

    public String getRemark() {
        return remark;
    }

    public String getRepairContent() {
        return repair_content;
    }

    public String getRepairId() {
        return repair_id;
    }

    public List<String> getRepairImages() { return repair_images; }

    public String getRepairSpeciesType() {
        return repair_species_type;
    }

    /**
     * Reads the same repair_status field as getRepair_status; both accessors always agree.
     */
    public String getRepairStatus() {
        return repair_status;
    }

    public String getRepairType() {
        return repair_type;
    }

    public String getRepair_date() {
        return repair_date;
    }

    public String getRepair_fee() {
        return repair_fee;
    }

    public String getRepair_place() {
        return repair_place;
    }

    public List<RepairProgressDto> getRepair_progress_dtolist() {
        return repair_progress_dtolist;
    }

    public List<RemarkDtolist> getRepair_remark_dtos() {
        return repair_remark_dtos;
    }

    /**
     * Named for the result but returns the repair_image_result field.
     */
    public RepairResultBean getRepair_result() {
        return repair_image_result;
    }

    /**
     * repair_result_dto and repair_scheme_dto share the RepairSchemeDto type but are separate
     * fields with separate getters.
     */
    public RepairSchemeDto getRepair_result_dto() {
        return repair_result_dto;
    }
    public RepairSchemeDto getRepair_scheme_dto() { return repair_scheme_dto; }

    public String getRepair_status() {
        return repair_status;
    }

    public String getRepair_status_str() {
        return repair_status_str;
    }

    public String getRepair_time() {
        return repair_time;
    }

    public long getReservationEndTime() { return reservation_end_time; }

    public long getReservationStartTime() { return reservation_start_time; }

    public String getRoomName() { return room_name; }

    public Integer getScore_attitude() {
        return score_attitude;
    }

    public Integer getScore_quality() {
        return score_quality;
    }

    public String getTotal() {
        return total;
    }

    public String getType_name() { return type_name; }

    public String getUnitId() {
        return unit_id;
    }

    public String getUnitName() {
        return unit_name;
    }

    public String getUrgency_degree() {
        return urgency_degree;
    }

    public String getWork_coming_time() {
        return work_coming_time;
    }

    /**
     * Chaining setter; passing null makes getFix_time return null afterward.
     */
    public FixAndCleanInfo setFix_time(Long fix_time) {
        this.fix_time = fix_time;
        return this;
    }

    /**
     * Stores the caller's list reference as given, so later changes to that list show through
     * getRepair_progress_dtolist.
     */
    public FixAndCleanInfo setRepair_progress_dtolist(List<RepairProgressDto> repair_progress_dtolist) {
        this.repair_progress_dtolist = repair_progress_dtolist;
        return this;
    }
}
