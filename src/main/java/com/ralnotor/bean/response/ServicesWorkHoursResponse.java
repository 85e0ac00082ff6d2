/*
 * Pairs a need_time flag with a list of ServicesWorkHoursDtos from the event package.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.event.ServicesWorkHoursDtos;

import java.util.List;

public class ServicesWorkHoursResponse {
    /**
     * 是否需要输入时间
     */
    private boolean need_time;

    /**
     * 服务时间
     */
    private List<ServicesWorkHoursDtos> services_work_hours_dtos;

    public List<ServicesWorkHoursDtos> getServices_work_hours_dtos() {
        return services_work_hours_dtos;
    }

    public boolean isNeed_time() {
        return need_time;
    }
}
