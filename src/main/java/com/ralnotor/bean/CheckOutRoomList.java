/*
 * Two item lists, receivable and retreated, each with a total kept as text. There are no setters,
 * and the getters return the stored lists themselves.
 */
package com.ralnotor.bean;

import java.util.List;

public class CheckOutRoomList {
    private List<ObjectDTO> receivable_items;
    private String receivable_total;
    private List<ObjectDTO> retreated_items;
    private String retreated_total;

    public List<ObjectDTO> getReceivable_items() {
        return receivable_items;
    }

    public String getReceivable_total() {
        return receivable_total;
    }

    public List<ObjectDTO> getRetreated_items() {
        return retreated_items;
    }

    public String getRetreated_total() {
        return retreated_total;
    }
}
