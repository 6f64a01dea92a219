/*
 * Two-page setup wizard served by one class through the setupPage flag: the intro page offers
 * Continue or Skip, and Continue builds a new instance in setup mode with the same parent. The
 * setup page keeps an ntfy topic field, a chosen recovery preset and a milestone toggle in
 * instance fields, can send a test notification, and on Finish writes them into the shared
 * ModConfig and saves it. Skip and Finish both leave through method_25419, which switches back to
 * the parent passed at construction.
 */
package com.example.autoreconnect;

import java.security.SecureRandom;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public class QueueWizardScreen extends class_437 {
    // The topic acts as the only secret guarding the notification channel.
    private static final SecureRandom TOPIC_RANDOM = new SecureRandom();

    /**
     * Handed to each new page instance so Continue, Back and Skip all lead back to the same
     * parent.
     */
    private final class_437 parent;
    private final boolean setupPage;
    private class_342 topicField;
    /**
     * Seeded from config in the constructor and written back only by finishWizard; leaving by Skip
     * or Back discards these choices.
     */
    private String selectedPresetId;
    private boolean milestonesEnabled;
    private String status = "";

    public QueueWizardScreen(class_437 parent) {
        this(parent, false);
    }

    /**
     * A null or blank stored preset id falls back to large_queue_default.
     */
    private QueueWizardScreen(class_437 parent, boolean setupPage) {
        super(class_2561.method_30163("Setup Wizard"));
        this.parent = parent;
        this.setupPage = setupPage;
        ModConfig config = AutoReconnectMod.getConfig();
        this.selectedPresetId = config.selectedPresetId == null || config.selectedPresetId.isBlank()
                ? "large_queue_default"
                : config.selectedPresetId;
        this.milestonesEnabled = config.queueNotifyMilestones;
    }

    @Override
    protected void method_25426() {
        // Each page builds only its own widgets; switching pages creates a new instance instead of
        // toggling this flag.
        if (this.setupPage) {
            this.initSetupPage();
            return;
        }
        this.initIntroPage();
    }

    private void initIntroPage() {
        int centerX = this.field_22789 / 2;
        int y = this.field_22790 / 2 + 34;
        // The new setup page reads its starting values from config again.
        this.method_37063(class_4185.method_46430(class_2561.method_30163("Continue"), button -> {
            class_310.method_1551().method_1507(new QueueWizardScreen(this.parent, true));
        }).method_46434(centerX - 106, y, 100, 20).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_30163("Skip"), button -> this.method_25419())
                .method_46434(centerX + 6, y, 100, 20).method_46431());
    }

    private void initSetupPage() {
        int centerX = this.field_22789 / 2;
        int y = 44;
        int rowHeight = 20;
        int rowGap = 24;

        // Accepts at most 80 characters and is prefilled with the stored topic, or left empty when
        // none is set.
        this.topicField = new class_342(this.field_22793, centerX - 110, y, 220, rowHeight, class_2561.method_30163("Ntfy Topic"));
        this.topicField.method_1880(80);
        this.topicField.method_1852(AutoReconnectMod.getConfig().ntfyTopic == null ? "" : AutoReconnectMod.getConfig().ntfyTopic);
        this.method_37063(this.topicField);
        y += rowGap;

        // One full-width row per preset, each pushing the next rows down; clicking only records
        // the id and shows it in the status line, and the preset is applied on Finish.
        for (RecoveryPresetDefinition preset : RecoveryPresetDefinition.all()) {
            this.method_37063(class_4185.method_46430(class_2561.method_30163(preset.displayName()), button -> {
                this.selectedPresetId = preset.id();
                this.status = "Selected: " + preset.displayName();
            }).method_46434(centerX - 110, y, 220, rowHeight).method_46431());
            y += rowGap;
        }

        this.method_37063(class_4185.method_46430(class_2561.method_30163("Generate Topic"), button -> {
            // The suffix is the unsigned hex form of a random 64-bit value without leading zeros,
            // so it has between 1 and 16 hex digits.
            this.topicField.method_1852("acr_" + Long.toHexString(TOPIC_RANDOM.nextLong()));
            this.status = "Generated a private ntfy topic.";
        }).method_46434(centerX - 110, y, 106, rowHeight).method_46431());
        // The label is rebuilt from the flipped flag so the button text always matches
        // milestonesEnabled.
        this.method_37063(class_4185.method_46430(class_2561.method_30163(this.toggleLabel()), button -> {
            this.milestonesEnabled = !this.milestonesEnabled;
            button.method_25355(class_2561.method_30163(this.toggleLabel()));
        }).method_46434(centerX + 4, y, 106, rowHeight).method_46431());

        y += rowGap;
        this.method_37063(class_4185.method_46430(class_2561.method_30163("Send Test"), button -> this.sendTest())
                .method_46434(centerX - 110, y, 106, rowHeight).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_30163("Finish"), button -> this.finishWizard())
                .method_46434(centerX + 4, y, 106, rowHeight).method_46431());

        y += rowGap;
        this.method_37063(class_4185.method_46430(class_2561.method_30163("Back"), button -> {
            class_310.method_1551().method_1507(new QueueWizardScreen(this.parent, false));
        }).method_46434(centerX - 110, y, 106, rowHeight).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_30163("Skip"), button -> this.method_25419())
                .method_46434(centerX + 4, y, 106, rowHeight).method_46431());
    }

    @Override
    public void method_25419() {
        class_310.method_1551().method_1507(this.parent);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25296(0, 0, this.field_22789, this.field_22790, 0xF0172028, 0xF00B0F14);
        super.method_25394(context, mouseX, mouseY, delta);

        int centerX = this.field_22789 / 2;
        if (!this.setupPage) {
            this.renderIntroPage(context, centerX);
            return;
        }

        // The helper hint shows until an action sets a status message.
        String helperText = this.status.isBlank()
                ? "Enter an ntfy topic, pick a setup, then finish."
                : this.status;
        context.method_27534(this.field_22793, this.field_22785, centerX, 16, 0xFFFFFFFF);
        context.method_27534(this.field_22793, class_2561.method_30163(helperText), centerX, 30, 0xFFB8C7D9);
    }

    private void renderIntroPage(class_332 context, int centerX) {
        // Divider lines span at most 180 units and shrink to leave 40 on each side when the width
        // is small.
        int lineWidth = Math.min(180, this.field_22789 - 80);
        int lineLeft = centerX - lineWidth / 2;
        int lineRight = centerX + lineWidth / 2;
        int topY = 54;

        context.method_25294(lineLeft, topY + 18, lineRight, topY + 19, 0xAA314250);
        context.method_25294(lineLeft, topY + 102, lineRight, topY + 103, 0x66314250);
        context.method_27534(this.field_22793, class_2561.method_30163("Setup Wizard"), centerX, topY, 0xFFFFFFFF);
        context.method_27534(this.field_22793,
                class_2561.method_30163("Set up reconnect, remote alerts, and queue tracking."), centerX, topY + 32, 0xFFD8E4F2);
        context.method_27534(this.field_22793,
                class_2561.method_30163("On the next screen, enter an ntfy topic"), centerX, topY + 52, 0xFFB8C7D9);
        context.method_27534(this.field_22793,
                class_2561.method_30163("or press Generate Topic, then choose your setup."), centerX, topY + 66, 0xFFB8C7D9);
    }

    /**
     * Puts the entered topic into the shared config only around the sendNotification call and then
     * restores the previous one, so a test leaves the saved topic unchanged unless Finish is
     * pressed.
     */
    private void sendTest() {
        String topic = this.topicField.method_1882().trim();
        if (topic.isEmpty()) {
            this.status = "Enter or generate an ntfy topic first.";
            return;
        }
        ModConfig config = AutoReconnectMod.getConfig();
        String previousTopic = config.ntfyTopic;
        config.ntfyTopic = topic;
        NtfyService.sendNotification("Auto Connect Remote queue wizard test.");
        config.ntfyTopic = previousTopic;
        this.status = "Test notification sent.";
    }

    /**
     * An unknown preset id falls back to large_queue_default, and if that is also missing no
     * preset is applied. The preset is applied first, so the topic and milestone choice written
     * afterwards override whatever it sets for those fields; an empty topic keeps the existing
     * one.
     */
    private void finishWizard() {
        ModConfig config = AutoReconnectMod.getConfig();
        RecoveryPresetDefinition preset = RecoveryPresetDefinition.find(this.selectedPresetId);
        if (preset == null) {
            preset = RecoveryPresetDefinition.find("large_queue_default");
        }
        if (preset != null) {
            preset.apply(config);
        }
        String topic = this.topicField.method_1882().trim();
        if (!topic.isEmpty()) {
            config.ntfyTopic = topic;
        }
        config.queueNotifyMilestones = this.milestonesEnabled;
        // These flags are stored in the same save call as the preset and wizard choices.
        config.onboardingCompleted = true;
        config.openWizardOnNextLaunch = false;
        AutoReconnectMod.getConfigHolder().save();
        this.method_25419();
    }

    private String toggleLabel() {
        return "Milestones: " + (this.milestonesEnabled ? "ON" : "OFF");
    }
}
