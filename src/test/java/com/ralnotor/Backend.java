package com.ralnotor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralnotor.stubs.backend.BackendStandIn;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;

/** Test rule: the backend stand-in on a fresh data folder, and a wait that runs the main looper. */
public class Backend extends ExternalResource {

    private final TemporaryFolder folder = new TemporaryFolder();
    private BackendStandIn server;
    private File data;

    @Override
    protected void before() throws Throwable {
        folder.create();
        data = folder.newFolder("backend");
        server = new BackendStandIn(data);
        server.start();
    }

    @Override
    protected void after() {
        try {
            server.close();
        } catch (Exception ignored) {
        }
        folder.delete();
    }

    /** The server answers app/{api} with this JSON. */
    public Backend answer(String api, String json) throws Exception {
        File file = new File(data, "app/" + api + ".json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        return this;
    }

    /** A successful answer carrying this biz_response. */
    public Backend ok(String api, String bizResponseJson) throws Exception {
        return answer(api, "{\"status_code\":\"SUCCESS\",\"message\":\"\",\"biz_response\":" + bizResponseJson + "}");
    }

    /** The body of the first request the app sent to app/{api}, or null. */
    public String requestBody(String api) {
        for (RecordedRequest request : server.getRequests()) {
            if (("/app/" + api).equals(request.getPath())) {
                return request.getBody().clone().readUtf8();
            }
        }
        return null;
    }

    /** Lets pending server answers and posted work arrive: about 2.5 s of the main looper's clock. */
    public static void settle() throws Exception {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Runs the main looper, 100 ms of its clock at a time, until the condition holds (or about 5 s pass). */
    public static boolean await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
