/*
 * Replacement span that draws its text in white on a rounded gradient badge. getSize reserves the
 * text width plus 6dp. draw fills a badge covering the text width plus 3dp, then writes the text
 * 3dp in from the left. Sizes use App.context density, and colours are read from resources on
 * every draw.
 */
package com.garronex.mall.view

import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.text.style.ReplacementSpan
import androidx.core.content.ContextCompat
import com.garronex.mall.R
import com.garronex.mall.app.App
import com.garronex.mall.utils.DeviceUtil

class RoundBackgroundColorSpan : ReplacementSpan() {
    override fun getSize(
            paint: Paint,
            text: CharSequence?,
            start: Int,
            end: Int,
            fm: Paint.FontMetricsInt?
    ): Int {
        // For example, text 40px wide at density 2 reserves 40 + 12 = 52 px.
        return paint.measureText(text, start, end).toInt() + DeviceUtil.dip2px(App.context, 6F)
    }

    override fun draw(
            canvas: Canvas,
            text: CharSequence?,
            start: Int,
            end: Int,
            x: Float,
            top: Int,
            y: Int,
            bottom: Int,
            paint: Paint
    ) {
        // The paint passed in is shared with the surrounding text, so its colour is put back at
        // the end.
        val oldColor = paint.color
        // An orange gradient from the top of the span down to the baseline, mirrored beyond.
        paint.shader = LinearGradient(
                x,
                top.toFloat(),
                x,
                y.toFloat(),
                ContextCompat.getColor(App.context, R.color.color_fa6f48),
                ContextCompat.getColor(App.context, R.color.color_ff944c),
                Shader.TileMode.MIRROR
        )
        // The right edge is x + text width + 3dp. With the numbers above that is 40 + 6 = 46 px of
        // the 52 reserved, and both corner radii are 3dp.
        canvas.drawRoundRect(
                RectF(
                        x,
                        top.toFloat(),
                        x + paint.measureText(text, start, end)
                                .toInt() + DeviceUtil.dip2px(App.context, 3f),
                        bottom.toFloat()
                ),
                DeviceUtil.dip2px(App.context, 3f).toFloat(),
                DeviceUtil.dip2px(App.context, 3f).toFloat(), paint
        )
        // Without clearing the shader, the gradient would paint the text as well and override the
        // white colour.
        paint.shader = null
        paint.color = ContextCompat.getColor(App.context, R.color.color_ffffff)
        // The text is drawn on the line's baseline y, shifted 3dp right so it sits inside the
        // badge.
        canvas.drawText(
                text.toString(),
                start,
                end,
                x + DeviceUtil.dip2px(App.context, 3f), y.toFloat(),
                paint
        )
        paint.color = oldColor
    }
}
