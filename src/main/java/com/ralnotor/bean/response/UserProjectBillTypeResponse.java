/*
 * Wraps one list of UserProjectBillTypeDtos; the getter hands back the stored list itself, so
 * edits by callers change it too.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.UserProjectBillTypeDtos;

import java.util.List;

public class UserProjectBillTypeResponse {
    private List<UserProjectBillTypeDtos> user_project_bill_type_dtos;

    public List<UserProjectBillTypeDtos> getUser_project_bill_type_dtos() {
        return user_project_bill_type_dtos;
    }
}
