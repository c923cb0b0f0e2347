// Stand-in for NeoForge 21.1's (neoforgespi) IModInfo: a mod's id, namespace and dependencies.
package net.neoforged.neoforgespi.language;

import java.util.List;

public interface IModInfo {
    String getModId();

    String getNamespace();

    List<? extends ModVersion> getDependencies();

    enum DependencyType { REQUIRED, OPTIONAL, INCOMPATIBLE, DISCOURAGED }

    interface ModVersion {
        String getModId();

        DependencyType getType();
    }
}
