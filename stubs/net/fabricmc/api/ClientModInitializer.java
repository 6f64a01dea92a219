// Stand-in for Fabric Loader's client entrypoint interface. Not the loader.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
