package com.garronex.mall.utils

/**
 * Builder entry point: creates a Span and runs the block with it as receiver, returning the
 * configured Span.
 */
fun span(init: Span.() -> Unit) = Span().apply(init)
