package org.hp.nature_compass_filtered.client;

import java.util.List;
import java.util.Set;

import net.minecraft.resources.Identifier;

/**
 * Exposes filter data from the mixed-in biome search screen to the addon screen.
 */
public interface NatureCompassFilterHost {
    /**
     * Recomputes the available and selected options from the current biome list; call before the
     * getters.
     */
    void natureCompassFiltered$prepareFilterOptions();

    List<Identifier> natureCompassFiltered$getDimensionKeys();

    List<String> natureCompassFiltered$getSourceModIds();

    Set<Identifier> natureCompassFiltered$getSelectedDimensionKeys();

    Set<String> natureCompassFiltered$getSelectedSourceModIds();

    /**
     * Replaces both selections and reruns the biome search with them.
     */
    void natureCompassFiltered$applyFilters(Set<Identifier> dimensionKeys, Set<String> sourceModIds);
}
