// Stand-in for Sable's api.physics.PhysicsPipeline: keeps constraints; nothing is simulated, so a constraint does not move its body.
package dev.ryanhcode.sable.api.physics;

import dev.ryanhcode.sable.api.physics.constraint.ConstraintConfiguration;
import dev.ryanhcode.sable.api.physics.constraint.FreeConstraintConfiguration;
import dev.ryanhcode.sable.api.physics.constraint.FreeConstraintHandle;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import java.util.ArrayList;
import java.util.List;

public class PhysicsPipeline {
    private final List<FreeConstraintHandle> constraints = new ArrayList<>();

    /** {@code other} null pins the body to the world. Only free constraints exist in this stand-in. */
    public FreeConstraintHandle addConstraint(Object other, ServerSubLevel body, ConstraintConfiguration config) {
        if (body.isRemoved() || !(config instanceof FreeConstraintConfiguration free)) {
            return null;
        }
        FreeConstraintHandle handle = new FreeConstraintHandle(this, body, free);
        constraints.add(handle);
        return handle;
    }

    public List<FreeConstraintHandle> constraints() {
        return constraints;
    }
}
