// Stand-in for NeoForge 21.1's mod info.
package net.neoforged.fml.loading;

import java.util.Arrays;
import java.util.List;

import net.neoforged.neoforgespi.language.IModInfo;

public record ModInfo(String modId, List<Dependency> dependencies) implements IModInfo {
    /** A mod that requires each of {@code required}. */
    public static ModInfo of(String modId, String... required) {
        return new ModInfo(modId, Arrays.stream(required).map(id -> new Dependency(id, DependencyType.REQUIRED)).toList());
    }

    @Override public String getModId() { return modId; }
    @Override public String getNamespace() { return modId; }
    @Override public List<Dependency> getDependencies() { return dependencies; }

    /**
     * Only id and type are kept; NeoForge's also holds a version range, ordering and side.
     */
    public record Dependency(String modId, DependencyType type) implements ModVersion {
        @Override public String getModId() { return modId; }
        @Override public DependencyType getType() { return type; }
    }
}
