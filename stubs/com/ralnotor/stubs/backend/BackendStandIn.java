// Stand-in for the app's own server: a local okhttp MockWebServer that answers each request path with <dataDir>/<path>.json (HTTP 404 when that file is missing), keeps the requests it got and points the app at itself.
package com.ralnotor.stubs.backend;

import com.ralnotor.api.ApiClient;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * 本机上的服务器替身。请求路径 app/getBillDetail 的回答是数据目录下 app/getBillDetail.json 的内容，
 * 没有这个文件时回 HTTP 404。start() 后设置系统属性 ApiClient.BACKEND_PROPERTY，app 的请求都发到这里；
 * close() 停止并清除该属性。
 */
public class BackendStandIn implements Closeable {

    private final File dataDir;
    private final MockWebServer server = new MockWebServer();
    private final List<RecordedRequest> requests = Collections.synchronizedList(new ArrayList<RecordedRequest>());

    /** MockWebServer logs every request; getRequests() keeps them, so only warnings are printed. */
    private static final Logger SERVER_LOG = Logger.getLogger(MockWebServer.class.getName());

    public BackendStandIn(File dataDir) {
        this.dataDir = dataDir;
        SERVER_LOG.setLevel(Level.WARNING);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                File file = new File(BackendStandIn.this.dataDir, request.getRequestUrl().encodedPath().substring(1) + ".json");
                if (!file.isFile()) {
                    return new MockResponse().setResponseCode(404);
                }
                try {
                    return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                            .setBody(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                } catch (IOException e) {
                    return new MockResponse().setResponseCode(500);
                }
            }
        });
    }

    /**
     * 启动并让 app 的请求都发到这里，返回地址（如 http://127.0.0.1:PORT/）
     */
    public String start() throws IOException {
        server.start();
        String url = server.url("/").toString();
        System.setProperty(ApiClient.BACKEND_PROPERTY, url);
        return url;
    }

    /**
     * 按到达顺序取下一个收到的请求，最多等 10 秒，没有时返回 null
     */
    public RecordedRequest takeRequest() throws InterruptedException {
        return server.takeRequest(10, TimeUnit.SECONDS);
    }

    /**
     * 到目前为止收到的全部请求（副本）
     */
    public List<RecordedRequest> getRequests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    @Override
    public void close() throws IOException {
        System.clearProperty(ApiClient.BACKEND_PROPERTY);
        server.shutdown();
    }
}
