/*
 * Supplies images for Html text in a TextView. getDrawable immediately returns a URLDrawable
 * placeholder sized to screen width × 100 and showing the default icon, and starts an
 * ImageGetterAsyncTask for the source. In the background the image is fetched through the Retrofit
 * service, decoded, and given screen-width bounds. onPostExecute then puts the result inside the
 * placeholder and re-sets the view's text so the layout picks up the new size. The TextView and
 * placeholder are held only weakly, so a task that outlives them just skips those updates.
 */
package com.garronex.mall.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.widget.TextView;

import com.garronex.mall.R;
import com.garronex.mall.net.RetrofitManager;
import com.garronex.mall.view.floatingview.utils.SystemUtils;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;

import okhttp3.ResponseBody;

public class MyImageGetter implements Html.ImageGetter {
    Context mContext;
    WeakReference<TextView> mTextViewReference;

    public MyImageGetter(Context context,TextView tv,int width) {
        mContext = context.getApplicationContext();
        mTextViewReference = new WeakReference<>(tv);
    }

    @Override
    public Drawable getDrawable(String source) {
        URLDrawable urlDrawable = new URLDrawable(mContext);
        ImageGetterAsyncTask asyncTask = new ImageGetterAsyncTask( source, urlDrawable);
        asyncTask.execute();
        return urlDrawable;
    }


    public class ImageGetterAsyncTask extends AsyncTask<String, Void, Drawable> {
        WeakReference<URLDrawable> mURLDrawableReference;
        String mUrl ;

        public ImageGetterAsyncTask(String url,URLDrawable urlDrawable) {
            mURLDrawableReference = new WeakReference<>(urlDrawable);
            mUrl = url;
        }

        @Override
        protected Drawable doInBackground(String... params) {
            // A one-element array lets the anonymous consumer hand the decoded bitmap back. It is
            // read right after subscribe returns.
            final Bitmap[] bitmap = {null};
            RetrofitManager.INSTANCE.getService().getImg(mUrl)
                    .observeOn(Schedulers.trampoline())
                    .subscribe(new Consumer<ResponseBody>() {
                        @Override
                        public void accept(ResponseBody body) throws Exception {
                            byte[] data = body.bytes();
                            bitmap[0] = BitmapFactory.decodeByteArray(data, 0, data.length);
                        }
                    },new Consumer<Throwable>() {
                        // Errors are ignored, which leaves bitmap[0] null, so the default icon is
                        // returned.
                        @Override
                        public void accept(Throwable throwable) throws Exception {

                        }
                    }) ;

            if (bitmap[0] == null){
                return mContext.getResources().getDrawable(R.mipmap.icon_lxmc_default);
            }else{
                Drawable drawable = new BitmapDrawable(mContext.getResources(),bitmap[0]);
                // scale to screen width, keeping the aspect ratio
                Rect rt = new Rect(0,0, SystemUtils.getScreenWidth(mContext),bitmap[0].getHeight()*SystemUtils.getScreenWidth(mContext)/bitmap[0].getWidth()) ;
                if (mURLDrawableReference.get()!=null)
                    mURLDrawableReference.get().setBounds(rt);
                drawable.setBounds(rt);
                return drawable ;
            }


        }

        @Override
        protected void onPostExecute(Drawable result) {
            if (result != null) {
                if (mURLDrawableReference.get() != null)
                    mURLDrawableReference.get().drawable = result;

                // re-set the text so the view lays out the loaded image
                if (mTextViewReference.get() != null) {
                    mTextViewReference.get().setText(mTextViewReference.get().getText());
                }
            }
        }

    }


    public class URLDrawable extends BitmapDrawable {
        protected Drawable drawable;
        @SuppressWarnings("deprecation")
        public URLDrawable(Context context) {

            // The placeholder starts 100 pixels high until the real image replaces its bounds.
            Rect rt = new Rect(0,0, SystemUtils.getScreenWidth(context),100) ;
            setBounds(rt);
            drawable = context.getResources().getDrawable(R.mipmap.icon_lxmc_default) ;
            drawable.setBounds(rt);
        }

        @Override
        public void draw(Canvas canvas) {
            // Draws whatever drawable is currently held, first the default icon and later the
            // loaded image.
            if(drawable != null) {
                drawable.draw(canvas);
            }
        }
    }

}
