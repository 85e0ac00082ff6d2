/*
 * One remark text with its create_time, a long that is 0 when unset.
 */
package com.ralnotor.bean.response;

public class RemarkDtolist {
    private String remark;
    private long create_time;

    public long getCreate_time() {
        return create_time;
    }

    public String getRemark() {
        return remark;
    }
}
