/*
 * Runs each radar and structure-search feature through the client and server hooks on the GameTest
 * harness. Radar tests spawn dragons and tick so the tracker sends updates into RadarClient, then
 * read its map, chat, HUD strings, menu labels and saved preferences. Structure tests register a
 * structure, sync the catalog, start a search through StructureClient and follow its Status until
 * it leaves SEARCHING, with the server limits from StructureSearchConfig set in reset. The last
 * test feeds hand-built packets to the decoders through refused.
 */
package dev.obrofen;

import static dev.obrofen.StructurePackets.State.*;
import static dev.obrofen.StructureSearchConfig.*;
import static dev.obrofen.example.Example.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;

import dev.obrofen.StructurePackets.Catalog;
import dev.obrofen.StructurePackets.Request;
import dev.obrofen.StructurePackets.Status;
import io.netty.buffer.Unpooled;
import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.level.Level;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.loading.FMLPaths;
import org.junit.jupiter.api.Test;

/** One test per job the mod offers, through the mod as it joins the game. */
class JobsTest extends GameTest {
    @Test
    void startHooksKeysOverlayAndChannel() {
        assertEquals(List.of("R", "O", "N"), KEYS.stream().map(k -> k.m_90863_().getString()).toList());
        assertEquals(Set.of("radar"), OVERLAYS.keySet());
        // The structure client is connected right after login, while the radar client connects
        // only after the first tick.
        assertTrue(StructureClient.connected);
        tick(1);
        assertTrue(RadarClient.connected);
    }

    @Test
    void trackerSendsWildDragonsAndChanges() {
        var wild = spawn(RAEVYX, 10, 64, 0, false);
        ((TamableAnimal) spawn("dragonsofberk:night_fury", 20, 64, 0, false)).m_7105_(true);
        tick(1);
        // The tamed night fury is left out, so only the wild Raevyx is sent.
        assertEquals(Set.of(wild.m_20148_()), RadarClient.dragons.keySet());
        wild.m_6034_(30, 64, 0);
        // After nine ticks in all the record still says x 10; the tenth tick carries the move to
        // 30.
        tick(8);
        assertEquals(10, RadarClient.dragons.get(wild.m_20148_()).x());
        tick(1);
        assertEquals(30, RadarClient.dragons.get(wild.m_20148_()).x());
        post(new EntityLeaveLevelEvent(wild, level));
        tick(1);
        assertTrue(RadarClient.dragons.isEmpty());
        // The dragon rejoins before the relogin; after one tick the new session lists it again and
        // chat stays empty, so no alert repeats for a dragon seen before.
        post(new EntityJoinLevelEvent(wild, level, true));
        logout();
        login();
        tick(1);
        assertEquals(Set.of(wild.m_20148_()), RadarClient.dragons.keySet());
        assertTrue(MC.f_91074_.chat.isEmpty());
    }

    @Test
    void updatesComeInBatchesOf256() {
        RadarClient.prefs.alerts = false;
        // A stale entry sits in the client map before the first tick; the final count of 300 shows
        // that the reset flag on the first batch cleared it.
        RadarClient.dragons.put(new UUID(0, 0), new DragonRecord(new UUID(0, 0), RAEVYX, "minecraft:overworld", 0, 64, 0));
        for (int i = 0; i < 300; i++) spawn(RAEVYX, i, 64, 0, false);
        var updates = new ArrayList<RadarNetwork.Update>();
        var receiver = RadarNetwork.receiver;
        // Each update is recorded and then passed on to the original receiver, so the client map
        // still fills.
        RadarNetwork.receiver = u -> { updates.add(u); receiver.accept(u); };
        try {
            tick(1);
        } finally {
            // The original receiver is restored even if the tick throws.
            RadarNetwork.receiver = receiver;
        }
        // 300 tracked dragons go out as 256 then 44, with reset set only on the first update.
        assertEquals(List.of(256, 44), updates.stream().map(u -> u.records().size()).toList());
        assertEquals(List.of(true, false), updates.stream().map(RadarNetwork.Update::reset).toList());
        assertEquals(300, RadarClient.dragons.size());
        // A record count of 257 written after the reset flag is refused by the decoder.
        refused(257, (n, b) -> { b.writeBoolean(false); b.m_130130_(n); }, RadarNetwork.Update::decode);
    }

