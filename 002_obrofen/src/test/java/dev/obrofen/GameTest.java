/*
 * Holds the structure-search harness on top of the Example stub. Reset restores the server config
 * values, the client preferences, the player level, the loaded mod list, the level's biome list
 * and structure generation, then logs in again. structure and start build a registered structure
 * and a placed start in the overworld, sync posts the datapack sync event that refreshes the
 * client's catalog, and finish ticks until the client status leaves SEARCHING. The menu helpers
 * find widgets by label prefix on the current screen.
 */
package dev.obrofen;

import static dev.obrofen.StructureSearchConfig.*;
import static dev.obrofen.example.Example.*;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.OnDatapackSyncEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.ModList;
import org.junit.jupiter.api.BeforeEach;

/** Boots the mod once and puts the game back in its starting state before each test. */
abstract class GameTest {
    static final String IGNI = "saintsdragons:ignivorus_roost", RAEVYX = "saintsdragons:raevyx";
    /**
     * Shared across tests so that structure and start work on the same placement.
     */
    static final RandomSpreadStructurePlacement SPREAD = new RandomSpreadStructurePlacement(32, 8, 1);

    @BeforeEach
    void reset() throws Exception {
        boot();
        // The stop event and logout clear what the previous test left on the client.
        post(new ServerStoppedEvent());
        if (MC.f_91074_ != null) logout();
        RadarClient.prefs = new RadarPreferences();
        server.m_6846_().m_11314_().clear();
        player.setLevel(level);
        // dragonsofberk counts as loaded in every test here, which the night fury spawns in
        // JobsTest rely on.
        ModList.get().loadedMods().add("dragonsofberk");
        // Server config values go back to known numbers each time, since several tests change
        // them.
        ENABLED.set(true);
        MAX_RADIUS.set(32768);
        STEPS_PER_TICK.set(8);
        COOLDOWN_SECONDS.set(10);
        MAX_JOBS.set(4);
        // Empties the list that structure() adds level biomes to, so each test starts with none.
        level.m_7726_().m_8481_().m_62218_().m_207840_().clear();
        level.m_215010_().generateStructures = true;
        login();
    }

    static void post(Event event) { MinecraftForge.EVENT_BUS.post(event); }

    static void sync() { post(new OnDatapackSyncEvent(server.m_6846_(), null)); }

    static StructurePackets.State state() { return StructureClient.status.state(); }

    static void finish() {
        // Stops early once the status leaves SEARCHING; the 7000-tick cap bounds a search that
        // never ends.
        for (int i = 0; i < 7000 && state() == StructurePackets.State.SEARCHING; i++) tick(1);
    }

    static MutableComponent lastChat() {
        var chat = MC.f_91074_.chat;
        return (MutableComponent) chat.get(chat.size() - 1);
    }

    /** Registers id in the overworld with the placement and a biome the level has, or not. */
    static Holder<Structure> structure(String id, StructurePlacement placement, boolean levelBiome) {
        Holder<Biome> biome = Holder.m_205709_(new Biome());
        // The new biome joins the level's list only with levelBiome; otherwise the structure's
        // sole biome is one the level lacks.
        if (levelBiome) level.m_7726_().m_8481_().m_62218_().m_207840_().add(biome);
        var structure = level.m_9598_().m_175515_(Registries.f_256944_)
            .register(ResourceKey.m_135785_(Registries.f_256944_, new ResourceLocation(id)), new Structure(HolderSet.direct(biome)));
        // The placement is attached to the new structure so searches use it.
        level.m_7726_().m_255415_().m_255260_(structure).add(placement);
        return structure;
    }

    /** Places a start in the placement's chunk of the region holding block (x, z); returns its centre. */
    static BlockPos start(Holder<Structure> structure, RandomSpreadStructurePlacement placement, int x, int z) {
        // x >> 4 and z >> 4 turn block coordinates into chunk coordinates, so block 0, 0 lies in
        // chunk 0, 0, and the placement picks its chunk for that region.
        var chunk = placement.m_227008_(level.m_7328_(), x >> 4, z >> 4);
        // Multiplying by 16 gives the chunk's first block (chunk 2, 3 gives 32, 48), and the box
        // spans 8 blocks from there with y from 60 to 70.
        int x0 = chunk.f_45578_ * 16, z0 = chunk.f_45579_ * 16;
        var box = new BoundingBox(x0, 60, z0, x0 + 8, 70, z0 + 8);
        level.m_215010_().place(new StructureStart(structure.m_203334_(), chunk, box));
        return box.m_162394_();
    }

    static void openMenu() {
        KeyMapping.click('O');
        // The tick lets the client act on the O press and open the menu.
        tick(1);
    }

    static List<String> labels() { return MC.f_91080_.renderables.stream().map(w -> w.m_6035_().getString()).toList(); }

    static AbstractWidget widget(String label) {
        return MC.f_91080_.renderables.stream().filter(w -> w.m_6035_().getString().startsWith(label)).findFirst().orElseThrow();
    }

    static void click(String label) {
        var w = widget(label);
        var screen = MC.f_91080_;
        screen.m_6375_(w.m_252754_() + 1, w.m_252907_() + 1, 0);
        // Both mouse calls go to the same point, one pixel inside the widget's top-left corner.
        screen.m_6348_(w.m_252754_() + 1, w.m_252907_() + 1, 0);
    }
}
