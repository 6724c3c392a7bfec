/*
 * Saves a bitmap as a PNG file on external storage, and turns a bitmap into a circular image cut
 * from its centred square.
 */
package com.selvino.mobileir.mobileirparts.login.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SetPhotoZoomUtils {
    public static String savePhoto(Bitmap bitmap, String path, String bitName) {
        String isResult = null;
        // When external storage is not mounted, nothing is written and null is returned.
        boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }

            // The file is bitName plus ".png" inside path, and an existing file of that name is
            // overwritten.
            file = new File(path, bitName + ".png");
            FileOutputStream fout = null;
            try {
                fout = new FileOutputStream(file);
                // The stream has already created the file, so a null bitmap or a failed compress
                // leaves it on disk and returns null.
                if (null != bitmap) {
                    if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout)) {
                        // The path is returned only when compress reports success.
                        isResult = file.getPath();
                        fout.flush();
                    }
                }
            } catch (FileNotFoundException e) {
                // A failed write deletes the partial file, and null is still returned.
                file.delete();
                e.printStackTrace();
            } catch (IOException e) {
                file.delete();
                e.printStackTrace();
            } finally {
                if (null != fout) {
                    try {
                        fout.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
        return isResult;

    }

    /**
     * The shorter side sets the output square and the circle diameter. A tall image keeps its top
     * square, while a wide image keeps its horizontally centred square.
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap, Uri uri) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float roundPx;
        float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
        if (width <= height) {
            // Halving is integer division, so an odd side loses half a pixel; for example, width
            // 301 gives radius 150.
            roundPx = width / 2;
            left = 0;
            top = 0;
            right = width;
            bottom = width;

            height = width;
            dst_left = 0;
            dst_top = 0;
            dst_right = width;
            dst_bottom = width;

        } else {
            roundPx = height / 2;
            // For example, a 400x300 image gives clip 50, source rect (50,0,350,300), a 300x300
            // output and radius 150.
            float clip = (width - height) / 2;
            left = clip;
            right = width - clip;
            top = 0;
            bottom = height;
            width = height;
            dst_left = 0;
            dst_top = 0;
            dst_right = height;
            dst_bottom = height;

        }

        //设置画笔
        Paint paint = new Paint();
        Bitmap _bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(_bitmap);
        Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
        Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);

        RectF rectF = new RectF(dst);
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        int color = 0xff424242;

        paint.setColor(color);

        int draw;
        draw = (int) roundPx;
        // The circle is centred at (r,r) with radius r. Its colour only supplies alpha for the
        // mask and never shows in the result.
        canvas.drawCircle(draw, draw, draw, paint);

        // 只保留与圆形重叠部分的图片像素
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        // With SRC_IN, bitmap pixels are kept only where the circle was drawn, so the corners stay
        // transparent.
        canvas.drawBitmap(bitmap, src, dst, paint);

        return _bitmap;
    }


}
