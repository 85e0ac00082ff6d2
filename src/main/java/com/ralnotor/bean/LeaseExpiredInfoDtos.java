/*
 * Read-only lease record: contract number, term start and end, lease and project ids, subject
 * type, room, status, and whether the change-room and checkout PDFs exist. The four constants give
 * the status values listed on the status field, for comparing with getStatus().
 */
package com.ralnotor.bean;

// 退租记录
public class LeaseExpiredInfoDtos {
    public static final String EFFECTIVE="EFFECTIVE";
    public static final String CHECKOUT="CHECKOUT";
    public static final String SUBLEASE="SUBLEASE";
    public static final String LOSE_EFFICACY="LOSE_EFFICACY";

    private String contract_num;//合同编号
    /**
     * Primitive longs default to 0 when unset, so an unset time or id cannot be told apart from 0.
     */
    private long end_time;//租约生效结束时间
    /**
     * Primitive booleans, so unset flags read false.
     */
    private boolean has_changroom_pdf;//申请换房pdf是否存在
    private boolean has_checkout_pdf;//退房pdf是否存在
    private long lease_id;//租约ID
    private String lease_subject_type;//承租主体类型
    private long project_id;//项目id
    private String room_name;//房间名称
    private long start_time;//租约生效开始时间
    private String status;//租约状态 * EFFECTIVE - 生效中 * CHECKOUT - 待退房 * SUBLEASE - 转租中 * LOSE_EFFICACY - 已失效

    public String getContract_num() {
        return contract_num;
    }

    public long getEnd_time() {
        return end_time;
    }

    public long getLease_id() {
        return lease_id;
    }

    public String getLease_subject_type() {
        return lease_subject_type;
    }

    public long getProject_id() {
        return project_id;
    }

    public String getRoom_name() {
        return room_name;
    }

    public long getStart_time() {
        return start_time;
    }

    /**
     * Compare against the constants with the constant first, e.g. EFFECTIVE.equals(getStatus()),
     * which also handles a null status.
     */
    public String getStatus() {
        return status;
    }

    public boolean isHas_changroom_pdf() {
        return has_changroom_pdf;
    }

    public boolean isHas_checkout_pdf() {
        return has_checkout_pdf;
    }
}
