package net.neoforged.fml.loading;

import java.nio.file.Path;

/** Stand-in for NeoForge's mod info: a [[mods]] entry, and the root of the file declaring it. */
public record ModInfo(String modId, String displayName, Path root) {
    public String getDisplayName() {
        return displayName;
    }
}
