package com.ralnotor.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.arch.lifecycle.LiveData;
import android.os.Looper;

import com.ralnotor.bean.ServerBean;
import com.ralnotor.bean.response.UpdateVersionResponse;
import com.ralnotor.stubs.backend.BackendStandIn;
import com.ralnotor.viewmodel.UpdateViewModel;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** View model → ApiClient → the backend stand-in → LiveData. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private BackendStandIn backend;
    private File data;

    @Before
    public void startBackend() throws Exception {
        data = folder.newFolder("backend");
        backend = new BackendStandIn(data);
        backend.start();
    }

    @After
    public void stopBackend() throws Exception {
        ApiClient.getInstance().cancelRequest(UpdateViewModel.class.getCanonicalName() + "updateVersion");
        backend.close();
    }

    private void answer(String path, String json) throws Exception {
        File file = new File(data, path + ".json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    static <T> void awaitCount(List<T> received, int count) throws InterruptedException {
        for (int i = 0; i < 250 && received.size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(String.valueOf(received), count, received.size());
    }

    @Test
    public void viewModelCallReachesTheServerAndDeliversItsData() throws Exception {
        answer("app/updateVersion", "{\"status_code\":\"SUCCESS\",\"biz_response\":{\"upgrade\":\"FORCE\",\"apk_url\":\"http://localhost/a.apk\"}}");
        List<ServerBean<UpdateVersionResponse>> received = new ArrayList<>();
        new UpdateViewModel().updateVersion("ANDROID", "PINXUAN", "78").observeForever(received::add);

        awaitCount(received, 1);
        UpdateVersionResponse response = ServerBean.safeGetBizResponse(received.get(0));
        assertEquals(UpdateVersionResponse.FORCE, response.getUpgrade());
        assertEquals("http://localhost/a.apk", response.getApk_url());

        RecordedRequest request = backend.takeRequest();
        assertEquals("/app/updateVersion", request.getPath());
        String body = request.getBody().clone().readUtf8();
        assertTrue(body, body.contains("\"biz_request\"") && body.contains("\"source\":\"ANDROID\""));
    }

    @Test
    public void failureStatusAndMissingPathArriveAsUnsuccessful() throws Exception {
        answer("app/updateVersion", "{\"status_code\":\"FAIL\",\"message\":\"no\"}");
        List<ServerBean<UpdateVersionResponse>> received = new ArrayList<>();
        new UpdateViewModel().updateVersion("ANDROID", "PINXUAN", "78").observeForever(received::add);
        awaitCount(received, 1);
        assertFalse(ServerBean.isSuccessful(received.get(0)));
        assertEquals("no", received.get(0).getMessage());

        List<ServerBean<Object>> missing = new ArrayList<>();
        ApiClient.getInstance().cancelTuiSu("test-404").observeForever(missing::add);
        awaitCount(missing, 1);
        assertFalse(ServerBean.isSuccessful(missing.get(0)));
        assertEquals("HTTP_404", missing.get(0).getStatusCode());
    }

    @Test
    public void sameKeyAskedTwiceDeliversTwiceToOneObserver() throws Exception {
        answer("app/updateVersion", "{\"status_code\":\"SUCCESS\",\"biz_response\":{\"upgrade\":\"NONE\"}}");
        UpdateViewModel viewModel = new UpdateViewModel();
        List<ServerBean<UpdateVersionResponse>> received = new ArrayList<>();
        LiveData<ServerBean<UpdateVersionResponse>> first = viewModel.updateVersion("ANDROID", "PINXUAN", "78");
        first.observeForever(received::add);
        awaitCount(received, 1);

        LiveData<ServerBean<UpdateVersionResponse>> second = viewModel.updateVersion("ANDROID", "PINXUAN", "78");
        assertTrue(first == second);
        awaitCount(received, 2);
        assertTrue(ServerBean.isSuccessful(received.get(1)));
    }
}
