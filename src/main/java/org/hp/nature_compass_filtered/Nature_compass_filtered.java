package org.hp.nature_compass_filtered;

import net.neoforged.fml.common.Mod;

/**
 * Entry point for the NeoForge Nature Compass filter addon.
 */
@Mod("nature_compass_filtered")
public class Nature_compass_filtered {
    public static final String MODID = "nature_compass_filtered";
}
