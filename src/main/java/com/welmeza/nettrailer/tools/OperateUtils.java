/*
 * Decodes an image file scaled so its longer side is at most maxSide, in two passes.
 */
package com.welmeza.nettrailer.tools;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 图片处理
 */
public class OperateUtils {
    private Activity activity;

    public OperateUtils(Activity activity) {
        this.activity = activity;
    }

    // 压缩图片，长边不超过 maxSide；不能解码时为 null
    public Bitmap compressionFiller(String path, int maxSide) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This pass reads only the dimensions; a missing or undecodable file leaves them
        // non-positive, which the check below catches.
        BitmapFactory.decodeFile(path, options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        if (longSide <= 0) {
            return null;
        }
        options.inSampleSize = 1;
        // The sample size doubles while the next halving still keeps the long side at least
        // maxSide. A 3000px side with maxSide 1000 stops at 2, which decodes to 1500px.
        while (longSide / (options.inSampleSize * 2) >= maxSide) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (side <= maxSide) {
            return bitmap;
        }
        // Sampling gets only within a factor of two, so an exact resize finishes the job: 1500px
        // becomes 1000px at scale 0.667.
        float scale = (float) maxSide / side;
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
    }
}
