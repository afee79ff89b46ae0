/*
 * Image helpers built on BitmapFactory. They pick a compress format from a file extension and read
 * image bounds without decoding pixels. They also work out target sizes and sample factors, scale
 * bitmaps, read the EXIF rotation, and write a bitmap to the cache directory. saveBitmap calls
 * getCompressFormat to choose both the encoding and the file extension.
 */
package com.ralverio.mobilecommunity.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

public class BitmapUtil {

    private static Matrix matrix = new Matrix();

    public static CompressFormat getCompressFormat(String filepath) {
        CompressFormat ret = null;
        if (!StringUtils.isEmpty(filepath)) {
            // With no dot, lastIndexOf returns -1 and the whole path is treated as the extension,
            // which ends in the PNG default. A path that ends in a dot gives an empty extension
            // and a null result.
            String ext = filepath.substring(filepath.lastIndexOf('.') + 1);
            if (!StringUtils.isEmpty(ext)) {
                switch (ext.toLowerCase(Locale.ENGLISH)) {
                    case "jpg":
                    case "jpeg":
                    // GIF, BMP and WebP sources are all re-encoded as JPEG.
                    case "gif":
                    case "bmp":
                    case "webp":
                        ret = CompressFormat.JPEG;
                        break;
                    case "png":
                    default:
                        ret = CompressFormat.PNG;
                        break;
                }
            }
        }
        return ret;
    }

    /**
     * ファイルの元の画像サイズを、ビットマップを読み込まずに取得する
     */

    public static BitmapFactory.Options getImageBounds(String filepath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile reads only the header, and outWidth and
        // outHeight hold the size.
        options.inJustDecodeBounds = true;
        // これで options には幅と高さが入り、ビットマップは null が返る
        BitmapFactory.decodeFile(filepath, options);
        return options;
    }

    public static class Size {
        private int width;
        private int height;

        @Override
        public String toString() {
            return "BitmapUtil.Size(" + "width=" + getWidth() + ", height=" + getHeight() + ")";
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }

        /**
         * Changes this instance in place with integer division and returns it; n of 0 throws
         * ArithmeticException.
         */
        public Size divideBy(int n) {
            width /= n;
            height /= n;
            return this;
        }
    }

    public static Size getScaledSize(String filepath) {
        Size ret = null;
        BitmapFactory.Options origOptions = new BitmapFactory.Options();
        origOptions.inJustDecodeBounds = true;
        // これで origOptions には幅と高さが入り、ビットマップは null が返る
        BitmapFactory.decodeFile(filepath, origOptions);
        // An unreadable file leaves the bounds at 0 or below and returns null.
        if (origOptions.outWidth > 0 && origOptions.outHeight > 0) {
            double pixelD = 1920.0;
            double width = origOptions.outWidth;
            double height = origOptions.outHeight;
            double rate = 1.0;
            // Only images with a side longer than 1920 are shrunk, and the longer side is set to
            // 1920. For example, 4000x3000 gives a rate of 0.48 and a result of 1920x1440.
            if (pixelD < width || pixelD < height) {
                if (width < height)
                    rate = pixelD / height;
                else
                    rate = pixelD / width;
            }
            width *= rate;
            height *= rate;
            ret = new Size((int) Math.round(width), (int) Math.round(height));
        }
        return ret;
    }

    public static BitmapFactory.Options getSampleOptions(String filepath, int dw, int dh) {
        // 画像ファイルから画像の縦横サイズの情報だけを得る
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filepath, options);
        // Cleared so the returned options decode real pixels when passed to BitmapFactory.
        options.inJustDecodeBounds = false;

        if (options.outHeight > dh || options.outWidth > dw) {
            // The factor comes from the shorter side. For example, 3000x4000 with dw and dh of
            // 1000 gives ceil(3000/1000) = 3.
            if (options.outHeight > options.outWidth) {
                options.inSampleSize = (int) Math.ceil((float) options.outWidth / dw);
            } else {
                options.inSampleSize = (int) Math.ceil((float) options.outHeight / dh);
            }
        }

        return options;
    }

    /** 対象のbitmapを指定した大きさ以下に縮小します。 */
    public static Bitmap scaleDown(Bitmap bitmap, int maxWidth, int maxHeight) {
        // Scaling happens only when a side exceeds its limit, so smaller bitmaps are never
        // enlarged.
        if (maxWidth < bitmap.getWidth() || maxHeight < bitmap.getHeight()) {
            bitmap = scaleBitmap(bitmap, maxWidth, maxHeight);
        } else {
            Logger.debug("don't scale down (" + bitmap.getWidth() + "/" + bitmap.getHeight() + ")");
        }
        return bitmap;
    }

    /** 対象のbitmapを指定した大きさ以下に縮小します。 */
    public static Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {
        // The larger ratio is used so that both sides fit. For example, 2000x1000 into 500x500
        // gives a scale of 4 and a result of 500x250.
        float scale = Math.max((float) bitmap.getWidth() / (float) maxWidth,
                (float) bitmap.getHeight() / (float) maxHeight);
        int scaledWidth = (int) (bitmap.getWidth() / scale);
        int scaledHeight = (int) (bitmap.getHeight() / scale);
        Logger.debug("scale changed from (" + bitmap.getWidth() + "/" + bitmap.getHeight() + ") to (" + scaledWidth
                + "/" + scaledHeight + ")");
        // Filtering is off, so pixels are sampled without smoothing.
        return Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, false/* filter */);
    }

    /**
     * Exif情報から画像の向きを判断する。
     * 0(現状維持),90,180,270のいずれかを返却する。
     *
     * @param filepath 画像ファイルのパス
     * @return 0,90,180,270のいずれか
     */
    public static long getExifRotation(String filepath) {

        long ret = 0;
        ExifInterface exifInterface = null;

        try {
            exifInterface = new ExifInterface(filepath);
        } catch (IOException e) {
            Logger.error("get exif info failed:" + e.toString());
            // An unreadable file counts as no rotation.
            return ret;
        }

        int orientation = exifInterface.getAttributeInt(
                ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                ret = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                ret = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                ret = 270;
                break;
            case ExifInterface.ORIENTATION_NORMAL:
            // Flipped and transposed orientations also return 0.
            default:
                ret = 0;
                break;
        }

        return ret;
    }

    public static void recycle(Bitmap bitmap) {
        // Null or already recycled bitmaps are skipped, so this can be called more than once.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Writes the bitmap into the cache directory in the format of the source path and returns the
     * new file's path, or null when it could not be written.
     */
    public static String saveBitmap(Context context, String sourcePath, Bitmap bitmap) {
        CompressFormat format = getCompressFormat(sourcePath);
        if (format == null) {
            // A source path with no usable extension falls back to JPEG.
            format = CompressFormat.JPEG;
        }
        String ext = format == CompressFormat.PNG ? ".png" : format == CompressFormat.WEBP ? ".webp" : ".jpg";
        // The time stamp in the name keeps saves made at different milliseconds from overwriting
        // each other.
        File out = new File(context.getCacheDir(), "crop_" + System.currentTimeMillis() + ext);
        FileOutputStream os = null;
        try {
            os = new FileOutputStream(out);
            // Quality 95 applies to JPEG; PNG ignores it.
            if (!bitmap.compress(format, 95, os)) {
                return null;
            }
            return out.getAbsolutePath();
        } catch (IOException e) {
            Logger.error(e);
            return null;
        } finally {
            if (os != null) {
                try {
                    // The stream is closed on every path, and a close failure is ignored because
                    // the result has already been decided.
                    os.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
