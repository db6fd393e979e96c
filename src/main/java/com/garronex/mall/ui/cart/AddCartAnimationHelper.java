package com.garronex.mall.ui.cart;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.garronex.mall.R;
import com.garronex.mall.utils.DeviceUtil;
import com.garronex.mall.view.floatingview.utils.SystemUtils;

public class AddCartAnimationHelper {

    /**
     * Plays a drop animation of the product image, or a default icon when the URL is empty, inside
     * the given parent.
     */
    public void startAnimation(ViewGroup parentView, Context context, String imgUrl) {
        final ImageView buyImg = new ImageView(context);//buyImg是动画的图片
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(DeviceUtil.dip2px(context,150),
                DeviceUtil.dip2px(context,150));
        params.setMargins(0,0,0,0);
        buyImg.setLayoutParams(params);
        if (!TextUtils.isEmpty(imgUrl)){
            Glide.with(context).load(imgUrl).diskCacheStrategy( DiskCacheStrategy.ALL).into(buyImg);
        }else {
            buyImg.setImageResource(R.mipmap.icon_lxmc_default);
        }

        // The image must be attached to the parent before animating, or nothing is drawn; it is
        // removed again when the animation ends.
        parentView.addView(buyImg);//必须添加了去才有效果

        int initialLeft,initialTop;
        //动画图片在屏幕中居中显示的坐标
        initialLeft = (SystemUtils.getScreenWidth(context) - DeviceUtil.dip2px(context,150))/2;
        // Vertical start is half the screen height minus the full 150dp image height, not half of
        // it, so the image sits above center. Example: 1920px screen, 450px image gives 960 - 450
        // = 510.
        initialTop = SystemUtils.getScreenHeight(context)/2 - DeviceUtil.dip2px(context,150);
        //组动画的第一个动画
        ObjectAnimator alpha = ObjectAnimator.ofFloat(buyImg, "alpha", 0.5f, 1f,0f); //透明度由0.5变为1再变为0
        ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(buyImg, "scaleX",0.2f,1.0f,0.8f); //横向由0.2倍放大至1倍再缩至0.8倍
        ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(buyImg, "scaleX",0.8f,0.2f);
        ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(buyImg, "scaleY",0.2f,1.0f,0.8f); //纵向由0.2倍放大至1倍再缩至0.8倍
        ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(buyImg, "scaleY",0.8f,0.2f);
        // Same start and end value pins the image at its start point while it scales up.
        ObjectAnimator obY1 = ObjectAnimator.ofFloat(buyImg, "translationY", initialTop, initialTop); //纵坐标保持在居中位置
        ObjectAnimator obX1 = ObjectAnimator.ofFloat(buyImg, "translationX", initialLeft, initialLeft); //横坐标保持在居中位置

        //组动画的第二个动画
        ObjectAnimator obY2 = ObjectAnimator.ofFloat(buyImg, "translationY", initialTop, SystemUtils.getScreenHeight(context)); //纵坐标下坠至屏幕底部
        ObjectAnimator obX2 = ObjectAnimator.ofFloat(buyImg, "translationX", initialLeft, initialLeft); //横坐标保持不变

        // Accelerating interpolation makes the fall speed up like a drop toward the bottom.
        obY2.setInterpolator(new AccelerateInterpolator());
        obX2.setInterpolator(new AccelerateInterpolator());

        obY2.setDuration(300);
        obX2.setDuration(300);

        //设置动画时长
        alpha.setDuration(250);
        scaleX1.setDuration(200);
        scaleX2.setDuration(300);
        scaleY1.setDuration(200);
        scaleY2.setDuration(300);
        obY1.setDuration(200);
        obX1.setDuration(200);

        //组动画集合
        AnimatorSet animatorSet = new AnimatorSet();
        //playTogether，同时执行
        animatorSet.playTogether(scaleX1, scaleY1, obY1,obX1);
        //延迟600毫秒后同时执行以下动画
        animatorSet.play(obX2).with(obY2).with(alpha).with(scaleX2).with(scaleY2).after(600);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                parentView.removeView(buyImg);
            }
        });
        animatorSet.start();

    }



}
