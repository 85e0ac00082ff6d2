/*
 * Exercises the message centre on the Home tab. A helper signs a tenant in with stubbed user,
 * message-type and list answers, opens the centre from the message icon, and returns the fragment
 * on top. Rows are built from a JSON template and tapped through their item view. Each test then
 * checks what the tap opened (a native screen, an RN page, a chat activity or a dialog) and which
 * mark-read and detail requests went out. One test instead opens the customer-service variant
 * directly and refreshes it with an event.
 */
package com.ralnotor.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.m7.imkfsdk.chat.ChatActivity;
import com.ralnotor.Backend;
import com.ralnotor.R;
import com.ralnotor.Screens;
import com.ralnotor.Taps;
import com.ralnotor.Windows;
import com.ralnotor.bean.event.RefeshEvent;
import com.ralnotor.rn.RNFragment;
import com.ralnotor.settings.UserManager;
import com.ralnotor.view.activity.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The message centre: type filter, marking read, and what a message opens. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageFragmentTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * Set by messageCentre or by the test itself; later asserts read the top fragment through it.
     */
    MainActivity main;

    /** Signed in, the message centre opened from the Home tab's message icon. */
    PushMessageFragment messageCentre(String messagesJson) throws Exception {
        // UserManager is a shared singleton, so the cached message types and the face flag are
        // cleared first. The bill test relies on the face flag being false.
        UserManager.getInstance().setMessageType(null);
        UserManager.getInstance().setFaceVerified(false);
        backend.ok("getUserInfo", RebateHomeFragmentTest.USER)
                .ok("getMessageType", "{\"message_types\":[{\"business_name\":\"业务通知\",\"business_type\":\"BUSINESS\"}]}")
                .ok("getPushMessageList", "{\"message_list\":" + messagesJson + "}")
                .ok("markMsgRead", "{}");
        main = Screens.main(Screens.tenant());
        Taps.tap(RebateHomeFragmentTest.home(main).getView().findViewById(R.id.message_layout));
        Backend.settle();
        return (PushMessageFragment) Screens.top(main);
    }

    /**
     * Every message starts unread (has_read "0"), with title and content derived from the id; for
     * example, id "7" gives title "标题7". param is inserted verbatim, so callers pass either "null"
     * or an already quoted JSON string.
     */
    static String message(String id, String type, String jumpPage, String param) {
        return "{\"message_id\":\"" + id + "\",\"message_type\":\"" + type + "\",\"title\":\"标题" + id + "\",\"content\":\"内容" + id
                + "\",\"jump_type\":\"NATIVE\",\"jump_page\":\"" + jumpPage + "\",\"business_param\":" + param
                + ",\"has_read\":\"0\",\"create_time\":\"1714540000000\"}";
    }

    static RecyclerView rows(Fragment centre) {
        return centre.getView().findViewById(R.id.recycler_view);
    }

    /**
     * Rows are addressed by child index of the RecyclerView, so only rows already laid out can be
     * tapped.
     */
    static void tapRow(Fragment centre, int index) throws Exception {
        Taps.tap(rows(centre).getChildAt(index).findViewById(R.id.item));
        Backend.settle();
    }

    // J1
    @Test
    public void messageCentreListsMessagesAndFiltersByType() throws Exception {
        PushMessageFragment centre = messageCentre("[" + message("1", "BUSINESS", "WelfarePage", "null") + "]");

        assertEquals("消息中心", ((TextView) centre.getView().findViewById(R.id.title)).getText().toString());
        // The business_name from getMessageType is shown in the row of a message whose type is
        // BUSINESS.
        assertNotNull(Windows.withText(rows(centre), "业务通知"));
        assertNotNull(Windows.withText(rows(centre), "标题1"));
        RecyclerView types = centre.getView().findViewById(R.id.project_filter);
        // The filter list offers an all option besides the fetched types.
        assertNotNull(Windows.withText(types, "全部"));

        Taps.tap(Windows.withText(types, "业务通知"));
        Backend.settle();

        // Tapping a type reloads the list, and the latest list request must carry that type key.
        assertTrue(backend.lastRequestBody("getPushMessageList").contains("\"message_type\":\"BUSINESS\""));
    }

    // J1
    @Test
    public void messageIconSignedOutOpensLogin() throws Exception {
        // No getUserInfo answer is stubbed here, and the tap is expected to end on the login
        // screen rather than the centre.
        main = Screens.main(Screens.tenant());
        Taps.tap(RebateHomeFragmentTest.home(main).getView().findViewById(R.id.message_layout));
        Backend.settle();

        assertTrue(Screens.top(main) instanceof LoginFragment);
    }

    // J2, J4
    @Test
    public void unreadMessageIsMarkedReadAndOpensItsDetail() throws Exception {
        backend.ok("getMsgDetail", "{\"message_dto\":{\"title\":\"物业费已到账\",\"content\":\"您的物业费已到账。\",\"message_type\":\"HOUSEKEEPER\",\"create_time\":\"1714540000000\"}}");
        PushMessageFragment centre = messageCentre("[" + message("7", "HOUSEKEEPER", "com.ralnotor.view.fragment.PushMsgDetailFragment&", "null") + "]");
        View newFlag = rows(centre).getChildAt(0).findViewById(R.id.new_flag);
        assertEquals(View.VISIBLE, newFlag.getVisibility());

        tapRow(centre, 0);

        // The flag read before the tap is checked again on the same view, so the row is expected
        // to update in place.
        assertEquals(View.GONE, newFlag.getVisibility());
        String read = backend.requestBody("markMsgRead");
        assertTrue(read.contains("\"message_id\":\"7\""));
        // A row tap marks one message: type SINGLE with that row's message_id.
        assertTrue(read.contains("\"type\":\"SINGLE\""));
        Fragment detail = Screens.top(main);
        assertTrue(detail instanceof PushMsgDetailFragment);
        assertTrue(backend.requestBody("getMsgDetail").contains("\"id\":\"7\""));
        assertEquals("物业费已到账", ((TextView) detail.getView().findViewById(R.id.msg_title)).getText().toString());
        // The detail screen shows a label for the HOUSEKEEPER type rather than the raw key.
        assertEquals("管家提醒", ((TextView) detail.getView().findViewById(R.id.msg_type)).getText().toString());
    }

    // J2, J3
    @Test
    public void billMessageWithoutFaceCheckAsksForItAndStaysUnread() throws Exception {
        PushMessageFragment centre = messageCentre("[" + message("8", "BUSINESS", "com.ralnotor.view.fragment.BillFragment", "null") + "]");

        tapRow(centre, 0);

        // With the face flag false, a bill jump shows a dialog instead of navigating. No
        // markMsgRead request is sent, so the row keeps its unread flag and the centre stays on
        // top.
        assertNotNull(ShadowDialog.getLatestDialog());
        assertEquals(View.VISIBLE, rows(centre).getChildAt(0).findViewById(R.id.new_flag).getVisibility());
        assertNull(backend.requestBody("markMsgRead"));
        assertTrue(Screens.top(main) == centre);
    }

    // J3
    @Test
    public void announcementMessageOpensTheNotice() throws Exception {
        // business_param here is a JSON string holding {"id":5}, and the notice screen receives id
        // as the string "5".
        PushMessageFragment centre = messageCentre("[" + message("9", "SYSTEM", "com.ralnotor.view.fragment.AnnoucementDetailFragment&", "\"{\\\"id\\\":5}\"") + "]");

        tapRow(centre, 0);

        Fragment notice = Screens.top(main);
        assertTrue(notice instanceof AnnoucementDetailFragment);
        assertEquals("5", notice.getArguments().getString("id"));
    }

    // J3
    @Test
    public void welfareMessageOpensTheWelfareRnPage() throws Exception {
        // jump_page WelfarePage maps to an RN fragment whose page argument is WelfareTabPage.
        PushMessageFragment centre = messageCentre("[" + message("10", "SYSTEM", "WelfarePage", "null") + "]");

        tapRow(centre, 0);

        Fragment top = Screens.top(main);
        assertTrue(top instanceof RNFragment);
        assertEquals("WelfareTabPage", top.getArguments().getString("page"));
    }

    // J3
    @Test
    public void otherJumpPageOpensThatScreenByName() throws Exception {
        // A jump_page that names a fragment class opens that screen.
        PushMessageFragment centre = messageCentre("[" + message("11", "SYSTEM", "com.ralnotor.view.fragment.MyPrizeFragment", "null") + "]");

        tapRow(centre, 0);

        assertTrue(Screens.top(main) instanceof MyPrizeFragment);
    }

    // J7
    @Test
    public void customerServiceMessageOpensTheChat() throws Exception {
        PushMessageFragment centre = messageCentre("[" + message("12", "SYSTEM", "ThirdParty_KF", "null") + "]");

        tapRow(centre, 0);

        // The customer-service key starts an activity rather than pushing a fragment.
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
    }

    // J7
    @Test
    public void customerServicePageListsTheSessionsAheadOfDeliveryMessages() throws Exception {
        // Only the type cache is cleared here, and the page is opened directly, without the
        // sign-in tap.
        UserManager.getInstance().setMessageType(null);
        backend.ok("getKFMessage", "{\"webchat_session\":[{\"sid\":\"s1\",\"last_message\":{\"content_type\":\"text\",\"content\":\"您好，请问有什么可以帮您\","
                + "\"bi_update_time\":\"2024-05-01 10:00\"}}]}")
                .ok("getPushMessageList", "{\"message_list\":[]}");
        main = Screens.main(Screens.tenant());
        // newInstance2 with "RNpage" builds the variant that lists getKFMessage sessions together
        // with push messages.
        PushMessageFragment page = Screens.open(main, PushMessageFragment.newInstance2("RNpage"));
        Backend.settle();
        assertNotNull(Windows.withText(rows(page), "您好，请问有什么可以帮您"));
        // One session is enough to hide the empty-data layout, even though the push list is empty.
        assertEquals(View.GONE, page.getView().findViewById(R.id.layout_empty_data).getVisibility());

        backend.ok("getPushMessageList", "{\"message_list\":[" + message("20", "EBUSINESS_DELIVERY", "ThirdParty_KF", "null") + "]}");
        // The KF_MESSAGE refresh event reloads the page, picking up the new getPushMessageList
        // stub.
        EventBus.getDefault().post(new RefeshEvent().setType(RefeshEvent.KF_MESSAGE));
        Backend.settle();
        // One session plus one delivery message gives two adapter items, and the delivery message
        // is shown under its type label.
        assertEquals(2, rows(page).getAdapter().getItemCount());
        assertNotNull(Windows.withText(rows(page), "发货提醒"));
    }
}
