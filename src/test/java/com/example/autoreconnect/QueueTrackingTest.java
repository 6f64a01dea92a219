/*
 * Exercises QueueTrackerService through scripted server text, world changes and ticks from
 * ExampleHost. The tests cover state changes, status lines, profile patterns, one-shot alerts, the
 * event timeline and the tracking switch. Before each test, profiles are cleared, tracking is
 * turned back on, any connection is dropped and the tracker is reset, so no session state carries
 * from one test to the next on the shared host.
 */
package com.example.autoreconnect;

import static example.host.ExampleHost.apply;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.host.ExampleHost;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class QueueTrackingTest {
    @BeforeAll
    static void start() throws Exception {
        Files.deleteIfExists(Path.of("config", "autoreconnect.json"));
        ExampleHost.start();
    }

    @BeforeEach
    void freshSession() {
        AutoReconnectMod.getConfig().profiles.clear();
        AutoReconnectMod.getConfig().queueTrackingEnabled = true;
        // The disconnect comes before the reset, so whatever events it adds are cleared along with
        // the rest of the session.
        apply("disconnect");
        QueueTrackerService.reset("test");
    }

    /**
     * Summaries of one event type, oldest first, taken from at most the last 40 events.
     */
    static List<String> events(QueueEventType type) {
        return QueueTrackerService.getRecentEvents(40).stream().filter(e -> e.type() == type).map(QueueEvent::summary).toList();
    }

    @Test
    void serverTextDrivesPositionEtaAndJoin() {
        apply("connect Hub play.example.net");
        // The position label and its value arrive as separate messages, as do the wait label and
        // 12:30. The tracker must therefore pair each label with the message that follows it.
        apply("Position in queue");
        apply("120");
        apply("Regular queue estimated wait:");
        apply("12:30");
        // Expected status lines: the state, the server name with address, the position, the ETA
        // with its source, and the raw text of the last queue signal.
        assertEquals(List.of("State: IN_QUEUE", "Server: Hub (play.example.net)", "Queue position: 120",
                "ETA: 12:30 (server)", "Last queue signal: 12:30"), QueueTrackerService.getStatusLines());
        // 12:30 read as minutes and seconds is 750 seconds.
        assertEquals(750L, QueueTrackerService.getCurrentEstimate().getEtaSeconds());

        apply("Welcome back");
        assertEquals(QueueState.JOINED, QueueTrackerService.getState());
    }

    @Test
    void profilePatternsAndWorldKeysDriveTheQueue() {
        ProfileEntry entry = new ProfileEntry();
        entry.serverAddress = "play.example.net";
        entry.profile = new ServerProfile();
        entry.profile.queuePositionPatterns.add("Spot %d");
        entry.profile.queueWaitingWorldKey = "minecraft:the_end";
        entry.profile.queueDoneWorldKey = "minecraft:overworld";
        AutoReconnectMod.getConfig().profiles.add(entry);

        // The address is typed in a different case from the profile entry, so the profile lookup
        // must ignore case.
        apply("connect Hub PLAY.example.net");
        apply("world minecraft:the_end");
        ExampleHost.tick();
        assertEquals(QueueState.IN_QUEUE, QueueTrackerService.getState());
        // No built-in position text appears here, so the 7 can only come from the profile's own
        // pattern.
        apply("Spot 7");
        assertEquals(7, QueueTrackerService.getCurrentPosition());
        apply("world minecraft:overworld");
        ExampleHost.tick();
        assertEquals(QueueState.JOINED, QueueTrackerService.getState());
    }

    @Test
    void alertsFireOnceEach() throws Exception {
        apply("connect Hub play.example.net");
        // With the default step of 100, going from 250 to 199 reports one milestone. Going to 198,
        // and jumping back up to 300, report nothing more.
        apply("Position in queue: 250");
        apply("Position in queue: 199");
        apply("Position in queue: 198");
        apply("Position in queue: 300");
        assertEquals(List.of("Queue milestone reached: 199"), events(QueueEventType.QUEUE_MILESTONE_NOTIFIED));

        // 50m is already under 60, giving one alert. 45m repeats nothing, and 25m crosses 30. The
        // 10-minute threshold is never reached.
        apply("Estimated wait: 50m");
        apply("Estimated wait: 45m");
        apply("Estimated wait: 25m");
        assertEquals(List.of("ETA fell below 60 minutes", "ETA fell below 30 minutes"),
                events(QueueEventType.ETA_THRESHOLD_NOTIFIED));

        // Backdating the private lastPositionUpdateAt by 13 minutes passes the default 12-minute
        // stall limit without waiting. Two ticks must still give only one stall event.
        Field lastUpdate = QueueTrackerService.class.getDeclaredField("lastPositionUpdateAt");
        lastUpdate.setAccessible(true);
        lastUpdate.setLong(null, System.currentTimeMillis() - 13 * 60_000L);
        ExampleHost.tick();
        ExampleHost.tick();
        assertEquals(1, events(QueueEventType.QUEUE_STALLED).size());

        // Only the first disconnect leaves the queue, so exactly one unexpected-leave event is
        // expected.
        apply("disconnect");
        apply("disconnect");
        assertEquals(List.of("Queue left unexpectedly: Connection closed"), events(QueueEventType.QUEUE_LEFT_UNEXPECTEDLY));

        // A new connection and new queue text, followed by a tick, must not add a second stall
        // event.
        apply("connect Hub play.example.net");
        apply("Joining queue");
        ExampleHost.tick();
        assertEquals(1, events(QueueEventType.QUEUE_STALLED).size());
    }

    @Test
    void timelineRecordsTheSessionAndLimitsRecentEvents() {
        // The reconnect hooks are called directly: attempt 2 scheduled with a 5000 ms delay, then
        // triggered by the timer.
        QueueTrackerService.onReconnectScheduled(2, 5000L);
        QueueTrackerService.onReconnectTriggered(2, "timer");
        assertEquals(QueueState.RECONNECTING, QueueTrackerService.getState());
        apply("connect Hub play.example.net");
        assertEquals(QueueState.CONNECTED, QueueTrackerService.getState());
        apply("disconnect");
        assertEquals(QueueState.DISCONNECTED, QueueTrackerService.getState());

        // The three most recent events come back in order. Asking for 0 still returns one event.
        List<QueueEvent> last = QueueTrackerService.getRecentEvents(3);
        assertEquals(List.of("Reconnect attempt 2 triggered (timer)", "Connected to Hub (play.example.net)", "Disconnect captured"),
                last.stream().map(QueueEvent::summary).toList());
        assertEquals(1, QueueTrackerService.getRecentEvents(0).size());

        // A reset clears the timeline and leaves only its own event, with the reason in its
        // summary.
        QueueTrackerService.reset("manual");
        assertEquals(QueueState.IDLE, QueueTrackerService.getState());
        assertEquals(List.of("Queue state reset: manual"),
                QueueTrackerService.getRecentEvents(40).stream().map(QueueEvent::summary).toList());
    }

    @Test
    void serverEtaIsKeptAndDisabledTrackingIgnoresText() {
        apply("connect Hub play.example.net");
        apply("Estimated wait: 20m");
        apply("Position in queue: 80");
        // A server-provided ETA stays as the current estimate after a later position update.
        assertTrue(QueueTrackerService.getCurrentEstimate().isServerProvided());

        // With tracking off, queue text is ignored, so the position stays at 80. The next test
        // turns tracking back on before it starts.
        AutoReconnectMod.getConfig().queueTrackingEnabled = false;
        apply("Position in queue: 70");
        assertEquals(80, QueueTrackerService.getCurrentPosition());
    }
}
