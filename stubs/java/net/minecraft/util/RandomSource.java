// Stand-in for Minecraft 1.21.1's net.minecraft.util.RandomSource: backed by java.util.Random.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource create() {
        Random random = new Random();
        return new RandomSource() {
            public double nextDouble() { return random.nextDouble(); }
        };
    }

    double nextDouble();
}
