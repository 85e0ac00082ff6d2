/*
 * Sends JPush messages into the app through JCommonService and checks what the running
 * MainActivity shows afterwards. A custom message must cause a fresh getRedPointList call whose
 * count lands on the home tab's badge. A notification tap must start MainActivity with a key_data
 * path to UserFragment, which the test then hands to onNewIntent itself. Both tests sign in a
 * tenant through Screens.main with USER queued for getUserInfo, and call Backend.settle after each
 * send so queued work finishes before asserting.
 */
package com.ralnotor.jgreceiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.ralnotor.Backend;
import com.ralnotor.R;
import com.ralnotor.Screens;
import com.ralnotor.view.activity.MainActivity;
import com.ralnotor.view.fragment.MainFragment;
import com.ralnotor.view.fragment.RebateHomeFragment;
import com.ralnotor.view.fragment.UserFragment;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JCommonService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** A JPush custom message or notification tap, delivered by the push service to the app's receiver. */
@RunWith(RobolectricTestRunner.class)
public class JPUSHMessageReceiverTest {

    /**
     * Profile answered for getUserInfo in both tests, a personal account.
     */
    static final String USER = "{\"user_id\":\"1001\",\"account_type\":\"PERSON_ACCOUNT\",\"appType\":\"BRAND_APARTMENT\",\"label_sign\":true}";

    @Rule
    public Backend backend = new Backend();

    /**
     * Tabs sit in MainFragment's child fragment manager, each tagged with its class's canonical
     * name, and MainFragment is tagged the same way in the activity.
     */
    static Fragment tab(MainActivity main, Class<?> tab) {
        Fragment mainFragment = main.getSupportFragmentManager().findFragmentByTag(MainFragment.class.getCanonicalName());
        return mainFragment.getChildFragmentManager().findFragmentByTag(tab.getCanonicalName());
    }

    // J5
    @Test
    public void customMessageRefreshesTheMessageBadge() throws Exception {
        // A data_count of 0 must leave the badge hidden, as the first assertion checks.
        backend.ok("getUserInfo", USER)
                .ok("getRedPointList", "{\"red_point_list\":[{\"business_type\":\"MESSAGE\",\"show_red_point\":\"1\",\"data_count\":0}]}");
        MainActivity main = Screens.main(Screens.tenant());
        TextView badge = tab(main, RebateHomeFragment.class).getView().findViewById(R.id.red_circle);
        assertEquals(View.GONE, badge.getVisibility());

        // This second answer is queued before the message is sent, and it is what the reload must
        // pick up, so the badge then reads 3.
        backend.ok("getRedPointList", "{\"red_point_list\":[{\"business_type\":\"MESSAGE\",\"show_red_point\":\"1\",\"data_count\":3}]}");
        CustomMessage message = new CustomMessage();
        message.message = "您有一条新消息";
        JCommonService.sendMessage(RuntimeEnvironment.getApplication(), message);
        Backend.settle();

        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());
    }

    // J5
    @Test
    public void notificationTapOpensTheMeTabOfTheRunningApp() throws Exception {
        backend.ok("getUserInfo", USER);
        MainActivity main = Screens.main(Screens.tenant());

        JCommonService.sendNotificationOpened(RuntimeEnvironment.getApplication(), new NotificationMessage());
        Backend.settle();

        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        // key_data is a path: the tab's canonical class name, a slash, then the rest.
        assertTrue(open.getStringExtra("key_data").startsWith(UserFragment.class.getCanonicalName() + "/"));

        // MainActivity is singleTask: the running one gets the intent
        ReflectionHelpers.callInstanceMethod(main, "onNewIntent", ReflectionHelpers.ClassParameter.from(Intent.class, open));
        Backend.settle();

        assertTrue(tab(main, UserFragment.class).isVisible());
        assertTrue(main.findViewById(R.id.layout_user).isSelected());
    }
}
