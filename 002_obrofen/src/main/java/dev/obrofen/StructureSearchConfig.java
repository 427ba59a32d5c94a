/*
 * Builds the server config spec for structure searches in one static block, with all five values
 * under the structures section. StructureSearchManager reads them on each request and each tick.
 * The maximumRadius bounds match the range that Catalog.decode accepts.
 */
package dev.obrofen;

import net.minecraftforge.common.ForgeConfigSpec;

public final class StructureSearchConfig {
    public static final ForgeConfigSpec SPEC;
    public static final ForgeConfigSpec.BooleanValue ENABLED;
    public static final ForgeConfigSpec.IntValue MAX_RADIUS, STEPS_PER_TICK, COOLDOWN_SECONDS, MAX_JOBS;
    static {
        var b = new ForgeConfigSpec.Builder();
        b.push("structures");
        ENABLED = b.comment("Allow players to locate supported dragon structures.").define("enabled", true);
        // The default is the hard maximum, so searches reach the full range unless an admin lowers
        // it.
        MAX_RADIUS = b.comment("Maximum horizontal search radius in blocks. Requests are clamped on the server.").defineInRange("maximumRadius", SearchGeometry.HARD_MAX_RADIUS, SearchGeometry.MIN_RADIUS, SearchGeometry.HARD_MAX_RADIUS);
        // The manager spends these steps round-robin over all jobs, but only one job per tick may
        // verify a pending chunk.
        STEPS_PER_TICK = b.comment("Global candidate steps per tick, shared by all players. At most one structure-start chunk check per tick.").defineInRange("stepsPerTick", 8, 1, 32);
        // The manager converts this to ticks at 20 per second, so the default of 10 becomes 200
        // ticks.
        COOLDOWN_SECONDS = b.comment("Minimum interval between new searches per player. Cancelling is always allowed.").defineInRange("cooldownSeconds", 10, 1, 120);
        // Once reached, new requests get BUSY, while running jobs continue.
        MAX_JOBS = b.comment("Maximum simultaneous searches on this server.").defineInRange("maximumConcurrentSearches", 4, 1, 16);
        b.pop();
        SPEC = b.build();
    }
    private StructureSearchConfig() {}
}
