/*
 * Works out which resource namespaces belong to mods that require this library, directly or
 * through other required mods. It reads each loaded mod's REQUIRED dependencies into a graph and
 * asks DependencyGraph for the dependents. It then adds their mod ids, their namespaces and the
 * configured extra namespaces.
 */
package com.example.d3library.terrain;

import com.example.d3library.D3Library;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.neoforged.fml.ModList;
import net.neoforged.neoforgespi.language.IModInfo;
import net.neoforged.neoforgespi.language.IModInfo.DependencyType;
import net.neoforged.neoforgespi.language.IModInfo.ModVersion;

public final class DependentMods {
    private DependentMods() {
    }

    public static Set<String> namespaces() {
        Map<String, Set<String>> requiredEdges = new HashMap<>();
        for (IModInfo mod : ModList.get().getMods()) {
            Set<String> required = new HashSet<>();
            for (ModVersion dependency : mod.getDependencies()) {
                // Optional dependencies are left out, so a mod that only optionally uses this
                // library is not selected.
                if (dependency.getType() == DependencyType.REQUIRED) {
                    required.add(dependency.getModId());
                }
            }
            requiredEdges.put(mod.getModId(), required);
        }

        Set<String> modIds = DependencyGraph.dependents(D3Library.MOD_ID, requiredEdges);
        Set<String> namespaces = new HashSet<>(TerrainConfig.EXTRA_NAMESPACES.get());
        namespaces.addAll(modIds);

        for (IModInfo mod : ModList.get().getMods()) {
            if (modIds.contains(mod.getModId())) {
                namespaces.add(mod.getNamespace());
            }
        }
        // The vanilla namespace is dropped even when it is listed in the config.
        namespaces.remove("minecraft");
        return Set.copyOf(namespaces);
    }
}
