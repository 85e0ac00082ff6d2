package com.ralnotor.bean;

/**
 * Pairs a complaint type code with its display name, read-only. The sample code PROPOSAL has the
 * same value as Complaint.PROPOSAL.
 */
public class ComplaintsTypeDtos {

    /**
     * complaints_type : PROPOSAL
     * complaints_type_name : 建议
     */

    private String complaints_type;
    private String complaints_type_name;

    public String getComplaints_type() {
        return complaints_type;
    }

    public String getComplaints_type_name() {
        return complaints_type_name;
    }
}
