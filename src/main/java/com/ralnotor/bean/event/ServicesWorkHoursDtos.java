/*
 * Holds a WorkHoursDtos list and a Long optional_date; only getters are declared, so nothing in
 * this class assigns them.
 */
package com.ralnotor.bean.event;

import com.ralnotor.bean.WorkHoursDtos;

import java.util.List;

public class ServicesWorkHoursDtos {
    private List<WorkHoursDtos> work_hours_dtos;
    private Long optional_date;

    public Long getOptional_date() {
        return optional_date;
    }

    public List<WorkHoursDtos> getWork_hours_dtos() {
        return work_hours_dtos;
    }
}
