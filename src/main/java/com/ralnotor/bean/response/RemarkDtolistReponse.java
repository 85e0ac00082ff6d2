/*
 * Wraps a list of RemarkDtolist entries, each a remark with its time.
 */
package com.ralnotor.bean.response;

import java.util.List;

public class RemarkDtolistReponse {
    private List<RemarkDtolist> remark_dtolist;

    public List<RemarkDtolist> getRemark_dtolist() {
        return remark_dtolist;
    }
}
