package com.ralnotor.bean;

/**
 * Holds one service item with a boxed id, a price as text and a service name, all exposed by
 * getters only.
 */
public class ClearProjectBean {

    /**
     * id : 1002
     * price : 456.00
     * service_name : 保洁
     */

    private Long id;
    private String price;
    private String service_name;

    /**
     * The id is a boxed Long, so it can be null when the data lacks it.
     */
    public Long getId() {
        return id;
    }

    public String getPrice() {
        return price;
    }

    public String getService_name() {
        return service_name;
    }
}
