package com.garronex.mall.utils.upload

import android.graphics.BitmapFactory
import com.garronex.mall.app.App
import com.garronex.mall.utils.LxmcBitmapUtils
import java.io.File

object UploadImagUitls {

    /**
     * Pixels on the longer side.
     */
    private const val MAX_SIDE = 1280
    /**
     * 512000 bytes.
     */
    private const val MAX_SIZE = 500 * 1024L

    /**
     * Scales the picture down to at most 1280px on its longer side and to at most 500KB of JPEG,
     * writes it to the cache directory and returns that file's path. A file that is not a picture
     * comes back as it was.
     */
    fun compressImage(path: String): String {
        val options = BitmapFactory.Options()
        // This decode reads only the size, filling outWidth and outHeight without loading pixels.
        // A file that is not a picture leaves them at -1.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        var sample = 1
        // Doubles because the decoder rounds inSampleSize down to a power of two. E.g. 4000×3000
        // needs 4, giving 1000×750.
        while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
            sample *= 2
        }
        options.inJustDecodeBounds = false
        options.inSampleSize = sample
        // A null bitmap means the file is not a picture.
        val bitmap = BitmapFactory.decodeFile(path, options) ?: return path
        // A new file on each call; nothing here deletes it.
        val file = File(App.context.cacheDir, "upload_${System.currentTimeMillis()}.jpg")
        // The 500KB limit is handed to LxmcBitmapUtils.compressByQuality, and its bytes become the
        // file.
        file.writeBytes(LxmcBitmapUtils.compressByQuality(bitmap, MAX_SIZE, true))
        return file.absolutePath
    }
}
