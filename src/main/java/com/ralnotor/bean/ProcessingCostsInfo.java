/*
 * Bundles a ProcessingRefundDto, a total string, a deduction flag and the list of ObjectDTO
 * entries after deduction. It has getters only, and deduction is a primitive boolean that reads
 * false when unset.
 */
package com.ralnotor.bean;

import java.util.List;

/**
 * Descr：扣费方案
 */
public class ProcessingCostsInfo {

    private ProcessingRefundDto processing_refund_dto;
    private String total;
    private boolean deduction;//是否有扣款政策
    private List<ObjectDTO> after_deduction_list;

    public List<ObjectDTO> getAfter_deduction_list() {
        return after_deduction_list;
    }

    public ProcessingRefundDto getProcessing_refund_dto() {
        return processing_refund_dto;
    }

    public String getTotal() {
        return total;
    }

    public boolean isDeduction() {
        return deduction;
    }
}
