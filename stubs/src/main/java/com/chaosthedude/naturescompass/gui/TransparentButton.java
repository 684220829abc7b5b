package com.chaosthedude.naturescompass.gui;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

/**
 * Stand-in for Nature's Compass's button; only its look differs from a plain button.
 */
public class TransparentButton extends Button {
    public TransparentButton(int x, int y, int width, int height, Component label, OnPress onPress) {
        super(x, y, width, height, label, onPress);
    }
}
