/*
 * Covers startup and config persistence. The first test starts the host with no config file, then
 * follows the launch wizard and one queue message. The second test uses ConfigHolder directly on a
 * temporary file.
 */
package com.example.autoreconnect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import example.host.ExampleHost;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.class_310;
import net.minecraft.class_442;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {
    @Test
    void startWritesDefaultsDeliversMessagesAndOpensWizardOncePerLaunch() throws Exception {
        Path file = Path.of("config", "autoreconnect.json");
        Files.deleteIfExists(file);
        ExampleHost.start();
        // With no file present, loading falls back to the defaults and writes them at once.
        assertTrue(Files.exists(file));

        class_310 client = class_310.method_1551();
        // openWizardOnNextLaunch defaults to true, so the first tick with the title screen showing
        // opens the wizard. After Skip, a further tick leaves the title screen in place, because
        // the check runs once per launch.
        ExampleHost.tick();
        assertInstanceOf(QueueWizardScreen.class, client.field_1755);
        ExampleHost.apply("click Skip");
        ExampleHost.tick();
        assertInstanceOf(class_442.class, client.field_1755);

        // Tracking is on by default, so a plain position line enters the queue even though no
        // profile exists.
        ExampleHost.apply("Position in queue: 120");
        assertEquals(QueueState.IN_QUEUE, QueueTrackerService.getState());
        assertEquals(120, QueueTrackerService.getCurrentPosition());
    }

    @Test
    void savedConfigReadsBackAndUnreadableFileKeepsDefaults(@TempDir Path dir) throws Exception {
        Gson gson = new Gson();
        Path file = dir.resolve("autoreconnect.json");
        ConfigHolder holder = ConfigHolder.load(file);
        holder.getConfig().ntfyTopic = "acr_1";
        holder.getConfig().queueEtaThresholdMinutes.add(5);
        holder.getConfig().profiles.add(new ProfileEntry());
        holder.save();
        // Comparing Gson output checks that every field survives the round trip, including the
        // added threshold and the empty profile entry.
        assertEquals(gson.toJson(holder.getConfig()), gson.toJson(ConfigHolder.load(file).getConfig()));

        // A file Gson cannot parse yields the defaults. Because the file exists, it is left as it
        // was and not overwritten.
        Files.writeString(file, "{ broken");
        assertEquals(gson.toJson(new ModConfig()), gson.toJson(ConfigHolder.load(file).getConfig()));
        assertEquals("{ broken", Files.readString(file));
    }
}
