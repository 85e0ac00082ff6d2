package com.ralnotor.bean.response;

import com.ralnotor.bean.ComplaintsDetails;

import java.io.Serializable;

/**
 * Serializable, so the complaint details object is written along with the instance.
 */
public class ComplaintsResultResponse implements Serializable {
    /**
     * is_new_complete value meaning a repair was newly completed (the Room tab shows its popup then).
     */
    public static final int IS_NEW_COMPLETE = 1;

    private ComplaintsDetails complaints_details;
    private int is_new_complete;

    public ComplaintsDetails getComplaints_details() {
        return complaints_details;
    }

    public int getIs_new_complete() {
        return is_new_complete;
    }
}
