// Stand-in for Simulated's config.server.blocks.SimAssembly: the disassembly velocity caps.
package dev.simulated_team.simulated.config.server.blocks;

public class SimAssembly {
    public final FloatValue disassemblyMaxVelocity = new FloatValue(5.0F, 0.0F, 100.0F);
    public final FloatValue disassemblyMaxAngularVelocity = new FloatValue((float) (Math.PI / 2), 0.0F, 100.0F);

    /** A float config value with a default and a range. */
    public static final class FloatValue {
        private final float min;
        private final float max;
        private float value;

        public FloatValue(float def, float min, float max) {
            this.value = def;
            this.min = min;
            this.max = max;
        }

        public float getF() {
            return value;
        }

        public void set(float v) {
            value = Math.max(min, Math.min(max, v));
        }
    }
}
