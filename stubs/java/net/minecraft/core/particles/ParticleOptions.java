// Stand-in for Minecraft 1.21.1's net.minecraft.core.particles.ParticleOptions: what sendParticles/addParticle take.
package net.minecraft.core.particles;

public interface ParticleOptions {
}
