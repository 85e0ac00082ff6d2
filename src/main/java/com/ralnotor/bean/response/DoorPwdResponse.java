/*
 * Carries a door lock password reply: the regular and temporary passwords, a remark and an int
 * door_status that callers compare with the four status constants declared in the class.
 */
package com.ralnotor.bean.response;

/**
 * description:门锁密码的相应对象 <br>
 */

public class DoorPwdResponse {

    /**
     * 可用
     */
    public static final int PWD_NORMAL = 1;

    /**
     * 离线密码
     */
    public static final int PWD_OFFLINE = 2;

    /**
     * 欠租
     */
    public static final int ROOM_ARREARS = 3;

    /**
     * 门锁配置异常
     */
    public static final int FAIL = 4;


    /**
     * door_password : 123456
     * door_remark : 每日0时到次日0时为密码在线生效时间，0时后重置密码生效。无网状态下密码不生效，请连网使用。
     * door_status : 1
     * temp_door_password : null
     */

    /**
     * 门锁密码，正常返回
     */
    private String door_password;

    private String door_remark;

    /**
     * Only 1 to 4 have named constants; an int never filled by binding stays 0, which matches none
     * of them.
     */
    private int door_status;

    /**
     * 门锁临时密码
     */
    private String temp_door_password;

    public String getDoor_password() {
        return door_password;
    }

    public String getDoor_remark() {
        return door_remark;
    }

    public int getDoor_status() {
        return door_status;
    }

    /**
     * Null in the sample reply, so check it before showing it.
     */
    public String getTemp_door_password() {
        return temp_door_password;
    }

}
