package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * Stand-in for Minecraft's list of selectable rows, without scrolling: rows of itemHeight start 4
 * below the top, centered, getRowWidth() wide.
 */
public abstract class ObjectSelectionList<E extends ObjectSelectionList.Entry<E>> extends AbstractWidget {
    private final List<E> entries = new ArrayList<>();
    private final int itemHeight;

    public ObjectSelectionList(Minecraft minecraft, int width, int height, int y, int itemHeight) {
        super(0, y, width, height);
        this.itemHeight = itemHeight;
    }

    public int getRowWidth() {
        return 220;
    }

    protected void clearEntries() {
        entries.clear();
    }

    protected int addEntry(E entry) {
        entries.add(entry);
        return entries.size() - 1;
    }

    // Nothing is highlighted or narrated here.
    public void setSelected(E entry) {
    }

    public int getRowLeft() {
        return x + width / 2 - getRowWidth() / 2;
    }

    protected E getEntryAtPosition(double mouseX, double mouseY) {
        int rowLeft = getRowLeft();
        double rowOffset = mouseY - y - 4;
        int index = (int) Math.floor(rowOffset / itemHeight);
        return mouseX >= rowLeft && mouseX <= rowLeft + getRowWidth() && rowOffset >= 0 && index < entries.size()
                ? entries.get(index) : null;
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        E entry = isMouseOver(event.x(), event.y()) ? getEntryAtPosition(event.x(), event.y()) : null;
        return entry != null && entry.mouseClicked(event, doubleClick);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        E hovered = isMouseOver(mouseX, mouseY) ? getEntryAtPosition(mouseX, mouseY) : null;
        for (int i = 0; i < entries.size(); i++) {
            E entry = entries.get(i);
            entry.x = getRowLeft();
            entry.y = y + 4 + i * itemHeight;
            entry.width = getRowWidth();
            entry.height = itemHeight - 4;
            entry.extractContent(graphics, mouseX, mouseY, entry == hovered, partialTick);
        }
    }

    public abstract static class Entry<E extends Entry<E>> extends AbstractWidget {
        public Entry() {
            super(0, 0, 0, 0);
        }

        public abstract void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered,
                float partialTick);

        public abstract Component getNarration();
    }
}
