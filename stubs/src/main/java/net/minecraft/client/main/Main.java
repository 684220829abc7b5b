package net.minecraft.client.main;

import com.chaosthedude.naturescompass.NaturesCompass;
import com.chaosthedude.naturescompass.gui.NaturesCompassScreen;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.resources.Identifier;

/**
 * Stand-in for the game client's input: the launcher hands it one typed command at a time and
 * prints what it answers.
 */
public class Main implements Function<String, String> {
    private final Minecraft minecraft = new Minecraft();

    @Override
    public String apply(String line) {
        String[] words = line.split("\\s+", 2);
        String argument = words.length > 1 ? words[1] : "";
        var screen = minecraft.screen;
        if (screen == null && List.of("click", "tick", "escape", "render", "resize").contains(words[0])) {
            return "no screen is open";
        }
        try {
            switch (words[0]) {
                case "sync" -> sync(Path.of(argument));
                case "open" -> minecraft.setScreen(new NaturesCompassScreen());
                case "search" -> {
                    if (!(screen instanceof NaturesCompassScreen compassScreen)) {
                        return "search needs the compass screen";
                    }
                    compassScreen.setSearchTerm(argument);
                }
                case "click" -> {
                    String[] numbers = argument.split("\\s+");
                    if (numbers.length < 2) {
                        return "usage: click X Y [BUTTON]";
                    }
                    screen.mouseClicked(new MouseButtonEvent(Double.parseDouble(numbers[0]),
                            Double.parseDouble(numbers[1]), numbers.length > 2 ? Integer.parseInt(numbers[2]) : 0),
                            false);
                }
                case "tick" -> screen.tick();
                // The window changed size: the game lays the open screen out again through init.
                case "resize" -> {
                    String[] numbers = argument.split("\\s+");
                    screen.init(minecraft, Integer.parseInt(numbers[0]), Integer.parseInt(numbers[1]));
                }
                case "escape" -> screen.onClose();
                case "render" -> {
                    var graphics = new GuiGraphicsExtractor();
                    screen.extractRenderState(graphics, -1, -1, 0);
                    return String.join("\n", graphics.texts());
                }
                default -> {
                    return "unknown command: " + line;
                }
            }
        } catch (IOException | IllegalArgumentException e) {
            return words[0] + " failed: " + e;
        }
        return "";
    }

    /** The server's biome data arrives: one biome a line, then the dimensions it is in. */
    private static void sync(Path file) throws IOException {
        List<Identifier> biomes = new ArrayList<>();
        Map<Identifier, List<Identifier>> dimensions = new HashMap<>();
        for (String line : Files.readAllLines(file)) {
            if (line.isBlank()) {
                continue;
            }
            List<Identifier> ids = new ArrayList<>();
            for (String id : line.trim().split("\\s+")) {
                ids.add(Identifier.parse(id));
            }
            biomes.add(ids.get(0));
            dimensions.put(ids.get(0), ids.subList(1, ids.size()));
        }
        NaturesCompass.allowedBiomes = biomes;
        NaturesCompass.dimensionsForAllowedBiomes = dimensions;
    }
}
