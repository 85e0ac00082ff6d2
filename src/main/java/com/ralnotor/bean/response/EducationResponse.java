/*
 * Wraps the education_dtos list of EducationDtos items, readable only through its getter.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.EducationDtos;

import java.util.List;

public class EducationResponse {
    private List<EducationDtos> education_dtos;

    public List<EducationDtos> getEducation_dtos() {
        return education_dtos;
    }
}
