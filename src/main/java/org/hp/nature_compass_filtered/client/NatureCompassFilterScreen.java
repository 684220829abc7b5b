/*
 * Shows a two-panel checklist, with dimensions on the left and source mods on the right, whose
 * picks go back to the biome search screen through NatureCompassFilterHost. The host supplies the
 * options and the current selections. refreshOptions asks it to recompute them, sorts both lists
 * by display name, and reloads the selections whenever the options change. Each
 * FilterSelectionList holds a reference to one of this screen's selection sets, so row clicks and
 * the bulk buttons edit the same set that Done later passes to the host's applyFilters. Closing
 * any other way returns to the parent without applying.
 */
package org.hp.nature_compass_filtered.client;

import com.chaosthedude.naturescompass.gui.TransparentButton;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.ObjectSelectionList;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Util;
import net.neoforged.fml.ModList;

/**
 * Provides the dedicated dimension/mod filters for Nature Compass filter
 * configuration.
 */
public class NatureCompassFilterScreen extends Screen {
    /**
     * Screen that onClose and applyFilters return to.
     */
    private final Screen parent;
    private final NatureCompassFilterHost filterHost;
    private List<Identifier> dimensionKeys = List.of();
    private List<String> sourceModIds = List.of();
    private Set<Identifier> selectedDimensionKeys = Set.of();
    private Set<String> selectedSourceModIds = Set.of();
    /**
     * Recreated on every init and null only before the first one, which is how init tells a first
     * run from a resize and why tick and mouseClicked check for null.
     */
    private FilterSelectionList<Identifier> dimensionList;
    private FilterSelectionList<String> sourceList;

    public NatureCompassFilterScreen(Screen parent, NatureCompassFilterHost filterHost) {
        super(Component.translatable("gui.nature_compass_filtered.filter.title"));
        this.parent = parent;
        this.filterHost = filterHost;
    }

    @Override
    protected void init() {
        // Copies into mutable sets, since the lists toggle these sets directly and the Set.of
        // defaults cannot change. Only the first init copies: a resize runs init again, and the
        // picks not yet applied must survive it.
        if (dimensionList == null) {
            selectedDimensionKeys = new LinkedHashSet<>(filterHost.natureCompassFiltered$getSelectedDimensionKeys());
            selectedSourceModIds = new LinkedHashSet<>(filterHost.natureCompassFiltered$getSelectedSourceModIds());
        }
        // Must run after the copy above, because refreshOptions clears and refills the selection
        // sets when the options differ. On the first init the empty starting lists differ whenever
        // the host has any option, so the selections are reloaded from the host there.
        refreshOptions();

        // Each panel is at most 250 wide, and the two sit 20 apart around the centre. For example,
        // a width of 400 gives min(250, 175) = 175, a left x of 200 - 175 - 10 = 15 and a right x
        // of 210.
        int panelWidth = Math.min(250, (width - 50) / 2);
        int leftPanelX = this.width / 2 - panelWidth - 10;
        int rightPanelX = this.width / 2 + 10;
        int listTop = 52;
        int listBottom = height - 62;

        // The list receives the selection set itself, not a copy, so its toggles land in the set
        // that applyFilters sends.
        dimensionList = addRenderableWidget(new FilterSelectionList<>(minecraft, panelWidth, leftPanelX,
                listTop, listBottom, selectedDimensionKeys, this::getDimensionName));
        dimensionList.setOptions(dimensionKeys);

        sourceList = addRenderableWidget(new FilterSelectionList<>(minecraft, panelWidth, rightPanelX,
                listTop, listBottom, selectedSourceModIds, this::getSourceModName));
        sourceList.setOptions(sourceModIds);

        int bulkButtonY = this.height - 55;
        // Bulk buttons edit the sets in place. Rows read the sets each time they draw, so
        // checkmarks update without rebuilding entries. Select all adds only the options currently
        // listed.
        this.addRenderableWidget(new TransparentButton(leftPanelX, bulkButtonY, 120, 20,
                Component.translatable("gui.nature_compass_filtered.select_all"),
                button -> selectedDimensionKeys.addAll(dimensionKeys)));
        this.addRenderableWidget(new TransparentButton(leftPanelX + panelWidth - 120, bulkButtonY, 120, 20,
                Component.translatable("gui.nature_compass_filtered.deselect_all"),
                button -> selectedDimensionKeys.clear()));
        this.addRenderableWidget(new TransparentButton(rightPanelX, bulkButtonY, 120, 20,
                Component.translatable("gui.nature_compass_filtered.select_all"),
                button -> selectedSourceModIds.addAll(sourceModIds)));
        this.addRenderableWidget(new TransparentButton(rightPanelX + panelWidth - 120, bulkButtonY, 120, 20,
                Component.translatable("gui.nature_compass_filtered.deselect_all"),
                button -> selectedSourceModIds.clear()));

        // Done is the only path that hands the selections to the host.
        this.addRenderableWidget(new TransparentButton(this.width / 2 - 55, this.height - 30, 110, 20,
                Component.translatable("gui.nature_compass_filtered.done"), button -> applyFilters()));
    }

