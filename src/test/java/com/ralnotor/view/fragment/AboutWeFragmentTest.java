/*
 * Tests the about screen reached from the main activity through the settings fragment. openAbout
 * runs before each test and sets the shared main and about fields: it taps the settings row,
 * settles pending work, then takes the top screen as the about fragment. The tests then read its
 * text views or tap its invite row, with and without a com.tencent.mm package installed.
 */
package com.ralnotor.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnotor.Backend;
import com.ralnotor.R;
import com.ralnotor.Screens;
import com.ralnotor.Taps;
import com.ralnotor.api.ApiClient;
import com.ralnotor.config.ApiConfig;
import com.ralnotor.view.activity.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** About us, opened as a person does: Me tab > System settings > About us. */
@RunWith(RobolectricTestRunner.class)
public class AboutWeFragmentTest {

    @Rule
    public Backend backend = new Backend();

    private MainActivity main;
    private AboutWeFragment about;

    @Before
    public void openAbout() throws Exception {
        // the copyright year comes from the Date header of the API host: here the backend stand-in
        ApiConfig.baseUrl = System.getProperty(ApiClient.BACKEND_PROPERTY);
        main = Screens.main(Screens.tenant());
        SettingFragment settings = SettingFragmentTest.openSettings(backend, main);
        // Backend.settle runs before the top screen is read, so the cast sees the screen this tap
        // opened.
        Taps.tap(settings.getView().findViewById(R.id.about_layout));
        Backend.settle();
        about = (AboutWeFragment) Screens.top(main);
    }

    private TextView text(int id) {
        return about.getView().findViewById(id);
    }

    @Test
    public void aboutUsShowsTheVersionAndTheCopyrightYears() throws Exception {
        // L5
        assertEquals("关于我们", text(R.id.title).getText().toString());
        assertEquals("V2.6.5", text(R.id.vision_name).getText().toString());
        // The date text is filled asynchronously, so the test waits until it is non-empty before
        // matching it.
        assertTrue(Backend.await(() -> text(R.id.date).getText().length() > 0));
        // The pattern fixes only the start year and the product prefix; any four-digit end year
        // matches.
        assertTrue(text(R.id.date).getText().toString().matches("悦居 Copyright © 2020-\\d{4}"));
    }

    @Test
    public void withoutWeChatTheInviteSaysSo() throws Exception {
        // L6
        Taps.tap(about.getView().findViewById(R.id.share_to_other));

        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theInviteIsSharedToWeChatFriendsOrMoments() throws Exception {
        // L6: the share goes through the Umeng stand-in, which can't reach WeChat and reports a failure
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(main.getPackageManager()).installPackage(weChat);

        Taps.tap(about.getView().findViewById(R.id.share_to_other));

        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ListView items = picker.getListView();
        assertEquals("微信好友", items.getAdapter().getItem(0));
        assertEquals("微信朋友圈", items.getAdapter().getItem(1));
        // Clicking item 0, friends, starts the share; the expected result is the failure toast.
        shadowOf(picker).clickOnItem(0);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
    }
}
