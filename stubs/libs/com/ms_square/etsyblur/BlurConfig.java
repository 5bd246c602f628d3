/*
 * Stand-in for EtsyBlur's BlurConfig (com.ms-square:etsyblur), which no registry here serves.
 * How strongly Blur blurs: the box radius in pixels of the shrunk copy, and how much the picture
 * is shrunk before blurring (a larger factor blurs more for less work).
 */
package com.ms_square.etsyblur;

public class BlurConfig {
    public static final BlurConfig DEFAULT_CONFIG = new BlurConfig(10, 4);

    final int radius;
    final int downScaleFactor;

    private BlurConfig(int radius, int downScaleFactor) {
        this.radius = radius;
        this.downScaleFactor = downScaleFactor;
    }
}
