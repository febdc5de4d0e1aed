// Stand-in for GPUImage 1.x's GPUImageExposureFilter (jp.co.cyberagent.android.gpuimage): rgb * 2^exposure.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageExposureFilter extends GPUImageFilter {
    private final float factor;

    public GPUImageExposureFilter(float exposure) {
        factor = (float) Math.pow(2.0, exposure);
    }

    @Override
    float channel(float c) {
        return c * factor;
    }
}