    @Override
    public void tick() {
        super.tick();
        // Polls the host every tick, since its options can change while this screen is open. Lists
        // are rebuilt only when their options actually changed, because setOptions clears and
        // re-adds every row.
        var previousDimensions = dimensionKeys;
        var previousSources = sourceModIds;
        refreshOptions();

        if (dimensionList != null && !dimensionKeys.equals(previousDimensions)) {
            dimensionList.setOptions(dimensionKeys);
        }
        if (sourceList != null && !sourceModIds.equals(previousSources)) {
            sourceList.setOptions(sourceModIds);
        }
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Only the left button toggles. The lists get the click first, and returning true keeps
        // super from passing the same click on to a list, whose entries also toggle on a left
        // click.
        if (event.button() == 0) {
            if (dimensionList != null && dimensionList.toggleAtPosition(event)) {
                return true;
            }
            if (sourceList != null && sourceList.toggleAtPosition(event)) {
                return true;
            }
        }

        return super.mouseClicked(event, doubleClick);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Same layout arithmetic as init. Change both together, or the backgrounds drift away from
        // the lists.
        int panelWidth = Math.min(250, (width - 50) / 2);
        int leftPanelX = this.width / 2 - panelWidth - 10;
        int rightPanelX = this.width / 2 + 10;

        // Half-transparent black backgrounds extend 4 pixels beyond each list on both sides. They
        // are drawn before super so the widgets paint over them.
        graphics.fill(leftPanelX - 4, 42, leftPanelX + panelWidth + 4, height - 38, 0x80000000);
        graphics.fill(rightPanelX - 4, 42, rightPanelX + panelWidth + 4, height - 38, 0x80000000);

        graphics.centeredText(this.font, this.title, this.width / 2, 15, 0xFFFFFFFF);
        graphics.centeredText(this.font, Component.translatable("gui.nature_compass_filtered.dimensions"),
                leftPanelX + panelWidth / 2, 31, 0xFFFFFFFF);
        graphics.centeredText(this.font, Component.translatable("gui.nature_compass_filtered.mods"),
                rightPanelX + panelWidth / 2, 31, 0xFFFFFFFF);

        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void onClose() {
        // Leaves without applying. Unapplied picks live only in this screen and are dropped.
        minecraft.setScreen(parent);
    }

    private String getDimensionName(Identifier dimensionKey) {
        // Builds a key such as "dimension.minecraft.overworld" from "minecraft:overworld".
        // I18n.get returns the key itself when no translation exists, so that case falls back to
        // the raw identifier.
        var translationKey = Util.makeDescriptionId("dimension", dimensionKey);
        var translatedName = I18n.get(translationKey);
        return translatedName.equals(translationKey) ? dimensionKey.toString() : translatedName;
    }

    private String getSourceModName(String modId) {
        // Uses the loaded mod's display name, or the bare id when no mod container has that id.
        return ModList.get().getModContainerById(modId)
                .map(modContainer -> modContainer.getModInfo().getDisplayName())
                .orElse(modId);
    }

    private void applyFilters() {
        // The host copies the sets' contents into its own sets and reruns the search before this
        // screen closes.
        filterHost.natureCompassFiltered$applyFilters(selectedDimensionKeys, selectedSourceModIds);
        minecraft.setScreen(parent);
    }

    private void refreshOptions() {
        // Lets the host recompute options from its biome list, so the getters below return current
        // values.
        filterHost.natureCompassFiltered$prepareFilterOptions();

        var refreshedDimensions = new ArrayList<>(filterHost.natureCompassFiltered$getDimensionKeys());
        var refreshedSources = new ArrayList<>(filterHost.natureCompassFiltered$getSourceModIds());
        // Sorted by display name so the comparison below sees the same order each tick and reports
        // a change only when the options themselves change.
        refreshedDimensions.sort(Comparator.comparing(this::getDimensionName));
        refreshedSources.sort(Comparator.comparing(this::getSourceModName));

        // Any change to either list reloads both selection sets from the host, dropping picks made
        // here but not yet applied. The sets are cleared and refilled in place rather than
        // replaced, because the lists hold references to them.
        if (!dimensionKeys.equals(refreshedDimensions) || !sourceModIds.equals(refreshedSources)) {
            dimensionKeys = refreshedDimensions;
            sourceModIds = refreshedSources;

            selectedDimensionKeys.clear();
            selectedDimensionKeys.addAll(filterHost.natureCompassFiltered$getSelectedDimensionKeys());
            selectedSourceModIds.clear();
            selectedSourceModIds.addAll(filterHost.natureCompassFiltered$getSelectedSourceModIds());
        }
    }

    /**
     * Simple selectable list for the Nature Compass filter screen.
     *
     * @param <T> value stored in the selection list
     */
    private static class FilterSelectionList<T> extends ObjectSelectionList<FilterSelectionList.FilterEntry<T>> {
        private final Minecraft client;
        /**
         * The screen's own set, shared so that toggles here write straight into it.
         */
        private final Set<T> selectedValues;
        private final Function<T, String> labelFactory;

        private FilterSelectionList(Minecraft client, int width, int x, int top, int bottom, Set<T> selectedValues,
                Function<T, String> labelFactory) {
            // Height is bottom minus top, and each row is 20 pixels tall. The x position is
            // applied afterwards by setPosition.
            super(client, width, bottom - top, top, 20);
            this.client = client;
            this.selectedValues = selectedValues;
            this.labelFactory = labelFactory;
            this.setPosition(x, top);
        }

        @Override
        public int getRowWidth() {
            // Rows are 10 pixels narrower than the list itself.
            return this.getWidth() - 10;
        }

        private void setOptions(List<T> values) {
            // Replaces every row. Checked state lives in selectedValues, not in entries, so
            // rebuilding keeps the checkmarks.
            this.clearEntries();
            for (T value : values) {
                this.addEntry(new FilterEntry<>(this, value));
            }
        }

        private void toggle(T value) {
            // add returns false when the value is already present, and in that case it is removed,
            // so one call flips membership.
            if (!selectedValues.add(value)) {
                selectedValues.remove(value);
            }
        }

        private boolean isSelected(T value) {
            return selectedValues.contains(value);
        }

        private boolean toggleAtPosition(MouseButtonEvent event) {
            // Returns false for clicks outside the list or on empty space below the last row,
            // letting the screen try the other list and then super.
            if (!this.isMouseOver(event.x(), event.y())) {
                return false;
            }

            var entry = this.getEntryAtPosition(event.x(), event.y());
            if (entry == null) {
                return false;
            }

            this.toggle(entry.value);
            // setSelected only moves the list's highlight. The checkbox comes from selectedValues.
            this.setSelected(entry);
            return true;
        }

        private String getLabel(T value) {
            return labelFactory.apply(value);
        }

        private static class FilterEntry<T> extends ObjectSelectionList.Entry<FilterEntry<T>> {
            private final FilterSelectionList<T> parent;
            private final T value;

            private FilterEntry(FilterSelectionList<T> parent, T value) {
                this.parent = parent;
                this.value = value;
            }

            @Override
            public void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered,
                    float partialTick) {
                // Faint dark overlay across the whole row while the pointer is over it.
                if (hovered) {
                    graphics.fill(this.getX(), this.getY(), this.getX() + this.getWidth(), this.getY() + this.getHeight(),
                            0x40000000);
                }

                // Checked rows show "[x] " in white, and unchecked rows show "[ ] " in light grey.
                var checkState = parent.isSelected(value) ? "[x] " : "[ ] ";
                var color = parent.isSelected(value) ? 0xFFFFFFFF : 0xFFB0B0B0;
                graphics.text(parent.client.font, checkState + parent.getLabel(value), this.getX() + 4,
                        this.getY() + 4, color);
            }

            @Override
            public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
                // Routes through the list so the entry under the pointer is the one toggled.
                return event.button() == 0 && parent.toggleAtPosition(event);
            }

            @Override
            public Component getNarration() {
                // Narration reads only the label, not the checked state.
                return Component.literal(parent.getLabel(value));
            }
        }
    }
}
