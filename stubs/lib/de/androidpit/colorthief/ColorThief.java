/*
 * Stand-in for ColorThief, Android flavour (de.androidpit.colorthief, obfuscated in the app as
 * b.a.a.a_2; the served artifact is the AWT flavour). Written from BitmapColors' calls:
 * getColor(Bitmap) gives the dominant colour as {r, g, b}; getPalette(Bitmap, n) gives up to n
 * representative colours. Both use modified median cut quantization over a 5-bit colour histogram
 * of every 10th opaque, not near-white pixel.
 */
package de.androidpit.colorthief;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ColorThief {

    private static final int DEFAULT_QUALITY = 10;
    private static final int SIGBITS = 5;
    private static final int RSHIFT = 8 - SIGBITS;
    private static final int HISTO_SIZE = 1 << (3 * SIGBITS);
    private static final double FRACT_BY_POPULATION = 0.75;
    private static final int MAX_ITERATIONS = 1000;

    private ColorThief() {
    }

    /** The dominant colour as {r, g, b}, or null when the image has no usable pixel. */
    public static int[] getColor(Bitmap sourceImage) {
        int[][] palette = getPalette(sourceImage, 5);
        return palette == null ? null : palette[0];
    }

    /** Up to colorCount colours as {r, g, b}, most representative first; null when none. */
    public static int[][] getPalette(Bitmap sourceImage, int colorCount) {
        // Here a colorCount of 1 works, a count above 256 is allowed, and a count below 1 gives
        // null; the library's quantizer throws IllegalArgumentException for fewer than 2 or more
        // than 256 colours.
        if (sourceImage == null || colorCount < 1) {
            return null;
        }
        int width = sourceImage.getWidth();
        int height = sourceImage.getHeight();
        int[] argb = new int[width * height];
        sourceImage.getPixels(argb, 0, width, 0, 0, width, height);
        int[] histo = new int[HISTO_SIZE];
        int rmin = Integer.MAX_VALUE, rmax = 0, gmin = Integer.MAX_VALUE, gmax = 0, bmin = Integer.MAX_VALUE, bmax = 0;
        int used = 0;
        for (int i = 0; i < argb.length; i += DEFAULT_QUALITY) {
            int c = argb[i];
            int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
            if (Color.alpha(c) < 125 || (r > 250 && g > 250 && b > 250)) {
                continue;
            }
            int rv = r >> RSHIFT, gv = g >> RSHIFT, bv = b >> RSHIFT;
            histo[index(rv, gv, bv)]++;
            rmin = Math.min(rmin, rv); rmax = Math.max(rmax, rv);
            gmin = Math.min(gmin, gv); gmax = Math.max(gmax, gv);
            bmin = Math.min(bmin, bv); bmax = Math.max(bmax, bv);
            used++;
        }
        if (used == 0) {
            return null;
        }
        List<VBox> boxes = new ArrayList<>();
        boxes.add(new VBox(rmin, rmax, gmin, gmax, bmin, bmax, histo));
        split(boxes, (int) Math.ceil(FRACT_BY_POPULATION * colorCount), histo, false);
        split(boxes, colorCount, histo, true);
        Collections.sort(boxes, new Comparator<VBox>() {
            @Override
            public int compare(VBox a, VBox b) {
                return Long.compare((long) b.count * b.volume(), (long) a.count * a.volume());
            }
        });
        int n = Math.min(colorCount, boxes.size());
        int[][] palette = new int[n][];
        for (int i = 0; i < n; i++) {
            palette[i] = boxes.get(i).avg(histo);
        }
        return palette;
    }

    private static int index(int r, int g, int b) {
        return (r << (2 * SIGBITS)) + (g << SIGBITS) + b;
    }

    /** Splits the box with the largest population (or population × volume) until target boxes. */
    private static void split(List<VBox> boxes, int target, int[] histo, boolean byVolume) {
        int iterations = 0;
        while (boxes.size() < target && iterations++ < MAX_ITERATIONS) {
            VBox best = null;
            long bestKey = -1;
            for (VBox box : boxes) {
                long key = byVolume ? (long) box.count * box.volume() : box.count;
                if (box.count > 0 && key > bestKey && box.volume() > 1) {
                    best = box;
                    bestKey = key;
                }
            }
            if (best == null) {
                return;
            }
            VBox[] parts = best.medianCut(histo);
            if (parts == null) {
                return;
            }
            boxes.remove(best);
            boxes.add(parts[0]);
            if (parts[1] != null) {
                boxes.add(parts[1]);
            }
        }
    }

    private static class VBox {
        final int r1, r2, g1, g2, b1, b2;
        final int count;

        VBox(int r1, int r2, int g1, int g2, int b1, int b2, int[] histo) {
            this.r1 = r1; this.r2 = r2; this.g1 = g1; this.g2 = g2; this.b1 = b1; this.b2 = b2;
            int n = 0;
            for (int r = r1; r <= r2; r++)
                for (int g = g1; g <= g2; g++)
                    for (int b = b1; b <= b2; b++)
                        n += histo[index(r, g, b)];
            this.count = n;
        }

        int volume() {
            return (r2 - r1 + 1) * (g2 - g1 + 1) * (b2 - b1 + 1);
        }

        int[] avg(int[] histo) {
            long total = 0, rsum = 0, gsum = 0, bsum = 0;
            int mult = 1 << RSHIFT;
            for (int r = r1; r <= r2; r++)
                for (int g = g1; g <= g2; g++)
                    for (int b = b1; b <= b2; b++) {
                        int h = histo[index(r, g, b)];
                        total += h;
                        rsum += h * (r + 0.5) * mult;
                        gsum += h * (g + 0.5) * mult;
                        bsum += h * (b + 0.5) * mult;
                    }
            if (total == 0) {
                return new int[] {
                        Math.min(255, mult * (r1 + r2 + 1) / 2),
                        Math.min(255, mult * (g1 + g2 + 1) / 2),
                        Math.min(255, mult * (b1 + b2 + 1) / 2)};
            }
            return new int[] {(int) (rsum / total), (int) (gsum / total), (int) (bsum / total)};
        }

        /** Cuts along the longest side at the population median; null when it cannot be cut. */
        VBox[] medianCut(int[] histo) {
            int rw = r2 - r1 + 1, gw = g2 - g1 + 1, bw = b2 - b1 + 1;
            int max = Math.max(rw, Math.max(gw, bw));
            if (count == 1 || max == 1) {
                return null;
            }
            int lo, hi;
            char axis;
            if (max == rw) { axis = 'r'; lo = r1; hi = r2; }
            else if (max == gw) { axis = 'g'; lo = g1; hi = g2; }
            else { axis = 'b'; lo = b1; hi = b2; }
            int total = 0;
            int cut = lo;
            // The cut falls on the first slice where the running population reaches half the box,
            // so one part can be very thin; the library's median cut instead shifts the cut
            // halfway into the larger remaining part.
            for (int v = lo; v < hi; v++) {
                total += slice(axis, v, histo);
                cut = v;
                if (total * 2 >= count) {
                    break;
                }
            }
            switch (axis) {
                case 'r':
                    return new VBox[] {new VBox(r1, cut, g1, g2, b1, b2, histo), new VBox(cut + 1, r2, g1, g2, b1, b2, histo)};
                case 'g':
                    return new VBox[] {new VBox(r1, r2, g1, cut, b1, b2, histo), new VBox(r1, r2, cut + 1, g2, b1, b2, histo)};
                default:
                    return new VBox[] {new VBox(r1, r2, g1, g2, b1, cut, histo), new VBox(r1, r2, g1, g2, cut + 1, b2, histo)};
            }
        }

        private int slice(char axis, int v, int[] histo) {
            int n = 0;
            for (int r = axis == 'r' ? v : r1; r <= (axis == 'r' ? v : r2); r++)
                for (int g = axis == 'g' ? v : g1; g <= (axis == 'g' ? v : g2); g++)
                    for (int b = axis == 'b' ? v : b1; b <= (axis == 'b' ? v : b2); b++)
                        n += histo[index(r, g, b)];
            return n;
        }
    }
}
