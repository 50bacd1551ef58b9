// Stand-in for WorldEdit's session.SessionManager: per-player-name sessions.
package com.sk89q.worldedit.session;

import com.sk89q.worldedit.LocalSession;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SessionManager {
    private final Map<String, LocalSession> sessions = new ConcurrentHashMap<>();

    public LocalSession findByName(String name) {
        return sessions.get(name);
    }

    /** Stand-in wiring: the session for a player name, created on first use. */
    public LocalSession getOrCreate(String name) {
        return sessions.computeIfAbsent(name, n -> new LocalSession());
    }
}
