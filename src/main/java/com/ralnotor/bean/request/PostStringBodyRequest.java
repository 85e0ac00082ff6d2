/*
 * Carries a single id string, set through a chaining setter.
 */
package com.ralnotor.bean.request;

public class PostStringBodyRequest {
     String id;

    public PostStringBodyRequest setId(String id) {
        this.id = id;
        return this;
    }
}
