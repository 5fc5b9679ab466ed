/*
 * Stand-in part: the article and publisher pictures of the stand-in of the app's own servers
 * (StandInServer). Each picture is a small PNG computed from its name: a two-colour diagonal
 * gradient with a light band, so every article has its own recognisable image. Drawn into a
 * java.awt.image.BufferedImage and encoded by the JDK's javax.imageio.ImageIO (no display needed).
 */
package com.calralix.standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import javax.imageio.ImageIO;

final class StandInPng {

    static final int WIDTH = 160;
    static final int HEIGHT = 100;

    private StandInPng() {
    }

    /** A picture whose colours follow from baseHue (0..359) and the seed. */
    static byte[] picture(int baseHue, int seed) {
        int hue2 = (baseHue + 30 + Math.floorMod(seed, 60)) % 360;
        int[] c1 = hsv(baseHue, 0.55, 0.85);
        int[] c2 = hsv(hue2, 0.75, 0.55);
        int bandPos = 25 + Math.floorMod(seed * 7, 50);
        BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < HEIGHT; y++) {
            for (int x = 0; x < WIDTH; x++) {
                double t = (x / (double) WIDTH + y / (double) HEIGHT) / 2.0;
                double band = Math.abs(y - bandPos) < 6 ? 0.35 : 0.0;
                int rgb = 0;
                for (int k = 0; k < 3; k++) {
                    double v = c1[k] * (1 - t) + c2[k] * t;
                    v = v + (255 - v) * band;
                    rgb = (rgb << 8) | Math.max(0, Math.min(255, (int) Math.round(v)));
                }
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private static int[] hsv(int h, double s, double v) {
        double c = v * s;
        double x = c * (1 - Math.abs((h / 60.0) % 2 - 1));
        double m = v - c;
        double r;
        double g;
        double b;
        if (h < 60) { r = c; g = x; b = 0; }
        else if (h < 120) { r = x; g = c; b = 0; }
        else if (h < 180) { r = 0; g = c; b = x; }
        else if (h < 240) { r = 0; g = x; b = c; }
        else if (h < 300) { r = x; g = 0; b = c; }
        else { r = c; g = 0; b = x; }
        return new int[] {(int) ((r + m) * 255), (int) ((g + m) * 255), (int) ((b + m) * 255)};
    }
}
