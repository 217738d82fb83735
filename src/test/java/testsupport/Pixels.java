package testsupport;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

/** Bitmaps for pixel checks; drawing gives real pixels only under @GraphicsMode(NATIVE). */
public final class Pixels {

    public static Bitmap solid(int w, int h, int color) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    /** The transparent corners, as BitmapShapes' mask: 8 top-left, 4 top-right, 2 bottom-left, 1 bottom-right. */
    public static int cutCorners(Bitmap b) {
        // r and d are the last column and the last row.
        int r = b.getWidth() - 1, d = b.getHeight() - 1;
        // Example: a 10x10 bitmap whose top-left and bottom-right pixels are transparent gives 8 |
        // 1 = 9.
        return (Color.alpha(b.getPixel(0, 0)) == 0 ? 8 : 0) | (Color.alpha(b.getPixel(r, 0)) == 0 ? 4 : 0)
                | (Color.alpha(b.getPixel(0, d)) == 0 ? 2 : 0) | (Color.alpha(b.getPixel(r, d)) == 0 ? 1 : 0);
    }

    /** Lays the view out at w x h and draws it. */
    public static Bitmap render(View view, int w, int h) {
        // EXACTLY forces w x h whatever the view's layout params ask for.
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);
        // Starts transparent, so pixels the view leaves undrawn read as alpha 0.
        Bitmap b = solid(w, h, 0);
        view.draw(new Canvas(b));
        return b;
    }
}
