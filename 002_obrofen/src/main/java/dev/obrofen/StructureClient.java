/*
 * Client-side state for structure searches, fed by server packets: the catalog of allowed
 * structures and maximum radius, the latest search status, the found target, and whether any
 * catalog has arrived. catalog and status store the packet, apply side effects such as chat alerts
 * and radius clamping, and ask an open RadarScreen to rebuild its structures tab. start and cancel
 * send requests to the server, and reset restores the disconnected defaults.
 */
package dev.obrofen;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

public final class StructureClient {
    /**
     * Until a catalog packet arrives, search is disabled, no structure is available and the cap is
     * HARD_MAX_RADIUS.
     */
    static StructurePackets.Catalog catalog = new StructurePackets.Catalog(false, SearchGeometry.HARD_MAX_RADIUS, List.of());
    static StructurePackets.Status status = new StructurePackets.Status(StructurePackets.State.IDLE, "", 0, 0, null);
    static StructureRecord target;
    static boolean connected;

    private StructureClient() {}

    static String name(String id) { return Component.m_237115_("structure." + id.replace(':', '.')).getString(); }

    static boolean accepted(String id) {
        return StructureCatalog.accepted(id, RadarClient.prefs.excluded, RadarClient.prefs.disabledMods);
    }

    static boolean local(StructureRecord record) {
        // False when no level is loaded; otherwise compares the record's dimension string with the
        // current one.
        return RadarClient.MC.f_91073_ != null && record.dimension().equals(RadarClient.MC.f_91073_.m_46472_().m_135782_().toString());
    }

    static double distance(StructureRecord record) {
        // Returns 0 when there is no player.
        return RadarClient.MC.f_91074_ == null ? 0 : Math.sqrt(RadarClient.MC.f_91074_.m_20275_(record.x(), record.y(), record.z()));
    }

    /**
     * A target is hidden while the filters reject its structure, so changing filters takes effect
     * without clearing target.
     */
    static StructureRecord activeTarget() { return target != null && accepted(target.structure()) ? target : null; }

    static void catalog(StructurePackets.Catalog packet) {
        connected = true;
        catalog = packet;
        // The saved radius is re-clamped because a new server may allow a smaller maximum.
        RadarClient.prefs.structureRadius = SearchGeometry.clampRadius(RadarClient.prefs.structureRadius, packet.maxRadius());
        if (RadarClient.MC.f_91080_ instanceof RadarScreen screen) screen.refreshStructures();
    }

    static void status(StructurePackets.Status packet) {
        status = packet;
        boolean alert = RadarClient.prefs.enabled && RadarClient.prefs.alerts && RadarClient.MC.f_91074_ != null;
        if (packet.state() == StructurePackets.State.FOUND) {
            // A found result becomes the target only if the filters still accept it.
            if (accepted(packet.structure())) target = packet.result();
            if (accepted(packet.structure()) && alert) {
                StructureRecord result = packet.result();
                RadarClient.MC.f_91074_.m_213846_(Component.m_237113_(RadarClient.tr("structure_found", name(result.structure()), result.x() + ", " + result.y() + ", " + result.z(), result.dimension())).m_130940_(ChatFormatting.AQUA));
            }
        } else if (packet.state() != StructurePackets.State.SEARCHING && packet.state() != StructurePackets.State.IDLE
                && packet.state() != StructurePackets.State.CANCELLED && alert) {
            RadarClient.MC.f_91074_.m_213846_(Component.m_237113_("[Dragon Radar] " + message()).m_130940_(ChatFormatting.YELLOW));
        }
        if (RadarClient.MC.f_91080_ instanceof RadarScreen screen) screen.refreshStructures();
    }

    static String message() {
        if (status.state() == StructurePackets.State.FOUND && !accepted(status.structure())) return RadarClient.tr("search_found_filtered");
        // Builds a key from the state name, e.g. SEARCHING gives "search_searching", formatted
        // with the radius and the count checked.
        return RadarClient.tr("search_" + status.state().name().toLowerCase(Locale.ROOT), status.radius(), status.checked());
    }

    static void start(String structure) {
        // Ignores requests the screen would have disabled: not connected, search off, not offered
        // by the server, or filtered out.
        if (!connected || !catalog.enabled() || !catalog.available().contains(structure) || !accepted(structure)) return;
        int radius = SearchGeometry.clampRadius(RadarClient.prefs.structureRadius, catalog.maxRadius());
        // Status is set to searching before the reply arrives, so the screen disables the list and
        // enables Cancel right away.
        status = new StructurePackets.Status(StructurePackets.State.SEARCHING, structure, radius, 0, null);
        RadarNetwork.CHANNEL.sendToServer(new StructurePackets.Request(false, structure, radius));
    }

    /**
     * Cancel is the same request with the cancel flag set, an empty ID and radius 0.
     */
    static void cancel() { RadarNetwork.CHANNEL.sendToServer(new StructurePackets.Request(true, "", 0)); }

    static void reset() {
        target = null;
        connected = false;
        catalog = new StructurePackets.Catalog(false, SearchGeometry.HARD_MAX_RADIUS, List.of());
        status = new StructurePackets.Status(StructurePackets.State.IDLE, "", 0, 0, null);
    }
}
