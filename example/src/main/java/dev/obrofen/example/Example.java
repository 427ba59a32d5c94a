/*
 * Boots the mod on the game classes found on its class path the way Forge does, then plays around
 * it. boot must run first: it fills the static state (MOD_BUS, KEYS, OVERLAYS, server, level,
 * player) that login, spawn, tick and the renderers read. login and logout connect and drop the
 * one player on both sides, spawn posts join events, tick advances server then client, and hud and
 * screen paint into fresh images; main chains these and writes two PNGs.
 */
package dev.obrofen.example;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import com.Akeltroll.dragonsofberk.entity.base.dragon.ADragonBase;
import com.google.gson.JsonParser;
import com.leon.saintsdragons.server.entity.base.DragonEntity;
import com.leon.saintsdragons.server.entity.dragons.Mossback;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The host's part, shared by both parts: starts the mod on the class path in the stand-in game (stubs/) as Forge
 * would, then plays the game around it. The tests boot the mod through the same steps.
 */
public final class Example {
    /**
     * Separate from MinecraftForge.EVENT_BUS: MOD-bus subscribers and the setup events go here.
     */
    public static final IEventBus MOD_BUS = new EventBus();
    /**
     * Handed to RegisterKeyMappingsEvent in boot, so it ends up holding what the mod registers
     * there.
     */
    public static final List<KeyMapping> KEYS = new ArrayList<>();
    /**
     * Insertion order is render order in hud(), so later overlays paint over earlier ones.
     */
    public static final Map<String, IGuiOverlay> OVERLAYS = new LinkedHashMap<>();
    public static final Minecraft MC = Minecraft.m_91087_();
    /**
     * One id for the server and client player, so both sides name the same player.
     */
    public static final UUID PLAYER = UUID.fromString("0b5f0c2e-7d1a-4d7e-9a51-3f2a6c1d8e40");
    public static MinecraftServer server;
    public static ServerLevel level;
    public static ServerPlayer player;

    private Example() {}

