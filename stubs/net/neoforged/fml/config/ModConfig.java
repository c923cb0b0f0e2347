// Stand-in for NeoForge 21.1's (FML) ModConfig: only its config types.
package net.neoforged.fml.config;

public final class ModConfig {
    public enum Type { COMMON, CLIENT, SERVER, STARTUP }

    private ModConfig() {}
}
