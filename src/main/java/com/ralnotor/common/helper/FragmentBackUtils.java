package com.ralnotor.common.helper;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * 返回键先交给 Fragment：最上层可见的 Fragment（及其最上层可见的子 Fragment）
 * 实现了 {@link BackHandler} 并返回 true 时，返回键即被消费。
 */
public class FragmentBackUtils {

    /**
     * 想自己处理返回键的 Fragment 实现此接口
     */
    public interface BackHandler {
        /**
         * @return true 表示已处理，Activity 不再处理
         */
        boolean onBackPressed();
    }

    /**
     * @return true 表示某个 Fragment 已处理返回键
     */
    public static boolean handleBackPressed(FragmentActivity activity) {
        return handleBackPressed(activity.getSupportFragmentManager());
    }

    private static boolean handleBackPressed(FragmentManager fragmentManager) {
        List<Fragment> fragments = fragmentManager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment fragment = fragments.get(i);
            if (fragment == null || !fragment.isVisible()) {
                continue;
            }
            // 只有最上层可见的那个 Fragment 有机会，先问它自己，再问它的子 Fragment
            if (fragment instanceof BackHandler && ((BackHandler) fragment).onBackPressed()) {
                return true;
            }
            return handleBackPressed(fragment.getChildFragmentManager());
        }
        return false;
    }
}
