/*
 * Turns a horizontal X/Z offset into a bearing relative to the player's yaw.
 */
package dev.obrofen;

public final class RadarMath {
    private RadarMath() {}

    public static double relativeBearing(double deltaX, double deltaZ, double playerYaw) {
        return Math.atan2(-deltaX, deltaZ) - Math.toRadians(playerYaw);
    }
}
