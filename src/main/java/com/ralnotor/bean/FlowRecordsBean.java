/*
 * Read-only log record with an int id, a flow type string and a boxed Long time that may be null.
 */
package com.ralnotor.bean;

public class FlowRecordsBean {

    /**
     * id : 8
     * flow_type : FLOW_COMPUTER_ROOM
     * log_time : 1538540626000
     */

    private int id;
    private String flow_type;
    private Long log_time;

    public String getFlow_type() {
        return flow_type;
    }

    public int getId() {
        return id;
    }

    public Long getLog_time() {
        return log_time;
    }
}
