/*
 * Checks the mod's rules on a booted game by feeding it join events, menu clicks, key presses,
 * radar updates and registered structures, then reading back static client state, preferences,
 * widget labels and chat. Most checks follow a tick call so server and client work has run first.
 * ENABLED, MAX_JOBS and STEPS_PER_TICK are static config values that a test changes before the
 * call they should affect.
 */
package dev.obrofen;

import static dev.obrofen.SearchGeometry.*;
import static dev.obrofen.StructurePackets.State.*;
import static dev.obrofen.StructureSearchConfig.*;
import static dev.obrofen.example.Example.*;
import static net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import com.Akeltroll.dragonsofberk.entity.base.dragon.ADragonBase;
import com.leon.saintsdragons.server.entity.base.DragonEntity;
import com.leon.saintsdragons.server.entity.dragons.Mossback;
import dev.obrofen.StructurePackets.Catalog;
import dev.obrofen.StructurePackets.Request;
import net.minecraft.client.KeyMapping;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.fml.ModList;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** The rules the jobs rest on. */
class RulesTest extends GameTest {
    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    void dragonsByBaseClassInOwnNamespace() {
        EntityType saints = ENTITY_TYPES.getValue(new ResourceLocation(RAEVYX)), berk = ENTITY_TYPES.getValue(new ResourceLocation("dragonsofberk:skrill"));
        // Only these three should be tracked: each pairs a base class with an entity type from
        // that class's own mod.
        List<LivingEntity> wild = List.of(new DragonEntity(saints, level) {}, new ADragonBase(berk, level), new Mossback(saints, level));
        var tame = new DragonEntity(saints, level);
        var owned = new ADragonBase(berk, level);
        var dead = new Mossback(saints, level);
        tame.m_7105_(true);
        owned.m_21816_(UUID.randomUUID());
        dead.m_21153_(0);
        // The rest must be ignored: base class and type from different mods, a never-registered
        // EntityType, and tame, owned and dead as altered by the calls above.
        Stream.concat(wild.stream(), Stream.of(new ADragonBase(saints, level), new DragonEntity(berk, level), new Mossback(berk, level),
            new DragonEntity(new EntityType<>(), level), tame, owned, dead)).forEach(e -> post(new EntityJoinLevelEvent(e, level, false)));
        tick(1);
        assertEquals(Set.copyOf(wild.stream().map(Entity::m_20148_).toList()), RadarClient.dragons.keySet());
    }

    @Test
    void hudLayoutPlacesAndMapsSlider() {
        // Placements read scale, x, y: a 480 × 300 window at scale 1 with last argument 1 gives
        // (208, 8).
        assertEquals(new HudLayout.Placement(1, 208, 8), HudLayout.place(480, 300, 1, 1));
        assertEquals(new HudLayout.Placement(.5f, 8, 205), HudLayout.place(480, 300, .5f, 2));
        // Scale 2 on a 280 × 190 window, and a NaN scale, both fall back to 1.
        assertEquals(new HudLayout.Placement(1, 8, 8), HudLayout.place(280, 190, 2, 0));
        assertEquals(new HudLayout.Placement(1, 8, 8), HudLayout.place(480, 300, Float.NaN, 0));
        // Linear from .5 to 2: .5 + 1.5 × .5 = 1.25; slider values outside 0..1 clamp to the ends,
        // as scale 9 does on the way back below.
        assertEquals(List.of(.5f, 1.25f, 2f, .5f, 2f), Stream.of(0d, .5, 1d, -3d, 7d).map(HudLayout::scaleFromSlider).toList());
        assertEquals(List.of(.5, 1.0), List.of(HudLayout.sliderFromScale(1.25f), HudLayout.sliderFromScale(9)));
    }

    @Test
    void sizeSliderArrowKeys() {
        openMenu();
        click("HUD size");
        var screen = MC.f_91080_;
        screen.m_7933_(GLFW.GLFW_KEY_RIGHT, 0, 0);
        // One right arrow moves .5 to .51, which RadarPreferences.load() already reads back.
        assertEquals(.51f, RadarPreferences.load().scale);
        assertEquals("HUD size: 51 percent", widget("HUD size").m_6035_().getString());
        screen.m_7933_(GLFW.GLFW_KEY_LEFT, 0, 0);
        screen.m_7933_(GLFW.GLFW_KEY_LEFT, 0, 0);
        // Two left presses then stop at the floor .5, not .49.
        assertEquals(.5f, RadarClient.prefs.scale);
    }

