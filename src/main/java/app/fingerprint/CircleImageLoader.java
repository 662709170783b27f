/*
 * Downloads an image from a URL and turns it into a circular BitmapDrawable. The picture is
 * center-cropped to a square on a white background, then masked with an anti-aliased circle so the
 * corners become transparent.
 */
package app.fingerprint;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Objects;

public final class CircleImageLoader {
    /**
     * Blocks the calling thread during the download and throws IOException for a malformed URL or
     * failed connection; if BitmapFactory cannot decode the stream it gives null, and the getWidth
     * call below then throws.
     */
    public static BitmapDrawable loadCircularBitmap(Resources resources, String urlString) throws IOException {
        Objects.requireNonNull(urlString);
        String url = urlString.toString();
        Bitmap decodedImage;
        try (InputStream inputStream = new URL(url).openStream()) {
            decodedImage = BitmapFactory.decodeStream(inputStream);
        }

        // Centers the image on a white square before cropping it to a circle
        int bitmapSize = Math.min(decodedImage.getWidth(), decodedImage.getHeight());
        Bitmap scaledBitmap = Bitmap.createBitmap(bitmapSize, bitmapSize, Bitmap.Config.ARGB_8888);
        Canvas scaledCanvas = new Canvas(scaledBitmap);
        scaledCanvas.drawColor(Color.WHITE);
        // The offsets are zero or negative, so the longer side is shifted and cropped evenly: a
        // 400x300 image gives a 300 square with x = -50 and y = 0, trimming 50 pixels from each
        // side.
        float x = (bitmapSize - decodedImage.getWidth()) / 2f;
        float y = (bitmapSize - decodedImage.getHeight()) / 2f;
        scaledCanvas.drawBitmap(decodedImage, x, y, null);

        Bitmap circularBitmap = Bitmap.createBitmap(scaledBitmap.getWidth(), scaledBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas circularCanvas = new Canvas(circularBitmap);
        Paint paint = new Paint();
        Rect destinationRect = new Rect(0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight());
        paint.setAntiAlias(true);
        // Clears the canvas to fully transparent, so pixels outside the circle stay transparent
        // after masking.
        circularCanvas.drawARGB(0, 0, 0, 0);
        float centerX = scaledBitmap.getWidth() / 2f;
        float centerY = scaledBitmap.getHeight() / 2f;
        circularCanvas.drawCircle(centerX, centerY, scaledBitmap.getWidth() / 2f, paint);
        // SRC_IN draws the square bitmap only where the circle just drawn is opaque, which crops
        // it to the circle.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        circularCanvas.drawBitmap(scaledBitmap, destinationRect, destinationRect, paint);
        return new BitmapDrawable(resources, circularBitmap);
    }
}
