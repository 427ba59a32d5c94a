package net.minecraftforge.client.gui.overlay;

/** Stand-in for Forge 47: the in-game GUI that draws the overlays. */
public class ForgeGui {
}