    @Test
    void speciesTabsAndModSwitch() {
        // Only a gets a registered type below, so ghost is left out of the list and a shows by its
        // raw key.
        RadarClient.types.addAll(List.of("saintsdragons:a", "saintsdragons:ghost"));
        ENTITY_TYPES.register(new ResourceLocation("saintsdragons:a"), new EntityType<>());
        openMenu();
        click("Saint's");
        MC.f_91080_.m_6050_(0, 0, -1);
        assertEquals(List.of("[x] Raevyx", "[x] Stegonaut", "[x] Varasuchus", "[x] Volitans", "[x] entity.saintsdragons.a"), labels().stream().filter(l -> l.startsWith("[")).toList());
        click("<");
        assertEquals("[x] Atroxiia", widget("[").m_6035_().getString());
        click("Track no species");
        // 10 is every Saint's species; Track all species then empties the set again.
        assertEquals(10, RadarClient.prefs.excluded.size());
        click("Track all species");
        click("Track dragons from this mod: ON");
        assertEquals(List.of(Set.of(), Set.of("saintsdragons")), List.of(RadarClient.prefs.excluded, RadarClient.prefs.disabledMods));
        // Without dragonsofberk loaded, the Berk tab's notice and its Track all control are both
        // inactive.
        ModList.get().loadedMods().remove("dragonsofberk");
        click("Berk");
        assertFalse(widget("This mod is not installed").f_93623_ || widget("Track all").f_93623_);
    }

    @Test
    void nextTargetOrder() {
        tick(1);
        // From (0.5, 64, 0.5) the first record lies about 9.5 blocks off, the next two 40 each and
        // expected in listed order, the nether one last.
        var order = List.of(new DragonRecord(new UUID(0, 4), RAEVYX, "minecraft:overworld", 10, 64, 0),
            new DragonRecord(new UUID(0, 2), RAEVYX, "minecraft:overworld", -39.5, 64, .5), new DragonRecord(new UUID(1, 0), RAEVYX, "minecraft:overworld", 40.5, 64, .5),
            new DragonRecord(new UUID(0, 3), RAEVYX, "minecraft:the_nether", 0, 64, 0));
        RadarClient.receive(new RadarNetwork.Update(false, order, List.of(), List.of(), List.of()));
        for (var record : order) {
            KeyMapping.click('N');
            tick(1);
            assertEquals(record.uuid(), RadarClient.selected);
        }
    }

    @Test
    void catalogSkipsStructuresThatCannotGenerate() {
        // Only IGNI qualifies: the roost has false as its last argument, and the nest's plain
        // StructurePlacement is not SPREAD.
        structure(IGNI, SPREAD, true);
        structure("saintsdragons:varasuchus_roost", SPREAD, false);
        structure("dragonsofberk:ss_cave_nest", new StructurePlacement() {
            @Override public boolean m_255071_(ChunkGeneratorStructureState state, int x, int z) { return true; }
        }, true);
        sync();
        assertEquals(List.of(IGNI), StructureClient.catalog.available());
        level.m_215010_().generateStructures = false;
        sync();
        assertEquals(List.of(), StructureClient.catalog.available());
        level.m_215010_().generateStructures = true;
        // With ENABLED off the catalog is false and empty but still carries 32768.
        ENABLED.set(false);
        sync();
        assertEquals(new Catalog(false, 32768, List.of()), StructureClient.catalog);
    }

