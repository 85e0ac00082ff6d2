/*
 * Checks the "我的信息" page opened from the Me tab. The page shows the profile and lets the user
 * change the avatar from the gallery or the camera, pick an industry or an education, and view ID
 * photos. openMyInfo opens the tab through MeTab with a given user JSON, taps into the page and
 * returns its view. The avatar tests hand back a picture as an activity result, and the choice
 * tests tap entries in the latest popup window. Each change is verified by the "修改成功" toast and by
 * the modifyUserInfo body the backend recorded. The tab is kept in a field so that it can be ended
 * after each test.
 */
package com.ralnotor.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralnotor.Backend;
import com.ralnotor.R;
import com.ralnotor.Screens;
import com.ralnotor.Taps;

import java.io.File;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** B16, B17, B19, B20: Me tab > 我的信息. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoFragmentTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * Set by openMyInfo, or directly by a test. It stays null if opening failed, which endScreens
     * allows for.
     */
    private MeTab tab;

    @After
    public void endScreens() {
        if (tab != null) {
            tab.end();
        }
    }

    private View openMyInfo(String userJson) throws Exception {
        tab = MeTab.open(backend, userJson);
        UserInfoFragment info = (UserInfoFragment) tab.tap(R.id.go_my_info);
        Backend.settle();
        return info.getView();
    }

    /**
     * Assumes the id names a TextView; any other view type makes the cast throw.
     */
    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Every popup in these tests (the avatar source, the industry list and the education wheel) is
     * reached through the application's most recent popup window.
     */
    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void showsMyProfile() throws Exception { // B16
        View page = openMyInfo(MeTab.PERSON);
        assertEquals("我的信息", text(page, R.id.title));
        assertEquals("小林", text(page, R.id.nick_name));
        assertEquals("杭州", text(page, R.id.home));
        assertEquals("未设置", text(page, R.id.work));
        // With this user the account-name row is hidden, not just left empty.
        assertEquals(View.GONE, page.findViewById(R.id.account_name_layout).getVisibility());
    }

    @Test
    public void closesWhenTheProfileCannotBeLoaded() throws Exception { // B16
        tab = MeTab.open(backend, MeTab.PERSON);
        // The failing answer is set only after MeTab.open has returned, so the Me tab itself
        // loaded with the PERSON profile.
        backend.answer("getUserInfo", "{\"status_code\":\"TOKEN_INVALID\",\"message\":\"请重新登录\"}");
        // A one-element array, because the anonymous callback can capture only an effectively
        // final local.
        Fragment[] opened = new Fragment[1];
        // With false, only fragments of the activity's own support manager are reported, not
        // fragments nested inside them.
        tab.main.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                if (f instanceof UserInfoFragment) {
                    opened[0] = f;
                }
            }
        }, false);
        Taps.tap(tab.me.getView().findViewById(R.id.go_my_info));
        // Passes once the info page has been created and then removed again, which is how a failed
        // load closes it.
        assertTrue(Backend.await(() -> opened[0] != null && !opened[0].isAdded()));
    }

    /** Picks this file as the new avatar from the gallery. */
    private void pickFromGallery(View page, File picture) throws Exception {
        // Without the storage permission, the picker intent checked below would not be started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Taps.tap(page.findViewById(R.id.head_layout));
        Taps.tap(latestPopup().getContentView().findViewById(R.id.first_select));
        ShadowActivity main = shadowOf(tab.main);
        // The intent is peeked, not taken, because receiveResult matches the result to that
        // started request.
        Intent gallery = main.peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        main.receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
    }

    @Test
    public void newAvatarIsUploadedAndSaved() throws Exception { // B17
        View page = openMyInfo(MeTab.PERSON);
        backend.ok("uploadImage", "{\"image_url\":\"https://img.housing-portal.example/a1.png\"}").ok("modifyUserInfo", "{}");
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "avatar.png");
        try (RandomAccessFile file = new RandomAccessFile(picture, "rw")) {
            // Gives a 2048-byte file, well under the 10M limit, so the upload goes ahead.
            file.setLength(2048);
        }
        pickFromGallery(page, picture);
        assertTrue(Backend.await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(backend.requestBody("modifyUserInfo").contains("\"user_image_href\":\"https://img.housing-portal.example/a1.png\""));
    }

    @Test
    public void photoFromTheCameraIsUploaded() throws Exception { // B17
        View page = openMyInfo(MeTab.PERSON);
        backend.ok("uploadImage", "{\"image_url\":\"https://img.housing-portal.example/c1.png\"}").ok("modifyUserInfo", "{}");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Taps.tap(page.findViewById(R.id.head_layout));
        Taps.tap(latestPopup().getContentView().findViewById(R.id.second_select));
        ShadowActivity main = shadowOf(tab.main);
        // The camera is asked for a full-size photo through EXTRA_OUTPUT, which must be a content
        // URI, not a file one.
        Intent camera = main.peekNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", photo.getScheme());

        // Writes 2048 zero bytes where the camera would have saved, so that the page finds a
        // picture under the size limit.
        try (OutputStream out = tab.main.getContentResolver().openOutputStream(photo)) {
            out.write(new byte[2048]);
        }
        // The result intent is empty, so the page has to read the photo from the URI it passed in
        // EXTRA_OUTPUT.
        main.receiveResult(camera, Activity.RESULT_OK, new Intent());
        assertTrue(Backend.await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(backend.requestBody("modifyUserInfo").contains("c1.png"));
    }

    @Test
    public void pictureOverTenMegabytesIsNotUploaded() throws Exception { // B17
        View page = openMyInfo(MeTab.PERSON);
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "big.png");
        try (RandomAccessFile file = new RandomAccessFile(picture, "rw")) {
            // 10485761 is 10 × 1024 × 1024 + 1 bytes, which is one byte over the limit named in
            // the toast.
            file.setLength(10485761L);
        }
        pickFromGallery(page, picture);
        assertEquals("图片大小不能超过10M", ShadowToast.getTextOfLatestToast());
        Backend.settle();
        // A null body shows that no upload was requested for the oversized file.
        assertNull(backend.requestBody("uploadImage"));
    }

    @Test
    public void industryIsPickedFromTheList() throws Exception { // B19
        backend.ok("getIndustryList", "{\"industry_dto\":[{\"industry_info_id\":3,\"industry_desc\":\"互联网\"},"
                + "{\"industry_info_id\":4,\"industry_desc\":\"教育\"}]}").ok("modifyUserInfo", "{}");
        View page = openMyInfo(MeTab.PERSON);
        Taps.tap(page.findViewById(R.id.work_layout));
        RecyclerView list = latestPopup().getContentView().findViewById(R.id.recycler_view);
        // The list is given a size and laid out so that it creates view holders. Without this,
        // findViewHolderForAdapterPosition would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        Taps.tap(list.findViewHolderForAdapterPosition(1).itemView);
        assertTrue(Backend.await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast())));
        // Adapter position 1 is the second entry, "教育", whose industry_info_id is 4.
        assertTrue(backend.requestBody("modifyUserInfo").contains("\"industryId\":4"));
    }

    @Test
    public void educationIsPickedOnTheWheel() throws Exception { // B19
        backend.ok("getEducationList", "{\"education_dtos\":[{\"education_info_id\":7,\"education_desc\":\"本科\"}]}")
                .ok("modifyUserInfo", "{}");
        View page = openMyInfo(MeTab.PERSON);
        Taps.tap(page.findViewById(R.id.education_layout));
        // Confirms the wheel without scrolling it, so the only entry, "本科" with id 7, is the one
        // chosen.
        Taps.tap(latestPopup().getContentView().findViewById(R.id.ok));

        assertTrue(Backend.await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(backend.requestBody("modifyUserInfo").contains("\"educationId\":7"));
    }

    @Test
    public void idPhotosOpenFullScreen() throws Exception { // B20
        // String.replace swaps every "}" in the profile JSON, adding the two photo URLs before
        // each closing brace.
        View page = openMyInfo(MeTab.PERSON.replace("}",
                ",\"accessory_list\":[\"https://img.housing-portal.example/f.png\",\"https://img.housing-portal.example/b.png\"]}"));
        Taps.tap(page.findViewById(R.id.photo_layout));
        Backend.settle();
        View photos = Screens.top(tab.main).getView();
        assertEquals("查看照片", text(photos, R.id.title));

        // The second photo view opens the second URL in accessory_list, b.png.
        Taps.tap(photos.findViewById(R.id.two));
        Backend.settle();
        ImageBrowseFragment browse = (ImageBrowseFragment) Screens.top(tab.main);
        assertEquals("https://img.housing-portal.example/b.png", browse.imageUrl);
    }

    @Test
    public void noIdPhotosSaysSo() throws Exception { // B20
        View page = openMyInfo(MeTab.PERSON);
        Taps.tap(page.findViewById(R.id.photo_layout));
        // No wait is needed here, because the toast is shown during the tap itself when there are
        // no photos.
        assertEquals("没有证件照片", ShadowToast.getTextOfLatestToast());
    }
}
