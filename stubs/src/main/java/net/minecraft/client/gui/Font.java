package net.minecraft.client.gui;

/**
 * Stand-in for Minecraft's font; nothing is rendered here, so it holds no glyphs.
 */
public class Font {
}
