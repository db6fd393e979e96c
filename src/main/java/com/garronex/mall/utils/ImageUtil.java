/*
 * Builds Glide requests through GlideApp for loading a URL into an ImageView with disk caching, a
 * placeholder and an optional shape transform. The displayImage overloads without a Context end in
 * the four-argument one, which applies rounded corners with a radius; the overloads without a
 * radius pass 0. Most requests are started from App.instance rather than a screen's context, so
 * they are not tied to an activity's lifecycle. getBitmap stands apart and rasterises a drawable
 * resource into a new bitmap.
 */
package com.garronex.mall.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.garronex.mall.R;
import com.garronex.mall.app.App;
import com.garronex.mall.utils.glide.GlideApp;
import com.garronex.mall.utils.glide.GlideRoundTransform;
import com.garronex.mall.utils.glide.RoundedCornersTransformation;

public class ImageUtil {
    public static void displayImageCenterCrop(Context context,ImageView imageView, String url, int radius) {
        // The transform is built with the given context, but the request itself runs on
        // App.instance; the placeholder is fixed to the default icon.
        GlideApp.with(App.instance).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new GlideRoundTransform(context,radius)).placeholder( R.mipmap.icon_lxmc_default).into(imageView);
    }

    public static void displayImage(Context context,ImageView imageView, String url, int defaultImg) {
        // Only this overload starts Glide from the caller's context and applies no transform.
        GlideApp.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(defaultImg).into(imageView);
    }

    public static void displayImage(ImageView imageView,String url) {
        displayImage(imageView, url, R.mipmap.icon_lxmc_default);
    }

    public static void displayImage(ImageView imageView,String url, int defaultImg) {
        // Radius 0 still goes through RoundedCornersTransformation, so square images take the same
        // path as rounded ones.
        displayImage(imageView,url,0,defaultImg);
    }

    public static void displayImage(ImageView imageView,int radius,String url) {
        displayImage(imageView,url,radius,R.mipmap.icon_lxmc_default);
    }

    public static void displayImage(ImageView imageView,String url,int radius, int defaultImg) {
        GlideApp.with(App.instance).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new RoundedCornersTransformation(radius,0)).placeholder(defaultImg).into(imageView);
    }

    public static void displayCircleImage(ImageView imageView,String url, int defaultImg) {
        // bitmapTransform(CircleCrop) crops the image to a centred circle before it is shown.
        GlideApp.with(App.instance).load(url).diskCacheStrategy(DiskCacheStrategy.ALL).apply(RequestOptions.bitmapTransform(new CircleCrop())).placeholder(defaultImg).into(imageView);
    }

    public static Bitmap getBitmap(Context context, @DrawableRes int vectorDrawableId) {
        Drawable vectorDrawable = ContextCompat.getDrawable(context, vectorDrawableId);
        Canvas canvas = new Canvas();
        // The bitmap takes the drawable's intrinsic size, so the drawable must report a positive
        // width and height; createBitmap rejects sizes of zero or less.
        Bitmap bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(),
                vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        // A drawable draws only inside its bounds, so they are set to the full bitmap before
        // drawing.
        vectorDrawable.setBounds(0, 0, vectorDrawable.getIntrinsicWidth(), vectorDrawable.getIntrinsicHeight());
        vectorDrawable.draw(canvas);
        return bitmap;
    }
}
