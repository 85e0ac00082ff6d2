/*
 * Request fields for a security call: the system code, app name, code, version and transaction
 * code come preset. The branch, three remark fields, device IMEI and GPS fields start empty for
 * callers to fill, and ccbParam comes from BaseReq.
 */
package com.ralnotor.ccb.companybank.entity;

public class SecurityReq extends BaseReq {

    // 变量部分
    public String SYS_CODE = "0250";
    public String APP_NAME = "com.ccb.hnfsk";
    public String MP_CODE = "01";
    public String SEC_VERSION = "1.0.0";
    public String TXCODE = "SZPHJJIdentityVerify";
    public String BRANCHID = "";
    public String Rmrk_1_Rcrd_Cntnt = "";
    public String Rmrk_2_Rcrd_Cntnt = "";
    public String Rmrk_3_Rcrd_Cntnt = "";
    public String APP_IMEI = "";
    public String GPS_INFO = "";

}
