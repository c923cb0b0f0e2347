// Stand-in for NeoForge 21.1's ModList.
package net.neoforged.fml;

import java.util.List;

import net.neoforged.neoforgespi.language.IModInfo;

public final class ModList {
    private static ModList instance;
    private final List<IModInfo> mods;

    private ModList(List<IModInfo> mods) { this.mods = List.copyOf(mods); }

    public static ModList get() { return instance; }

    static ModList of(List<IModInfo> mods) { return instance = new ModList(mods); }

    public List<IModInfo> getMods() { return mods; }
}
