// Stand-in for NeoForge 21.1's ModConfig.
package net.neoforged.fml.config;

public final class ModConfig {
    public enum Type { COMMON }

    private ModConfig() {}
}
