/*
 * Read-only home page configuration entry: an image URL, a jump URL, two remark texts, and a
 * config key that the sample shows as vip_remark.
 */
package com.ralnotor.bean;

public class IndexUrlTxtBean {

    /**
     * remark1 : 选择更多签约方式，让押金跑动起来
     * remark2 : 查看详情 /
     * configkey : vip_remark
     */

    private String img_url;
    private String remark1;
    private String jump_url;
    private String remark2;
    private String configkey;

    public String getConfigkey() {
        return configkey;
    }

    public String getImg_url() {
        return img_url;
    }

    public String getJump_url() {
        return jump_url;
    }

    public String getRemark1() {
        return remark1;
    }

    public String getRemark2() { return remark2;   }
}
