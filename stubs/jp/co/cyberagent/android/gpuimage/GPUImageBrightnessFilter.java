// Stand-in for GPUImage 1.x's GPUImageBrightnessFilter (jp.co.cyberagent.android.gpuimage): rgb + brightness.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageBrightnessFilter extends GPUImageFilter {
    private final float brightness;

    public GPUImageBrightnessFilter(float brightness) {
        this.brightness = brightness;
    }

    @Override
    float channel(float c) {
        return c + brightness;
    }
}
