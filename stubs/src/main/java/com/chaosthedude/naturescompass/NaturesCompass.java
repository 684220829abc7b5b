package com.chaosthedude.naturescompass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.Identifier;

/**
 * Stand-in for Nature's Compass: the biome data that the server sends to the client.
 */
public class NaturesCompass {
    public static List<Identifier> allowedBiomes = new ArrayList<>();
    public static Map<Identifier, List<Identifier>> dimensionsForAllowedBiomes = new HashMap<>();
}
