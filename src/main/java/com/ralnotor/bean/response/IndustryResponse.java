/*
 * Wraps the industry_dto list of IndustryDto items, null until bound, behind a single getter.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.IndustryDto;

import java.util.List;

public class IndustryResponse {

    /**
     * industry_dto : []
     */

    private List<IndustryDto> industry_dto;

    public List<IndustryDto> getIndustry_dto() {
        return industry_dto;
    }

}
