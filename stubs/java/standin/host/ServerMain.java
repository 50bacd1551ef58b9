// Stand-in for a dedicated server's main: boots the mod, lists what it registered, then runs console commands while ticking.
package standin.host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import com.simibubi.create.api.registry.CreateBuiltInRegistries;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class ServerMain {
    private ServerMain() {
    }

    public static void main(String[] args) throws InterruptedException {
        Host host = Host.boot(false);
        String id = host.modId;
        list("Blocks", BuiltInRegistries.BLOCK, id);
        list("Items", BuiltInRegistries.ITEM, id);
        list("Block entity types", BuiltInRegistries.BLOCK_ENTITY_TYPE, id);
        list("Menus", BuiltInRegistries.MENU, id);
        list("Creative tabs", BuiltInRegistries.CREATIVE_MODE_TAB, id);
        list("Display sources", CreateBuiltInRegistries.DISPLAY_SOURCE, id);
        print("Payloads", PayloadRegistrar.SERVERBOUND.keySet().stream().map(t -> t.id())
                .filter(r -> r.getNamespace().equals(id)).map(ResourceLocation::toString).toList());
        print("Commands", host.server.getCommands().getDispatcher().getRoot().getChildren().stream()
                .map(n -> "/" + n.getName()).toList());

        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread console = new Thread(() -> {
            new BufferedReader(new InputStreamReader(System.in)).lines().map(String::strip)
                    .takeWhile(line -> !line.equals("stop")).forEach(lines::add);
            lines.add("stop");
        }, "Server console handler");
        console.setDaemon(true);
        console.start();
        System.out.println("Done! World \"" + host.server.getWorldData().getLevelName()
                + "\" is running; type a command (e.g. createautoassembly disassemble all) or stop");

        // Commands run on the main thread between ticks, 20 ticks a second.
        long next = System.nanoTime();
        while (true) {
            for (String line = lines.poll(); line != null; line = lines.poll()) {
                // Unlike a Minecraft dedicated server, where stop is a command that saves the
                // worlds before shutting down, here it is caught before dispatch and simply
                // returns from main.
                if (line.equals("stop")) {
                    System.out.println("Stopping the server");
                    return;
                }
                if (!line.isEmpty()) {
                    host.server.getCommands().performPrefixedCommand(host.server.createCommandSourceStack(), line);
                }
            }
            host.tick();
            next += 50_000_000L;
            long wait = next - System.nanoTime();
            if (wait > 0) {
                Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
            } else {
                // Unlike Minecraft's server loop, which runs extra ticks to catch up after a short
                // lag, any late tick here just restarts the 50 ms schedule from now.
                next = System.nanoTime();
            }
        }
    }

    private static void list(String what, Registry<?> registry, String namespace) {
        print(what, registry.keySet().stream().filter(r -> r.getNamespace().equals(namespace))
                .map(ResourceLocation::toString).toList());
    }

    private static void print(String what, List<String> names) {
        System.out.println(what + " (" + names.size() + "): " + String.join(", ", names));
    }
}
