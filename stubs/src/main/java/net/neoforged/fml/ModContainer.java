package net.neoforged.fml;

import net.neoforged.fml.loading.ModInfo;

/**
 * Stand-in for NeoForge's container of one loaded mod.
 */
public class ModContainer {
    private final ModInfo modInfo;

    ModContainer(ModInfo modInfo) {
        this.modInfo = modInfo;
    }

    public ModInfo getModInfo() {
        return modInfo;
    }
}
