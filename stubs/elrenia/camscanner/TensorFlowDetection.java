// Stand-in for the app's TensorFlow Lite edge detector, whose model the app does not ship and no
// package serves here. It reports no model output (null), so callers fall back to SmartCropper.scan.
package elrenia.camscanner;

import android.app.Activity;
import android.graphics.Bitmap;

public class TensorFlowDetection {

    public interface TensorFlowInference {
        void floatArray(float[] floats);
    }

    public TensorFlowDetection(Activity activity) {
    }

    /** Calls back once, before returning, with the model's output: always null here. */
    public void getFloatArray(Bitmap bitmap, TensorFlowInference tensorFlowInference) {
        tensorFlowInference.floatArray(null);
    }
}
