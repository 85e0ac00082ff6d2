package com.ralnotor.bean.response;

import com.ralnotor.bean.ComplaintsDetails;

import java.io.Serializable;

/**
 * Serializable, so the complaint details object is written along with the instance.
 */
public class ComplaintsResultResponse implements Serializable {
    /**
     * A static non-final field shared by every instance. It defaults to 0 and is never linked to
     * is_new_complete in this class.
     */
    public static int IS_NEW_COMPLETE;

    private ComplaintsDetails complaints_details;
    private int is_new_complete;

    public ComplaintsDetails getComplaints_details() {
        return complaints_details;
    }

    public int getIs_new_complete() {
        return is_new_complete;
    }
}
