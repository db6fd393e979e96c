/*
 * Registers an app-level Glide module that keeps Glide's default configuration.
 */
package com.garronex.mall.utils.glide

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

@GlideModule
class CustomAppGlideModule : AppGlideModule() {
}
