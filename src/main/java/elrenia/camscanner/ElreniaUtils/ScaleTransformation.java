/*
 * Picasso transformation that scales a bitmap uniformly toward a target size, optionally passing
 * small bitmaps through untouched.
 */
package elrenia.camscanner.ElreniaUtils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.Log;

import com.squareup.picasso.Transformation;

public class ScaleTransformation implements Transformation
{
    private float width,height;
    private boolean skipIfSmaller;

    public ScaleTransformation(float width, float height)
    {
        this.width=width;
        this.height=height;
    }
    public ScaleTransformation(float width, float height, boolean skipIfSmaller)
    {
        this.width=width;
        this.height=height;
        this.skipIfSmaller=skipIfSmaller;
    }
    @Override
    public Bitmap transform(Bitmap bitmap) {
        float x = bitmap.getWidth(),y = bitmap.getHeight();
        if(skipIfSmaller && x<width && y<height)
        {
            Log.d("szfawf", "transform: "+x+" * "+y);
            return bitmap;
        }
        float ratio = x < y ? height / y : width / x;
        Matrix matrix = new Matrix();
        matrix.postScale(ratio, ratio);
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, (int) x, (int) y, matrix, true);
        if (result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        // The cache key covers the target size and skipIfSmaller.
        return "scaleTo"+width+"x"+height+(skipIfSmaller ? "skipIfSmaller" : "");
    }
}
