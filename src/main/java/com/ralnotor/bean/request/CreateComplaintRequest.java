package com.ralnotor.bean.request;

import java.util.List;

public class CreateComplaintRequest {
    /**
     * Values for operation_type. Fields are public and set directly, with no setters.
     */
    public static final String ADD = "ADD";
    public static final String UPDATE = "UPDATE";
    //操作类型 //添加 ADD 修改 UPDATE,
    public String operation_type	 ;//REQ
    public String complaints_id;//	REQ		投诉id(修改或者删除必传)
    public String complaintsType;	//投诉类型
    public String content	;//REQ		内容
    public String classify_type;//REQ		投诉类别
    //投诉图片地址集合
    public List<String> image_list;
}
