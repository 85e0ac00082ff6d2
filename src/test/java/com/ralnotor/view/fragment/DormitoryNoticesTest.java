/*
 * Checks the corporate-dormitory home tab: the fire-safety notice, come-home reminders and door
 * access records. dormitoryHome() stores an apartment code and clears the safety type. It queues a
 * CORPORATE_DORMITORY user, posts the login-success brand event, and returns the home view once
 * things have settled. Each test queues its notice and list answers, checks the banner or count on
 * the home, then taps through to the full list screen. That screen is read through
 * Windows.withText or its adapter's item count.
 */
package com.ralnotor.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralnotor.Backend;
import com.ralnotor.R;
import com.ralnotor.Screens;
import com.ralnotor.Taps;
import com.ralnotor.Windows;
import com.ralnotor.bean.event.LoginSuccessUpdateBrandEvent;
import com.ralnotor.settings.UserManager;
import com.ralnotor.storage.SpUtils;
import com.ralnotor.view.activity.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Home tab of a corporate dormitory: security notices, come-home reminders, door access records. */
@RunWith(RobolectricTestRunner.class)
public class DormitoryNoticesTest {

    /**
     * Rule-scoped backend with this test's answers and the request bodies it received.
     */
    @Rule
    public Backend backend = new Backend();

    /** A dormitory tenant just signed in on the apartment home. */
    View dormitoryHome() throws Exception {
        // An apartment code is stored before the home opens.
        SpUtils.putString("apartment_code", "1234");
        // Clears a safety type left on the shared UserManager by an earlier test.
        UserManager.getInstance().setSafetyType(null);
        // appType CORPORATE_DORMITORY is what makes this a dormitory account; tests queue their
        // own notice answers before calling this.
        backend.ok("getUserInfo", "{\"user_id\":\"1001\",\"account_type\":\"PERSON_ACCOUNT\",\"appType\":\"CORPORATE_DORMITORY\",\"label_sign\":true}");
        main = Screens.main(Screens.tenant());
        // The event is posted after the main screen exists, and the settle lets whatever it starts
        // finish before the home is read.
        EventBus.getDefault().post(new LoginSuccessUpdateBrandEvent());
        Backend.settle();
        return HomeFragmentTest.home(main).getView();
    }

    /**
     * Set by dormitoryHome or directly by a test, so Screens.top can find the screen a tap opened.
     */
    MainActivity main;

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    // C9
    @Test
    public void smokeAlarmShowsTodaysBannerAndPopupThenTheNoticeList() throws Exception {
        // popup true asks for the alarm dialog as well as the banner.
        backend.ok("getSafetyNotice", "{\"today_warning\":\"今日 A-1203 烟雾报警\",\"popup\":true}")
                .ok("getSafetyList", "{\"fire_safety_list\":[{\"room_name\":\"A-1203\",\"warning_content\":\"烟雾浓度超标\",\"warning_status\":\"ACTUAL_ALARM\"}]}");
        View home = dormitoryHome();

        assertEquals("今日 A-1203 烟雾报警", text(home, R.id.secunrity_txt));
        Dialog alarm = ShadowDialog.getLatestDialog();
        assertTrue(alarm.isShowing());
        // The dialog text differs from the banner text, so it is read from the dialog's decor
        // view.
        assertEquals("您的房间发生烟雾报警\n请注意防护！", text(alarm.getWindow().getDecorView(), R.id.content));

        // The alarm is confirmed first, so the banner is tapped with no dialog over the home.
        Taps.tap(alarm.findViewById(R.id.confirm));
        Taps.tap(home.findViewById(R.id.secunrity_layout));
        Backend.settle();

        Fragment list = Screens.top(main);
        assertTrue(list instanceof SecurityNoticeFragment);
        RecyclerView rows = list.getView().findViewById(R.id.recyclerView);
        // ACTUAL_ALARM is shown as 真实报警.
        assertNotNull(Windows.withText(rows, "真实报警"));
        assertNotNull(Windows.withText(rows, "烟雾浓度超标"));
    }

