/*
 * Checks the lifestyle-label survey reached from the Me tab's completion ring: the ring's
 * percentage, picking labels, the cap on picks in welfare_rv, and the education and industry step
 * that follows. Before each test, freshLabelData clears the results UserInfoViewModel keeps in
 * ApiClient, so every list is fetched again through this test's Backend. Each test opens the Me
 * tab through MeTab and stores it in tab so endScreens can end it. openSurvey registers the shared
 * answers and taps the ring, and label reads a label view by adapter position.
 */
package com.ralnotor.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralnotor.Backend;
import com.ralnotor.R;
import com.ralnotor.Screens;
import com.ralnotor.Taps;
import com.ralnotor.api.ApiClient;
import com.ralnotor.viewmodel.UserInfoViewModel;

import org.junit.Before;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** B21, B22: the lifestyle-label survey from the Me tab's completion ring. */
@RunWith(RobolectricTestRunner.class)
public class LableSurveyTest {

    /**
     * Six labels, two SERVICE and four HOBBY, and the same answer serves every getLableList call.
     * welfare_rv holds all six in this order, so position 2 is label 3 and the cap test has six to
     * tap.
     */
    static final String LABELS = "{\"label_list\":["
            + "{\"label_info_id\":1,\"label_desc\":\"保洁\",\"label_type\":\"SERVICE\"},"
            + "{\"label_info_id\":2,\"label_desc\":\"维修\",\"label_type\":\"SERVICE\"},"
            + "{\"label_info_id\":3,\"label_desc\":\"健身\",\"label_type\":\"HOBBY\"},"
            + "{\"label_info_id\":4,\"label_desc\":\"阅读\",\"label_type\":\"HOBBY\"},"
            + "{\"label_info_id\":5,\"label_desc\":\"旅行\",\"label_type\":\"HOBBY\"},"
            + "{\"label_info_id\":6,\"label_desc\":\"摄影\",\"label_type\":\"HOBBY\"}]}";

    @Rule
    public Backend backend = new Backend();

    /**
     * Set by each test when it opens the Me tab, and ended in endScreens.
     */
    private MeTab tab;

    @After
    public void endScreens() {
        // The null check covers a test that fails before MeTab.open returns.
        if (tab != null) {
            tab.end();
        }
    }

    @Before
    public void freshLabelData() {
        // Cache keys are the view model's canonical class name followed by the request name, with
        // the label type appended for the two label lists.
        String prefix = UserInfoViewModel.class.getCanonicalName();
        for (String key : new String[]{"getLableListSERVICE", "getLableListHOBBY", "getLableUserMsgPer", "addLableUserMsg",
                "getEducationList", "getIndustryList"}) {
            ApiClient.getInstance().clearCache(prefix + key);
        }
    }

    private LableGoodLifeFragment openSurvey() throws Exception {
        // The saved message at 40 percent lists label 1 among service labels, which is why service
        // position 0 starts selected.
        backend.ok("getLableList", LABELS).ok("signLable", "{}").ok("addLableUserMsg", "{}")
                .ok("getLableUserMessage", "{\"percentage\":40,\"service_label_dtos\":[{\"label_info_id\":1}],"
                        + "\"client_user_info_model\":{\"education_id\":-1,\"industry_id\":-1}}");
        tab = MeTab.open(backend, MeTab.PERSON);
        // tab.tap returns the fragment the ring opens; the cast fails if it is anything else.
        LableGoodLifeFragment survey = (LableGoodLifeFragment) tab.tap(R.id.user_info_progress_layout);
        Backend.settle();
        return survey;
    }

