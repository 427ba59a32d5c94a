/*
 * Captures one entity as a record of its UUID, registry type id, dimension id and position, and
 * carries it over the network.
 */
package dev.obrofen;

import java.util.UUID;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.registries.ForgeRegistries;

public record DragonRecord(UUID uuid, String type, String dimension, double x, double y, double z) {
    public static DragonRecord of(LivingEntity e) {
        var key = ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_()).toString();
        return new DragonRecord(e.m_20148_(), key, e.m_9236_().m_46472_().m_135782_().toString(), e.m_20185_(), e.m_20186_(), e.m_20189_());
    }

    public void write(FriendlyByteBuf b) {
        b.m_130077_(uuid);
        b.m_130072_(type, 256);
        b.m_130072_(dimension, 256);
        b.writeDouble(x);
        b.writeDouble(y);
        b.writeDouble(z);
    }

    /**
     * Reads the fields in the same order, with the same 256-character string limit, that write
     * uses; any mismatch shifts every later field.
     */
    public static DragonRecord read(FriendlyByteBuf b) {
        return new DragonRecord(b.m_130259_(), b.m_130136_(256), b.m_130136_(256), b.readDouble(), b.readDouble(), b.readDouble());
    }

    public String translationKey() {
        // Turns a type id such as saintsdragons:mossback into entity.saintsdragons.mossback.
        return "entity." + type.replace(':', '.');
    }
}
