package com.example.autoreconnect;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

public final class NtfyService {
    private static final System.Logger LOGGER = System.getLogger("autoreconnect");
    /**
     * One shared client serves every send.
     */
    private static final HttpClient CLIENT = HttpClient.newHttpClient();

    private NtfyService() {
    }

    /**
     * Reads the topic before returning, since the wizard swaps a typed topic in only for the
     * length of this call. A blank topic sends nothing.
     */
    public static void sendNotification(String message) {
        ModConfig config = AutoReconnectMod.getConfig();
        // A null topic is treated as blank.
        String topic = config.ntfyTopic == null ? "" : config.ntfyTopic.trim();
        if (topic.isEmpty()) {
            return;
        }
        String server = config.ntfyServerUrl.replaceAll("/+$", "");
        post(server + "/" + topic, "text/plain; charset=utf-8", message);
    }

    /**
     * Sends off the game thread; a failed or refused send is logged, never thrown into the game.
     */
    static void post(String url, String contentType, String body) {
        try {
            // URI.create and the builder throw IllegalArgumentException on a malformed URL or an
            // unsupported scheme; the catch below logs it.
            HttpRequest request = HttpRequest.newBuilder(URI.create(url))
                    .header("Content-Type", contentType)
                    .POST(HttpRequest.BodyPublishers.ofString(body, StandardCharsets.UTF_8))
                    .build();
            // Returns at once. The callback runs on the client's executor, so it only logs and
            // never touches game state.
            CLIENT.sendAsync(request, HttpResponse.BodyHandlers.discarding()).whenComplete((response, error) -> {
                if (error != null) {
                    LOGGER.log(System.Logger.Level.WARNING, "Send to " + url + " failed: " + error);
                } else if (response.statusCode() >= 300) {
                    LOGGER.log(System.Logger.Level.WARNING, "Send to " + url + " refused: HTTP " + response.statusCode());
                }
            });
        } catch (RuntimeException e) {
            LOGGER.log(System.Logger.Level.WARNING, "Send to " + url + " failed: " + e);
        }
    }
}
