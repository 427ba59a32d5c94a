/*
 * Fits a fixed WIDTH by HEIGHT panel onto the screen at a clamped scale in one corner, and maps
 * scales to and from a 0..1 slider.
 */
package dev.obrofen;

public final class HudLayout {
    public static final int WIDTH = 264, HEIGHT = 174;
    public static final float MIN_SCALE = .5f, MAX_SCALE = 2f;

    private HudLayout() {}

    public record Placement(float scale, int x, int y) {}

    public static float clampScale(float scale) {
        // Non-finite input falls back to 1.
        return Float.isFinite(scale) ? Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale)) : 1f;
    }

    public static float scaleFromSlider(double value) {
        double clamped = Math.max(0, Math.min(1, value));
        // Rounds to hundredths, so a slider value of 0.5 gives 1.25.
        return Math.round((MIN_SCALE + (MAX_SCALE - MIN_SCALE) * clamped) * 100.0) / 100f;
    }

    public static double sliderFromScale(float scale) {
        return (clampScale(scale) - MIN_SCALE) / (double) (MAX_SCALE - MIN_SCALE);
    }

    public static Placement place(int width, int height, float requested, int corner) {
        // Shrinks below the requested scale when the panel plus 8-pixel margins would not fit.
        // Corners 1 and 3 sit right, and 2 and 3 sit at the bottom. For example, 600x400 at scale
        // 1.5 in corner 3 gives x 196 and y 131.
        float fitted = Math.min(clampScale(requested), Math.min(Math.max(1, width - 16) / (float) WIDTH, Math.max(1, height - 16) / (float) HEIGHT));
        int x = corner == 1 || corner == 3 ? width - (int) Math.ceil(WIDTH * fitted) - 8 : 8;
        int y = corner >= 2 ? height - (int) Math.ceil(HEIGHT * fitted) - 8 : 8;
        return new Placement(fitted, Math.max(0, x), Math.max(0, y));
    }
}
