/*
 * Upload request with public string fields for user, transaction code, branch, file name and date,
 * version and action. It also inherits ccbParam from BaseReq, and every field starts as an empty
 * string.
 */
package com.ralnotor.ccb.companybank.entity;

public class FileUploadEntity extends BaseReq {
    // 变量部分
    public String USERID = "";
    public String TXCODE = "";
    public String BRANCHID = "";
    public String File_Nm = "";
    public String File_Date = "";
    public String CCB_IBSVersion = "";
    public String ACTION = "";


}
