/*
 * Joins a client_user_info_model with hobby and service label lists and an int percentage.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.LableHobbyDtos;
import com.ralnotor.bean.LableServiceDtos;
import com.ralnotor.bean.LableUserInfoBean;

import java.util.List;

public class LableUserMsgPerResponse {


    /**
     * client_user_info_model : {"nick_name":"xxxxxxxxxx","user_photo":"http://","user_name":"xxxxxxxxxx","sex":1,"telephone":"xxxxxxxxxx","age":99}
     * hobby_label_dtos : []
     * percentage : 80
     * service_label_dtos : []
     */

    private LableUserInfoBean client_user_info_model;
    /**
     * Whole number, 80 in the sample, with no range check here, so values outside 0 to 100 pass
     * through unchanged.
     */
    private int percentage;
    private List<LableHobbyDtos> hobby_label_dtos;
    private List<LableServiceDtos> service_label_dtos;

    /**
     * In the sample sex is the int 1 and age 99; nested fields follow LableUserInfoBean.
     */
    public LableUserInfoBean getClient_user_info_model() {
        return client_user_info_model;
    }

    public int getPercentage() {
        return percentage;
    }

    public List<LableHobbyDtos> getHobby_label_dtos() {
        return hobby_label_dtos;
    }

    public List<LableServiceDtos> getService_label_dtos() {
        return service_label_dtos;
    }



}
