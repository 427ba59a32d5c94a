/*
 * Radius limits and X-Z geometry for structure searches: clamping a requested radius to fixed and
 * server limits, mapping a 0..1 slider onto whole multiples of 1024, a circular range test,
 * counting placement rings, and a square spiral that visits cells outward from the origin. Each
 * method is static and independent apart from the shared MIN_RADIUS and HARD_MAX_RADIUS bounds.
 */
package dev.obrofen;

import java.util.Iterator;
import java.util.NoSuchElementException;

/** Coordinate and iteration helpers for X-Z structure searches. */
public final class SearchGeometry {
    public static final int MIN_RADIUS = 1_024;
    public static final int HARD_MAX_RADIUS = 32_768;

    private SearchGeometry() {}

    public static int clampRadius(int requested, int serverMaximum) {
        // A server maximum below MIN_RADIUS is raised to it; the result lies in [MIN_RADIUS,
        // min(HARD_MAX_RADIUS, serverCap)], e.g. 500 with a server maximum of 4000 gives 1024.
        int serverCap = Math.max(MIN_RADIUS, serverMaximum);
        return Math.min(Math.min(HARD_MAX_RADIUS, serverCap), Math.max(MIN_RADIUS, requested));
    }

    /** Inclusive circular test: the point must lie within radius of the centre. */
    public static boolean within(int centerX, int centerZ, int x, int z, int radius) {
        // Long arithmetic keeps the differences and squares from overflowing int; the square test
        // rejects far points before the squared distance, e.g. (3, 4) from the origin at radius 5
        // gives 9 + 16 = 25, which passes. A negative radius always fails.
        long dx = Math.abs((long) x - centerX), dz = Math.abs((long) z - centerZ);
        return radius >= 0 && dx <= radius && dz <= radius && dx * dx + dz * dz <= (long) radius * radius;
    }

    public static int radiusFromSlider(double value, int serverMaximum) {
        // The server maximum itself is limited to 1024..32768 before use.
        int max = clampRadius(serverMaximum, HARD_MAX_RADIUS);
        if (!Double.isFinite(value) || value <= 0) return MIN_RADIUS;
        if (value >= 1) return max;
        double exact = MIN_RADIUS + value * (max - MIN_RADIUS);
        // Rounds to the nearest multiple of 1024; at 0.5 with a 32768 maximum, 1024 + 0.5 * 31744
        // = 16896, 16.5 rounds to 17, giving 17408. NaN and values at or below 0 give MIN_RADIUS.
        return clampRadius((int) Math.round(exact / MIN_RADIUS) * MIN_RADIUS, max);
    }

    /** Number of placement rings needed to cover the radius at the given spacing, plus one. */
    public static int rings(int radius, int spacing) {
        if (spacing < 1) throw new IllegalArgumentException("Invalid placement spacing");
        // Spacing is measured in 16-block units; radius 4096 at spacing 32 gives ceil(8) + 1 = 9.
        return (int) Math.ceil(radius / (16d * spacing)) + 1;
    }

    public record Cell(int x, int z) {}

    /** Walks square rings outward from the origin, one cell at a time. */
    public static final class Spiral implements Iterator<Cell> {
        private final int maxRing;
        private int ring, index;

        public Spiral(int maxRing) {
            if (maxRing < 0) throw new IllegalArgumentException("Negative radius");
            this.maxRing = maxRing;
        }

        /**
         * Ring 0 is the single origin cell, so a Spiral of maxRing m yields (2m + 1)^2 cells in
         * all.
         */
        @Override public boolean hasNext() { return ring <= maxRing; }

        /**
         * Once the last cell of a ring is returned, this already reports the next ring.
         */
        public int ring() { return ring; }

        @Override public Cell next() {
            if (!hasNext()) throw new NoSuchElementException();
            if (ring == 0) {
                ring = 1;
                return new Cell(0, 0);
            }
            // Ring r has 8r cells on four sides of 2r each, starting at corner (-r, -r) and going
            // clockwise; for ring 1 this yields (-1,-1), (0,-1), (1,-1), (1,0), (1,1), (0,1),
            // (-1,1), (-1,0), each once.
            int edge = ring * 2;
            int side = index / edge;
            int offset = index % edge;
            Cell cell = switch (side) {
                case 0 -> new Cell(-ring + offset, -ring);
                case 1 -> new Cell(ring, -ring + offset);
                case 2 -> new Cell(ring - offset, ring);
                default -> new Cell(-ring, ring - offset);
            };
            if (++index == ring * 8) {
                index = 0;
                ring++;
            }
            return cell;
        }
    }
}
