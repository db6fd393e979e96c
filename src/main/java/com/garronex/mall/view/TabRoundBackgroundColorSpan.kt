/*
 * Replacement span that draws its text in textColor on a rounded rectangle of bgColor. Both
 * colours are set at construction and can be changed afterwards. Its geometry matches
 * RoundBackgroundColorSpan: 6dp of extra width reserved, a badge covering the text width plus 3dp,
 * text drawn 3dp in, and 3dp corner radii.
 */
package com.garronex.mall.view

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan
import androidx.annotation.ColorInt
import com.garronex.mall.app.App
import com.garronex.mall.utils.DeviceUtil

class TabRoundBackgroundColorSpan(@ColorInt var bgColor: Int, @ColorInt var textColor: Int) :
        ReplacementSpan() {
    override fun getSize(
            paint: Paint,
            text: CharSequence?,
            start: Int,
            end: Int,
            fm: Paint.FontMetricsInt?
    ): Int {
        // For example, text 30px wide at density 3 reserves 30 + 18 = 48 px.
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
        // The paint is shared with the surrounding text, so its colour is saved here and restored
        // at the end.
        val oldColor = paint.color
        paint.color = bgColor
        // The rectangle runs from the line's top to its bottom, so the badge height follows the
        // line height rather than the glyph height.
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
        // The same paint draws both the background and the text, so the colour is switched between
        // the two draws.
        paint.color = textColor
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
