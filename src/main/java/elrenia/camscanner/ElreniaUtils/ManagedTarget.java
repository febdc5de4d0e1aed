package elrenia.camscanner.ElreniaUtils;

import com.squareup.picasso.Target;

/**
 * A Picasso Target that a StorageCallback registers and releases.
 */
public abstract class ManagedTarget implements Target {
}
