/*
 * Groups a list of prepaid consumption records with one energy consumption summary. Unlike most
 * holders here, both fields have plain void setters, so code can build or replace either part.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.EnergyConsumption;
import com.ralnotor.bean.PrepayConsumeDTO;

import java.util.List;

public class ClientConsumeRecordListResponse {
    //预付
    private List<PrepayConsumeDTO> prepay_consumes;
    //能量消费
    private EnergyConsumption energy_consume;

    public List<PrepayConsumeDTO> getPrepay_consumes() {
        return prepay_consumes;
    }

    public EnergyConsumption getEnergy_consume() {
        return energy_consume;
    }

    /**
     * Stores the given list reference itself, so later changes to that list show through
     * getPrepay_consumes.
     */
    public void setPrepay_consumes(List<PrepayConsumeDTO> prepay_consumes) {
        this.prepay_consumes = prepay_consumes;
    }

    public void setEnergy_consume(EnergyConsumption energy_consume) {
        this.energy_consume = energy_consume;
    }
}
