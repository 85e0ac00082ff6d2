/*
 * Runnable that closes the fragment given at construction by calling its closeFragment each time
 * it is run.
 */
package com.ralnotor.view.fragment;

/**
 * 延时关闭页面的任务：运行时关闭给定的页面
 */
public class DismissFragmentTask implements Runnable {

    private final MainActivityFragment fragment;

    public DismissFragmentTask(MainActivityFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.closeFragment();
    }
}
