/*
 * Read-only overdue entry for one bill. The amount, days and unreceived value are strings, and the
 * bill start and end times are boxed Longs that may be null.
 */
package com.ralnotor.bean;

/**
 * Descr：催缴信息
 */
public class OverdueDtoList {

    private String overdue_amount;
    private String overdue_day;
    private String unreceived;
    /**
     * This is the only camel-case field, so its getter is getBillId rather than an underscore
     * name.
     */
    private String billId;
    private Long bill_start_time;
    private Long bill_end_time;

    public String getBillId() {
        return billId;
    }

    public Long getBill_end_time() {
        return bill_end_time;
    }

    public Long getBill_start_time() {
        return bill_start_time;
    }

    public String getOverdue_amount() {
        return overdue_amount;
    }

    public String getOverdue_day() {
        return overdue_day;
    }

    public String getUnreceived() {
        return unreceived;
    }
}