    // C9
    @Test
    public void noticesLoadTheNextPageOnceAndARowWithoutStatusShowsNoTag() throws Exception {
        StringBuilder page = new StringBuilder();
        // Builds a first page of exactly 20 rows, named A-0 to A-19.
        for (int i = 0; i < 20; i++) {
            page.append(i == 0 ? "" : ",").append("{\"room_name\":\"A-").append(i).append("\",\"warning_status\":\"ACTUAL_ALARM\"}");
        }
        backend.ok("getSafetyList", "{\"fire_safety_list\":[" + page + "]}");
        main = Screens.main(Screens.tenant());
        RecyclerView rows = Screens.open(main, new SecurityNoticeFragment()).getView().findViewById(R.id.recyclerView);

        // Replaces the answer before scrolling, so the next page holds only B-1.
        backend.ok("getSafetyList", "{\"fire_safety_list\":[{\"room_name\":\"B-1\",\"warning_content\":\"设备离线\"}]}");
        rows.scrollBy(0, 100000);
        Backend.settle();
        // A second scroll to the end checks that the next page is not asked for again.
        rows.scrollBy(0, 100000);
        Backend.settle();

        // 20 first-page rows plus the single next-page row give 21; loading the next page twice
        // would give 22.
        assertEquals(21, rows.getAdapter().getItemCount());
        View last = Windows.withText(rows, "设备离线");
        // B-1 has no warning_status, so its tag is empty.
        assertEquals("", text((View) last.getParent(), R.id.warn_type));
    }

    // C10
    @Test
    public void comeHomeRemindersFilterByType() throws Exception {
        backend.ok("getComeHomeNotice", "{\"today_warning\":\"张三 23:30 仍未回家\"}")
                .ok("getSafetyNoticeTypeList", "{\"safety_type_dtos\":[{\"business_name\":\"晚归\",\"business_type\":\"NIGHT_NOT_IN\"}]}")
                .ok("getComeHomeList", "{\"come_home_warning_dtos\":[{\"room_name\":\"A-1203\",\"user_name\":\"张三\",\"warning_type\":\"NIGHT_NOT_IN\",\"warning_type_name\":\"晚归\"}]}");
        View home = dormitoryHome();

        // The reminder banner shows today_warning unchanged.
        assertEquals("张三 23:30 仍未回家", text(home, R.id.home_eminder_txt));
        Taps.tap(home.findViewById(R.id.home_eminder_layout));
        Backend.settle();

        Fragment reminders = Screens.top(main);
        assertTrue(reminders instanceof ComeHomeFragment);
        assertNotNull(Windows.withText(reminders.getView().findViewById(R.id.recyclerView), "张三"));
        RecyclerView types = reminders.getView().findViewById(R.id.project_filter);
        // The type filter shows an 全部 entry besides the types from getSafetyNoticeTypeList.
        assertNotNull(Windows.withText(types, "全部"));
        Taps.tap(Windows.withText(types, "晚归"));
        Backend.settle();

        // lastRequestBody takes the latest call, the one sent after tapping the 晚归 filter, which
        // sends its business_type as code.
        assertTrue(backend.lastRequestBody("getComeHomeList").contains("\"code\":\"NIGHT_NOT_IN\""));
    }

    // C11
    @Test
    public void accessRecordsShowSixOnHomeAndAllInTheList() throws Exception {
        StringBuilder records = new StringBuilder();
        // Eight records alternate, even ids IN and odd ids OUT, all with the same log time.
        for (int i = 0; i < 8; i++) {
            records.append(i == 0 ? "" : ",").append("{\"id\":").append(i).append(",\"flow_type\":\"").append(i % 2 == 0 ? "IN" : "OUT").append("\",\"log_time\":1714540000000}");
        }
        backend.ok("getPersonFlowList", "{\"flow_records\":[" + records + "]}")
                .ok("getFlowList", "{\"flow_records\":[" + records + "]}");
        View home = dormitoryHome();

        assertEquals(View.VISIBLE, home.findViewById(R.id.access_record_view).getVisibility());
        // The home shows only 6 of the 8 records.
        assertEquals(6, ((RecyclerView) home.findViewById(R.id.access_record_recycler)).getAdapter().getItemCount());
        Taps.tap(home.findViewById(R.id.access_record_view));
        Backend.settle();

        Fragment list = Screens.top(main);
        assertTrue(list instanceof AccessRecordsFragment);
        // The full list shows all 8 records.
        assertEquals(8, ((RecyclerView) list.getView().findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }
}
