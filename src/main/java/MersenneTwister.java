/**
 *
 * Mersenne Twister pseudo random number generator based on Takuji Nishimura and Makoto Matsumoto's original algorithm.
 * 
 *
 */
public final class MersenneTwister {
  private int state[];
  private int index;
  private int mag01[];

  public MersenneTwister() {
    seed(4357);
  }

  public MersenneTwister(int seed) {
    seed(seed);
  }

  /**
   * Each word after the first is 69069 times the previous one, wrapping in 32-bit int, and index
   * ends at 624 so the first nextInt regenerates all state.
   */
  private void seed(int seed) {
    state = new int[624];
    state[0] = seed;
    for (index = 1; index < 624; index++) {
      state[index] = 69069 * state[index - 1];
    }
    mag01 = new int[2];
    mag01[0] = 0x00000000;
    mag01[1] = 0x9908b0df;
  }

  public final int nextInt(int min, int range) {
    int y;
    int kk;

    if (index >= 624) {
     // generate 624 ints at a time for efficiency

      for (kk = 0; kk < (624 - 397); kk++) {
        // y joins the top bit of one word with the low 31 bits of the next, and its low bit picks
        // mag01[0] or mag01[1] to XOR in.
        y = (state[kk] & 0x80000000) | (state[kk + 1] & 0x7fffffff);
        state[kk] = state[kk + 397] ^ (y >>> 1) ^ mag01[y & 0x00000001];
      }

      for (; kk < (624 - 1); kk++) {
        y = (state[kk] & 0x80000000) | (state[kk + 1] & 0x7fffffff);
        state[kk] = state[kk + (397 - 624)] ^ (y >>> 1) ^ mag01[y & 0x00000001];
      }

      y = (state[624 - 1] & 0x80000000) | (state[0] & 0x7fffffff);
      state[624 - 1] = state[397 - 1] ^ (y >>> 1) ^ mag01[y & 0x00000001];

      index = 0;
    }
    y = state[index++];
    // Uses Matsumoto and Nishimura's tempering method...
    y ^= (y >>> 11);
    y ^= (y << 7)  & 0x9d2c5680;
    y ^= (y << 15) & 0xefc60000;
    y ^= (y >>> 18);

    // Yields min to min+range inclusive: with min 0 and range 5, y % 6 lies in -5..5 and abs maps
    // it to 0..5.
    return min + Math.abs(y % (range + 1));
  }
}
