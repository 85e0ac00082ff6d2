/*
 * Wraps the list of SafetyTypeDtos, each a safety_type with its warning text as the sample shows;
 * the list is null when unset.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.SafetyTypeDtos;

import java.util.List;

/**
 * @des 紧急情况
 */
public class SafetyTypeResponse {

    /**
     * safety_type_dtos : [{"safety_type":"","warning":""}]
     */

    private List<SafetyTypeDtos> safety_type_dtos;

    public List<SafetyTypeDtos> getSafety_type_dtos() {
        return safety_type_dtos;
    }

}
