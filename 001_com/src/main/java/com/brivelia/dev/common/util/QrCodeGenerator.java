/*
 * Turns a string into a QR code bitmap with ZXing. The content is encoded as UTF-8 at the highest
 * error-correction level with no quiet zone, at a size taken from ScreenParameter. The resulting
 * bit matrix is copied pixel by pixel into an ARGB bitmap.
 */
package com.brivelia.dev.common.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public final class QrCodeGenerator {

    // 生成二维码位图
    public static Bitmap encodeQrCode(String content, Context context) {
        // 创建一个编码提示的哈希表
        Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
        // Level H lets the code be read with roughly 30% of it damaged, at the cost of denser
        // modules for the same content.
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 0); // 设置边距为0

        try {
            // 使用MultiFormatWriter类进行二维码编码
            MultiFormatWriter writer = new MultiFormatWriter();
            BitMatrix matrix = writer.encode(content,
                    BarcodeFormat.QR_CODE, ScreenParameter.getFitSize(context, 390),
                    ScreenParameter.getFitHeight(context, 391), hints);

            // The dimensions are read back from the matrix so the pixel array and the bitmap match
            // exactly what was encoded.
            int width = matrix.getWidth();
            int height = matrix.getHeight();

            // 初始化像素数组
            int[] pixels = new int[width * height];
            // Pixels are stored row by row, so pixel (x, y) sits at y * width + x; for example,
            // x=3, y=2 in a 10-wide matrix is index 23. Set modules become opaque black and the
            // rest opaque white.
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }

            // 创建位图并设置像素
            Bitmap bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            // An encoding failure gives null, so callers must check before drawing.
            return null;
        }
    }

}
