/*
 * Bundles an invoice, its address, its bill list and its send details into one reply. Money values
 * in the sample such as invoice_money "30.0" and payable_money "3" are strings, so any sum needs
 * parsing first.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.InvoiceAddressDtoBean;
import com.ralnotor.bean.InvoiceHistoryBean;
import com.ralnotor.bean.InvoiceListBean;
import com.ralnotor.bean.InvoiceSendDto;

import java.util.List;

public class InvoiceDetailRespones {

    /**
     * invoice : {"apply_time":1576980604000,"common_state":"WAIT","invoice_money":"30.0","invoice_no":"","project_name":"xxxxxxxxxx"}
     * invoice_address : {"address":"xxxxxxxxxx","city":"xxxxxxxxxx","receive_name":"xxxxxxxxxx","receive_tel":"xxxxxxxxxx"}
     * invoice_bill_list : [{"bill_name":"2019年12月租金","bill_status":"UNPAID","common_state":"ISSUED","payable_money":"3","pay_money":"0.00","real_pay_money":"0","time_horizon":"2019-12-01~2019-12-31","tr_bill_id":258202160807956},{"bill_name":"2020年1月租金","bill_status":"UNPAID","common_state":"ISSUED","payable_money":"5","pay_money":"0.00","real_pay_money":"0","time_horizon":"2020-01-01~2020-01-31","tr_bill_id":258207424149934},{"bill_name":"2020年1月租金","bill_status":"UNPAID","common_state":"ISSUED","payable_money":"2","pay_money":"0.00","real_pay_money":"0","time_horizon":"2020-01-01~2020-01-31","tr_bill_id":257809029611943},{"bill_name":"2020年1月租金","bill_status":"UNPAID","common_state":"ISSUED","payable_money":"3","pay_money":"0.00","real_pay_money":"0","time_horizon":"2020-01-01~2020-01-31","tr_bill_id":258207722852271},{"bill_name":"2020年1月租金","bill_status":"UNPAID","common_state":"ISSUED","payable_money":"2","pay_money":"0.00","real_pay_money":"0","time_horizon":"2020-01-01~2020-01-31","tr_bill_id":258203900943424},{"bill_name":"2020年1月租金","bill_status":"UNPAID","common_state":"ISSUED","payable_money":"2","pay_money":"0.00","real_pay_money":"0","time_horizon":"2020-01-01~2020-01-31","tr_bill_id":259501524635260},{"bill_name":"2020年2月租金","bill_status":"UNPAID","common_state":"ISSUED","payable_money":"5","pay_money":"0.00","real_pay_money":"0","time_horizon":"2020-02-01~2020-02-29","tr_bill_id":257968175031706},{"bill_name":"2020年2月租金","bill_status":"UNPAID","common_state":"ISSUED","payable_money":"2","pay_money":"0.00","real_pay_money":"0","time_horizon":"2020-02-01~2020-02-29","tr_bill_id":257667282747304},{"bill_name":"2020年2月租金","bill_status":"UNPAID","common_state":"ISSUED","payable_money":"3","pay_money":"0.00","real_pay_money":"0","time_horizon":"2020-02-01~2020-02-29","tr_bill_id":258204644083299},{"bill_name":"2020年2月租金","bill_status":"UNPAID","common_state":"ISSUED","payable_money":"2","pay_money":"0.00","real_pay_money":"0","time_horizon":"2020-02-01~2020-02-29","tr_bill_id":257811295476834},{"bill_name":"2020年2月租金","bill_status":"UNPAID","common_state":"ISSUED","payable_money":"2","pay_money":"0.00","real_pay_money":"0","time_horizon":"2020-02-01~2020-02-29","tr_bill_id":258209919333455},{"bill_name":"2020年2月租金","bill_status":"UNPAID","common_state":"ISSUED","payable_money":"5","pay_money":"0.00","real_pay_money":"0","time_horizon":"2020-02-01~2020-02-29","tr_bill_id":259410750153040}]
     */

    private InvoiceHistoryBean invoice;
    /**
     * Sample keys are address, city, receive_name and receive_tel.
     */
    private InvoiceAddressDtoBean invoice_address;
    /**
     * The sample holds 12 bills whose payable_money values add to 36 while invoice_money reads
     * 30.0, so the invoice figure is not recomputed from this list. Each bill carries a
     * time_horizon of the form start~end and a tr_bill_id such as 258202160807956, above the
     * 32-bit int limit of 2147483647.
     */
    private List<InvoiceListBean> invoice_bill_list;
    /**
     * No sample key is shown for it; getInvoice_send_dto reads this field despite the different
     * name.
     */
    private InvoiceSendDto invoice_send;

    /**
     * Named with a _dto suffix that the field lacks; callers must use this name.
     */
    public InvoiceSendDto getInvoice_send_dto() {
        return invoice_send;
    }

    /**
     * Shares the InvoiceHistoryBean type with the invoice_lists items in InvoiceHistoryRespones.
     */
    public InvoiceHistoryBean getInvoice() {
        return invoice;
    }

    public InvoiceAddressDtoBean getInvoice_address() {
        return invoice_address;
    }

    public List<InvoiceListBean> getInvoice_bill_list() {
        return invoice_bill_list;
    }

}
