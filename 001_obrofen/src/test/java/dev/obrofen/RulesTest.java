/*
 * Checks the radar's edge rules: which entities count as wild tracked dragons, when alerts fire or
 * stay quiet, how often positions refresh, and how removals, server stops and batching behave. It
 * also covers how the decoder rejects bad counts, how preferences are clamped or fall back, and
 * how target cycling and menu buttons wrap.
 */
package dev.obrofen;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

import dev.obrofen.example.Example;
import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;

class RulesTest extends RadarTest {
    @Test
    void onlyWildSaintsDragons() {
        // A type from another namespace is registered so its spawn below can be checked, and each
        // of the four Raevyx next gets one change (m_7105_, m_21816_, m_21153_ or m_146870_) that
        // must keep it untracked.
        ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation("othermod:x"), new EntityType<>());
        ((TamableAnimal) dragon(1, 1)).m_7105_(true);
        ((TamableAnimal) dragon(2, 2)).m_21816_(UUID.randomUUID());
        dragon(3, 3).m_21153_(0);
        dragon(4, 4).m_146870_();
        Example.spawn("othermod:x", 5, 64, 5, false);
        // The dragonsofberk type and the othermod type must stay untracked as well.
        Example.spawn("dragonsofberk:night_fury", 6, 64, 6, false);
        var moss = Example.spawn("saintsdragons:mossback", 7, 64, 7, false);
        Example.tick(1);
        // Only the mossback passes, and it gives the single chat line.
        assertEquals(Set.of(moss.m_20148_()), RadarClient.dragons.keySet());
        assertEquals(1, chat().size());
    }

    @Test
    void spawnDiscoveryAndSeenMark() {
        var e = dragon(1, 2);
        Example.spawn(RAEVYX, 3, 64, 4, true);
        Example.tick(1);
        // The false spawn gives a spawned line and the true spawn a found line, both with whole
        // coordinates.
        assertEquals(List.of("A wild Raevyx spawned at 1, 64, 2 in minecraft:overworld",
                "Found a wild Raevyx at 3, 64, 4 in minecraft:overworld"), chat());
        MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(e, Example.level));
        Example.tick(1);
        MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(e, Example.level, true));
        Example.tick(1);
        // Leaving and rejoining puts the dragon back on the radar without a second alert, so a
        // dragon already alerted on is remembered across the leave.
        assertEquals(2, chat().size());
        assertTrue(RadarClient.dragons.containsKey(e.m_20148_()));
    }

    @Test
    void movesEveryTenTicks() {
        var e = dragon(0, 0);
        Example.tick(1);
        e.m_6034_(50, 64, 0);
        // The first tick sent x 0, and that value stays through eight more ticks; only the tenth
        // tick overall sends the new x 50.
        Example.tick(8);
        assertEquals(0, RadarClient.dragons.get(e.m_20148_()).x());
        Example.tick(1);
        assertEquals(50, RadarClient.dragons.get(e.m_20148_()).x());
    }

    @Test
    void leaveAndStopCleanUp() {
        var a = dragon(1, 1);
        var b = dragon(2, 2);
        Example.tick(1);
        MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(a, Example.level));
        Example.tick(1);
        assertEquals(Set.of(b.m_20148_()), RadarClient.dragons.keySet());
        // After a stop event and a new login the earlier dragon b is not resent, so the stop drops
        // everything the server tracked.
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent());
        Example.logout();
        Example.login();
        Example.tick(1);
        assertTrue(RadarClient.dragons.isEmpty());
    }

    @Test
    void batches() {
        var rs = IntStream.range(0, 300).mapToObj(i -> rec(i, OW, i, 0)).toList();
        var gone = IntStream.range(0, 513).mapToObj(i -> new UUID(1, i)).toList();
        var first = rs.get(0).uuid();
        var last = rs.get(299).uuid();
        var got = capture(() -> send(true, rs, gone, Set.of(first, last), Set.of()));
        // 300 records and 513 removals split at 256 per update over three updates: 256, 44 and 0
        // records and 256, 256 and 1 removals, with reset only on the first.
        assertEquals(List.of(List.of(true, 256, 256), List.of(false, 44, 256), List.of(false, 0, 1)),
                got.stream().map(u -> List.of(u.reset(), u.records().size(), u.removed().size())).toList());
        assertEquals(rs.subList(256, 300), got.get(1).records());
        // Each spawned id travels with the update that carries its record: index 0 in the first
        // update, index 299 in the second, none in the third.
        assertEquals(List.of(List.of(first), List.of(last), List.of()), got.stream().map(RadarNetwork.Update::spawned).toList());
    }

    @Test
    void decoderRefusesCounts() {
        var ok = new FriendlyByteBuf(Unpooled.buffer());
        // 256 entries is the largest count that still decodes.
        RadarNetwork.Update.encode(new RadarNetwork.Update(false, List.of(), Collections.nCopies(256, new UUID(0, 1)), List.of(), List.of()), ok);
        assertEquals(256, RadarNetwork.Update.decode(ok).removed().size());
        for (int n : new int[] {257, -1}) {
            var b = new FriendlyByteBuf(Unpooled.buffer());
            b.writeBoolean(false);
            // A count of 257 or -1 straight after the reset flag is refused with
            // IllegalArgumentException.
            b.m_130130_(n);
            assertThrows(IllegalArgumentException.class, () -> RadarNetwork.Update.decode(b));
        }
    }

    @Test
    void alertSwitches() {
        RadarClient.prefs.alerts = false;
        dragon(1, 1);
        Example.tick(1);
        RadarClient.prefs.alerts = true;
        RadarClient.prefs.enabled = false;
        dragon(2, 2);
        Example.tick(1);
        // Alerts off, or the radar off, each silence chat for a new dragon.
        assertTrue(chat().isEmpty());
        RadarClient.prefs.enabled = true;
        RadarClient.prefs.sound = false;
        dragon(3, 3);
        Example.tick(1);
        assertEquals(1, chat().size());
        // With sound off the alert still reaches chat but plays nothing.
        assertTrue(Example.MC.m_91106_().played.isEmpty());
    }

    @Test
    void filterKeepsTypeOutOfAlertsAndHud() {
        // Unticking Atroxiia in the menu excludes it before any spawn.
        click(openMenu(), "[x] Atroxiia");
        Example.spawn("saintsdragons:atroxiia", 0.5, 64, 256.5, false);
        dragon(0.5, -2000);
        Example.tick(1);
        // The excluded Atroxiia at z 256.5 raises nothing, while the Raevyx 2000 blocks out still
        // alerts.
        assertEquals(List.of("A wild Raevyx spawned at 0, 64, -2000 in minecraft:overworld"), chat());
        var g = Example.hud();
        assertTrue(g.strings.containsAll(List.of("Dragons tracked: 1", "Raevyx")));
        // Pixel (57, 57) must not carry that colour.
        assertNotEquals(0xFF60D9B3, g.image().getRGB(57, 57));
    }

    @Test
    void targetOrderAndNextWraps() {
        var far = rec(1, OW, 100, 0);
        var nearB = rec(3, OW, 0, 50);
        var nearA = rec(2, OW, 50, 0);
        var nether = rec(0, "minecraft:the_nether", 0, 0);
        Example.tick(1);
        send(false, List.of(far, nearB, nearA, nether), List.of(), Set.of(), Set.of());
        var seen = new ArrayList<UUID>();
        for (int i = 0; i < 5; i++) {
            press('N');
            seen.add(RadarClient.selected);
        }
        // The first four presses give the two records 50 blocks from the origin (id 2 before id
        // 3), then the one at 100, then the nether record; the fifth press wraps to the first.
        assertEquals(Stream.of(nearA, nearB, far, nether, nearA).map(DragonRecord::uuid).toList(), seen);
    }

    static RadarPreferences load(String json) throws IOException {
        // Writes the given text as the client config file and loads it back.
        var f = FMLPaths.CONFIGDIR.get().resolve("saints-dragon-radar-client.json");
        Files.createDirectories(f.getParent());
        Files.writeString(f, json);
        return RadarPreferences.load();
    }

    static List<Object> values(RadarPreferences p) {
        return List.of(p.enabled, p.corner, p.scale, p.range, p.excluded);
    }

    @Test
    void preferencesClampedAndBrokenFile() throws IOException {
        // Truncated JSON gives the full defaults, so the enabled and corner values before the
        // break are not kept.
        assertEquals(values(new RadarPreferences()), values(load("{\"enabled\":false,\"corner\":2,")));
        // Corner 5 becomes 1, scale 9 becomes 1.5, range 10 becomes 64, and a null excluded list
        // becomes an empty set.
        assertEquals(List.of(true, 1, 1.5F, 64, Set.of()), values(load("{\"corner\":5,\"scale\":9,\"range\":10,\"excluded\":null}")));
        // Corner -1 becomes 3, scale 0.1 becomes 0.75 and range 99999 becomes 4096. Together with
        // 5 becoming 1 above, corner fits reduction modulo 4, while scale and range are clamped.
        assertEquals(List.of(true, 3, 0.75F, 4096, Set.of()), values(load("{\"corner\":-1,\"scale\":0.1,\"range\":99999}")));
        // A NaN scale falls back to 1.0 rather than to a bound.
        assertEquals(1.0F, load("{\"scale\":NaN}").scale);
    }

    static List<String> cycle(String prefix, int n) {
        var s = openMenu();
        var seen = new ArrayList<String>();
        for (int i = 0; i < n; i++) {
            click(s, prefix);
            // The label is read after each click from the same widget, found again by prefix.
            seen.add(widget(s, prefix).m_6035_().getString());
        }
        return seen;
    }

    @Test
    void menuCycles() {
        // Size starts at 100, steps to 125 and 150, then wraps to 75; range starts at 512, doubles
        // up to 4096, then wraps to 128.
        assertEquals(List.of("Size: 125 pct", "Size: 150 pct", "Size: 75 pct", "Size: 100 pct"), cycle("Size", 4));
        assertEquals(List.of("Range: 1024 m", "Range: 2048 m", "Range: 4096 m", "Range: 128 m", "Range: 256 m", "Range: 512 m"),
                cycle("Range", 6));
    }
}
