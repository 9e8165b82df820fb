// Stand-in for Minecraft's random source: the bounded ints that sound picks draw.
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    int nextInt(int bound);

    static RandomSource create() { return new Random()::nextInt; }
}
