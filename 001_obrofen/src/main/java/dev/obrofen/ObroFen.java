/*
 * Mod entry point: sets up the radar network, then registers one tracker on the Forge bus.
 */
package dev.obrofen;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;

@Mod(ObroFen.ID)
public final class ObroFen {
    public static final String ID = "obrofen";

    public ObroFen() {
        RadarNetwork.init();
        MinecraftForge.EVENT_BUS.register(new DragonTracker());
    }
}