    /** As Forge: the loaded mods, the species' entity types, the mod itself, its subscribers and the setup events. */
    public static synchronized void boot() throws Exception {
        // Repeat calls return here, so mods, types and events are set up once; synchronized keeps
        // two threads from booting together.
        if (server != null) return;
        ModList.get().loadedMods().addAll(List.of("obrofen", "saintsdragons", "dragonsofberk"));
        for (String mod : List.of("saintsdragons", "dragonsofberk")) {
            // A missing lang file gives a null stream, and the reader's constructor throws on it.
            try (Reader lang = new InputStreamReader(Example.class.getResourceAsStream("/assets/" + mod + "/lang/en_us.json"), StandardCharsets.UTF_8)) {
                // Each key becomes an id: entity.saintsdragons.raevyx loses entity. and every dot
                // turns into a colon, giving saintsdragons:raevyx.
                for (String key : JsonParser.parseReader(lang).getAsJsonObject().keySet())
                    ForgeRegistries.ENTITY_TYPES.register(new ResourceLocation(key.substring("entity.".length()).replace('.', ':')), new EntityType<>());
            }
        }
        Class<?> mod = Class.forName("dev.obrofen.ObroFen");
        // The mod's constructor runs before the subscriber scan and the setup events.
        mod.getConstructor().newInstance();
        Path classes = Path.of(mod.getProtectionDomain().getCodeSource().getLocation().toURI());
        try (Stream<Path> files = Files.walk(classes)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                String name = classes.relativize(file).toString().replace(".class", "").replace(file.getFileSystem().getSeparator(), ".");
                // Loaded without initializing, so reading the annotation runs no static code; only
                // chosen classes are initialized below by the one-argument Class.forName.
                var subscriber = Class.forName(name, false, mod.getClassLoader()).getAnnotation(Mod.EventBusSubscriber.class);
                // Kept only with modid obrofen and CLIENT among its sides; bus MOD goes to
                // MOD_BUS, any other to the Forge bus.
                if (subscriber != null && subscriber.modid().equals("obrofen") && Arrays.asList(subscriber.value()).contains(Dist.CLIENT))
                    (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? MOD_BUS : MinecraftForge.EVENT_BUS).register(Class.forName(name));
            }
        }
        // Posted after registration, so the scanned subscribers receive them.
        MOD_BUS.post(new FMLClientSetupEvent());
        MOD_BUS.post(new RegisterKeyMappingsEvent(KEYS));
        MOD_BUS.post(new RegisterGuiOverlaysEvent(OVERLAYS));
        server = new MinecraftServer();
        level = new ServerLevel(Level.f_46428_, 20_261_211L);
        player = new ServerPlayer(level, PLAYER);
        player.m_6034_(0.5, 64, 0.5);
    }

    /** The client connects with its own player, then the server logs the player in. */
    public static void login() {
        MC.f_91073_ = new ClientLevel(level.m_46472_());
        MC.f_91074_ = new LocalPlayer(MC.f_91073_, PLAYER);
        MC.f_91074_.m_6034_(player.m_20185_(), player.m_20186_(), player.m_20189_());
        // Added to the player list before the login event, so handlers find it there.
        server.m_6846_().m_11314_().add(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    public static void logout() {
        // Server side first, then the client's logging-out event; m_91152_(null) runs the open
        // screen's m_7861_ before client player and level are cleared.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        server.m_6846_().m_11314_().remove(player);
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        MC.m_91152_(null);
        MC.f_91074_ = null;
        MC.f_91073_ = null;
    }

    /** A dragon of that type joins the server level: a fresh spawn, or one loaded from disk. */
    public static LivingEntity spawn(String type, double x, double y, double z, boolean loadedFromDisk) {
        var id = new ResourceLocation(type);
        EntityType<?> entityType = ForgeRegistries.ENTITY_TYPES.getValue(id);
        // Exactly saintsdragons:mossback gives Mossback, any other dragonsofberk id ADragonBase,
        // the rest DragonEntity: dragonsofberk:skrill becomes an ADragonBase.
        LivingEntity dragon = type.equals("saintsdragons:mossback") ? new Mossback(cast(entityType), level)
                : id.m_135827_().equals("dragonsofberk") ? new ADragonBase(cast(entityType), level) : new DragonEntity(cast(entityType), level);
        dragon.m_6034_(x, y, z);
        MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(dragon, level, loadedFromDisk));
        return dragon;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Entity> EntityType<T> cast(EntityType<?> type) { return (EntityType<T>) type; }

    /** Server and client ticks. */
    public static void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            // Server tick before client tick in each round, so the client sees that round's server
            // work.
            server.m_5705_(() -> true);
            MC.m_91398_();
        }
    }

    /** The in-game GUI: the registered overlays at the window's size. */
    public static GuiGraphics hud() {
        // A fresh image each call; overlays paint in OVERLAYS order at partial tick 0.
        var graphics = new GuiGraphics(MC.guiWidth, MC.guiHeight);
        OVERLAYS.values().forEach(overlay -> overlay.render(new ForgeGui(), graphics, 0, MC.guiWidth, MC.guiHeight));
        return graphics;
    }

    public static GuiGraphics screen() {
        var graphics = new GuiGraphics(MC.guiWidth, MC.guiHeight);
        // Needs an open screen: with f_91080_ null this throws NullPointerException.
        MC.f_91080_.m_88315_(graphics, 0, 0, 0);
        return graphics;
    }

    /** Args: dragons as "type x y z", repeated. */
    public static void main(String[] args) throws Exception {
        boot();
        login();
        // Fewer than four arguments fall back to two default dragons.
        String[] dragons = args.length >= 4 ? args : new String[] {"saintsdragons:raevyx", "40", "72", "-25", "saintsdragons:ignivorus", "-90", "80", "60"};
        // Groups of four; an incomplete tail is ignored, so six arguments spawn one dragon.
        for (int i = 0; i + 3 < dragons.length; i += 4)
            spawn(dragons[i], Double.parseDouble(dragons[i + 1]), Double.parseDouble(dragons[i + 2]), Double.parseDouble(dragons[i + 3]), false);
        tick(2);
        Path dir = FMLPaths.GAMEDIR.get();
        Files.createDirectories(dir);
        ImageIO.write(hud().image(), "png", dir.resolve("hud.png").toFile());
        // KeyMapping.click only counts the press on mappings bound to 'O'; the following tick
        // gives handlers the chance to read it before the screen is painted.
        KeyMapping.click('O');
        tick(1);
        ImageIO.write(screen().image(), "png", dir.resolve("menu.png").toFile());
        System.out.println("Wrote " + dir.resolve("hud.png") + " and " + dir.resolve("menu.png"));
    }
}
