// Stand-in for GPUImage 1.x's GPUImageContrastFilter (jp.co.cyberagent.android.gpuimage):
// (rgb - 0.5) * contrast + 0.5.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageContrastFilter extends GPUImageFilter {
    /**
     * Fixed here; GPUImage's filter also has setContrast.
     */
    private final float contrast;

    public GPUImageContrastFilter(float contrast) {
        this.contrast = contrast;
    }

    @Override
    float channel(float c) {
        return (c - 0.5f) * contrast + 0.5f;
    }
}
