/*
 * Mod entry point. It registers the server structure search config, calls the init of RadarNetwork
 * and StructurePackets, and puts the structure search manager and a new DragonTracker on the Forge
 * event bus.
 */
package dev.obrofen;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;

@Mod(ObroFen.ID)
public final class ObroFen {
    public static final String ID = "obrofen";
    public ObroFen() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, StructureSearchConfig.SPEC);
        RadarNetwork.init();
        StructurePackets.init();
        MinecraftForge.EVENT_BUS.register(StructureSearchManager.INSTANCE);
        MinecraftForge.EVENT_BUS.register(new DragonTracker());
    }
}
