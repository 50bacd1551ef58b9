// Stand-in for Sable's api.physics.handle.RigidBodyHandle: velocities are held as set, never simulated.
package dev.ryanhcode.sable.api.physics.handle;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import java.util.Map;
import java.util.WeakHashMap;
import org.joml.Vector3d;
import org.joml.Vector3dc;

public class RigidBodyHandle {
    private static final Map<ServerSubLevel, RigidBodyHandle> HANDLES = new WeakHashMap<>();
    private final Vector3d linear = new Vector3d();
    private final Vector3d angular = new Vector3d();

    public static synchronized RigidBodyHandle of(ServerSubLevel body) {
        return body.isRemoved() ? null : HANDLES.computeIfAbsent(body, b -> new RigidBodyHandle());
    }

    public Vector3d getLinearVelocity(Vector3d dest) {
        return dest.set(linear);
    }

    public Vector3d getAngularVelocity(Vector3d dest) {
        return dest.set(angular);
    }

    public void setAngularVelocity(Vector3dc v) {
        angular.set(v);
    }
}
