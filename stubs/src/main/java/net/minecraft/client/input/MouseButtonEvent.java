package net.minecraft.client.input;

/**
 * Stand-in for Minecraft's mouse click: where, in GUI coordinates, and which button (0 is left).
 */
public record MouseButtonEvent(double x, double y, int button) {
}
