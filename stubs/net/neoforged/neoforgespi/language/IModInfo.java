// Stand-in for NeoForge 21.1's IModInfo.
package net.neoforged.neoforgespi.language;

import java.util.List;

public interface IModInfo {
    String getModId();

    String getNamespace();

    List<? extends ModVersion> getDependencies();

    /**
     * NeoForge also has INCOMPATIBLE and DISCOURAGED.
     */
    enum DependencyType { REQUIRED, OPTIONAL }

    interface ModVersion {
        String getModId();

        DependencyType getType();
    }
}
