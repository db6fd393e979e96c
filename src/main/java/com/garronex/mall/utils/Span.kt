package com.garronex.mall.utils

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.UnderlineSpan
import android.view.View

/**
 * Builder entry point: creates a Span and runs the block with it as receiver, returning the
 * configured Span.
 */
fun span(init: Span.() -> Unit) = Span().apply(init)

/**
 * Styled text built in order: text() and +"..." append, and each styling call applies its span to
 * everything its block appends (blocks nest).
 */
class Span {
    private val builder = SpannableStringBuilder()

    fun text(text: String) {
        builder.append(text)
    }

    operator fun String.unaryPlus() {
        builder.append(this)
    }

    fun foregroundColor(color: Int, block: Span.() -> Unit) = style(ForegroundColorSpan(color), block)

    fun absoluteSize(size: Int, dip: Boolean, block: Span.() -> Unit) = style(AbsoluteSizeSpan(size, dip), block)

    fun relativeSize(proportion: Float, block: Span.() -> Unit) = style(RelativeSizeSpan(proportion), block)

    fun underline(block: Span.() -> Unit) = style(UnderlineSpan(), block)

    /**
     * A tappable part without the link underline or link colour (its colour comes from an inner
     * foregroundColor). The TextView needs LinkMovementMethod for taps to arrive.
     */
    fun noLineClickable(onClick: () -> Unit, block: Span.() -> Unit) = style(object : ClickableSpan() {
        override fun onClick(widget: View) {
            onClick.invoke()
        }

        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
        }
    }, block)

    fun build(): CharSequence = builder

    private fun style(what: Any, block: Span.() -> Unit) {
        val start = builder.length
        block()
        builder.setSpan(what, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
}
