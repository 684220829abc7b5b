package org.hp.nature_compass_filtered;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.neoforged.fml.loading.FMLLoader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Drives the mod through the stand-in launch, where the real Mixin weaves the mixin. */
class NatureCompassFilterTest {
    // Places on the 427x240 GUI: the compass screen's Filter button, then the filter screen's.
    static final String FILTER = "click 65 71";
    static final String DONE = "click 213 216";
    static final String DIMENSIONS_DESELECT_ALL = "click 143 191";
    static final String MODS_SELECT_ALL = "click 283 191";
    static final String MODS_DESELECT_ALL = "click 351 191";
    // Listed unlike their sorted labels; no loaded mod is called coral.
    static final String SAMPLE = "coral:reef minecraft:overworld\nminecraft:nether_wastes minecraft:the_nether\n"
            + "minecraft:the_end minecraft:the_end\nminecraft:plains minecraft:overworld\nminecraft:the_void";

    @TempDir
    Path dir;

    String sync(String biomes) throws Exception {
        return "sync " + Files.writeString(Files.createTempFile(dir, "biomes", ".txt"), biomes);
    }

    /** A click on a row of the dimensions (panel 0) or mods (panel 1) list. */
    static String row(int panel, int index) {
        return "click " + (24 + 208 * panel) + " " + (60 + 20 * index);
    }

    String run(String... commands) throws Exception {
        var output = new ByteArrayOutputStream();
        FMLLoader.run(List.of(commands), new PrintStream(output, true, UTF_8));
        return output.toString(UTF_8);
    }

    /** Runs the commands on the filter screen opened over the sample biomes. */
    String onFilterScreen(String... commands) throws Exception {
        var all = new ArrayList<>(List.of(sync(SAMPLE), "open", FILTER));
        all.addAll(List.of(commands));
        return run(all.toArray(String[]::new));
    }

    @Test
    void loadListsTheModAndWeavesTheFilterButtonUnderSortBy() throws Exception {
        String output = run(sync(SAMPLE), "open", "render");
        assertTrue(output.contains("Loaded mod nature_compass_filtered (Nature Compass Filtered)"));
        assertTrue(output.contains("65 46 Sort By\n65 96 Cancel\n65 71 Filter\n"), output);
    }

    @Test
    void filterButtonOpensTheFilterScreen() throws Exception {
        assertTrue(onFilterScreen("render").contains("213 15 Biome Filters\n109 31 Dimensions\n317 31 Mods\n"));
    }

    @Test
    void filterScreenListsSortedLabelsWithRawIdsWhereNoNameExists() throws Exception {
        String output = onFilterScreen("render");
        assertTrue(output.contains("24 60 [x] minecraft:overworld\n24 80 [x] minecraft:the_end\n"
                + "24 100 [x] minecraft:the_nether\n232 60 [x] Minecraft\n232 80 [x] coral\n"), output);
    }

    @Test
    void choosingTogglesOnlyOnLeftClickAndBulkButtonsActOnTheirPanel() throws Exception {
        String output = onFilterScreen(row(0, 0), row(0, 1) + " 1", MODS_DESELECT_ALL, "render");
        assertTrue(output.contains("[ ] minecraft:overworld\n24 80 [x] minecraft:the_end\n"
                + "24 100 [x] minecraft:the_nether\n232 60 [ ] Minecraft\n232 80 [ ] coral\n"), output);
        // Picks not yet applied outlive a resize, which lays the screen out again.
        output = onFilterScreen(row(0, 0), "resize 427 240", "render");
        assertTrue(output.contains("24 60 [ ] minecraft:overworld"), output);

        output = onFilterScreen(DIMENSIONS_DESELECT_ALL, MODS_DESELECT_ALL, MODS_SELECT_ALL, "render");
        assertTrue(output.contains("[ ] minecraft:overworld\n24 80 [ ] minecraft:the_end\n"
                + "24 100 [ ] minecraft:the_nether\n232 60 [x] Minecraft\n232 80 [x] coral\n"), output);
    }

    @Test
    void doneNarrowsTheCompassListAndEscapeDoesNot() throws Exception {
        String output = onFilterScreen(row(0, 0), DONE, "render");
        assertTrue(output.contains("130 40 minecraft:nether_wastes\n130 52 minecraft:the_end\n"), output);
        // The biome with no dimension goes too, since not every dimension is chosen.
        assertFalse(output.contains("reef") || output.contains("plains") || output.contains("the_void"), output);

        output = onFilterScreen(row(0, 0), "escape", "render");
        assertTrue(output.contains("coral:reef") && output.contains("minecraft:the_void"), output);
    }

    @Test
    void biomeDataThatArrivesLaterShowsUpAtTheNextTick() throws Exception {
        String output = run(sync(""), "open", FILTER, sync(SAMPLE), "tick", "render");
        assertTrue(output.contains("24 60 [x] minecraft:overworld") && output.contains("232 80 [x] coral"), output);
    }

    @Test
    void anEmptySideHidesEveryBiome() throws Exception {
        assertFalse(onFilterScreen(MODS_DESELECT_ALL, DONE, "render").contains("130 40 "));
    }

    @Test
    void theFullListIsBackForTheNextSearch() throws Exception {
        String output = onFilterScreen(row(0, 0), DONE, "search minecraft:", "render", FILTER, row(0, 0), DONE,
                "render");
        // Each compass frame starts with its Sort By button.
        String[] frames = output.split("65 46 Sort By");
        assertEquals(3, frames.length, output);
        assertTrue(frames[1].contains("minecraft:nether_wastes") && !frames[1].contains("plains"), output);
        assertTrue(frames[2].contains("minecraft:plains"), output);
    }

    @Test
    void aPartialSelectionDropsVanishedOptionsAndGainsNoNewOnes() throws Exception {
        String output = onFilterScreen(row(0, 1), DONE, FILTER, sync(SAMPLE.replace("the_nether\n", "sky\n")),
                "tick", "render");
        assertTrue(output.contains("24 60 [x] minecraft:overworld\n24 80 [ ] minecraft:sky\n"
                + "24 100 [ ] minecraft:the_end\n232 60 [x] Minecraft"), output);
    }
}
