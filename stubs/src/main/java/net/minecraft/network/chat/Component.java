package net.minecraft.network.chat;

import net.minecraft.client.resources.language.I18n;

/**
 * Stand-in for Minecraft's text component: a literal text, or a key translated when it is shown.
 */
public record Component(String text, boolean translated) {
    public static Component literal(String text) {
        return new Component(text, false);
    }

    public static Component translatable(String key) {
        return new Component(key, true);
    }

    public String getString() {
        return translated ? I18n.get(text) : text;
    }
}
