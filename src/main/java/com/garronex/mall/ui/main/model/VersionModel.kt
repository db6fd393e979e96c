/*
 * Carries one version record with version strings, update flags and a download link.
 */
package com.garronex.mall.ui.main.model

/**
 * Both update flags are Int rather than Boolean, and isUpdate may be null.
 */
data class VersionModel (
                         var detail: String?,
                         var id: Int,
                         var majorVersion: String,
                         var minorVersion: String,
                         var forceUpdate: Int,
                         var createTime: String?,
                         var isUpdate: Int?,
                         var lastVersion: String,
                         var apk_url: String?)
