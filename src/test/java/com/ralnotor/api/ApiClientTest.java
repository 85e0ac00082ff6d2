/*
 * Drives UpdateViewModel.updateVersion through ApiClient against answers queued on the Backend
 * rule, and checks what the returned LiveData delivers to an observer attached with
 * observeForever. Each test queues an answer before the call, collects deliveries into a list, and
 * waits on Backend.await before reading them. The @After step cancels the request under the view
 * model's class name plus updateVersion, so a kept answer does not carry into the next test.
 */
package com.ralnotor.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.arch.lifecycle.LiveData;

import com.ralnotor.Backend;
import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.response.UpdateVersionResponse;
import com.ralnotor.viewmodel.UpdateViewModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** View model → ApiClient → the backend stand-in → LiveData. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @Rule
    public Backend backend = new Backend();

    /**
     * Filled by observers in arrival order, and new for each test instance, so index 0 is the
     * first delivery and index 1 the second.
     */
    private final List<ServerBean<UpdateVersionResponse>> received = new ArrayList<>();

    @After
    public void dropTheKeptAnswer() {
        ApiClient.getInstance().cancelRequest(UpdateViewModel.class.getCanonicalName() + "updateVersion");
    }

    private LiveData<ServerBean<UpdateVersionResponse>> askForUpdate(UpdateViewModel viewModel) {
        return viewModel.updateVersion("ANDROID", "PINXUAN", "78");
    }

    @Test
    public void viewModelCallReachesTheServerAndDeliversItsData() throws Exception {
        backend.ok("updateVersion", "{\"upgrade\":\"FORCE\",\"apk_url\":\"http://localhost/a.apk\"}");
        askForUpdate(new UpdateViewModel()).observeForever(received::add);

        assertTrue(Backend.await(() -> received.size() == 1));
        UpdateVersionResponse response = ServerBean.safeGetBizResponse(received.get(0));
        assertEquals(UpdateVersionResponse.FORCE, response.getUpgrade());
        assertEquals("http://localhost/a.apk", response.getApk_url());
        String body = backend.requestBody("updateVersion");
        // The arguments must travel inside a biz_request object, with the first argument, ANDROID,
        // sent under source.
        assertTrue(body, body.contains("\"biz_request\"") && body.contains("\"source\":\"ANDROID\""));
    }

    @Test
    public void failureStatusAndMissingPathArriveAsUnsuccessful() throws Exception {
        // Unlike the ok calls, this answer carries status_code and message itself, and the test
        // expects getMessage to return that message.
        backend.answer("updateVersion", "{\"status_code\":\"FAIL\",\"message\":\"no\"}");
        askForUpdate(new UpdateViewModel()).observeForever(received::add);
        assertTrue(Backend.await(() -> received.size() == 1));
        assertFalse(ServerBean.isSuccessful(received.get(0)));
        assertEquals("no", received.get(0).getMessage());

        List<ServerBean<Object>> missing = new ArrayList<>();
        // cancelTuiSu gets no queued answer, so the test expects the client to deliver an
        // unsuccessful bean with status HTTP_404 rather than throw.
        ApiClient.getInstance().cancelTuiSu("test-404").observeForever(missing::add);
        assertTrue(Backend.await(() -> missing.size() == 1));
        assertFalse(ServerBean.isSuccessful(missing.get(0)));
        assertEquals("HTTP_404", missing.get(0).getStatusCode());
    }

    @Test
    public void sameKeyAskedTwiceDeliversTwiceToOneObserver() throws Exception {
        backend.ok("updateVersion", "{\"upgrade\":\"NONE\"}");
        UpdateViewModel viewModel = new UpdateViewModel();
        LiveData<ServerBean<UpdateVersionResponse>> first = askForUpdate(viewModel);
        first.observeForever(received::add);
        assertTrue(Backend.await(() -> received.size() == 1));

        // Asking again through the same view model must return the very same LiveData, and the
        // observer already attached must get a second delivery, so the list grows to 2.
        assertSame(first, askForUpdate(viewModel));
        assertTrue(Backend.await(() -> received.size() == 2));
        assertTrue(ServerBean.isSuccessful(received.get(1)));
    }
}