    @Test
    void acceptedSpawnsAndDiscoveriesAlertInGreen() {
        // Excluding the Ignivorus species keeps its spawn out of chat.
        RadarClient.prefs.excluded.add("saintsdragons:ignivorus");
        spawn(RAEVYX, 10.5, 64, -3.2, false);
        spawn("dragonsofberk:night_fury", -5, 70, 8, true);
        spawn("saintsdragons:ignivorus", 0, 64, 0, false);
        tick(1);
        // With alerts off the later Raevyx is tracked but silent, so the map holds four dragons,
        // the excluded Ignivorus among them, while chat has two lines.
        RadarClient.prefs.alerts = false;
        spawn(RAEVYX, 0, 64, 0, false);
        tick(1);
        var chat = MC.f_91074_.chat;
        // 10.5 and -3.2 floor to 10 and -4, and the night fury spawned with true gives a found
        // line.
        assertEquals(List.of("A wild Raevyx spawned at 10, 64, -4 in minecraft:overworld", "Found a wild Night Fury at -5, 70, 8 in minecraft:overworld"),
            chat.stream().map(c -> c.getString()).toList());
        assertEquals(ChatFormatting.GREEN, lastChat().formatting());
        assertEquals(4, RadarClient.dragons.size());
    }

    @Test
    void hudShowsRadarAndTarget() {
        // Before the first tick the HUD waits for the server; after it, with no dragons, it says
        // none are tracked.
        assertTrue(String.join(" ", hud().strings).contains("Waiting for the server..."));
        tick(1);
        assertTrue(String.join(" ", hud().strings).contains("No wild dragons tracked"));
        spawn(RAEVYX, 0.5, 70, -99.5, false);
        spawn("dragonsofberk:night_fury", 0.5, 64, 256.5, false);
        tick(1);
        var hud = hud();
        // The Raevyx at 0.5, 70, -99.5 shows as 0, 70, -100 at 100 m, and both dragons count
        // toward 2 here, 2 tracked.
        assertTrue(hud.strings.containsAll(List.of("DRAGON RADAR", "N", "W", "Raevyx", "Saint's Dragons", "100 m", "Y +6",
            "0, 70, -100", "minecraft:overworld", "2 here, 2 tracked", "R Radar   O Menu   N Next target")));
        assertEquals(0xFF75BFFF, hud.image().getRGB(64, 74));
        openMenu();
        // Opening the menu leaves the HUD with no strings.
        assertTrue(hud().strings.isEmpty());
    }

    @Test
    void keysToggleOpenAndNext() {
        structure(IGNI, SPREAD, true);
        sync();
        // A search is running when R is pressed; turning the radar off cancels it and also saves
        // enabled as false.
        StructureClient.start(IGNI);
        KeyMapping.click('R');
        tick(1);
        assertFalse(RadarPreferences.load().enabled);
        assertEquals("Dragon Radar disabled", lastChat().getString());
        assertEquals(CANCELLED, state());
        spawn(RAEVYX, 10, 64, 0, false);
        var far = spawn(RAEVYX, 20, 64, 0, false);
        tick(1);
        // target() and then N move the selection to the dragon at x 20, and N also clears the
        // structure target set by hand.
        RadarClient.target();
        StructureClient.target = new StructureRecord(IGNI, "minecraft:overworld", 0, 64, 0);
        KeyMapping.click('N');
        tick(1);
        assertEquals(far.m_20148_(), RadarClient.selected);
        assertNull(StructureClient.target);
        openMenu();
        assertInstanceOf(RadarScreen.class, MC.f_91080_);
    }

    @Test
    void menuTabsChangeSettings() {
        spawn(RAEVYX, 10, 64, 0, false);
        tick(1);
        openMenu();
        click("Chat alerts");
        click("Corner");
        click("Radar range");
        // One click each turns alerts off, moves the corner to top right and sets the range to
        // 1024 blocks.
        assertTrue(labels().containsAll(List.of("Chat alerts: OFF", "Corner: Top right", "Radar range: 1024 blocks")));
        click("Targets");
        var far = spawn("dragonsofberk:night_fury", 50.5, 64, 0.5, false);
        // Twenty ticks pass so the Targets tab lists the new night fury.
        tick(20);
        click("Berk / Night Fury");
        assertEquals(far.m_20148_(), RadarClient.selected);
        // The selected row is marked with > and shows 50 m for the dragon at x 50.5.
        assertTrue(labels().contains("> Berk / Night Fury | 50 m"));
        click("Saint's");
        // The Saint's subtab lists species, and unticking Ignivorus adds it to excluded.
        click("[x] Ignivorus");
        assertTrue(labels().contains("[ ] Ignivorus"));
        click("Structures");
        assertTrue(labels().contains("Saint's / Ignivorus Roost"));
        click("Done");
        // Done closes the screen and saves, since a fresh load holds the exclusion.
        assertNull(MC.f_91080_);
        assertEquals(Set.of("saintsdragons:ignivorus"), RadarPreferences.load().excluded);
    }

