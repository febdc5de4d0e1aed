// Stand-in for GPUImage 1.x's GPUImageSharpenFilter (jp.co.cyberagent.android.gpuimage):
// centre * (1 + 4 * sharpness) - sharpness * (left + right + top + bottom), the edge pixels
// standing in for their missing neighbours.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSharpenFilter extends GPUImageFilter {
    /**
     * Fixed at construction in this stub, unlike GPUImage, whose setSharpness can change it after
     * the filter is built.
     */
    private final float sharpness;

    public GPUImageSharpenFilter(float sharpness) {
        this.sharpness = sharpness;
    }

    @Override
    void apply(int[] pixels, int width, int height) {
        int[] in = pixels.clone();
        float centre = 1f + 4f * sharpness;
        float[] c = new float[3];
        for (int y = 0; y < height; y++) {
            int up = Math.max(y - 1, 0) * width, down = Math.min(y + 1, height - 1) * width, row = y * width;
            for (int x = 0; x < width; x++) {
                int left = row + Math.max(x - 1, 0), right = row + Math.min(x + 1, width - 1);
                int p = in[row + x];
                for (int k = 0, shift = 16; k < 3; k++, shift -= 8) {
                    float around = ((in[left] >> shift) & 0xFF) + ((in[right] >> shift) & 0xFF)
                            + ((in[up + x] >> shift) & 0xFF) + ((in[down + x] >> shift) & 0xFF);
                    c[k] = (((p >> shift) & 0xFF) * centre - sharpness * around) / 255f;
                }
                pixels[row + x] = argb(p & 0xFF000000, c[0], c[1], c[2]);
            }
        }
    }
}
