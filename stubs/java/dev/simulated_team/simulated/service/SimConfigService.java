// Stand-in for Simulated's service.SimConfigService: the server config, loaded when a server starts.
package dev.simulated_team.simulated.service;

import dev.simulated_team.simulated.config.server.blocks.SimAssembly;

public class SimConfigService {
    public static final SimConfigService INSTANCE = new SimConfigService();
    private final Server server = new Server();
    private boolean loaded;

    public boolean serverLoaded() {
        return loaded;
    }

    public Server server() {
        return server;
    }

    public static class Server {
        public final SimAssembly assembly = new SimAssembly();
    }
}