    @Test
    void preferencesClampFallBackAndReplace() throws Exception {
        var file = FMLPaths.CONFIGDIR.get().resolve("saints-dragon-radar-client.json");
        var link = file.resolveSibling("link.json");
        Files.createDirectories(file.getParent());
        Files.writeString(file, "{\"corner\": -1, \"scale\": 9, \"range\": 5, \"structureRadius\": 99999, \"excluded\": null}");
        var prefs = RadarPreferences.load();
        // Corner -1 becomes 3, scale 9 becomes 2, range 5 becomes 64, structureRadius 99999
        // becomes 32768, and a null excluded list becomes an empty set.
        assertEquals(List.of(3, 2f, 64, 32768, Set.of()), List.of(prefs.corner, prefs.scale, prefs.range, prefs.structureRadius, prefs.excluded));
        Files.writeString(file, "{broken");
        // Unreadable JSON falls back to the defaults, with range 512.
        assertEquals(512, RadarPreferences.load().range);
        Files.deleteIfExists(link);
        Files.createLink(link, file);
        prefs.save();
        // The hard link still reads the broken text after save, so save puts a new file in place
        // rather than writing into the existing one. The config itself then loads corner 3, and no
        // .tmp file remains.
        assertEquals("{broken", Files.readString(link));
        assertEquals(3, RadarPreferences.load().corner);
        assertFalse(Files.exists(file.resolveSibling(file.getFileName() + ".tmp")));
    }

    @Test
    void logoutClearsClientState() {
        spawn(RAEVYX, 10, 64, 0, false);
        tick(1);
        RadarClient.target();
        StructureClient.target = new StructureRecord(IGNI, "minecraft:overworld", 0, 64, 0);
        logout();
        assertTrue(RadarClient.dragons.isEmpty());
        assertNull(RadarClient.selected);
        assertNull(StructureClient.target);
        // Logging out also clears both connection flags and disables the catalog.
        assertFalse(RadarClient.connected || StructureClient.connected || StructureClient.catalog.enabled());
    }

    @Test
    void catalogOnLoginDimensionChangeAndReload() {
        structure(IGNI, SPREAD, true);
        logout();
        login();
        assertEquals(List.of(IGNI), StructureClient.catalog.available());
        StructureClient.start(IGNI);
        // Moving the player to another level and posting the dimension change cancels the running
        // search without any chat line, and the catalog there lists no structures.
        player.setLevel(new ServerLevel(Level.f_46429_, 1));
        post(new PlayerEvent.PlayerChangedDimensionEvent(player, Level.f_46428_, Level.f_46429_));
        assertEquals(CANCELLED, state());
        assertTrue(MC.f_91074_.chat.isEmpty());
        assertEquals(List.of(), StructureClient.catalog.available());
        player.setLevel(level);
        // A respawn in the original level resends the catalog with the structure.
        post(new PlayerEvent.PlayerRespawnEvent(player, false));
        assertEquals(List.of(IGNI), StructureClient.catalog.available());
        sync();
        // 200 ticks is 10 seconds at 20 ticks per second, which matches the 10-second cooldown set
        // in reset before the next search.
        tick(200);
        StructureClient.start(IGNI);
        MAX_RADIUS.set(4096);
        // Lowering MAX_RADIUS and syncing cancels the running search and sends the new radius in
        // the catalog.
        sync();
        assertEquals(CANCELLED, state());
        assertEquals(new Catalog(true, 4096, List.of(IGNI)), StructureClient.catalog);
    }

    @Test
    void structuresTabFindsTheStart() {
        var centre = start(structure(IGNI, SPREAD, true), SPREAD, 0, 0);
        sync();
        openMenu();
        click("Structures");
        // One click on Search radius sets the radius to 1024.
        click("Search radius");
        click("Saint's / Ignivorus Roost");
        assertEquals(1024, StructureClient.status.radius());
        finish();
        // The result is the centre of the box that start placed, with the overworld as its
        // dimension.
        assertEquals(new StructureRecord(IGNI, "minecraft:overworld", centre.m_123341_(), centre.m_123342_(), centre.m_123343_()), StructureClient.status.result());
    }

