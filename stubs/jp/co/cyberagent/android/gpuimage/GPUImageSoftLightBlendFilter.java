// Stand-in for GPUImage 1.x's GPUImageSoftLightBlendFilter (jp.co.cyberagent.android.gpuimage): blends a
// second picture in soft-light mode. No caller ever sets a second picture, so the picture is
// left as it is.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageSoftLightBlendFilter extends GPUImageFilter {
}
