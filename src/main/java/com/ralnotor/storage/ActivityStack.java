/*
 * Keeps one process-wide stack of activities that callers push when one is created and remove when
 * it is destroyed, so getTopActivity returns the most recently added one still present.
 * getInstance creates the single instance lazily under the class lock.
 */
package com.ralnotor.storage;

import android.support.v7.app.AppCompatActivity;

import java.util.Stack;

/**
 * 已打开的 Activity 栈：onCreate 时加入，onDestroy 时移除
 */
public class ActivityStack {

    private static ActivityStack instance;

    private final Stack<AppCompatActivity> activities = new Stack<>();

    private ActivityStack() {
    }

    public static synchronized ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }
        return instance;
    }

    public void addActivity(AppCompatActivity activity) {
        activities.push(activity);
    }

    public void removeActivity(AppCompatActivity activity) {
        // Removes the first matching entry wherever it sits, not only the top; an activity that is
        // not in the stack is ignored.
        activities.remove(activity);
    }

    /**
     * 最后加入的 Activity，栈空时返回 null
     */
    public AppCompatActivity getTopActivity() {
        return activities.isEmpty() ? null : activities.peek();
    }
}
