/*
 * Runs post-queue recovery end to end through ExampleHost. Scripted connect, chat and world lines
 * move the queue tracker, and ticks let AutoCommandService either wait for hub text or send the
 * commands. Each test starts from a reset tracker and compares only the RECOVERY events and the
 * commands the network handler recorded.
 */
package com.example.autoreconnect;

import static example.host.ExampleHost.apply;
import static org.junit.jupiter.api.Assertions.assertEquals;

import example.host.ExampleHost;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.class_310;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class AutoCommandServiceTest {
    @BeforeAll
    static void start() throws Exception {
        // Deleting the file first makes startup write and use the defaults, so profiles start
        // empty and hub detection starts off.
        Files.deleteIfExists(Path.of("config", "autoreconnect.json"));
        ExampleHost.start();
    }

    @BeforeEach
    void freshSession() {
        QueueTrackerService.reset("test");
    }

    /**
     * Keeps only event types whose names start with RECOVERY, in recorded order, so queue events
     * don't disturb the comparison.
     */
    private static List<QueueEventType> recoveryEvents() {
        return QueueTrackerService.getRecentEvents(40).stream().map(QueueEvent::type)
                .filter(type -> type.name().startsWith("RECOVERY")).toList();
    }

    @Test
    void commandsRunOnceTheHubTextIsSeen() {
        ProfileEntry entry = new ProfileEntry();
        entry.serverAddress = "play.example.net";
        entry.profile = new ServerProfile();
        entry.profile.queueDoneWorldKey = "minecraft:overworld";
        // One command has a leading slash and one does not. The slash is stripped before sending,
        // so the handler should record home.
        entry.profile.postQueueCommands.addAll(List.of("server survival", "/home"));
        entry.profile.hubDetectionText = "Welcome to the hub";
        AutoReconnectMod.getConfig().profiles.add(entry);
        // Hub detection is a global switch, so it must be turned on here as well as giving the
        // profile its hub text.
        AutoReconnectMod.getConfig().hubDetectionEnabled = true;

        apply("connect Hub play.example.net");
        apply("Position in queue: 3");
        apply("world minecraft:overworld");
        // With no hub text seen yet, both ticks stay pending, but the waiting flag lets only one
        // RECOVERY_WAITING be recorded.
        ExampleHost.tick();
        ExampleHost.tick();
        assertEquals(List.of(QueueEventType.RECOVERY_WAITING), recoveryEvents());

        // Once the hub text is among the recent messages, the next tick sends both commands and
        // clears the pending profile, so the second tick adds nothing.
        apply("Welcome to the hub");
        ExampleHost.tick();
        ExampleHost.tick();
        assertEquals(List.of(QueueEventType.RECOVERY_WAITING, QueueEventType.RECOVERY_EXECUTED), recoveryEvents());
        assertEquals(List.of("server survival", "home"), class_310.method_1551().method_1562().sentCommands);
    }

    @Test
    void serverWithoutProfileIsSkipped() {
        // other.example.net has no profile, so the join detected from Welcome back records
        // RECOVERY_SKIPPED and no command is sent.
        apply("connect Other other.example.net");
        apply("Position in queue: 3");
        apply("Welcome back");
        assertEquals(List.of(QueueEventType.RECOVERY_SKIPPED), recoveryEvents());
        assertEquals(List.of(), class_310.method_1551().method_1562().sentCommands);
    }
}
