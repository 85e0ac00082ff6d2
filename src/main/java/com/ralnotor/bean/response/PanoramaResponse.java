/*
 * Wraps one list of Panorama items; the getter returns the field itself, or null if it is unset.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.Panorama;

import java.util.List;

/**
 * @des 全景图Response
 */
public class PanoramaResponse {

    private List<Panorama> panorama_list;

    public List<Panorama> getPanorama_list() {
        return panorama_list;
    }

}
