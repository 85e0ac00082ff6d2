/*
 * Wraps one list of UserProjectDtos, returned as is, or null if never set.
 */
package com.ralnotor.bean.response;

import com.ralnotor.bean.UserProjectDtos;

import java.util.List;

public class UserProjectResponse {
    private List<UserProjectDtos> user_project_dtos;

    public List<UserProjectDtos> getUser_project_dtos() {
        return user_project_dtos;
    }
}
