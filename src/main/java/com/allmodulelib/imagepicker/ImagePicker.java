/*
 * Opens a chooser for openable image content, then decodes the returned image and checks it
 * against a minimum size. The minimum is static and shared by every caller, and it stays 0 by 0
 * (no limit) until setMinImageSize is called.
 */
package com.allmodulelib.imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/** Picks an image from the gallery (or any image provider) and decodes the picked one. */
public class ImagePicker {

    private static int minWidth = 0;
    private static int minHeight = 0;

    /** Images smaller than this are refused (getImageFromResult gives null). */
    public static void setMinImageSize(int width, int height) {
        minWidth = width;
        minHeight = height;
    }

    public static void pickImage(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // Offers only content that can be opened as a stream, which openInputStream below needs.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(Intent.createChooser(intent, "Select Image"), requestCode);
    }

    /** The picked image, or null when nothing was picked, it can't be read or it is too small. */
    public static Bitmap getImageFromResult(Context context, int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return null;
        }
        // try-with-resources closes the stream whether decoding succeeds or throws.
        try (InputStream in = context.getContentResolver().openInputStream(data.getData())) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream gives null for data it can't decode. With a 200 by 200 minimum, a 640
            // by 150 image is refused because 150 < 200.
            if (bitmap == null || bitmap.getWidth() < minWidth || bitmap.getHeight() < minHeight) {
                return null;
            }
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }
}
