// Stand-in for Sable's companion.math.Pose3dc: read-only pose mapping sub-level (plot) coordinates to world.
package dev.ryanhcode.sable.companion.math;

import net.minecraft.world.phys.Vec3;
import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

public interface Pose3dc {
    Vector3dc position();

    Quaterniondc orientation();

    Vector3dc rotationPoint();

    /** world = position + orientation * (local - rotationPoint) */
    default Vector3d transformPosition(Vector3dc local, Vector3d dest) {
        return orientation().transform(dest.set(local).sub(rotationPoint())).add(position());
    }

    default Vec3 transformPosition(Vec3 local) {
        Vector3d v = transformPosition(new Vector3d(local.x, local.y, local.z), new Vector3d());
        return new Vec3(v.x, v.y, v.z);
    }
}
