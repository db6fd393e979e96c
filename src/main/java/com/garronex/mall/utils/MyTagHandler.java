/*
 * Makes images in Html text clickable. For each "img" tag, it takes the ImageSpan on the last
 * character, records the span's source in imgs, and adds a ClickableImage span over that
 * character. A click routes to "/app/zoom_img" with the full list and the clicked URL's index.
 * imgs builds up across every tag this instance handles, and a URL repeated in it maps to its
 * first index. The ImageSpan must already be on the last character.
 */
package com.garronex.mall.utils;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.ArrayList;
import java.util.Locale;

import org.xml.sax.XMLReader;

public class MyTagHandler implements Html.TagHandler {
    private Context mContext;
    private ArrayList<String> imgs = new ArrayList<>() ;
    public MyTagHandler(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader reader) {
        if (tag.toLowerCase(Locale.getDefault()).equals("img")) {
            int len = output.length();

            ImageSpan[] images = output.getSpans(len-1, len, ImageSpan.class);
            String imgURL = images[0].getSource();
            imgs.add(imgURL) ;
            output.setSpan(new ClickableImage(mContext, imgURL), len-1, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    private class ClickableImage extends ClickableSpan {
        private Context context;
        private String url;

        public ClickableImage(Context context, String url) {
            this.context = context;
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            ARouter.getInstance().build("/app/zoom_img")
                    .withStringArrayList("key_imgs",imgs)
                    .withInt("key_position",imgs.indexOf(url))
                    .navigation() ;
        }
    }


}
