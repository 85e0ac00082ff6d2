/*
 * Wraps an EnergyConsumption object and two status strings behind getters only, and the public
 * constants are the status values callers compare with equals. The constant INSTALL holds the text
 * INSTALLED, so code must use the constant rather than assume its name and value match.
 */
package com.ralnotor.bean;

/**
 * Descr：水电费
 */
public class MyWaterPowerBill {
    /**
     * 无水电表费管家服务
     */
    public static final String NOT_INSTALL = "NOT_INSTALL";
    /**
     * 无历史账单
     */
    public static final String NO_RECORD = "NO_RECORD";
    /**
     * 有历史账单
     */
    public static final String HAS_RECORD = "HAS_RECORD";
    /**
     * 智能水电表用户
     */
    public static final String INSTALL = "INSTALLED";
    private EnergyConsumption energy_consume;
    private String has_payment_record;
    private String is_install_water_ele;

    public EnergyConsumption getEnergy_consume() {
        return energy_consume;
    }

    public String getHas_payment_record() {
        return has_payment_record;
    }

    public String getIs_install_water_ele() {
        return is_install_water_ele;
    }
}
