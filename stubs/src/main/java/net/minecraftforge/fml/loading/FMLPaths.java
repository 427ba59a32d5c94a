package net.minecraftforge.fml.loading;

import java.nio.file.Path;

/** Stand-in for Forge 47: the game directory is the working directory, or the system property gameDir. */
public enum FMLPaths {
    GAMEDIR, CONFIGDIR;

    public Path get() {
        Path game = Path.of(System.getProperty("gameDir", "."));
        return this == GAMEDIR ? game : game.resolve("config");
    }
}
