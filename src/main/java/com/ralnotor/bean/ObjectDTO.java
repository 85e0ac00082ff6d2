/*
 * Generic four-slot holder of code, id, name and value. Every field is typed Object, so any value
 * fits and callers must cast or test with instanceof when reading. It implements Serializable, so
 * an instance serializes only if the stored values do too.
 */
package com.ralnotor.bean;

import java.io.Serializable;

public class ObjectDTO implements Serializable {

    private Object object_code;
    private Object object_id;
    private Object object_name;
    private Object object_value;

    public Object getObject_code() {
        return object_code;
    }

    public void setObject_code(Object object_code) {
        this.object_code = object_code;
    }

    public Object getObject_id() {
        return object_id;
    }

    public void setObject_id(Object object_id) {
        this.object_id = object_id;
    }

    public Object getObject_name() {
        return object_name;
    }

    public void setObject_name(Object object_name) {
        this.object_name = object_name;
    }

    public Object getObject_value() {
        return object_value;
    }

    public void setObject_value(Object object_value) {
        this.object_value = object_value;
    }
}
