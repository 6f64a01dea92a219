/*
 * Drives QueueWizardScreen with scripted clicks and typing from ExampleHost, starting from a
 * default config, and checks both the live config and the JSON written to disk. openSetupPage
 * opens the wizard over a title screen and clicks Continue to reach the page with the topic field,
 * presets and toggles.
 */
package com.example.autoreconnect;

import static example.host.ExampleHost.apply;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.Gson;
import example.host.ExampleHost;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_442;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class QueueWizardScreenTest {
    private static final Path CONFIG_FILE = Path.of("config", "autoreconnect.json");
    private final class_310 client = class_310.method_1551();
    private final class_442 title = new class_442();

    @BeforeAll
    static void start() throws Exception {
        Files.deleteIfExists(CONFIG_FILE);
        ExampleHost.start();
    }

    private ModConfig openSetupPage() {
        client.method_1507(new QueueWizardScreen(title));
        apply("click Continue");
        return AutoReconnectMod.getConfig();
    }

    /**
     * Returns the text of the first text field on the current screen, which on the setup page is
     * the topic field.
     */
    private String topicField() {
        return client.field_1755.method_25396().stream().filter(class_342.class::isInstance)
                .map(field -> ((class_342) field).method_1882()).findFirst().orElseThrow();
    }

    @Test
    void finishAppliesPresetTopicAndToggleAndSaves() throws Exception {
        openSetupPage();
        apply("click Generate Topic");
        String topic = topicField();
        // A generated topic is acr_ followed by 1 to 16 lowercase hex digits.
        assertTrue(topic.matches("acr_[0-9a-f]{1,16}"), topic);
        apply("click Network Queue Then Hub");
        // Each click names the label the toggle shows at that moment. Three clicks go on, off, on,
        // off, so milestones end up disabled.
        apply("click Milestones: ON");
        apply("click Milestones: OFF");
        apply("click Milestones: ON");
        // Finish returns to the screen the wizard was opened from and saves the config.
        apply("click Finish");
        assertSame(title, client.field_1755);

        // Reading the file back shows the values were written to disk, not only set in memory. The
        // chosen preset turned hub detection on, the toggle stuck, and finishing cleared the
        // launch flag.
        ModConfig saved = new Gson().fromJson(Files.readString(CONFIG_FILE), ModConfig.class);
        assertEquals("network_queue_then_hub", saved.selectedPresetId);
        assertTrue(saved.hubDetectionEnabled);
        assertFalse(saved.queueNotifyMilestones);
        assertEquals(topic, saved.ntfyTopic);
        assertTrue(saved.onboardingCompleted);
        assertFalse(saved.openWizardOnNextLaunch);
    }

    @Test
    void blankSendTestSkipAndUnknownPresetFallback() {
        ModConfig config = openSetupPage();
        // With an empty topic, Send Test only shows a message. The test finds that message by
        // rendering the screen into a test drawing context.
        apply("type ");
        apply("click Send Test");
        class_332 context = new class_332();
        client.field_1755.method_25394(context, 0, 0, 0f);
        assertTrue(context.texts.contains("Enter or generate an ntfy topic first."));

        // Skip returns to the title screen but leaves the wizard due to open at the next launch.
        apply("click Skip");
        assertSame(title, client.field_1755);
        assertTrue(config.openWizardOnNextLaunch);

        // An unknown preset id falls back to large_queue_default when Finish is clicked.
        config.selectedPresetId = "gone";
        openSetupPage();
        apply("click Finish");
        assertEquals("large_queue_default", config.selectedPresetId);
    }
}
