/*
 * Holds an uploaded image URL and a progress value as a float. Only the progress has a setter, and
 * it returns this for chaining.
 */
package com.ralnotor.bean;

public class ImageUploadResult {
    private String image_url;
    private float percent;

    public String getImageUrl() {
        return image_url;
    }

    public float getPercent() {
        return percent;
    }

    public ImageUploadResult setPercent(float percent) {
        this.percent = percent;
        return this;
    }

}
