// Stand-in for Simulated's config.server.blocks.SimAssembly: the disassembly velocity caps.
package dev.simulated_team.simulated.config.server.blocks;

public class SimAssembly {
    public final FloatValue disassemblyMaxVelocity = new FloatValue(5.0F);
    public final FloatValue disassemblyMaxAngularVelocity = new FloatValue((float) (Math.PI / 2));

    /** A float config value with a default. */
    public static final class FloatValue {
        private final float value;

        public FloatValue(float def) {
            this.value = def;
        }

        public float getF() {
            return value;
        }
    }
}
