// Stand-in for Sable's sublevel.ServerSubLevel: the server-side sub-level.
package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.sublevel.plot.LevelPlot;

public class ServerSubLevel extends SubLevel {
    public ServerSubLevel(LevelPlot plot) {
        super(plot);
    }
}
