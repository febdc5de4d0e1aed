// Stand-in for GPUImage 1.x's GPUImageSaturationFilter (jp.co.cyberagent.android.gpuimage): mixes the
// pixel's luminance and its rgb by saturation (0 gives grey, 1 the picture as it is).
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSaturationFilter extends GPUImageFilter {
    private final float saturation;

    public GPUImageSaturationFilter(float saturation) {
        this.saturation = saturation;
    }

    @Override
    void apply(int[] pixels, int width, int height) {
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            float r = ((p >> 16) & 0xFF) / 255f, g = ((p >> 8) & 0xFF) / 255f, b = (p & 0xFF) / 255f;
            float l = luminance(r, g, b);
            pixels[i] = argb(p & 0xFF000000, l + (r - l) * saturation, l + (g - l) * saturation, l + (b - l) * saturation);
        }
    }
}
