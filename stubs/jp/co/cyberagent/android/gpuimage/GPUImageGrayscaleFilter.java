// Stand-in for GPUImage 1.x's GPUImageGrayscaleFilter (jp.co.cyberagent.android.gpuimage): each pixel
// becomes its luminance.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGrayscaleFilter extends GPUImageFilter {

    @Override
    void apply(int[] pixels, int width, int height) {
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            float l = luminance(((p >> 16) & 0xFF) / 255f, ((p >> 8) & 0xFF) / 255f, (p & 0xFF) / 255f);
            pixels[i] = argb(p & 0xFF000000, l, l, l);
        }
    }
}
