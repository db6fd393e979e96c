package indi.liyi.viewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for indi.liyi ImageViewer (not served by the registry): a full-screen pager of the
 * images it is given (imageData), each loaded through its ImageLoader. watch(position) shows the
 * viewer at that image. A tap on an image goes to the OnItemClickListener; unless the listener
 * says it handled the tap (returns true), the viewer closes (hides) itself. The drag-to-close
 * gesture and the enter animation are not rebuilt: overlayStatusBar, bindViewGroup and
 * playEnterAnim keep their settings, and no drag status is reported.
 */
public class ImageViewer extends FrameLayout {
    private final ViewPager viewPager;
    private final List<Object> sources = new ArrayList<>();
    private ImageLoader imageLoader;
    private boolean overlayStatusBar;
    private boolean playEnterAnim;
    private ViewGroup viewGroup;
    private OnItemClickListener onItemClickListener;
    private OnDragStatusListener onDragStatusListener;

    public interface OnItemClickListener {
        boolean onItemClick(int position, ImageView imageView);
    }

    public interface OnDragStatusListener {
        void onDragStatusChanged(int status);
    }

    public ImageViewer(Context context) {
        this(context, null);
    }

    public ImageViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setVisibility(GONE);
    }

    public ImageViewer overlayStatusBar(boolean overlay) {
        overlayStatusBar = overlay;
        return this;
    }

    public ImageViewer imageData(List<?> list) {
        sources.clear();
        if (list != null) sources.addAll(list);
        return this;
    }

    public ImageViewer bindViewGroup(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
        return this;
    }

    public ImageViewer imageLoader(ImageLoader loader) {
        imageLoader = loader;
        return this;
    }

    public ImageViewer playEnterAnim(boolean play) {
        playEnterAnim = play;
        return this;
    }

    public ImageViewer watch(int position) {
        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.setCurrentItem(position, false);
        setVisibility(VISIBLE);
        return this;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnDragStatusListener(OnDragStatusListener listener) {
        onDragStatusListener = listener;
    }

    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return sources.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            final ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            container.addView(imageView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            if (imageLoader != null) imageLoader.displayImage(sources.get(position), imageView, null);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean handled = onItemClickListener != null
                            && onItemClickListener.onItemClick(position, imageView);
                    if (!handled) setVisibility(GONE);
                }
            });
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
