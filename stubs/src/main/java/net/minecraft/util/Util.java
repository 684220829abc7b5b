package net.minecraft.util;

import net.minecraft.resources.Identifier;

/**
 * Stand-in for Minecraft's utilities: only the translation key of a registered thing.
 */
public final class Util {
    private Util() {
    }

    public static String makeDescriptionId(String type, Identifier id) {
        return type + "." + id.getNamespace() + "." + id.getPath().replace('/', '.');
    }
}
