// Stand-in for GPUImage 1.x's GPUImageGammaFilter (jp.co.cyberagent.android.gpuimage): rgb^gamma.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageGammaFilter extends GPUImageFilter {
    /**
     * Fixed here; GPUImage's filter also has setGamma.
     */
    private final float gamma;

    public GPUImageGammaFilter(float gamma) {
        this.gamma = gamma;
    }

    @Override
    float channel(float c) {
        return (float) Math.pow(c, gamma);
    }
}
