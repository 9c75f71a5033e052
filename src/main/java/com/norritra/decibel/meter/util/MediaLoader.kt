/*
 * Each public loader names one media table and a type code, 1, 2 or 3, matching MediaModel's
 * mediaType. load queries on a new thread and posts the list back through a main-looper handler,
 * so callbacks can touch views.
 */
package com.norritra.decibel.meter.util

import android.content.ContentUris
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import com.norritra.decibel.meter.entity.MediaModel

/**
 * Reads the media store off the main thread, newest first, and answers the list on the main
 * thread.
 */
object MediaLoader {
    fun loadImages(context: Context, callback: (List<MediaModel>) -> Unit) =
        load(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1, callback)

    fun loadVideo(context: Context, callback: (List<MediaModel>) -> Unit) =
        load(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 2, callback)

    fun loadAudio(context: Context, callback: (List<MediaModel>) -> Unit) =
        load(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 3, callback)

    private fun load(context: Context, uri: Uri, type: Int, callback: (List<MediaModel>) -> Unit) {
        // The application context is taken, so the background thread holds no reference to an
        // activity.
        val resolver = context.applicationContext.contentResolver
        Thread {
            val list = ArrayList<MediaModel>()
            resolver.query(uri, arrayOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME),
                null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC")?.use {
                while (it.moveToNext()) {
                    // Columns are read by index in projection order, 0 for _ID and 1 for
                    // DISPLAY_NAME. Id 42 is appended to the table uri as its last segment.
                    list.add(MediaModel(ContentUris.withAppendedId(uri, it.getLong(0)).toString(), it.getString(1), type))
                }
            }
            // Posted even when the list is empty, so the callback runs exactly once per load.
            Handler(Looper.getMainLooper()).post { callback(list) }
        }.start()
    }
}
