/*
 * Keeps the client's copy of tracked dragons and drives radar input. receive applies server
 * updates in order (reset first, then removals, then additions) and posts chat alerts. filtered
 * and target sort and select records for display. The tick handler drains key presses, and logout
 * wipes session state.
 */
package dev.obrofen;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = ObroFen.ID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class RadarClient {
    static final Minecraft MC = Minecraft.m_91087_();
    /**
     * Loaded once when the class initialises; toggle saves it after each change.
     */
    static RadarPreferences prefs = RadarPreferences.load();
    static final Map<UUID, DragonRecord> dragons = new HashMap<>();
    /**
     * Sorted set seeded with every catalog species and extended by any type received later.
     */
    static final Set<String> types = new TreeSet<>();
    /**
     * May name a dragon that is gone or filtered out; target() repairs it.
     */
    static UUID selected;
    static boolean connected;

    static {DragonCatalog.SPECIES.forEach((mod, names) -> names.forEach(name -> types.add(mod + ":" + name)));}

    static final KeyMapping TOGGLE = new KeyMapping("key.obrofen.toggle", GLFW.GLFW_KEY_R, "key.categories.obrofen"),
        MENU = new KeyMapping("key.obrofen.menu", GLFW.GLFW_KEY_O, "key.categories.obrofen"),
        NEXT = new KeyMapping("key.obrofen.next", GLFW.GLFW_KEY_N, "key.categories.obrofen");

    @Mod.EventBusSubscriber(modid = ObroFen.ID, value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class ModEvents {
        @SubscribeEvent public static void setup(FMLClientSetupEvent e) {e.enqueueWork(() -> {
            RadarNetwork.receiver = RadarClient::receive;
            StructurePackets.catalogReceiver = StructureClient::catalog;
            StructurePackets.statusReceiver = StructureClient::status;
        });}
        @SubscribeEvent public static void keys(RegisterKeyMappingsEvent e) {e.register(TOGGLE);e.register(MENU);e.register(NEXT);}
        @SubscribeEvent public static void overlays(RegisterGuiOverlaysEvent e) {e.registerAboveAll("radar", (gui, g, partial, w, h) -> RadarHud.renderOverlay(g, w, h));}
    }

    static String name(DragonRecord r){return name(r.type());}
    /**
     * Builds a translation key such as "entity.mod.name" from "mod:name".
     */
    static String name(String type){return Component.m_237115_("entity."+type.replace(':','.')).getString();}
    static String tr(String key,Object... args){return Component.m_237110_("obrofen."+key,args).getString();}
    static String xyz(DragonRecord r){return Mth.m_14107_(r.x())+", "+Mth.m_14107_(r.y())+", "+Mth.m_14107_(r.z());}
    static boolean accepted(DragonRecord r){return DragonCatalog.accepts(r.type(),prefs.excluded,prefs.disabledMods);}
    static boolean local(DragonRecord r){return MC.f_91073_!=null&&r.dimension().equals(MC.f_91073_.m_46472_().m_135782_().toString());}
    static double distance(DragonRecord r){return MC.f_91074_==null?0:MC.f_91074_.m_20275_(r.x(),r.y(),r.z());}
    /**
     * Orders records in the player's dimension first, then by distance, then by UUID text, so ties
     * keep a stable order for cycling.
     */
    static List<DragonRecord> filtered(){return dragons.values().stream().filter(RadarClient::accepted)
        .sorted(Comparator.comparingInt((DragonRecord r)->local(r)?0:1).thenComparingDouble(RadarClient::distance).thenComparing(r->r.uuid().toString())).toList();}
    /**
     * Keeps the selection while it exists and passes the filter. Otherwise it selects the first
     * filtered record, or clears the selection when none remain.
     */
    static DragonRecord target(){
        DragonRecord r=dragons.get(selected);if(r!=null&&accepted(r))return r;List<DragonRecord>list=filtered();
        if(list.isEmpty()){selected=null;return null;}
        r=list.get(0);selected=r.uuid();return r;
    }
    /**
     * Also drops any structure target. An absent selection gives index -1, so (-1+1)%n picks the
     * first record; the last record wraps back to it too.
     */
    static void next(){StructureClient.target=null;List<DragonRecord>list=filtered();if(list.isEmpty())return;
        int index=-1;for(int i=0;i<list.size();i++)if(list.get(i).uuid().equals(selected))index=i;
        selected=list.get((index+1)%list.size()).uuid();}

    static void toggle(){
        // Turning the radar off also cancels a structure search that is connected and SEARCHING.
        prefs.enabled=!prefs.enabled;prefs.save();if(!prefs.enabled&&StructureClient.connected&&StructureClient.status.state()==StructurePackets.State.SEARCHING)StructureClient.cancel();
        if(MC.f_91074_!=null)MC.f_91074_.m_213846_(Component.m_237113_(tr(prefs.enabled?"enabled":"disabled")));
    }

    static void receive(RadarNetwork.Update update){
        // Marks the connection live. A reset clears records and selection before removals and
        // additions apply.
        connected=true;if(update.reset()){dragons.clear();selected=null;}
        update.removed().forEach(dragons::remove);
        for(DragonRecord r:update.records()){dragons.put(r.uuid(),r);types.add(r.type());}
        List<UUID> notifications=new ArrayList<>(update.spawned());notifications.addAll(update.discovered());
        // Spawned ids alert before discovered ones. An alert needs the record present, the radar
        // and alerts switched on, and the type accepted.
        for(UUID id:notifications){DragonRecord r=dragons.get(id);
            if(r!=null&&prefs.enabled&&prefs.alerts&&accepted(r)){
                String m=tr(update.spawned().contains(id)?"spawn":"discovered",name(r),xyz(r),r.dimension());
                if(MC.f_91074_!=null)MC.f_91074_.m_213846_(Component.m_237113_(m).m_130940_(ChatFormatting.GREEN));
            }
        }
    }

    @SubscribeEvent public static void tick(TickEvent.ClientTickEvent e){
        // Each while loop drains every queued press, so two presses in one tick act twice. Nothing
        // runs while MC.f_91074_ is null.
        if(e.phase!=TickEvent.Phase.END||MC.f_91074_==null)return;
        while(TOGGLE.m_90859_())toggle();while(MENU.m_90859_())MC.m_91152_(new RadarScreen());while(NEXT.m_90859_())next();
    }
    /**
     * Wipes per-session data, including StructureClient state; prefs and the types set stay.
     */
    @SubscribeEvent public static void logout(ClientPlayerNetworkEvent.LoggingOut e){dragons.clear();selected=null;connected=false;StructureClient.reset();}
}
