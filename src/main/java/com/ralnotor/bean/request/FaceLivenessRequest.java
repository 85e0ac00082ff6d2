/*
 * Holds a list of FaceLivenessBean items; the setter stores the list reference as given and
 * returns this for chaining.
 */
package com.ralnotor.bean.request;

import com.ralnotor.bean.FaceLivenessBean;

import java.util.List;

public class FaceLivenessRequest {


    /**
     * image_list : ["用户人脸数据url","用户人脸视频数据url"]
     */

    private List<FaceLivenessBean> image_list;

    public FaceLivenessRequest setImage_list(List<FaceLivenessBean> image_list) {
        this.image_list = image_list;
        return this;
    }
}
