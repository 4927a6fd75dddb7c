package com.zenvivel.hgame.sdk.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageUtils {

    /**
     * The bitmap as PNG bytes; the bitmap is recycled afterwards when needRecycle is set.
     */
    public static byte[] bitmapToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument 100 has no effect.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            // Safe only after compress, which has already copied the pixels. The caller must not
            // use bmp after a recycle.
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
