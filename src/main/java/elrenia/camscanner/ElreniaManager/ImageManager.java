package elrenia.camscanner.ElreniaManager;

import android.content.Context;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.io.File;

import elrenia.camscanner.ElreniaInterfaces.Initializer;

/**
 * Enum singleton around Picasso. Photos are loaded from files, resized to fit inside the given
 * box keeping their ratio, and handed to the Target.
 */
public enum ImageManager implements Initializer {
    i;

    private Picasso picasso;

    @Override
    public void init(Context context) {
        picasso = Picasso.with(context.getApplicationContext());
    }

    @Override
    public void clear() {
        picasso = null;
    }

    public void loadPhoto(String path, int maxWidth, int maxHeight, Target target) {
        request(path, maxWidth, maxHeight).into(target);
    }

    /**
     * For a file that is rewritten in place: neither read from nor kept in the memory cache.
     */
    public void loadPhotoUncached(String path, int maxWidth, int maxHeight, Target target) {
        request(path, maxWidth, maxHeight).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(target);
    }

    private RequestCreator request(String path, int maxWidth, int maxHeight) {
        return picasso.load(new File(path)).resize(maxWidth, maxHeight).centerInside();
    }
}
