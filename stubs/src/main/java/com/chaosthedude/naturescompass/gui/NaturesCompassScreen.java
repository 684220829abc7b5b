package com.chaosthedude.naturescompass.gui;

import com.chaosthedude.naturescompass.NaturesCompass;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/**
 * Stand-in for Nature's Compass's biome search screen: a "Sort By" button with "Cancel" in the slot
 * under it, and the list of allowed biomes whose id holds the search term.
 */
public class NaturesCompassScreen extends Screen {
    private List<Identifier> allowedBiomes;
    private List<Identifier> biomesMatchingSearch = List.of();
    private Button sortByButton;
    private String searchTerm = "";

    public NaturesCompassScreen() {
        super(Component.literal("Select Biome"));
        allowedBiomes = new ArrayList<>(NaturesCompass.allowedBiomes);
    }

    @Override
    protected void init() {
        setupWidgets();
        processSearchTerm();
    }

    private void setupWidgets() {
        sortByButton = addRenderableWidget(new TransparentButton(10, 40, 110, 20, Component.literal("Sort By"),
                button -> {}));
        addRenderableWidget(new TransparentButton(10, 65, 110, 20, Component.literal("Cancel"),
                button -> onClose()));
    }

    /** Stands in for typing into the search field, whose responder reruns the search. */
    public void setSearchTerm(String searchTerm) {
        this.searchTerm = searchTerm;
        processSearchTerm();
    }

    public void processSearchTerm() {
        biomesMatchingSearch = allowedBiomes.stream().filter(biome -> biome.toString().contains(searchTerm))
                .toList();
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        for (int i = 0; i < biomesMatchingSearch.size(); i++) {
            graphics.text(font, biomesMatchingSearch.get(i).toString(), 130, 40 + 12 * i, 0xFFFFFFFF);
        }
    }
}
