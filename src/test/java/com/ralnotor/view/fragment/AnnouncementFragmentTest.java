/*
 * Tests the announcement list and detail screens, with replies queued on the Backend rule before
 * the list opens. The first test follows one notice from unread to read: the list reports it read
 * to the server, clears its dot and pushes the detail screen, which requests the same notice by
 * id. The second test checks the empty layout for an empty list.
 */
package com.ralnotor.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ralnotor.Backend;
import com.ralnotor.R;
import com.ralnotor.Screens;
import com.ralnotor.view.activity.MainActivity;
import com.ralnotor.Taps;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Community announcements: the list (Room tab > Notices > More) and a notice's detail. */
@RunWith(RobolectricTestRunner.class)
public class AnnouncementFragmentTest {

    @Rule
    public Backend backend = new Backend();

    // C7
    @Test
    public void unreadNoticeIsMarkedReadAndOpensItsDetail() throws Exception {
        // Two notices, id 5 unread and id 6 read, so both dot states appear; the detail reply is
        // nested under the notice_ifo key.
        backend.ok("getNoticeList", "{\"notice_list\":[{\"id\":5,\"title\":\"电梯检修\",\"project_name\":\"一号公寓\",\"read\":false},"
                        + "{\"id\":6,\"title\":\"停水通知\",\"project_name\":\"一号公寓\",\"read\":true}]}")
                .ok("readNotice", "{\"result\":true}")
                .ok("getNoticeDetail", "{\"notice_ifo\":{\"title\":\"电梯检修\",\"project_name\":\"一号公寓\",\"content\":\"<p>周三检修</p>\"}}");
        MainActivity main = Screens.main(Screens.tenant());
        AnnouncementFragment list = Screens.open(main, new AnnouncementFragment());

        RecyclerView rows = list.getView().findViewById(R.id.recycler_view);
        assertEquals(2, rows.getChildCount());
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.unread_dot).getVisibility());
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.unread_dot).getVisibility());
        Taps.tap(rows.getChildAt(0));
        Backend.settle();

        // Row 0 is still notice 5, and its dot is gone once the read call has settled.
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.unread_dot).getVisibility());
        // readNotice gets the id inside a numeric array, [5], while getNoticeDetail below gets it
        // as a string, "5".
        assertTrue(backend.requestBody("readNotice").contains("\"notice_ids\":[5]"));
        assertTrue(Screens.top(main) instanceof AnnoucementDetailFragment);
        View detail = Screens.top(main).getView();
        assertEquals("电梯检修", ((TextView) detail.findViewById(R.id.gongg_title)).getText().toString());
        assertTrue(backend.requestBody("getNoticeDetail").contains("\"notice_id\":\"5\""));
    }

    // C7
    @Test
    public void noNoticesShowsTheEmptyView() throws Exception {
        backend.ok("getNoticeList", "{\"notice_list\":[]}");
        MainActivity main = Screens.main(Screens.tenant());
        AnnouncementFragment list = Screens.open(main, new AnnouncementFragment());

        assertEquals(View.VISIBLE, list.getView().findViewById(R.id.layout_empty_data).getVisibility());
    }
}
