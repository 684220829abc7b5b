package net.neoforged.fml;

import java.util.Optional;

import net.neoforged.fml.loading.FMLLoader;

/**
 * Stand-in for NeoForge's list of loaded mods, as the launcher read them from the tomls.
 */
public class ModList {
    private static final ModList INSTANCE = new ModList();

    public static ModList get() {
        return INSTANCE;
    }

    public Optional<ModContainer> getModContainerById(String modId) {
        return FMLLoader.getMods().stream().filter(mod -> mod.modId().equals(modId)).findFirst()
                .map(ModContainer::new);
    }
}
