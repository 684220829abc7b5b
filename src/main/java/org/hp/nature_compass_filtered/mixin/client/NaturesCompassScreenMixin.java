/*
 * Adds dimension and source-mod filtering to the Nature's Compass biome search screen by mixing
 * into it and acting as its NatureCompassFilterHost. A button under the sort button opens
 * NatureCompassFilterScreen. Done there calls applyFilters, which stores the picks and reruns
 * processSearchTerm. Around each processSearchTerm call, allowedBiomes is swapped for a filtered
 * copy at HEAD and restored at RETURN, so the search sees only matching biomes while the full list
 * survives. Options come from the biomes themselves: their namespaces and the dimensions that
 * NaturesCompass.dimensionsForAllowedBiomes maps them to.
 */
package org.hp.nature_compass_filtered.mixin.client;

import com.chaosthedude.naturescompass.NaturesCompass;
import com.chaosthedude.naturescompass.gui.TransparentButton;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.hp.nature_compass_filtered.client.NatureCompassFilterHost;
import org.hp.nature_compass_filtered.client.NatureCompassFilterScreen;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The target is named by string, and remap is off, so member names are used exactly as written.
 */
@Pseudo
@Mixin(targets = "com.chaosthedude.naturescompass.gui.NaturesCompassScreen", remap = false)
public abstract class NaturesCompassScreenMixin extends Screen implements NatureCompassFilterHost {
    /**
     * Target's biome list, reassigned by this mixin and not only read.
     */
    @Shadow
    private List<Identifier> allowedBiomes;

    @Shadow
    private Button sortByButton;

    @Shadow
    public abstract void processSearchTerm();

    /**
     * Options from the last prepareFilterOptions call, kept to tell whether a filter was fully
     * selected before the options changed.
     */
    @Unique
    private final Set<Identifier> natureCompassFiltered$availableDimensionKeys = new LinkedHashSet<>();

    @Unique
    private final Set<String> natureCompassFiltered$availableSourceModIds = new LinkedHashSet<>();

    /**
     * Applied selections. An empty set on either side makes matchesFilters reject every biome.
     */
    @Unique
    private final Set<Identifier> natureCompassFiltered$selectedDimensionKeys = new LinkedHashSet<>();

    @Unique
    private final Set<String> natureCompassFiltered$selectedSourceModIds = new LinkedHashSet<>();

    /**
     * Holds the full list only between HEAD and RETURN of processSearchTerm, and is null
     * otherwise.
     */
    @Unique
    private List<Identifier> natureCompassFiltered$unfilteredBiomes;

    @Unique
    private Button natureCompassFiltered$filterButton;

    /**
     * Stays false until prepareFilterOptions finds data or applyFilters runs. Until then, searches
     * use the full list.
     */
    @Unique
    private boolean natureCompassFiltered$filtersInitialized;

    protected NaturesCompassScreenMixin(Component title) {
        super(title);
    }

    @Inject(method = "setupWidgets", at = @At("TAIL"))
    private void natureCompassFiltered$addFilterButton(CallbackInfo callbackInfo) {
        // Runs before the filter button exists, so only another 110 by 20 button already sitting
        // in the filter's slot is shifted down one row.
        natureCompassFiltered$moveButtonBelowSort();

        natureCompassFiltered$filterButton = addRenderableWidget(new TransparentButton(sortByButton.getX(),
                sortByButton.getY() + 25, 110, 20,
                Component.translatable("gui.nature_compass_filtered.filter"), button -> {
                    // Fills an empty list from the global one first, then passes this screen as
                    // both parent and host.
                    natureCompassFiltered$syncAllowedBiomes();
                    minecraft.setScreen(new NatureCompassFilterScreen(this, this));
                }));
    }

