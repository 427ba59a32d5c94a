package net.minecraftforge.fml;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

/** Stand-in for Forge 47: the loading mod's context; a config's values keep their defaults until the host sets them. */
public final class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    public static ModLoadingContext get() { return INSTANCE; }

    /**
     * Registers nothing, unlike Forge's.
     */
    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {}
}
