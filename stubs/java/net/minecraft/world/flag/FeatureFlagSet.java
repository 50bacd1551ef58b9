// Stand-in for Minecraft 1.21.1's net.minecraft.world.flag.FeatureFlagSet: a marker; no experimental features here.
package net.minecraft.world.flag;

public final class FeatureFlagSet {
    FeatureFlagSet() {
    }
}
