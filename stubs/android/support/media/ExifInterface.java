/*
 * Stand-in for the support library's ExifInterface (com.android.support:exifinterface,
 * android.support.media.ExifInterface), which Maven Central does not serve and which Picasso 2.71828
 * calls to read a file's orientation. It hands on to the platform's android.media.ExifInterface.
 */
package android.support.media;

import java.io.IOException;

/**
 * Hands reads to the platform class; the support library parses EXIF itself.
 */
public class ExifInterface {

    private final android.media.ExifInterface exif;

    public ExifInterface(String filename) throws IOException {
        exif = new android.media.ExifInterface(filename);
    }

    public int getAttributeInt(String tag, int defaultValue) {
        return exif.getAttributeInt(tag, defaultValue);
    }
}
