/*
 * Serializable record of a created entry, with a boxed Long create_time plus name, remark, room
 * name and type strings.
 */
package com.ralnotor.bean.response;

import java.io.Serializable;

public class CheckRepairCreatResponse implements Serializable {

    /**
     * The time is a Long rather than a long, so a missing time reads null, and unboxing it throws.
     */
    private Long create_time;
    private String name;
    private String remark;
    private String room_name;
    private String type;

    public Long getCreate_time() {
        return create_time;
    }

    public String getName() {
        return name;
    }

    public String getRemark() {
        return remark;
    }

    public String getRoom_name() {
        return room_name;
    }

    public String getType() {
        return type;
    }
}
