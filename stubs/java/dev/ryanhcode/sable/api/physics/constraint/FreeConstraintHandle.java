// Stand-in for Sable's api.physics.constraint.FreeConstraintHandle: records its motors; it moves nothing.
package dev.ryanhcode.sable.api.physics.constraint;

import dev.ryanhcode.sable.api.physics.PhysicsPipeline;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import java.util.EnumMap;
import java.util.Map;

public class FreeConstraintHandle {
    private final PhysicsPipeline pipeline;
    private final ServerSubLevel body;
    private final Map<ConstraintJointAxis, Motor> motors = new EnumMap<>(ConstraintJointAxis.class);

    public FreeConstraintHandle(PhysicsPipeline pipeline, ServerSubLevel body, FreeConstraintConfiguration configuration) {
        this.pipeline = pipeline;
        this.body = body;
    }

    public record Motor(double target, double stiffness, double damping, boolean limitForce, double maxForce) {
    }

    public void setMotor(ConstraintJointAxis axis, double target, double stiffness, double damping,
                         boolean limitForce, double maxForce) {
        motors.put(axis, new Motor(target, stiffness, damping, limitForce, maxForce));
    }

    public boolean isValid() {
        return !body.isRemoved() && pipeline.constraints().contains(this);
    }

    public void remove() {
        pipeline.constraints().remove(this);
    }
}
