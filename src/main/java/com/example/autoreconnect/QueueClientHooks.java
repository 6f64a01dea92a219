/*
 * Wires Fabric client events into QueueTrackerService. Game and chat message text, every
 * end-of-tick pass, joins and disconnects are each forwarded as a call on that service. init
 * registers all the listeners and must run before any of them can fire.
 */
package com.example.autoreconnect;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.class_310;
import net.minecraft.class_642;

public final class QueueClientHooks {
    private QueueClientHooks() {
    }

    public static void init() {
        // Both game and chat messages are flattened to plain strings, so the tracker sees queue
        // text whichever channel the server sends it on.
        ClientReceiveMessageEvents.GAME.register((message, overlay) -> QueueTrackerService.onTextObserved(message.getString()));
        ClientReceiveMessageEvents.CHAT.register((message, signedMessage, gameProfile, parameters, instant) -> QueueTrackerService.onTextObserved(message.getString()));
        ClientTickEvents.END_CLIENT_TICK.register(QueueClientHooks::endTick);
        // The connection events give the tracker the server address that profiles are matched on.
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            class_642 server = client.method_1558();
            // A join with no value from method_1558 gives the tracker no address, so no profile
            // can be matched for that session.
            if (server != null) {
                QueueTrackerService.onConnected(server.field_3752, server.field_3761);
            }
        });
        // Every disconnect is reported with the same fixed reason string.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> QueueTrackerService.onDisconnect("Connection closed"));
    }

    private static void endTick(class_310 client) {
        // The world id is only reported when field_1687 is non-null, while onTick still runs on
        // every tick.
        if (client.field_1687 != null) {
            QueueTrackerService.onWorldObserved(client.field_1687.method_27983().method_29177().toString());
        }
        QueueTrackerService.onTick();
    }
}
