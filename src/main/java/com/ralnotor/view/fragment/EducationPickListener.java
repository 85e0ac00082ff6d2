/*
 * Click handler that reads the current choice from the fragment's education picker and, when one
 * is selected, saves its id and description under EDUCATION_KEY through the fragment's
 * modifyUserInfo.
 */
package com.ralnotor.view.fragment;

import android.view.View;

import com.ralnotor.bean.EducationDtos;

/**
 * 我的信息页学历弹窗的"确定"：把选中的学历保存为用户的学历
 */
class EducationPickListener implements View.OnClickListener {

    private final UserInfoFragment fragment;

    EducationPickListener(UserInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        EducationDtos selected = fragment.educationPickerPopup.getSelected();
        // With nothing chosen in the picker, the click does nothing.
        if (selected != null) {
            fragment.modifyUserInfo(UserInfoFragment.EDUCATION_KEY, selected.getEducation_info_id(), selected.getEducation_desc());
        }
    }
}
