// Stand-in for Fabric Loader's FabricLoader: the config directory is <game dir>/config.
package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public final class FabricLoader {
    // Names the game folder; read on each call. Default: the working directory.
    public static final String GAME_DIR_PROPERTY = "fabric.gameDir";

    private static final FabricLoader INSTANCE = new FabricLoader();

    private FabricLoader() {
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    // Created if missing, as the loader does at start.
    public Path getConfigDir() {
        String gameDir = System.getProperty(GAME_DIR_PROPERTY, System.getProperty("user.dir"));
        Path configDir = Path.of(gameDir).resolve("config").toAbsolutePath().normalize();
        try {
            Files.createDirectories(configDir);
        } catch (IOException exception) {
            throw new UncheckedIOException("Cannot create config directory " + configDir, exception);
        }
        return configDir;
    }
}
