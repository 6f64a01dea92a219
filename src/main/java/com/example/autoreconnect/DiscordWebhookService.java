/*
 * Builds a Discord webhook message for a queue event and hands it to NtfyService.post, which sends
 * it asynchronously and only logs failures. The content holds the summary, a Server line and any
 * details, sent as a JSON object with a single content field.
 */
package com.example.autoreconnect;

import com.google.gson.JsonObject;

public final class DiscordWebhookService {
    private DiscordWebhookService() {
    }

    /** A blank webhook URL sends nothing; the settings are read at the call. */
    public static void sendEvent(DiscordEventType type, String summary, String serverName, String serverAddress, String details) {
        String url = AutoReconnectMod.getConfig().discordWebhookUrl;
        if (url == null || url.isBlank()) {
            return;
        }
        // Example: name Hub and address play.example.net give Hub (play.example.net). A blank
        // address leaves just the trimmed name, and if both are empty the line reads Unknown
        // Server.
        String server = (serverName + (serverAddress.isBlank() ? "" : " (" + serverAddress + ")")).trim();
        StringBuilder content = new StringBuilder(summary);
        content.append("\nServer: ").append(server.isEmpty() ? "Unknown Server" : server);
        if (details != null && !details.isBlank()) {
            content.append('\n').append(details);
        }
        JsonObject json = new JsonObject();
        json.addProperty("content", content.toString());
        NtfyService.post(url.trim(), "application/json", json.toString());
    }
}
