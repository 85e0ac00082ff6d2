/*
 * One label in a selectable list: id, type, description and status, plus a local isSelected flag.
 * Setters return this for chaining. Three String constants are provided for comparing against type
 * or status values with equals.
 */
package com.ralnotor.bean;

public class LableBean {
    public static final String HOBBY="HOBBY";
    public static final String EFFECTIVE="EFFECTIVE";
    public static final String SERVICE="SERVICE";
    private String label_desc;
    /**
     * Primitive int, so a missing id reads as 0.
     */
    private int label_info_id;//标签 id
    private String label_type;//标签类型
    private String status;
    /**
     * Local selection state, separate from status. It starts false.
     */
    private boolean isSelected;

    public String getLabel_desc() {
        return label_desc;
    }

    public int getLabel_info_id() {
        return label_info_id;
    }

    public String getLabel_type() {
        return label_type;
    }

    public String getStatus() {
        return status;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public LableBean setLabel_desc(String label_desc) {
        this.label_desc = label_desc;
        return this;
    }

    public LableBean setLabel_info_id(int label_info_id) {
        this.label_info_id = label_info_id;
        return this;
    }

    public LableBean setLabel_type(String label_type) {
        this.label_type = label_type;
        return this;
    }

    /**
     * The setter drops the "is" prefix to pair with isSelected() as one boolean property.
     */
    public LableBean setSelected(boolean selected) {
        isSelected = selected;
        return this;
    }

    public LableBean setStatus(String status) {
        this.status = status;
        return this;
    }
}
