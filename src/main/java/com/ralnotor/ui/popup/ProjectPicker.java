/*
 * Extends the wheel picker for cleaning projects: each project becomes a display label, and the
 * wheel index reads the project back from the same list.
 */
package com.ralnotor.ui.popup;

import android.app.Activity;
import android.view.View;

import com.ralnotor.bean.ClearProjectBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 保洁项目选择弹窗（底部弹出滚轮，每项为 "项目名  ¥价格"）；点确定后回调 listener，再用 getSelected() 取选中项目
 */
public class ProjectPicker extends FixTypePicker {

    private final List<ClearProjectBean> projects;

    public ProjectPicker(Activity activity, String title, List<ClearProjectBean> projects, View.OnClickListener listener) {
        super(activity, title, names(projects), listener);
        this.projects = projects;
    }

    /**
     * Static because it runs inside the super call, before any field is set; labels keep project
     * order, so a project named "A" priced 80 gives "A  ¥80".
     */
    private static List<String> names(List<ClearProjectBean> projects) {
        List<String> names = new ArrayList<>();
        for (ClearProjectBean project : projects) {
            names.add(project.getService_name() + "  ¥" + project.getPrice());
        }
        return names;
    }

    /**
     * 滚轮当前停留的项目
     */
    public ClearProjectBean getSelected() {
        return projects.get(getSelectedIndex());
    }
}
