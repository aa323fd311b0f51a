/**
 * The screen size and the limits derived from it, set by CerebrumCanvas.
 *
 */
public final class ScreenMetrics {
  static int width;
  static int height;
  static int centerX;
  static int centerY;
  static int maxBoardSize;
  static long totalMemory;
}
