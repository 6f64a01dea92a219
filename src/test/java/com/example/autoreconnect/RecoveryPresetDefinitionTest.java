/*
 * Unit tests for looking up presets by id and applying them to a ModConfig, with no game host
 * started.
 */
package com.example.autoreconnect;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class RecoveryPresetDefinitionTest {
    @Test
    void findTrimsAndIgnoresCase() {
        // Lookup trims surrounding spaces and ignores case. An unknown id returns null, not a
        // default preset.
        assertEquals("remote_only", RecoveryPresetDefinition.find(" Remote_Only ").id());
        assertNull(RecoveryPresetDefinition.find("missing"));
    }

    @Test
    void applyForcesSharedFieldsAndFillsOnlyEmptyThresholds() {
        ModConfig config = new ModConfig();
        // The preset refills an empty threshold list with 60, 30 and 10, but keeps a non-empty one
        // such as [5] unchanged.
        config.queueEtaThresholdMinutes = new ArrayList<>();
        // Applying a preset records its id and marks onboarding complete, so the wizard no longer
        // opens at launch.
        RecoveryPresetDefinition.find("remote_only").apply(config);
        assertFalse(config.autoReconnectEnabled);
        assertEquals("remote_only", config.selectedPresetId);
        assertTrue(config.onboardingCompleted);
        assertFalse(config.openWizardOnNextLaunch);
        assertEquals(List.of(60, 30, 10), config.queueEtaThresholdMinutes);

        config.queueEtaThresholdMinutes = new ArrayList<>(List.of(5));
        RecoveryPresetDefinition.find("large_queue_default").apply(config);
        assertEquals(List.of(5), config.queueEtaThresholdMinutes);
    }
}
