package com.ralnotor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ralnotor.api.ApiClient;
import com.ralnotor.settings.UserManager;
import com.ralnotor.stubs.backend.BackendStandIn;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.RecordedRequest;

import org.greenrobot.eventbus.EventBus;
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
        ApiClient.getInstance().clearAllCaches();
        forgetEarlierScreens();
    }

    /**
     * Earlier tests' screens are never destroyed, so they stay registered on EventBus, and the signed-in user's state
     * stays in the UserManager singleton: a test starts without them (a new UserManager is made when first asked for).
     */
    private static void forgetEarlierScreens() throws Exception {
        Field instance = UserManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field field = EventBus.class.getDeclaredField("typesBySubscriber");
        field.setAccessible(true);
        EventBus bus = EventBus.getDefault();
        for (Object subscriber : new java.util.ArrayList<>(((Map<?, ?>) field.get(bus)).keySet())) {
            bus.unregister(subscriber);
        }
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

    /** The bodies of the requests the app sent to app/{api}, in the order the server got them. */
    public List<String> requestBodies(String api) {
        List<String> bodies = new ArrayList<>();
        for (RecordedRequest request : server.getRequests()) {
            if (("/app/" + api).equals(request.getPath())) {
                bodies.add(request.getBody().clone().readUtf8());
            }
        }
        return bodies;
    }

    /** The body of the first request the app sent to app/{api}, or null. */
    public String requestBody(String api) {
        List<String> bodies = requestBodies(api);
        return bodies.isEmpty() ? null : bodies.get(0);
    }

    /** The body of the latest request the app sent to app/{api}, or null. */
    public String lastRequestBody(String api) {
        List<String> bodies = requestBodies(api);
        return bodies.isEmpty() ? null : bodies.get(bodies.size() - 1);
    }

    /**
     * Lets pending server answers and posted work arrive: at least 2.5 s of the main looper's clock, and on until no
     * request of the app is in flight (a loaded machine answers later).
     */
    public static void settle() throws Exception {
        Field field = ApiClient.class.getDeclaredField("client");
        field.setAccessible(true);
        Dispatcher calls = ((OkHttpClient) field.get(ApiClient.getInstance())).dispatcher();
        for (int i = 0; i < 250; i++) {
            boolean idle = calls.runningCallsCount() + calls.queuedCallsCount() == 0;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (i >= 24 && idle && calls.runningCallsCount() + calls.queuedCallsCount() == 0) {
                return;
            }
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