    @Test
    void structureClientReportsAndTargets() {
        var centre = start(structure(IGNI, SPREAD, true), SPREAD, 0, 0);
        RadarClient.prefs.structureRadius = 30000;
        MAX_RADIUS.set(4096);
        sync();
        // Syncing clamps the stored structureRadius of 30000 down to the server's 4096.
        assertEquals(4096, RadarClient.prefs.structureRadius);
        StructureClient.start(IGNI);
        finish();
        var xyz = centre.m_123341_() + ", " + centre.m_123342_() + ", " + centre.m_123343_();
        assertEquals("Ignivorus Roost found at " + xyz + " in minecraft:overworld", lastChat().getString());
        // The found message is aqua, unlike the green dragon alerts.
        assertEquals(ChatFormatting.AQUA, lastChat().formatting());
        assertTrue(hud().strings.containsAll(List.of("STRUCTURE", "Ignivorus Roost", "Tracking a structure", xyz)));
        RadarClient.prefs.excluded.add("saintsdragons:ignivorus");
        // Excluding the Ignivorus species also hides the structure section of the HUD.
        assertFalse(hud().strings.contains("STRUCTURE"));
        RadarClient.prefs.excluded.clear();
        StructureClient.start(IGNI);
        // A second start right after the first search hits the cooldown and is answered in yellow
        // chat, and the Structures tab shows the same text.
        assertEquals("[Dragon Radar] Please wait a few seconds before searching again", lastChat().getString());
        assertEquals(ChatFormatting.YELLOW, lastChat().formatting());
        openMenu();
        click("Structures");
        assertTrue(screen().strings.contains("Please wait a few seconds before searching again"));
    }

    @Test
    void searchReadsServerConfig() {
        structure(IGNI, SPREAD, true);
        sync();
        MAX_RADIUS.set(2048);
        STEPS_PER_TICK.set(1);
        COOLDOWN_SECONDS.set(1);
        StructureClient.start(IGNI);
        // MAX_RADIUS was changed after sync and still applies; with one step per tick, twenty
        // ticks count 20 checks.
        tick(20);
        assertEquals(List.of(SEARCHING, 2048, 20), List.of(state(), StructureClient.status.radius(), StructureClient.status.checked()));
        StructureClient.cancel();
        StructureClient.start(IGNI);
        // After cancel, a new start runs again at once with the same radius.
        assertEquals(List.of(SEARCHING, 2048), List.of(state(), StructureClient.status.radius()));
    }

    @Test
    void structureMessagesRefuseOutOfBounds() {
        // Catalogs with radius 1023 or 32769, or with 65 ids, are refused, while 1024 with 64 ids
        // decodes below, so the bounds are 1024 to 32768 and at most 64 ids.
        for (var c : List.of(new Catalog(true, 1023, List.of()), new Catalog(true, 32769, List.of()), new Catalog(true, 4096, Collections.nCopies(65, IGNI))))
            refused(c, Catalog::encode, Catalog::decode);
        // Statuses are refused for radius 32769, checked -1, FOUND without a result, or IDLE with
        // one.
        for (var s : List.of(new Status(SEARCHING, IGNI, 32769, 0, null), new Status(SEARCHING, IGNI, 1024, -1, null), new Status(FOUND, IGNI, 1024, 1, null),
                new Status(IDLE, IGNI, 1024, 1, new StructureRecord(IGNI, "d", 0, 0, 0))))
            refused(s, Status::encode, Status::decode);
        // An ordinal equal to the number of states is one past the last and is refused.
        refused(StructurePackets.State.values().length, (s, b) -> b.m_130130_(s), Status::decode);
        // Writing with a 300 limit lets a 257-character id be encoded, so the decoder's own limit
        // is what refuses it.
        refused("x".repeat(257), (s, b) -> { b.writeBoolean(false); b.m_130072_(s, 300); b.m_130130_(1024); }, Request::decode);
        var buffer = new FriendlyByteBuf(Unpooled.buffer());
        var edge = new Catalog(true, 1024, Collections.nCopies(64, IGNI));
        Catalog.encode(edge, buffer);
        assertEquals(edge, Catalog.decode(buffer));
    }

    static <T> void refused(T value, BiConsumer<T, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, ?> decoder) {
        var buffer = new FriendlyByteBuf(Unpooled.buffer());
        encoder.accept(value, buffer);
        // The value is always encoded first, and only decoding must throw
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> decoder.apply(buffer));
    }
}
