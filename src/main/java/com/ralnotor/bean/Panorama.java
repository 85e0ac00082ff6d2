/*
 * Read-only media record. Unlike the other getters, getPanorama_key builds a URL instead of
 * returning the stored key.
 */
package com.ralnotor.bean;

import com.ralnotor.config.ApiConfig;

/**
 * Descr：VR
 */
public class Panorama {
    private String file_type;
    private String describe;
    private String image_url;
    private String surface_url;
    private String titel;
    private String panorama_key;

    public String getDescribe() {
        return describe;
    }

    public String getFile_type() {
        return file_type;
    }

    public String getImage_url() {
        return image_url;
    }

    /**
     * Concatenates BASE_URL, the fixed path panorama/show/ and the key; with key k1 the result is
     * BASE_URL followed by panorama/show/k1. A null key is appended as the text null.
     */
    public String getPanorama_key() {
        return ApiConfig.BASE_URL + "panorama/show/" + panorama_key;
    }

    public String getSurface_url() {
        return surface_url;
    }

    public String getTitel() {
        return titel;
    }
}
