/*
 * Read-only summary of one invoice application: creation time, id, amount, status, invoice type
 * and subject type.
 */
package com.ralnotor.bean;

public class InvoiceApplyDtos {
   /**
    * Boxed Long, so a missing time reads as null, and unboxing it without a check would throw.
    */
   private Long create_time;
   private Integer id;//发票id
   /**
    * Amount is stored as text, so this class does no arithmetic or rounding on it.
    */
   private String invoice_amount;
   private String invoice_status;
   private String invoice_type;
   private String subject_type;public Long getCreate_time() {
      return create_time;
   } public Integer getId() {
      return id;
   } public String getInvoice_amount() {
      return invoice_amount;
   } public String getInvoice_status() {
      return invoice_status;
   } public String getInvoice_type() {
      return invoice_type;
   } public String getSubject_type() {
      return subject_type;
   }
}
