// Stand-in for NeoForge 21.1's mod loader: reads META-INF/neoforge.mods.toml, boots the real Mixin with its
// [[mixins]], fills the ModList and constructs the @Mod class (once per JVM, as in the game; a later load over
// another game directory reads the config files from there).
package net.neoforged.fml;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.InputStreamReader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.bytebuddy.agent.ByteBuddyAgent;
import net.neoforged.fml.loading.MixinService;
import net.neoforged.fml.loading.ModInfo;
import net.neoforged.neoforgespi.language.IModInfo;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class ModLoader {
    private static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    private static boolean woven;
    private static ModContainer container;

    private ModLoader() {}

    public static synchronized void load(Path gameDir, IModInfo... otherMods) throws Exception {
        weave();
        Config toml = modsToml();
        // Only the first [[mods]] entry is read, and each dependency gives only its modId and
        // type; NeoForge handles several mods per file and also checks version range, ordering and
        // side.
        String modId = toml.<List<Config>>get("mods").get(0).get("modId");
        List<ModInfo.Dependency> dependencies = new ArrayList<>();
        // A type other than required or optional, such as incompatible or discouraged, which
        // NeoForge accepts, makes valueOf throw here.
        for (Config dependency : toml.<List<Config>>getOrElse(List.of("dependencies", modId), List.of()))
            dependencies.add(new ModInfo.Dependency(dependency.get("modId"),
                    IModInfo.DependencyType.valueOf(dependency.<String>get("type").toUpperCase())));
        List<IModInfo> mods = new ArrayList<>(List.of(new ModInfo(modId, dependencies)));
        mods.addAll(List.of(otherMods));
        ModList.of(mods);
        if (container != null) {
            container.reload(gameDir);
            return;
        }
        container = new ModContainer(gameDir);
        // The mod class needs a public constructor taking just a ModContainer; NeoForge can also
        // pass the mod event bus and the dist.
        Class.forName(modClass(modId)).getConstructor(ModContainer.class).newInstance(container);
    }

    /** Boots Mixin and hooks class loading; must run before any class that a mixin targets loads. */
    public static synchronized void weave() throws Exception {
        if (woven) return;
        woven = true;
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        MixinBootstrap.init();
        for (Config mixins : modsToml().<List<Config>>getOrElse("mixins", List.of()))
            Mixins.addConfiguration(mixins.get("config"));
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = MixinService.transformerFactory().createTransformer();
        ByteBuddyAgent.install().addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> old, ProtectionDomain domain, byte[] bytes) {
                if (name == null || !name.startsWith("net/minecraft/")) return null; // the host's classes
                try {
                    byte[] woven = transformer.transformClassBytes(name.replace('/', '.'), name.replace('/', '.'), bytes);
                    return woven == bytes ? null : woven;
                } catch (Throwable failure) { // the JVM would swallow it and load the class unwoven
                    System.err.println("Mixin could not weave " + name);
                    failure.printStackTrace();
                    return null;
                }
            }
        });
    }

    private static Config modsToml() throws Exception {
        try (var reader = new InputStreamReader(ClassLoader.getSystemResourceAsStream(MODS_TOML))) {
            return TomlFormat.instance().createParser().parse(reader);
        }
    }

    private static String modClass(String modId) throws Exception {
        Path root = Path.of(ClassLoader.getSystemResource(MODS_TOML).toURI()).getParent().getParent();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                ClassNode node = new ClassNode();
                new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE);
                if (node.visibleAnnotations != null && node.visibleAnnotations.stream().anyMatch(annotation ->
                        annotation.desc.equals("Lnet/neoforged/fml/common/Mod;") && annotation.values.contains(modId)))
                    return node.name.replace('/', '.');
            }
        }
        throw new ClassNotFoundException("No @Mod(\"" + modId + "\") beside " + MODS_TOML);
    }
}
