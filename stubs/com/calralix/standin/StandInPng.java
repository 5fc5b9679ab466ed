/*
 * Stand-in part: the article and publisher pictures of the stand-in of the app's own servers
 * (StandInServer). Each picture is a small PNG computed from its name: a two-colour diagonal
 * gradient with a light band, so every article has its own recognisable image. Encoded by hand
 * (zlib via java.util.zip), so no AWT is needed.
 */
package com.calralix.standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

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
        byte[] raw = new byte[HEIGHT * (1 + WIDTH * 3)];
        int p = 0;
        for (int y = 0; y < HEIGHT; y++) {
            raw[p++] = 0; // filter: none
            for (int x = 0; x < WIDTH; x++) {
                double t = (x / (double) WIDTH + y / (double) HEIGHT) / 2.0;
                double band = Math.abs(y - bandPos) < 6 ? 0.35 : 0.0;
                for (int k = 0; k < 3; k++) {
                    double v = c1[k] * (1 - t) + c2[k] * t;
                    v = v + (255 - v) * band;
                    raw[p++] = (byte) Math.max(0, Math.min(255, (int) Math.round(v)));
                }
            }
        }
        return encode(raw);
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

    private static byte[] encode(byte[] raw) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        byte[] ihdr = new byte[13];
        putInt(ihdr, 0, WIDTH);
        putInt(ihdr, 4, HEIGHT);
        ihdr[8] = 8;  // bit depth
        ihdr[9] = 2;  // colour type: RGB
        ihdr[10] = 0; // compression
        ihdr[11] = 0; // filter
        ihdr[12] = 0; // interlace
        chunk(out, "IHDR", ihdr);
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            int n = deflater.deflate(buf);
            z.write(buf, 0, n);
        }
        deflater.end();
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] len = new byte[4];
        putInt(len, 0, data.length);
        out.write(len, 0, 4);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        byte[] c = new byte[4];
        putInt(c, 0, (int) crc.getValue());
        out.write(c, 0, 4);
    }

    private static void putInt(byte[] b, int off, int v) {
        b[off] = (byte) (v >>> 24);
        b[off + 1] = (byte) (v >>> 16);
        b[off + 2] = (byte) (v >>> 8);
        b[off + 3] = (byte) v;
    }
}
