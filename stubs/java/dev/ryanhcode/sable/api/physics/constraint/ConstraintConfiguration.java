// Stand-in for Sable's api.physics.constraint.ConstraintConfiguration: marker for constraint settings.
package dev.ryanhcode.sable.api.physics.constraint;

public interface ConstraintConfiguration {
}
