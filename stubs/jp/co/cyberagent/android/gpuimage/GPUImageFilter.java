// Stand-in for GPUImage 1.x's base filter (jp.co.cyberagent.android.gpuimage.GPUImageFilter): on its own
// it leaves the picture unchanged. Filters here work on packed ARGB pixels on the CPU, channels
// taken as 0..1 and each result clamped back to 0..255, alpha kept.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {

    /**
     * Filters a width x height picture in place. By default each of r, g and b goes through
     * channel(), looked up once per 8-bit value.
     */
    void apply(int[] pixels, int width, int height) {
        int[] table = new int[256];
        boolean same = true;
        for (int i = 0; i < 256; i++) {
            table[i] = toByte(channel(i / 255f));
            same &= table[i] == i;
        }
        if (same) return;
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            pixels[i] = (p & 0xFF000000) | table[(p >> 16) & 0xFF] << 16 | table[(p >> 8) & 0xFF] << 8 | table[p & 0xFF];
        }
    }

    /**
     * One channel's new value (0..1) from its old one; the plain filter keeps it.
     */
    float channel(float c) {
        return c;
    }

    static int toByte(float c) {
        return Math.round(Math.max(0f, Math.min(1f, c)) * 255f);
    }

    static int argb(int alpha, float r, float g, float b) {
        return alpha | toByte(r) << 16 | toByte(g) << 8 | toByte(b);
    }

    static float luminance(float r, float g, float b) {
        return 0.2125f * r + 0.7154f * g + 0.0721f * b;
    }
}
