// Stand-in for Minecraft's net.minecraft.util.RandomSource (the real one can't be had here).
package net.minecraft.util;

import java.util.Random;

/** Backed by java.util.Random, so a seeded source gives the same rolls every run. */
public interface RandomSource {
    static RandomSource create() {
        return new JavaRandom(new Random());
    }

    static RandomSource create(long seed) {
        return new JavaRandom(new Random(seed));
    }

    int nextInt(int bound);

    final class JavaRandom implements RandomSource {
        private final Random random;

        private JavaRandom(Random random) {
            this.random = random;
        }

        @Override
        public int nextInt(int bound) {
            return random.nextInt(bound);
        }
    }
}
