/*
 * Holds one service label id, read through its getter. An unset id reads 0.
 */
package com.ralnotor.bean;

public class LableServiceDtos {
    private int label_info_id;

    public int getLabel_info_id() {
        return label_info_id;
    }
}
