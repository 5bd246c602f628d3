/*
 * Stand-in for EtsyBlur's Blur (com.ms-square:etsyblur), which no registry here serves. The real
 * one blurs with RenderScript; this one, in plain Java, shrinks the picture by the config's factor,
 * runs a box blur twice over it (horizontal then vertical each time) and scales the result back to
 * the source's size.
 */
package com.ms_square.etsyblur;

import android.content.Context;
import android.graphics.Bitmap;

public class Blur {
    private final BlurConfig config;
    /** Pixel buffers kept between calls; destroy() lets them go. */
    private int[] pixels;
    private int[] buffer;

    public Blur(Context context, BlurConfig config) {
        this.config = config;
    }

    /**
     * Returns the blurred picture as a new bitmap of the source's size; the source is left as it
     * is. canReuseInBitmap only permits writing into the source, so it is not needed here.
     */
    public Bitmap execute(Bitmap inBitmap, boolean canReuseInBitmap) {
        int width = inBitmap.getWidth(), height = inBitmap.getHeight();
        int w = Math.max(1, width / config.downScaleFactor);
        int h = Math.max(1, height / config.downScaleFactor);
        Bitmap small = Bitmap.createScaledBitmap(inBitmap, w, h, true);
        if (pixels == null || pixels.length < w * h) {
            pixels = new int[w * h];
            buffer = new int[w * h];
        }
        small.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pixels, buffer, w, h, 1, w, config.radius);  // along rows
            boxBlur(buffer, pixels, h, w, w, 1, config.radius);  // along columns
        }
        Bitmap blurred = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, w, 0, 0, w, h);
        if (small != inBitmap) {
            small.recycle();
        }
        Bitmap result = Bitmap.createScaledBitmap(blurred, width, height, true);
        if (result != blurred) {
            blurred.recycle();
        }
        return result;
    }

    /**
     * Averages each pixel with the radius pixels either side along one direction (edges clamped),
     * from src into dst. step is the distance between neighbours along the line, lineStep between
     * the starts of lines; there are lines lines of length pixels each.
     */
    private static void boxBlur(int[] src, int[] dst, int length, int lines, int step, int lineStep, int radius) {
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = src[start + clamp(i, length) * step];
                a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                dst[start + i * step] = (a / window) << 24 | (r / window) << 16 | (g / window) << 8 | (b / window);
                int out = src[start + clamp(i - radius, length) * step];
                int in = src[start + clamp(i + radius + 1, length) * step];
                a += (in >>> 24) - (out >>> 24);
                r += ((in >> 16) & 0xff) - ((out >> 16) & 0xff);
                g += ((in >> 8) & 0xff) - ((out >> 8) & 0xff);
                b += (in & 0xff) - (out & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return Math.max(0, Math.min(i, length - 1));
    }

    public void destroy() {
        pixels = null;
        buffer = null;
    }
}
