// Stand-in for Minecraft 1.21.1's DimensionDataStorage: <data folder>/<name>.dat files.
package net.minecraft.world.level.storage;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final File dataFolder;
    private final HolderLookup.Provider registries;

    public DimensionDataStorage(File dataFolder, HolderLookup.Provider registries) {
        this.dataFolder = dataFolder;
        this.registries = registries;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        return (T) cache.computeIfAbsent(name, ignored -> {
            File file = new File(dataFolder, name + ".dat");
            if (!file.exists()) return factory.constructor().get();
            try {
                // An unreadable file throws here; the game logs it and falls back to a new
                // instance from the constructor.
                return factory.deserializer().apply(NbtIo.readCompressed(file.toPath()).getCompound("data"), registries);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    public void save() {
        dataFolder.mkdirs();
        cache.forEach((name, data) -> data.save(new File(dataFolder, name + ".dat"), registries));
    }
}
