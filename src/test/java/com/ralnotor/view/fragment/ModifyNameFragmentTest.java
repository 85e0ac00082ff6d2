/*
 * Opens ModifyNameFragment from the my-info screen for either the hometown or the nickname row and
 * checks what save does. A valid hometown goes out in modifyUserInfo and the screen closes. An
 * empty nickname is refused with a toast, nothing is sent and the screen stays. openRow keeps the
 * info view and returns the opened screen.
 */
package com.ralnotor.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralnotor.Backend;
import com.ralnotor.R;
import com.ralnotor.Screens;
import com.ralnotor.Taps;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** B18: Me tab > 我的信息 > 昵称 / 家乡. */
@RunWith(RobolectricTestRunner.class)
public class ModifyNameFragmentTest {

    @Rule
    public Backend backend = new Backend();

    private MeTab tab;

    @After
    public void endScreens() {
        if (tab != null) {
            tab.end();
        }
    }
    private View info;

    /**
     * settle after each tap lets the pushed screen attach before the next lookup; the row tapped
     * decides which field the opened screen edits.
     */
    private ModifyNameFragment openRow(int rowId) throws Exception {
        tab = MeTab.open(backend, MeTab.PERSON);
        info = tab.tap(R.id.go_my_info).getView();
        Backend.settle();
        Taps.tap(info.findViewById(rowId));
        Backend.settle();
        return (ModifyNameFragment) Screens.top(tab.main);
    }

    @Test
    public void newHometownIsSavedAndShown() throws Exception { // B18
        backend.ok("modifyUserInfo", "{}");
        ModifyNameFragment modify = openRow(R.id.home_layout);
        // One fragment serves both rows; its modify_type title shows which field is being edited.
        assertEquals("修改家乡", ((TextView) modify.getView().findViewById(R.id.modify_type)).getText().toString());
        ((EditText) modify.getView().findViewById(R.id.new_nick_name)).setText("苏州");
        Taps.tap(modify.getView().findViewById(R.id.save));

        assertTrue(Backend.await(() -> !modify.isAdded()));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requestBody("modifyUserInfo").contains("\"hometown\":\"苏州\""));
    }

    @Test
    public void emptyNicknameIsRefusedAndNothingIsSent() throws Exception { // B18
        backend.ok("modifyUserInfo", "{}");
        ModifyNameFragment modify = openRow(R.id.nick_name_layout);
        ((EditText) modify.getView().findViewById(R.id.new_nick_name)).setText("");
        // The field was cleared just before; the checks show the toast, no modifyUserInfo request
        // even though a reply is registered, and the screen still added.
        Taps.tap(modify.getView().findViewById(R.id.save));

        assertEquals("昵称为1—20位汉字、字母、数字或下划线", ShadowToast.getTextOfLatestToast());
        Backend.settle();
        assertNull(backend.requestBody("modifyUserInfo"));
        assertTrue(modify.isAdded());
    }
}
