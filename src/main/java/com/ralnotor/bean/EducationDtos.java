package com.ralnotor.bean;

/**
 * Only the id, description and status are kept; the other keys in the sample below have no field
 * here.
 */
public class EducationDtos {
    /**
     * education_info_id : 102
     * project_id : 31
     * education_type : EMPLOYEE_EDUCATION
     * create_time : 1522654316000
     * creator : 5
     * update_time : 1522654338000
     * updator : 5
     * education_desc : 1111111
     * education_sort : 1
     * status : USE
     * lease_user_id : 20
     * education_desc_en : 1
     * application_id : 93
     */

    private int education_info_id;
    private String education_desc;
    private String status;



    public String getEducation_desc() { return education_desc; }

    public int getEducation_info_id() { return education_info_id; }

    public String getStatus() { return status; }
}
