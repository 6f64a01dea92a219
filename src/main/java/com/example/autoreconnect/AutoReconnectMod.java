package com.example.autoreconnect;

import java.nio.file.Path;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_310;
import net.minecraft.class_442;

/** Client entrypoint named in fabric.mod.json; holds the config for every service. */
public final class AutoReconnectMod implements ClientModInitializer {
    private static ConfigHolder configHolder;
    private static boolean launchWizardChecked;

    @Override
    public void onInitializeClient() {
        // The game directory is the working directory.
        configHolder = ConfigHolder.load(Path.of("config", "autoreconnect.json"));
        QueueClientHooks.init();
        // The config is loaded before either tick listener exists, so getConfig is never null
        // inside them.
        ClientTickEvents.END_CLIENT_TICK.register(AutoCommandService::onTick);
        ClientTickEvents.END_CLIENT_TICK.register(AutoReconnectMod::openWizardAtLaunch);
    }

    /** Null before the start. */
    public static ModConfig getConfig() {
        return configHolder == null ? null : configHolder.getConfig();
    }

    /**
     * Null until onInitializeClient has run.
     */
    public static ConfigHolder getConfigHolder() {
        return configHolder;
    }

    /**
     * Checks once per launch, the first time the title screen shows; Skip keeps the flag, so the
     * wizard shows again next launch.
     */
    private static void openWizardAtLaunch(class_310 client) {
        // The flag is set only once the title screen shows, so ticks on other screens keep the
        // check pending.
        if (launchWizardChecked || !(client.field_1755 instanceof class_442 titleScreen)) {
            return;
        }
        launchWizardChecked = true;
        // Finish and the presets clear this flag; Skip leaves it set.
        if (getConfig().openWizardOnNextLaunch) {
            client.method_1507(new QueueWizardScreen(titleScreen));
        }
    }
}
