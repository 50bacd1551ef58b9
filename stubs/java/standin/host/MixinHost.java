// Stand-in for the Mixin service a mod loader provides: the real Mixin library weaves the mod's mixin config in a plain JVM.
package standin.host;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.bytebuddy.agent.ByteBuddyAgent;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IGlobalPropertyService;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.IMixinInternal;
import org.spongepowered.asm.service.IPropertyKey;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinServiceAbstract;
import org.spongepowered.asm.util.IConsumer;

public final class MixinHost {
    private static final ClassLoader LOADER = MixinHost.class.getClassLoader();
    private static IMixinTransformerFactory factory;
    private static IConsumer<MixinEnvironment.Phase> phases;
    private static IMixinTransformer transformer;
    /** Binary names of the classes the configs' mixins target. */
    public static final Set<String> TARGETS = new HashSet<>();

    private MixinHost() {
    }

    /** Boots Mixin with the configs and installs an agent that weaves their targets as they load. */
    public static synchronized void apply(List<String> configs) {
        if (transformer != null || configs.isEmpty()) {
            return;
        }
        MixinBootstrap.init();
        // Mixin applies a config only once the environment has reached the DEFAULT phase.
        phases.accept(MixinEnvironment.Phase.DEFAULT);
        for (String config : configs) {
            Mixins.addConfiguration(config);
            TARGETS.addAll(targetsOf(config));
        }
        transformer = factory.createTransformer();
        Instrumentation inst = ByteBuddyAgent.install();
        for (Class<?> c : inst.getAllLoadedClasses()) {
            if (TARGETS.contains(c.getName())) {
                throw new IllegalStateException("mixin target loaded before the host booted: " + c.getName());
            }
        }
        inst.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain pd, byte[] bytes) {
                String binary = name == null ? "" : name.replace('/', '.');
                // Only classes named by a config's @Mixin annotations reach the transformer, and
                // redefinitions are skipped, whereas under a mod loader Mixin is offered every
                // class as it loads.
                if (redefined != null || !TARGETS.contains(binary)) {
                    return null;
                }
                try {
                    return transformer.transformClassBytes(binary, binary, bytes);
                } catch (Throwable t) {
                    t.printStackTrace(); // the JVM would drop it silently
                    throw t;
                }
            }
        });
    }

    /** Reads the config's mixin classes as bytes (never loading them) and collects their @Mixin targets. */
    private static Set<String> targetsOf(String config) {
        Set<String> out = new HashSet<>();
        try (InputStream in = LOADER.getResourceAsStream(config)) {
            JsonObject json = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (String list : new String[] {"mixins", "server", "client"}) {
                for (JsonElement e : json.has(list) ? json.getAsJsonArray(list) : new JsonArray()) {
                    ClassNode node = readNode(json.get("package").getAsString() + "." + e.getAsString(), 0);
                    for (AnnotationNode a : node.invisibleAnnotations) {
                        for (int i = 0; a.desc.equals("Lorg/spongepowered/asm/mixin/Mixin;") && i < a.values.size(); i += 2) {
                            if (a.values.get(i + 1) instanceof List<?> l) {
                                l.forEach(v -> out.add(v instanceof Type t ? t.getClassName() : v.toString().replace('/', '.')));
                            }
                        }
                    }
                }
            }
        } catch (IOException | ClassNotFoundException e) {
            throw new IllegalStateException("cannot read mixin config " + config, e);
        }
        return out;
    }

    static ClassNode readNode(String name, int flags) throws ClassNotFoundException, IOException {
        try (InputStream in = LOADER.getResourceAsStream(name.replace('.', '/') + ".class")) {
            if (in == null) {
                throw new ClassNotFoundException(name);
            }
            ClassNode node = new ClassNode();
            new ClassReader(in).accept(node, flags);
            return node;
        }
    }

    /** The IMixinService of a plain JVM: classes and their bytes come from this class loader. */
    public static final class Service extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider {
        @Override
        public void offer(IMixinInternal internal) {
            super.offer(internal);
            if (internal instanceof IMixinTransformerFactory f) {
                factory = f;
            }
        }

        /** Mixin hands over the consumer that moves its environment from phase to phase. */
        @Override
        public void wire(MixinEnvironment.Phase phase, IConsumer<MixinEnvironment.Phase> consumer) {
            super.wire(phase, consumer);
            phases = consumer;
        }

        public String getName() { return "standin-host"; }
        public boolean isValid() { return true; }
        public MixinEnvironment.CompatibilityLevel getMaxCompatibilityLevel() { return MixinEnvironment.CompatibilityLevel.JAVA_17; }
        public IClassProvider getClassProvider() { return this; }
        public IClassBytecodeProvider getBytecodeProvider() { return this; }
        /**
         * No transformer provider, class tracker or audit trail is given, while a mod loader's
         * Mixin service can supply these.
         */
        public ITransformerProvider getTransformerProvider() { return null; }
        public IClassTracker getClassTracker() { return null; }
        public IMixinAuditTrail getAuditTrail() { return null; }
        public Collection<String> getPlatformAgents() { return List.of(); }
        public IContainerHandle getPrimaryContainer() { return new ContainerHandleVirtual(getName()); }
        public InputStream getResourceAsStream(String name) { return LOADER.getResourceAsStream(name); }
        public URL[] getClassPath() { return new URL[0]; }
        public Class<?> findClass(String name) throws ClassNotFoundException { return findClass(name, true); }
        public Class<?> findClass(String name, boolean init) throws ClassNotFoundException { return Class.forName(name, init, LOADER); }
        public Class<?> findAgentClass(String name, boolean init) throws ClassNotFoundException { return findClass(name, init); }
        public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException { return readNode(name, 0); }
        /**
         * The transform flag is ignored and the raw class bytes are always read, while a mod
         * loader's service can run its other transformers first when asked to.
         */
        public ClassNode getClassNode(String name, boolean transform) throws ClassNotFoundException, IOException { return readNode(name, 0); }
        public ClassNode getClassNode(String name, boolean transform, int flags) throws ClassNotFoundException, IOException { return readNode(name, flags); }
    }

    /** Mixin's global properties, kept in a map. */
    @SuppressWarnings("unchecked")
    public static final class Properties implements IGlobalPropertyService {
        private record Key(String name) implements IPropertyKey {
        }

        private final Map<IPropertyKey, Object> values = new HashMap<>();

        public IPropertyKey resolveKey(String name) { return new Key(name); }
        public <T> T getProperty(IPropertyKey key) { return (T) values.get(key); }
        public void setProperty(IPropertyKey key, Object value) { values.put(key, value); }
        public <T> T getProperty(IPropertyKey key, T fallback) { return (T) values.getOrDefault(key, fallback); }
        public String getPropertyString(IPropertyKey key, String fallback) { return values.containsKey(key) ? String.valueOf(values.get(key)) : fallback; }
    }
}
