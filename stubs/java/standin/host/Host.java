// Stand-in for NeoForge's mod loader and a dedicated server: boots the mod from its neoforge.mods.toml and runs one level.
package standin.host;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import com.mojang.authlib.GameProfile;
import com.simibubi.create.Create;
import com.simibubi.create.api.registry.CreateBuiltInRegistries;
import com.simibubi.create.api.registry.CreateRegistries;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;

public final class Host {
    private static final String TOML = "META-INF/neoforge.mods.toml";
    /** Mods whose stand-ins are on the classpath, in the order their translations load. */
    private static final List<String> STANDINS = List.of("minecraft", "neoforge", "create", "sable", "simulated");
    private static final ClassLoader LOADER = Host.class.getClassLoader();
    private static Host instance;

    public final String modId;
    /** Dependencies listed in the mods.toml: mod id to "required" / "optional". */
    public final Map<String, String> dependencies = new LinkedHashMap<>();
    public final List<String> mixinConfigs = new ArrayList<>();
    public final IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
    public final ModContainer container;
    public final MinecraftServer server;
    public final ServerLevel level;
    public final List<ServerPlayer> players = new ArrayList<>();
    public ClientLevel clientLevel;
    /** The client registration events, holding what was registered. */
    public EntityRenderersEvent.RegisterRenderers renderers;
    public RegisterMenuScreensEvent menuScreens;
    public RegisterKeyMappingsEvent keyMappings;
    private final List<Class<?>> clientSubscribers = new ArrayList<>();

    /** Boots once per JVM (registries are static); asking for the client later adds the client side. */
    public static synchronized Host boot(boolean withClient) {
        if (instance == null) {
            try {
                instance = new Host();
            } catch (Exception e) {
                throw new IllegalStateException("the mod failed to load", e);
            }
        }
        if (withClient && instance.clientLevel == null) {
            instance.startClient();
        }
        return instance;
    }

    private Host() throws Exception {
        String id = null;
        String section = "";
        Map<String, String> block = new HashMap<>();
        // Lines are read one at a time rather than by a TOML parser, and a quoted value is cut at
        // its next quote, so escapes, multi-line strings and inline tables are not read the way
        // FML's parser reads them.
        for (String line : new BufferedReader(new InputStreamReader(LOADER.getResourceAsStream(TOML), StandardCharsets.UTF_8)).lines().toList()) {
            line = line.strip();
            int eq = line.indexOf('=');
            if (line.startsWith("[")) {
                id = endBlock(section, block, id);
                section = line.replaceAll("[\\[\\]\\s]", "");
                block = new HashMap<>();
            } else if (eq > 0 && !line.startsWith("#")) {
                String value = line.substring(eq + 1).strip();
                block.put(line.substring(0, eq).strip(), value.startsWith("\"") ? value.substring(1, value.indexOf('"', 1)) : value);
            }
        }
        modId = endBlock(section, block, id);
        // Mixin first: its targets must not be loaded before the agent weaves them.
        MixinHost.apply(mixinConfigs);
        ModList.setLoadedMods(loadedMods());
        Map<String, String> lang = new HashMap<>();
        for (String mod : loadedMods()) {
            try (InputStream in = LOADER.getResourceAsStream("assets/" + mod + "/lang/en_us.json")) {
                if (in != null) {
                    Language.loadFromJson(in, lang::put);
                }
            }
        }
        Language.inject(new Language() {
            public String getOrDefault(String key, String fallback) {
                return lang.getOrDefault(key, fallback);
            }
        });

        container = new ModContainer(modId, modBus);
        Create.registerAll(modBus);
        Class<?> modClass = null;
        List<Class<?>> subscribers = new ArrayList<>();
        for (String name : scan()) {
            Class<?> c = Class.forName(name, true, LOADER);
            EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
            if (sub == null) {
                modClass = c;
            } else if (Arrays.asList(sub.value()).contains(Dist.DEDICATED_SERVER)) {
                subscribers.add(c);
            } else if (Arrays.asList(sub.value()).contains(Dist.CLIENT)) {
                clientSubscribers.add(c);
            }
        }
        // Only a constructor taking (IEventBus, ModContainer) is looked up, whereas FML also
        // accepts other parameter sets for a mod class, such as one that takes Dist or one with no
        // parameters.
        modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
        subscribers.forEach(this::subscribe);

        for (Registry<?> registry : BuiltInRegistries.REGISTRY) {
            modBus.post(new RegisterEvent(registry.key(), registry));
        }
        modBus.post(new RegisterEvent(CreateRegistries.DISPLAY_SOURCE, CreateBuiltInRegistries.DISPLAY_SOURCE));
        container.loadConfigs();
        FMLCommonSetupEvent setup = new FMLCommonSetupEvent();
        modBus.post(setup);
        setup.runEnqueuedWork();
        modBus.post(new RegisterCapabilitiesEvent());
        modBus.post(new RegisterPayloadHandlersEvent());

        ServerLevel[] overworld = new ServerLevel[1];
        server = new MinecraftServer("world") {
            @Override
            public ServerLevel overworld() {
                return overworld[0];
            }
        };
        level = overworld[0] = new Mirrored(server);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        // Stand-in wiring: a payload the client sends arrives from the server's copy of the client's player.
        PacketDistributor.setServerPlayer(() -> players.stream()
                .filter(p -> Minecraft.getInstance().player != null && p.getUUID().equals(Minecraft.getInstance().player.getUUID()))
                .findFirst().orElse(null));
    }

