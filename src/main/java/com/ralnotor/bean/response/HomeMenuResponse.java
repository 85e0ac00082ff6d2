/*
 * Wraps index_url_txt_list, a list of IndexUrlTxtBean items, behind a single getter.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.IndexUrlTxtBean;

import java.util.List;

public class HomeMenuResponse {


    private List<IndexUrlTxtBean> index_url_txt_list;

    public List<IndexUrlTxtBean> getIndex_url_txt_list() {
        return index_url_txt_list;
    }

}
