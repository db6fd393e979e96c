package com.garronex.mall.utils

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import java.io.File

object UriUtils {

    /**
     * A file uri gives its own path. A content uri (what the picker returns) has no path of its
     * own, so its content is copied into the cache directory and the copy's path is returned.
     */
    fun getFilePathByUri(context: Context, uri: Uri?): String {
        // No uri gives an empty path, not an exception.
        if (uri == null) return ""
        // A file uri with no path also gives an empty string.
        if (ContentResolver.SCHEME_FILE == uri.scheme) return uri.path ?: ""
        // Every call writes a new file named by the time; nothing here deletes it.
        val file = File(context.cacheDir, "pick_${System.currentTimeMillis()}")
        // Any scheme other than file is read through the resolver. use closes both streams even if
        // copying fails. If no stream opens, nothing is written but the path is still returned.
        context.contentResolver.openInputStream(uri)?.use { input ->
            file.outputStream().use { input.copyTo(it) }
        }
        return file.absolutePath
    }
}
