package indi.liyi.viewer;

import android.widget.ImageView;

/**
 * Stand-in for indi.liyi ImageViewer's ImageLoader (not served by the registry): the app's way of
 * loading one image source into one of the viewer's ImageViews.
 */
public abstract class ImageLoader {
    public abstract void displayImage(Object src, ImageView imageView, LoadCallback callback);

    /** Told how a load went; the viewer passes none, so implementations may be handed null. */
    public interface LoadCallback {
    }
}
