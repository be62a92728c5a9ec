/*
 * Adds a JPEG copy of a bitmap to the shared MediaStore image collection and returns the new
 * item's content URI as a string, or null. The media row is inserted first, then the bitmap is
 * written through the resolver's output stream, and last a thumbnail is built. If an exception
 * happens before the thumbnail step, the row is deleted again so no empty entry is left.
 */
package com.mellevia.fashiongirl;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Images.Thumbnails;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.OutputStream;

public final class ImageSaver {
    public static final String saveImageToGallery(
            @NonNull ContentResolver resolver,
            @Nullable Bitmap bitmap,
            @NonNull String title) {
        ContentValues values = new ContentValues();
        values.put(Media.TITLE, title);
        values.put(Media.DISPLAY_NAME, title);
        values.put(Media.DESCRIPTION, " Fashion Girl");
        values.put(Media.MIME_TYPE, "image/jpeg");
        // Both the added and taken columns get the same current time in milliseconds.
        values.put(Media.DATE_ADDED, System.currentTimeMillis());
        values.put(Media.DATE_TAKEN, System.currentTimeMillis());
        String result = null;
        Uri uri = null;

        try {
            // The row must exist before anything is written, because the output stream is opened
            // on the URI it returns.
            uri = resolver.insert(Media.EXTERNAL_CONTENT_URI, values);
            // With no bitmap, the row inserted just above is removed, so a null bitmap yields null
            // and leaves nothing behind.
            if (bitmap == null) {
                resolver.delete(uri, null, null);
                return null;
            }

            OutputStream outStr = resolver.openOutputStream(uri);

            try {
                // Quality 50 keeps the gallery file small. The finally block closes the stream
                // even when compress throws.
                bitmap.compress(CompressFormat.JPEG, 50, outStr);
            } finally {
                outStr.close();
            }

            long id = ContentUris.parseId(uri);

            try {
                // A thumbnail failure is caught here, apart from the outer catch, so it never
                // deletes the saved image.
                Bitmap thumbnail = Thumbnails.getThumbnail(resolver, id, Thumbnails.MINI_KIND, null);
                saveThumbnail(resolver, thumbnail, id);
            } catch (Exception e) {
                // The saved image is kept even when its thumbnail fails.
            }
        } catch (Exception e) {
            // Any failure in the insert, write or close steps removes the partial row, and
            // clearing uri makes the method return null.
            if (uri != null) {
                resolver.delete(uri, null, null);
                uri = null;
            }
        }

        // result is never assigned, so this returns the URI string on success and null otherwise.
        return uri != null ? uri.toString() : result;
    }

    public static final void saveThumbnail(
            ContentResolver resolver,
            Bitmap imageBitmap,
            long imageId) {
        Matrix matrix = new Matrix();
        // Scales each side to exactly 50 pixels whatever the aspect ratio; for example, 200x400
        // gives factors 0.25 and 0.125, so both sides end up 50.
        matrix.setScale(50.0F / (float) imageBitmap.getWidth(), 50.0F / (float) imageBitmap.getHeight());
        Bitmap thumbnail = Bitmap.createBitmap(imageBitmap, 0, 0, imageBitmap.getWidth(), imageBitmap.getHeight(), matrix, true);
        ContentValues values = new ContentValues(4);
        values.put("kind", Thumbnails.MICRO_KIND);
        // The image id is narrowed to int before it is stored in the thumbnail row.
        values.put("image_id", (int) imageId);
        values.put("height", thumbnail.getHeight());
        values.put("width", thumbnail.getWidth());
        Uri url = resolver.insert(Thumbnails.EXTERNAL_CONTENT_URI, values);
        OutputStream thumbOut = null;

        // Only IOException is caught here, so a row inserted above stays even if writing its data
        // fails.
        try {
            thumbOut = resolver.openOutputStream(url);
            thumbnail.compress(CompressFormat.JPEG, 100, thumbOut);
            thumbOut.close();
        } catch (IOException e) {
            // A missing thumbnail is ignored.
        }

    }
}