    @Inject(method = "extractRenderState", at = @At("HEAD"))
    private void natureCompassFiltered$updateFilterButtonPosition(GuiGraphicsExtractor graphics, int mouseX, int mouseY,
            float partialTick, CallbackInfo callbackInfo) {
        // Keeps the filter button 25 pixels under the sort button every frame. It is skipped until
        // both buttons exist.
        if (natureCompassFiltered$filterButton != null && sortByButton != null) {
            natureCompassFiltered$filterButton.setPosition(sortByButton.getX(), sortByButton.getY() + 25);
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Offers the click to the filter button before the target's own handling.
        if (natureCompassFiltered$filterButton != null
                && natureCompassFiltered$filterButton.mouseClicked(event, doubleClick)) {
            return true;
        }

        return super.mouseClicked(event, doubleClick);
    }

    // Narrows allowedBiomes for the search; the full list is put back at RETURN.
    @Inject(method = "processSearchTerm", at = @At("HEAD"))
    private void natureCompassFiltered$applyFiltersBeforeSearch(CallbackInfo callbackInfo) {
        // Options are refreshed first so biomes that arrived since the last call are counted.
        // Before initialization, the search runs unfiltered.
        natureCompassFiltered$prepareFilterOptions();
        if (!natureCompassFiltered$filtersInitialized) {
            return;
        }

        // The full list is copied before allowedBiomes is pointed at a new list holding only
        // matching biomes, and RETURN restores that copy.
        natureCompassFiltered$unfilteredBiomes = new ArrayList<>(allowedBiomes);
        allowedBiomes = new ArrayList<>();
        for (var biomeKey : natureCompassFiltered$unfilteredBiomes) {
            if (natureCompassFiltered$matchesFilters(biomeKey)) {
                allowedBiomes.add(biomeKey);
            }
        }
    }

    @Inject(method = "processSearchTerm", at = @At("RETURN"))
    private void natureCompassFiltered$restoreBiomesAfterSearch(CallbackInfo callbackInfo) {
        // Null when HEAD skipped filtering, so nothing is restored then.
        if (natureCompassFiltered$unfilteredBiomes != null) {
            allowedBiomes = natureCompassFiltered$unfilteredBiomes;
            natureCompassFiltered$unfilteredBiomes = null;
        }
    }

    @Override
    public void natureCompassFiltered$prepareFilterOptions() {
        natureCompassFiltered$syncAllowedBiomes();

        var dimensionsByBiome = NaturesCompass.dimensionsForAllowedBiomes;
        if (dimensionsByBiome == null || allowedBiomes == null) {
            return;
        }

        Set<Identifier> dimensionKeys = new LinkedHashSet<>();
        Set<String> sourceModIds = new LinkedHashSet<>();
        // Each biome contributes its namespace as a source id and every dimension mapped to it.
        // LinkedHashSet drops duplicates and keeps first-seen order.
        for (var biomeKey : allowedBiomes) {
            dimensionKeys.addAll(dimensionsByBiome.get(biomeKey));
            sourceModIds.add(biomeKey.getNamespace());
        }

        if (!natureCompassFiltered$filtersInitialized) {
            // On first use everything is selected, so the initial search is unfiltered by mod and
            // only biomes without a mapped dimension can drop out.
            natureCompassFiltered$selectedDimensionKeys.addAll(dimensionKeys);
            natureCompassFiltered$selectedSourceModIds.addAll(sourceModIds);
            natureCompassFiltered$filtersInitialized = true;
        } else {
            // A fully selected filter stays fully selected when new options appear.
            boolean dimensionsWereAllSelected = natureCompassFiltered$selectedDimensionKeys
                    .containsAll(natureCompassFiltered$availableDimensionKeys);
            boolean sourcesWereAllSelected = natureCompassFiltered$selectedSourceModIds
                    .containsAll(natureCompassFiltered$availableSourceModIds);

            natureCompassFiltered$selectedDimensionKeys.retainAll(dimensionKeys);
            natureCompassFiltered$selectedSourceModIds.retainAll(sourceModIds);

            if (dimensionsWereAllSelected) {
                natureCompassFiltered$selectedDimensionKeys.addAll(dimensionKeys);
            }
            if (sourcesWereAllSelected) {
                natureCompassFiltered$selectedSourceModIds.addAll(sourceModIds);
            }
        }

        // Stored last so that the all-selected checks above compare against the previous options.
        natureCompassFiltered$availableDimensionKeys.clear();
        natureCompassFiltered$availableDimensionKeys.addAll(dimensionKeys);
        natureCompassFiltered$availableSourceModIds.clear();
        natureCompassFiltered$availableSourceModIds.addAll(sourceModIds);
    }

    @Unique
    private void natureCompassFiltered$syncAllowedBiomes() {
        // Copies the global list only when the screen's own list is null or empty, and leaves a
        // non-empty list untouched.
        if ((allowedBiomes == null || allowedBiomes.isEmpty()) && NaturesCompass.allowedBiomes != null
                && !NaturesCompass.allowedBiomes.isEmpty()) {
            allowedBiomes = new ArrayList<>(NaturesCompass.allowedBiomes);
        }
    }

    @Override
    public List<Identifier> natureCompassFiltered$getDimensionKeys() {
        // Getters return copies, so callers cannot change this host's sets.
        return new ArrayList<>(natureCompassFiltered$availableDimensionKeys);
    }

    @Override
    public List<String> natureCompassFiltered$getSourceModIds() {
        return new ArrayList<>(natureCompassFiltered$availableSourceModIds);
    }

    @Override
    public Set<Identifier> natureCompassFiltered$getSelectedDimensionKeys() {
        return new LinkedHashSet<>(natureCompassFiltered$selectedDimensionKeys);
    }

    @Override
    public Set<String> natureCompassFiltered$getSelectedSourceModIds() {
        return new LinkedHashSet<>(natureCompassFiltered$selectedSourceModIds);
    }

    @Override
    public void natureCompassFiltered$applyFilters(Set<Identifier> dimensionKeys, Set<String> sourceModIds) {
        // Replaces rather than merges, copying the given elements into this host's own sets.
        natureCompassFiltered$selectedDimensionKeys.clear();
        natureCompassFiltered$selectedDimensionKeys.addAll(dimensionKeys);
        natureCompassFiltered$selectedSourceModIds.clear();
        natureCompassFiltered$selectedSourceModIds.addAll(sourceModIds);
        // Marks filters as set so that later option refreshes keep them instead of selecting
        // everything.
        natureCompassFiltered$filtersInitialized = true;
        // Reruns the search so the biome list reflects the new filters at once.
        processSearchTerm();
    }

    @Unique
    private void natureCompassFiltered$moveButtonBelowSort() {
        int filterY = sortByButton.getY() + 25;
        for (var child : this.children()) {
            if (child instanceof Button button && button != sortByButton
                    && button != natureCompassFiltered$filterButton && button.getX() == sortByButton.getX()
                    && button.getY() == filterY && button.getWidth() == 110 && button.getHeight() == 20) {
                button.setPosition(button.getX(), filterY + 25);
            }
        }
    }

    @Unique
    private boolean natureCompassFiltered$matchesFilters(Identifier biomeKey) {
        if (natureCompassFiltered$selectedDimensionKeys.isEmpty()
                || natureCompassFiltered$selectedSourceModIds.isEmpty()) {
            return false;
        }

        // The biome's namespace must be a selected source mod.
        if (!natureCompassFiltered$selectedSourceModIds.contains(biomeKey.getNamespace())) {
            return false;
        }

        var dimensions = NaturesCompass.dimensionsForAllowedBiomes.get(biomeKey);
        // Biomes without a known dimension only pass while every dimension is selected.
        if (dimensions.isEmpty()) {
            return natureCompassFiltered$selectedDimensionKeys
                    .containsAll(natureCompassFiltered$availableDimensionKeys);
        }

        // A biome passes if any one of its dimensions is selected.
        for (var dimensionKey : dimensions) {
            if (natureCompassFiltered$selectedDimensionKeys.contains(dimensionKey)) {
                return true;
            }
        }

        return false;
    }
}
