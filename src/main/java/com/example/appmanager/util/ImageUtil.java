/*
 * Turns a Drawable into Base64 text and Base64 text back into a Bitmap, so an icon can live in a
 * plain String field. Encoding draws the drawable onto a bitmap and compresses it as lossless PNG,
 * and decoding reverses both steps.
 */
package com.example.appmanager.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Keeps app icons as text: Base64 of their PNG bytes.
 */
public class ImageUtil {

    public static Bitmap convert(String base64Str) {
        byte[] decodedBytes = Base64.decode(base64Str, Base64.DEFAULT);
        // decodeByteArray returns null when the bytes aren't a decodable image.
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    }

    public static String convert(Drawable drawable) {
        // A drawable with no intrinsic size reports -1, and createBitmap rejects sides under 1, so
        // each side is raised to 1. A plain colour drawable, for example, gives a 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(drawable.getIntrinsicWidth(), 1),
                Math.max(drawable.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        return Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
    }
}
