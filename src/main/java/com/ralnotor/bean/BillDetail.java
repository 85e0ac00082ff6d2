/*
 * Detailed view of one bill: the amount breakdown (origin, relief, deduction, discount, received,
 * remaining), the billing period and plan and pay times, the payment channel and category, the
 * project and room, and the list of transaction flow records. Values are read-only through this
 * class except transaction_flow_records, which is a public field.
 */
package com.ralnotor.bean;

import java.util.List;

public class BillDetail {
    /**
     * Public and non-final, so callers may replace it directly; getTransaction_flow_records
     * returns this same reference.
     */
    public List<TransactionFlowRecords> transaction_flow_records;
    /**
     * Money amounts are text; parse them before comparing or adding.
     */
    private String deduction_amount;
    private String went_dutch_amount;
    private String bill_pay_status;
    private String no_write_offs_desc;
    /**
     * Primitive long times read 0 when absent.
     */
    private long bill_end_time;
    private String bill_biz_type;
    private String bill_type_code;
    private String project_name;
    private String payment_category;
    private long plan_pay_time;
    private String bill_no;
    private String discount_total_amount;
    private String credential_num;
    private String relief_amount;
    private String bill_id;
    private String payment_channl;
    private String remaind_amount;
    private String final_pay_type_name;
    /**
     * The only boxed time, so it can be null where the other times default to 0. Unboxing a null
     * into a long throws NullPointerException.
     */
    private Long final_pay_time;
    private String actual_total_amount;
    private long bill_start_time;
    private long pay_time;
    private String received_amount;
    private String room_name;
    private String bill_type;
    private String origin_bill_amount;
    private String payment_total_amount;

    public String getCredentialNum() {
        return credential_num;
    }

    public String getActual_total_amount() {
        return actual_total_amount;
    }

    public String getReceived_amount() {
        return received_amount;
    }

    public String getBillNo() {
        return bill_no;
    }

    public String getPaymentChannl() {
        return payment_channl;
    }

    /**
     * getBill_biz_type and getBillBizType both return bill_biz_type, so either name gives the same
     * value.
     */
    public String getBill_biz_type() {
        return bill_biz_type;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<TransactionFlowRecords> getTransaction_flow_records() {
        return transaction_flow_records;
    }

    public long getPayTime() {
        return pay_time;
    }

    public String getRoomName() {
        return room_name;
    }

    public String getBillId() {
        return bill_id;
    }

    public Long getFinal_pay_time() {
        return final_pay_time;
    }

    public long getBillStartTime() {
        return bill_start_time;
    }

    public String getProject_name() {
        return project_name;
    }

    public String getBill_type() {
        return bill_type;
    }

    public String getDeduction_amount() {
        return deduction_amount;
    }

    public String getBillBizType() {
        return bill_biz_type;
    }

    public String getDiscount_total_amount() {
        return discount_total_amount;
    }

    public long getPlanPayTime() {
        return plan_pay_time;
    }

    public String getBillPayStatus() {
        return bill_pay_status;
    }

    public String getBill_type_code() {
        return bill_type_code;
    }

    public String getWent_dutch_amount() {
        return went_dutch_amount;
    }

    public String getPaymentTotalAmount() {
        return payment_total_amount;
    }

    public String getNo_write_offs_desc() {
        return no_write_offs_desc;
    }

    public String getRelief_amount() {
        return relief_amount;
    }

    public String getOrigin_bill_amount() {
        return origin_bill_amount;
    }

    public String getPaymentCategory() {
        return payment_category;
    }

    public String getRemaind_amount() {
        return remaind_amount;
    }

    public long getBillEndTime() {
        return bill_end_time;
    }


    public String getFinal_pay_type_name() {
        return final_pay_type_name;
    }

}
