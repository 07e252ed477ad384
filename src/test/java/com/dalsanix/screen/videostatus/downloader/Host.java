package com.dalsanix.screen.videostatus.downloader;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;

import android.support.v4.content.FileProvider;

import com.facebook.FacebookSdk;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import server.StatusServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What Android and the user do around the app under Robolectric, for the tests and the start
 * command: the server stand-in the app talks to, the downloader's bound service, the storage
 * permission a user grants, and the main looper's paused clock.
 */
public final class Host {

    /**
     * One server for the whole run, shared by every test class; it is never stopped.
     */
    private static StatusServer server;

    /**
     * Starts the server stand-in once on a free port and points api.server at it. Call it before
     * the application starts (from @BeforeClass).
     */
    public static StatusServer server() throws IOException {
        if (server == null) {
            // Port 0 lets the system pick a free port, so runs cannot clash over a fixed one.
            server = StatusServer.start(0);
            // Set only on the first start; a later call does not restore it if a test has pointed
            // it elsewhere.
            System.setProperty("api.server", server.url());
        }
        return server;
    }

    /**
     * Until closed, api.server points at a server that answers every request with this status and
     * body, as a failing or refusing server would.
     */
    public static AutoCloseable answering(int code, String body) throws IOException {
        // Kept so close() can put it back. Call server() first: System.setProperty throws on a
        // null value.
        String before = System.getProperty("api.server");
        // Loopback on a free port; a backlog of 0 means the system default.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", ex -> {
            // Content-Length is the UTF-8 byte count, not the string length: "é" is one char but
            // two bytes.
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(code, bytes.length);
            // Closing the body stream ends the exchange; without it the client keeps waiting.
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        });
        http.start();
        System.setProperty("api.server", "http://127.0.0.1:" + http.getAddress().getPort());
        // The address goes back first, then the server stops at once (delay 0).
        return () -> {
            System.setProperty("api.server", before);
            http.stop(0);
        };
    }

    /**
     * Binds the downloader's service as Android would, and grants the storage permission. The run
     * keeps one process while each test has a new app: the downloader's message flow, FileProvider's
     * cached roots and FacebookSdk's context are handed to this test's app, as a new process would.
     */
    public static Application app() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, FileDownloadService.SeparateProcessService.class);
        // A created service stands in for the binder Android would hand back when the downloader
        // binds this class.
        Service service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), service.onBind(intent));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A fresh receiver each test, so messages no longer reach the previous test's app.
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
            Field context = FacebookSdk.class.getDeclaredField("applicationContext");
            context.setAccessible(true);
            context.set(null, app);
        } catch (ReflectiveOperationException e) {
            // These are private library fields; a rename shows up here rather than as a stray
            // failure in a test.
            throw new IllegalStateException(e);
        }
        return app;
    }

    /**
     * Moves the main looper's clock until the condition holds; false after ten seconds.
     */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        // A wall-clock deadline: the looper clock may run far past ten seconds meanwhile.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // 50 ms of looper time lets posted delays fire; the 20 ms real sleep below lets
            // network and downloader threads progress.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
