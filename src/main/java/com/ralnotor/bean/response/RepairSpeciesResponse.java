/*
 * Wraps the list of RepairSpeciesDtolist entries, each pairing a repair_species code with a
 * repair_species_dictionary label as in the sample above.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.RepairSpeciesDtolist;

import java.util.List;

/**
 * @des 报修种类type Response
 */
public class RepairSpeciesResponse {


    /**
     * repair_species_dtolist : [{"repair_species":"MONITORING_EQUIPMENT","repair_species_dictionary":"监控设备"},{"repair_species":"ELEVATOR","repair_species_dictionary":"电梯"},{"repair_species":"CIVIL_ENGINEERING","repair_species_dictionary":"房屋土建"},{"repair_species":"WARRANTY","repair_species_dictionary":"保修期内"},{"repair_species":"WATER","repair_species_dictionary":"水路"},{"repair_species":"ELECTRICITY","repair_species_dictionary":"电路"},{"repair_species":"DOOR_WINDOW","repair_species_dictionary":"门窗"},{"repair_species":"FACILITIES","repair_species_dictionary":"公共配套设施"},{"repair_species":"FAN_LAMP","repair_species_dictionary":"风吊灯"},{"repair_species":"FLOORTILE","repair_species_dictionary":"地板地砖"},{"repair_species":"HOME_APPLIANCES","repair_species_dictionary":"家电"},{"repair_species":"HARDWARE","repair_species_dictionary":"五金"},{"repair_species":"PAINT","repair_species_dictionary":"油漆"}]
     */

    private List<RepairSpeciesDtolist> repair_species_dtolist;

    /**
     * Returns the field itself, so a caller that edits the list changes what this response holds.
     * It is null when the field was never filled, so check before iterating.
     */
    public List<RepairSpeciesDtolist> getRepair_species_dtolist() {
        return repair_species_dtolist;
    }

}