    /** Closes a [[section]] of the toml; returns the mod id once read. */
    private String endBlock(String section, Map<String, String> block, String id) {
        // Only the first [[mods]] entry's modId is kept, while FML loads every mod that a
        // mods.toml lists.
        if (section.equals("mods") && id == null) {
            return block.get("modId");
        }
        if (section.equals("mixins") && block.containsKey("config")) {
            mixinConfigs.add(block.get("config"));
        } else if (section.equals("dependencies." + id) && block.containsKey("modId")) {
            dependencies.put(block.get("modId"), block.getOrDefault("type", "required"));
        }
        return id;
    }

    /** The mod plus each dependency it lists whose stand-in is present; a missing required one stops the boot. */
    private Set<String> loadedMods() {
        Set<String> out = new LinkedHashSet<>();
        // Version ranges are never read, so any dependency that is present counts as satisfied;
        // FML also checks each dependency's versionRange.
        dependencies.forEach((dep, type) -> {
            if (STANDINS.contains(dep) || dep.equals("worldedit")) {
                out.add(dep);
            } else if (type.equals("required")) {
                throw new IllegalStateException(modId + " requires " + dep + ", which is not present");
            }
        });
        out.add(modId);
        return out;
    }

    /** Names the @Mod(modId) and @EventBusSubscriber(modid) classes, read as bytes next to the toml (none loaded). */
    private List<String> scan() throws Exception {
        URI uri = LOADER.getResource(TOML).toURI();
        Path root = uri.getScheme().equals("jar") ? FileSystems.newFileSystem(uri, Map.of()).getPath("/") : Path.of(uri).resolve("../..");
        List<String> found = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root.normalize())) {
            for (Path p : files.filter(p -> p.toString().endsWith(".class")).toList()) {
                ClassNode node = new ClassNode();
                new ClassReader(Files.readAllBytes(p)).accept(node, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
                for (AnnotationNode a : node.visibleAnnotations == null ? List.<AnnotationNode>of() : node.visibleAnnotations) {
                    int at = a.values == null ? -1 : a.values.indexOf(a.desc.equals("Lnet/neoforged/fml/common/Mod;") ? "value"
                            : a.desc.equals("Lnet/neoforged/fml/common/EventBusSubscriber;") ? "modid" : null);
                    if (at >= 0 && modId.equals(a.values.get(at + 1))) {
                        found.add(node.name.replace('/', '.'));
                    }
                }
            }
        }
        return found;
    }

    /** 1.21.1's rule: the game bus unless the subscriber names the mod bus; the game bus refuses mod-bus events. */
    private void subscribe(Class<?> c) {
        EventBusSubscriber.Bus bus = c.getAnnotation(EventBusSubscriber.class).bus();
        (bus == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(c);
    }

    private void startClient() {
        clientLevel = new ClientLevel(Level.OVERWORLD);
        if (!players.isEmpty()) {
            joinClient(players.get(players.size() - 1));
        }
        clientSubscribers.forEach(this::subscribe);
        FMLClientSetupEvent setup = new FMLClientSetupEvent();
        modBus.post(setup);
        setup.runEnqueuedWork();
        modBus.post(renderers = new EntityRenderersEvent.RegisterRenderers());
        modBus.post(menuScreens = new RegisterMenuScreensEvent());
        modBus.post(keyMappings = new RegisterKeyMappingsEvent());
    }

    /** One game tick: block entity tickers, the level tick event, then the client. */
    public void tick() {
        // Only the Post level and client tick events are posted; the game also posts Pre events
        // and server tick events around its ticks.
        level.tickBlockEntities();
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(() -> true, level));
        if (clientLevel != null) {
            clientLevel.tickBlockEntities();
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        }
    }

    /** A player joins the overworld at its origin; with the client on, its client copy becomes the client's player. */
    public ServerPlayer addPlayer(String name) {
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        // No PlayerLoggedInEvent is posted here, although logout posts the logged-out event;
        // NeoForge posts both.
        ServerPlayer player = new ServerPlayer(server, level, new GameProfile(uuid, name));
        level.addFreshEntity(player);
        players.add(player);
        if (clientLevel != null) {
            joinClient(player);
        }
        return player;
    }

    private void joinClient(ServerPlayer player) {
        Minecraft.getInstance().player = new Player(clientLevel, BlockPos.ZERO, 0.0F, player.getGameProfile());
    }

    public void logout(ServerPlayer player) {
        players.remove(player);
        level.entities.remove(player);
        if (Minecraft.getInstance().player != null && Minecraft.getInstance().player.getUUID().equals(player.getUUID())) {
            Minecraft.getInstance().player = null;
        }
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
    }

    /** The overworld; what it sends to clients lands in the client level, as the connection would carry it. */
    private final class Mirrored extends ServerLevel {
        Mirrored(MinecraftServer server) {
            super(server, Level.OVERWORLD);
        }

        @Override
        public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
            super.sendBlockUpdated(pos, oldState, newState, flags);
            if (clientLevel == null) {
                return;
            }
            BlockEntity before = clientLevel.getBlockEntity(pos);
            // The client copy changes at once, inside the server's call, whereas over a real
            // connection the client applies the update later on its own thread.
            clientLevel.setBlock(pos, getBlockState(pos), 0);
            BlockEntity be = getBlockEntity(pos);
            BlockEntity copy = clientLevel.getBlockEntity(pos);
            if (be == null || copy == null) {
                return;
            }
            if (copy != before) { // new to the client: the full tag, as in chunk data
                copy.handleUpdateTag(be.getUpdateTag(registryAccess()), registryAccess());
            } else if (be.getUpdatePacket() instanceof ClientboundBlockEntityDataPacket packet && !packet.getTag().isEmpty()) {
                copy.loadWithComponents(packet.getTag(), registryAccess());
            }
        }
    }
}
