/*
 * Robolectric tests that call EvaluateCallback's success and cancel callbacks directly on a newly
 * set-up ChatActivity and then check the activity's state. With the third constructor argument
 * true, both success and cancel finish the activity, and success also shows the thank-you text as
 * a toast. With it false, success keeps the activity open, clears canEvaluate and adds one item to
 * the chat adapter.
 */
package com.m7.imkfsdk.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Customer-service chat: rating the session, then staying or quitting. */
@RunWith(RobolectricTestRunner.class)
public class EvaluateCallbackTest {

    static ChatActivity chat() {
        // Each test builds its own activity and takes it through setup, so no state carries over
        // from one test to the next.
        return Robolectric.buildActivity(ChatActivity.class).setup().get();
    }

    // J7
    @Test
    public void ratingOnQuitThanksAndLeavesTheChat() {
        ChatActivity chat = chat();

        new EvaluateCallback(chat, "c1", true, false, "out").onEvaluateSuccess("{}", "感谢您的评价");

        assertEquals("感谢您的评价", ShadowToast.getTextOfLatestToast());
        assertTrue(chat.isFinishing());
    }

    // J7
    @Test
    public void ratingAfterTheSessionStaysAndShowsTheResult() {
        ChatActivity chat = chat();

        new EvaluateCallback(chat, "c1", false, false, "out").onEvaluateSuccess("{}", "感谢您的评价");

        assertFalse(chat.isFinishing());
        assertFalse(chat.canEvaluate);
        assertEquals(1, chat.chatAdapter.getCount());
    }

    // J7
    @Test
    public void cancellingTheRatingOnQuitLeavesTheChat() {
        ChatActivity chat = chat();

        new EvaluateCallback(chat, "c1", true, false, "out").onEvaluateCancel();

        assertTrue(chat.isFinishing());
    }
}
