/*
 * Holds a fixed catalog of recovery presets, each pairing an id, display name and description with
 * a lambda that writes settings into a ModConfig. Callers list the catalog through all() or look
 * one up by id through find(), then pass a config to apply(). apply() runs the preset's settings
 * first, then records the chosen preset, ends onboarding and adds default ETA thresholds only when
 * none exist. The catalog is built once when the class loads and is shared by every caller.
 */
package com.example.autoreconnect;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public final class RecoveryPresetDefinition {
    /**
     * List.of gives an unmodifiable list whose order is the order all() returns; ids should stay
     * unique, since find() returns the first case-insensitive match.
     */
    private static final List<RecoveryPresetDefinition> PRESETS = List.of(
            new RecoveryPresetDefinition("large_queue_default", "Large Queue", "Balanced queue tracking with ETA and milestone alerts.", config -> {
                // Each applier only writes the fields it names, so unnamed fields keep their prior
                // values; applying remote_only after network_queue_then_hub, for example, leaves
                // hubDetectionEnabled true.
                config.autoReconnectEnabled = true;
                config.jitterEnabled = true;
                config.smartReconnectEnabled = true;
                config.ntfyRemoteControlEnabled = true;
                config.queueTrackingEnabled = true;
                config.queueEtaEnabled = true;
                config.queueNotifyEntered = true;
                config.queueNotifyMilestones = true;
                config.queueNotifyEtaThresholds = true;
                config.queueNotifyStalled = true;
                config.queueNotifyJoinedServer = true;
                config.queueMilestoneStep = 100;
                config.queueStallMinutes = 12;
                config.queueShowTimelinePanel = true;
            }),
            new RecoveryPresetDefinition("2b2t_style_queue", "2b2t Style Queue", "Aggressive queue awareness with ETA, milestones, and join alerts.", config -> {
                config.autoReconnectEnabled = true;
                config.jitterEnabled = true;
                config.smartReconnectEnabled = true;
                config.ntfyRemoteControlEnabled = true;
                config.queueTrackingEnabled = true;
                config.queueEtaEnabled = true;
                config.queueNotifyEntered = true;
                config.queueNotifyMilestones = true;
                config.queueNotifyEtaThresholds = true;
                config.queueNotifyStalled = true;
                config.queueNotifyJoinedServer = true;
                config.queueMilestoneStep = 100;
                // A shorter stall window than large_queue_default (10 versus 12 minutes) is the
                // only setting that differs between these two presets.
                config.queueStallMinutes = 10;
                config.queueShowTimelinePanel = true;
            }),
            new RecoveryPresetDefinition("network_queue_then_hub", "Network Queue Then Hub", "Queue tracking plus post-queue hub automation.", config -> {
                config.autoReconnectEnabled = true;
                config.jitterEnabled = true;
                config.smartReconnectEnabled = true;
                // This preset leaves ntfyRemoteControlEnabled, queueNotifyEntered and the
                // ETA-threshold and stall alerts as they already were.
                config.queueTrackingEnabled = true;
                config.queueEtaEnabled = true;
                config.queueNotifyJoinedServer = true;
                config.queueNotifyMilestones = true;
                config.hubDetectionEnabled = true;
                config.queueShowTimelinePanel = true;
            }),
            new RecoveryPresetDefinition("afk_queue_recovery", "AFK Queue Recovery", "Queue tracking tuned for AFK sessions and remote alerts.", config -> {
                config.autoReconnectEnabled = true;
                config.jitterEnabled = true;
                config.smartReconnectEnabled = true;
                config.queueTrackingEnabled = true;
                config.queueEtaEnabled = true;
                config.queueNotifyEntered = true;
                config.queueNotifyMilestones = true;
                config.queueNotifyJoinedServer = true;
                // playSoundOnJoin is set by no other preset.
                config.playSoundOnJoin = true;
                config.queueShowTimelinePanel = true;
            }),
            new RecoveryPresetDefinition("remote_only", "Remote Only", "Disable automatic reconnect but keep remote queue alerts and control.", config -> {
                // The only preset that turns a flag off; jitterEnabled and smartReconnectEnabled
                // are left untouched.
                config.autoReconnectEnabled = false;
                config.ntfyRemoteControlEnabled = true;
                config.queueTrackingEnabled = true;
                config.queueEtaEnabled = true;
                config.queueNotifyEntered = true;
                config.queueNotifyMilestones = true;
                config.queueNotifyEtaThresholds = true;
                config.queueNotifyJoinedServer = true;
                config.queueShowTimelinePanel = true;
            })
    );

    private final String id;
    private final String displayName;
    private final String description;
    /**
     * Mutates the config handed to apply() in place rather than building a new one.
     */
    private final Consumer<ModConfig> applier;

    private RecoveryPresetDefinition(String id, String displayName, String description, Consumer<ModConfig> applier) {
        this.id = id;
        this.displayName = displayName;
        this.description = description;
        this.applier = applier;
    }

    public String id() {
        return id;
    }

    public String displayName() {
        return displayName;
    }

    public String description() {
        return description;
    }

    /**
     * The applier runs before the bookkeeping fields are written, so no preset can override
     * selectedPresetId, onboardingCompleted or openWizardOnNextLaunch.
     */
    public void apply(ModConfig config) {
        applier.accept(config);
        config.selectedPresetId = id;
        config.onboardingCompleted = true;
        config.openWizardOnNextLaunch = false;
        // Defaults fill only a null or empty list; an existing list such as [45] is kept as is,
        // and the new list is a mutable ArrayList.
        if (config.queueEtaThresholdMinutes == null || config.queueEtaThresholdMinutes.isEmpty()) {
            config.queueEtaThresholdMinutes = new ArrayList<>(List.of(60, 30, 10));
        }
    }

    /**
     * Returns the shared unmodifiable catalog, so callers cannot add or remove presets through it.
     */
    public static List<RecoveryPresetDefinition> all() {
        return PRESETS;
    }

    /**
     * Returns null for a null id or when nothing matches; "REMOTE_ONLY" finds remote_only because
     * the comparison ignores case.
     */
    public static RecoveryPresetDefinition find(String id) {
        if (id == null) {
            return null;
        }
        // Trimmed, so " Remote_Only " still matches.
        String normalized = id.trim();
        for (RecoveryPresetDefinition preset : PRESETS) {
            if (preset.id.equalsIgnoreCase(normalized)) {
                return preset;
            }
        }
        return null;
    }
}
