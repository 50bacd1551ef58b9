// Stand-in for Sable's api.physics.constraint.FreeConstraintConfiguration: world target, body-local point, orientation.
package dev.ryanhcode.sable.api.physics.constraint;

import org.joml.Quaterniond;
import org.joml.Vector3d;

public record FreeConstraintConfiguration(Vector3d target, Vector3d localPoint, Quaterniond orientation)
        implements ConstraintConfiguration {
}
