package com.eltavia.fancycit;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin;

public class FancyCitMod implements ClientModInitializer {

    /**
     * Registers the model loading plugin and then the CIT manager once, when the client starts.
     */
    @Override
    public void onInitializeClient() {
        // Register CIT model loading plugin
        ModelLoadingPlugin.register(CITModelLoader.INSTANCE);

        // Register the CIT manager
        CITManager.register();
    }
}
