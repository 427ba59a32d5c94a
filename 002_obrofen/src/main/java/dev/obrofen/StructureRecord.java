/*
 * Holds a found structure's id, its dimension id and its block position. write and read handle the
 * fields in one shared order, so the two must change together.
 */
package dev.obrofen;

import net.minecraft.network.FriendlyByteBuf;

public record StructureRecord(String structure, String dimension, int x, int y, int z) {
    public void write(FriendlyByteBuf b) { b.m_130072_(structure, 256); b.m_130072_(dimension, 256); b.writeInt(x); b.writeInt(y); b.writeInt(z); }
    public static StructureRecord read(FriendlyByteBuf b) { return new StructureRecord(b.m_130136_(256), b.m_130136_(256), b.readInt(), b.readInt(), b.readInt()); }
}
