/*
 * Checks the HTTP side of notifications against a local receiver. A loopback HttpServer records
 * each request as its path and body, and the tests point the ntfy server and the Discord webhook
 * at it. Sends are asynchronous, so the tests wait on the blocking queue with a timeout instead of
 * asserting right after the action.
 */
package com.example.autoreconnect;

import static example.host.ExampleHost.apply;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;
import example.host.ExampleHost;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import net.minecraft.class_310;
import net.minecraft.class_442;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class NotificationTest {
    private static final BlockingQueue<String> RECEIVED = new LinkedBlockingQueue<>();
    private static HttpServer server;
    private static String base;

    @BeforeAll
    static void start() throws Exception {
        // Port 0 lets the system pick a free port. The base URL is built afterwards from the port
        // actually bound.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Each request becomes one string: the path, a space, then the UTF-8 body.
            RECEIVED.add(exchange.getRequestURI().getPath() + " " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A length of -1 means no response body. The sender gets 200, which is below the 300
            // that NtfyService logs as refused.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        Files.deleteIfExists(Path.of("config", "autoreconnect.json"));
        ExampleHost.start();
    }

    @AfterAll
    static void stop() {
        server.stop(0);
    }

    @BeforeEach
    void pointAtReceiver() {
        RECEIVED.clear();
        // The trailing slash must be stripped by sendNotification before the topic is appended. If
        // it were kept, the received path would begin with two slashes and /alerts would not
        // match.
        AutoReconnectMod.getConfig().ntfyServerUrl = base + "/";
    }

    @Test
    void queueEnteredReachesNtfyAndWebhook() throws Exception {
        AutoReconnectMod.getConfig().ntfyTopic = "alerts";
        AutoReconnectMod.getConfig().discordWebhookUrl = base + "/hook";
        apply("connect Hub play.example.net");
        apply("Position in queue: 250");

        // A TreeSet compares the two requests regardless of arrival order, since the ntfy and
        // webhook posts run independently.
        Set<String> got = new TreeSet<>();
        got.add(RECEIVED.poll(5, TimeUnit.SECONDS));
        got.add(RECEIVED.poll(5, TimeUnit.SECONDS));
        // The ntfy body is plain text prefixed with the server name and address. The webhook body
        // is Gson's JSON, with the newlines escaped inside the content string.
        assertEquals(Set.of("/alerts Hub (play.example.net): Queue detected. Queue text detected",
                "/hook {\"content\":\"Queue detected.\\nServer: Hub (play.example.net)\\nQueue text detected\"}"), got);
    }

    @Test
    void blankTopicAndUrlSendNothingAndSendTestKeepsTheSavedTopic() throws Exception {
        ModConfig config = AutoReconnectMod.getConfig();
        // A topic of a single space is empty after trimming, so sendNotification returns without
        // posting. The empty webhook URL does the same for sendEvent.
        config.ntfyTopic = " ";
        config.discordWebhookUrl = "";
        NtfyService.sendNotification("not sent");
        DiscordWebhookService.sendEvent(DiscordEventType.QUEUE_JOINED, "not sent", "Hub", "play.example.net", "");

        class_310.method_1551().method_1507(new QueueWizardScreen(new class_442()));
        apply("click Continue");
        apply("type typed_topic");
        apply("click Send Test");
        // Send Test uses the typed topic only while it sends, so the saved topic must still be the
        // single space.
        assertEquals(" ", config.ntfyTopic);
        assertEquals("/typed_topic Auto Connect Remote queue wizard test.", RECEIVED.poll(5, TimeUnit.SECONDS));
        // After the one expected request, a 300 ms silence shows that neither blank send above
        // reached the receiver.
        assertNull(RECEIVED.poll(300, TimeUnit.MILLISECONDS));
    }
}
