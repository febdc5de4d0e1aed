// Stand-in for GPUImage 1.x's GPUImageColorBalanceFilter (jp.co.cyberagent.android.gpuimage): only the
// no-argument form is called, and its default shifts (all zero) change nothing.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageColorBalanceFilter extends GPUImageFilter {
}
