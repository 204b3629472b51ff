package net.elnerex.tool;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.View;

public final class BitmapUtils {

    /** The view drawn into a bitmap; a view not laid out yet is measured at its own size first. */
    public static Bitmap captureView(View view) {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The bottom `height` pixels of the image, mirrored, fading from half opacity to nothing. */
    public static Bitmap createReflection(Bitmap image, int height) {
        int h = Math.max(1, Math.min(height, image.getHeight()));
        Matrix flip = new Matrix();
        flip.preScale(1, -1);
        Bitmap reflection = Bitmap.createBitmap(image, 0, image.getHeight() - h, image.getWidth(), h, flip, false);
        Bitmap result = Bitmap.createBitmap(image.getWidth(), h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(reflection, 0, 0, null);
        Paint fade = new Paint();
        fade.setShader(new LinearGradient(0, 0, 0, h, 0x80ffffff, 0x00ffffff, Shader.TileMode.CLAMP));
        fade.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawRect(0, 0, image.getWidth(), h, fade);
        return result;
    }
}