    /**
     * Works only for a position that is already laid out, because findViewHolderForAdapterPosition
     * returns null otherwise. That is why two lists are measured and laid out by hand before they
     * are read: the industry list and the rebound services list.
     */
    private static TextView label(View page, int listId, int position) {
        RecyclerView list = page.findViewById(listId);
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item);
    }

    @Test
    public void meTabRingShowsTheCompletion() throws Exception { // B22
        // Only the message answer is needed; the ring shows the percentage with a percent sign, so
        // 40 reads "40%".
        backend.ok("getLableUserMessage", "{\"percentage\":40}");
        tab = MeTab.open(backend, MeTab.PERSON);
        assertEquals(View.VISIBLE, tab.me.getView().findViewById(R.id.user_info_progress_layout).getVisibility());
        assertEquals("40%", ((com.ralnotor.view.customview.CustomviewCircleProgress)
                tab.me.getView().findViewById(R.id.user_info_progress)).getProgressInfo());
    }

    @Test
    public void labelsAndThenEducationAndIndustryAreSaved() throws Exception { // B21
        backend.ok("getEducationList", "{\"education_dtos\":[{\"education_info_id\":7,\"education_desc\":\"本科\"}]}")
                .ok("getIndustryList", "{\"industry_dto\":[{\"industry_info_id\":3,\"industry_desc\":\"互联网\"}]}");
        View page = openSurvey().getView();
        assertEquals("美好生活", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertTrue("saved label marked", label(page, R.id.add_services_rv, 0).isSelected());
        // The saved label alone leaves continue disabled; a new pick in welfare_rv enables it.
        assertFalse(page.findViewById(R.id.go_on).isEnabled());

        Taps.tap(label(page, R.id.welfare_rv, 2));
        assertTrue(page.findViewById(R.id.go_on).isEnabled());
        Taps.tap(page.findViewById(R.id.go_on));
        // The save finishes in the background, so the test waits until a body is recorded instead
        // of settling.
        assertTrue(Backend.await(() -> backend.requestBody("addLableUserMsg") != null));
        String labels = backend.requestBody("addLableUserMsg");
        // Each chosen label goes out as its own one-id labelInfoId array: 1 from the saved service
        // label and 3 from welfare position 2.
        assertTrue(labels, labels.contains("\"labelInfoId\":[1]") && labels.contains("\"labelInfoId\":[3]"));

        Backend.settle();
        LablePerfectInfoFragment perfect = (LablePerfectInfoFragment) Screens.top(tab.main);
        View step2 = perfect.getView();
        Taps.tap(step2.findViewById(R.id.education_layout));
        // OK in the education popup accepts 本科, id 7, but continue stays off until an industry is
        // chosen too.
        Taps.tap(latestPopup().getContentView().findViewById(R.id.ok));
        assertFalse(step2.findViewById(R.id.go_on).isEnabled());
        Taps.tap(step2.findViewById(R.id.industry_layout));
        RecyclerView industries = latestPopup().getContentView().findViewById(R.id.recycler_view);
        // The popup's list is never laid out by the test window, so it is measured exactly at 720
        // by 1280 and laid out to create row holders before position 0 is tapped.
        industries.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        industries.layout(0, 0, 720, 1280);
        Taps.tap(industries.findViewHolderForAdapterPosition(0).itemView);
        assertEquals("互联网", ((TextView) step2.findViewById(R.id.industry)).getText().toString());
        assertTrue(step2.findViewById(R.id.go_on).isEnabled());

        Taps.tap(step2.findViewById(R.id.go_on));
        assertTrue(Backend.await(() -> !perfect.isAdded()));
        // requestBody gave the earlier label save, so lastRequestBody reads the second
        // addLableUserMsg call, which carries educationId 7 and industryId 3.
        String info = backend.lastRequestBody("addLableUserMsg");
        assertTrue(info, info.contains("\"educationId\":7") && info.contains("\"industryId\":3"));
    }

    @Test
    public void aSixthHobbyIsRefusedWithATip() throws Exception { // B21
        View page = openSurvey().getView();
        // Six taps: the sixth is refused, the tip shows and position 5 stays unselected.
        for (int i = 0; i < 6; i++) {
            Taps.tap(label(page, R.id.welfare_rv, i));
        }
        assertEquals(View.VISIBLE, page.findViewById(R.id.max_selected_tip).getVisibility());
        assertFalse(label(page, R.id.welfare_rv, 5).isSelected());
    }

    @Test
    public void aDeselectedSavedLabelStaysOffWhenTheListIsDrawnAgain() throws Exception { // B21
        View page = openSurvey().getView();
        // Deselects saved label 1, then forces a rebind with notifyDataSetChanged and a fresh
        // measure (height AT_MOST 1280) and layout. Position 0 is then drawn again from adapter
        // state and must stay off rather than fall back to the saved selection.
        Taps.tap(label(page, R.id.add_services_rv, 0));
        RecyclerView services = page.findViewById(R.id.add_services_rv);
        services.getAdapter().notifyDataSetChanged();
        services.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        services.layout(0, 0, 720, services.getMeasuredHeight());
        assertFalse(label(page, R.id.add_services_rv, 0).isSelected());
    }

    /**
     * Same lookup as pickFirst in the invoice test: the popup shown last, so it must be read right
     * after the tap that opens it.
     */
    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
