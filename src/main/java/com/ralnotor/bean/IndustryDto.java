/*
 * Read-only industry option with an int id, a description and a status string, which the sample
 * shows as USE.
 */
package com.ralnotor.bean;

public class IndustryDto {
    /**
     * industry_info_id : 92
     * industry_desc : 2222222
     * industry_sort : 1
     * industry_desc_en : 2
     * status : USE
     */

    private int industry_info_id;
    private String industry_desc;
    private String status;

    public String getIndustry_desc() { return industry_desc; }

    public int getIndustry_info_id() { return industry_info_id; }

    public String getStatus() { return status; }
}