    @Test
    void requestRefusals() {
        structure(IGNI, SPREAD, true);
        sync();
        var manager = StructureSearchManager.INSTANCE;
        manager.request(player, new Request(false, "minecraft:village", 1024));
        assertEquals(IDLE, state());
        ENABLED.set(false);
        StructureClient.start(IGNI);
        assertEquals(DISABLED, state());
        ENABLED.set(true);
        manager.request(player, new Request(false, "dragonsofberk:ss_ice_nest", 1024));
        assertEquals(UNAVAILABLE, state());
        tick(200);
        StructureClient.start(IGNI);
        StructureClient.start(IGNI);
        assertEquals(BUSY, state());
        StructureClient.cancel();
        assertEquals(CANCELLED, state());
        StructureClient.start(IGNI);
        // Straight after a cancel a start meets COOLDOWN; the tick(200) below waits it out.
        assertEquals(COOLDOWN, state());
        tick(200);
        MAX_JOBS.set(1);
        var other = new ServerPlayer(level, UUID.randomUUID());
        server.m_6846_().m_11314_().add(other);
        // With MAX_JOBS at 1, the other player's job fills the only slot.
        manager.request(other, new Request(false, IGNI, 1024));
        StructureClient.start(IGNI);
        assertEquals(BUSY, state());
        // The other player's request with true, an empty name and 0 frees the slot, so this start
        // reaches SEARCHING.
        manager.request(other, new Request(true, "", 0));
        StructureClient.start(IGNI);
        assertEquals(SEARCHING, state());
    }

    @Test
    void searchMissesStartOutsideRadius() {
        // Taking 1500 and 600 as coordinates, the start lies √(1500² + 600²) ≈ 1615 blocks out,
        // past 1024.
        start(structure(IGNI, SPREAD, true), SPREAD, 1500, 600);
        sync();
        RadarClient.prefs.structureRadius = 1024;
        StructureClient.start(IGNI);
        finish();
        // 49 = 7 × 7, the cells of a three-ring spiral, matching rings(1024, 32) = 3 below.
        assertEquals("[Dragon Radar] None within 1024 blocks (49 chunks checked)", lastChat().getString());
    }

    @Test
    void searchLimitAndProgress() {
        structure(IGNI, new RandomSpreadStructurePlacement(1, 0, 1), true);
        sync();
        RadarClient.prefs.structureRadius = 32768;
        STEPS_PER_TICK.set(32);
        StructureClient.start(IGNI);
        // Progress reads 0 through 19 ticks and turns positive only on the twentieth.
        tick(19);
        assertEquals(0, StructureClient.status.checked());
        tick(1);
        assertTrue(StructureClient.status.checked() > 0);
        finish();
        // The search halts at a cap short of the full radius: LIMIT with exactly 32768 cells
        // checked.
        assertEquals(List.of(LIMIT, 32768), List.of(state(), StructureClient.status.checked()));
    }

    @Test
    void searchGeometry() {
        // The radius floors at 1024 and caps at the second argument and 32768; the floor wins, so
        // clampRadius(8192, 10) is 1024.
        assertEquals(List.of(1024, 32768, 4096, 1024), List.of(clampRadius(10, 32768), clampRadius(99999, 99999), clampRadius(8192, 4096), clampRadius(8192, 10)));
        assertTrue(within(5, 5, 8, 9, 5));
        assertFalse(within(5, 5, 9, 9, 5) || within(Integer.MIN_VALUE, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE));
        // 1024 plus a share of the maximum, capped at 32768: 1024 + .5 × 32768 = 17408, 1024 + .5
        // × 4096 = 3072.
        assertEquals(List.of(1024, 17408, 32768, 3072),
            List.of(radiusFromSlider(0, 32768), radiusFromSlider(.5, 32768), radiusFromSlider(1, 99999), radiusFromSlider(.5, 4096)));
        // Both fit ceil(radius / (16 × second argument)) + 1: 1024 / 512 = 2 gives 3, 1000 / 16 =
        // 62.5 gives 64.
        assertEquals(List.of(3, 64), List.of(rings(1024, 32), rings(1000, 1)));
        assertThrows(IllegalArgumentException.class, () -> rings(1024, 0));
        var spiral = new Spiral(1);
        var cells = new ArrayList<Cell>();
        spiral.forEachRemaining(cells::add);
        // Centre first, then the ring from (-1, -1): x rising along z = -1, then z rising, x
        // falling, z falling.
        assertEquals(List.of(new Cell(0, 0), new Cell(-1, -1), new Cell(0, -1), new Cell(1, -1), new Cell(1, 0), new Cell(1, 1), new Cell(0, 1), new Cell(-1, 1), new Cell(-1, 0)), cells);
        assertThrows(NoSuchElementException.class, spiral::next);
        var ring2 = new HashSet<Cell>();
        new Spiral(2).forEachRemaining(ring2::add);
        assertEquals(25, ring2.size());
    }
}
