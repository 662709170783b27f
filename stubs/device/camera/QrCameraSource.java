/*
 * Stand-in for the device camera behind the QR scanner. Its frame is the image file named by the
 * system property "camera.frame" (no property: the camera sees nothing); the frame goes to the
 * scanner's detector (ML Kit's decoding stands in QrFrameDecoder), and what it finds (or its failure) is posted to the scanner.
 */
package camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.lifecycle.MutableLiveData;

import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.zxing.ReaderException;

import java.util.List;

/** The camera: settings as the scanner sets them, start/stop/release, and its frame processor. */
public class QrCameraSource {
    public Context context;
    public int facing;
    public int requestedPreviewWidth;
    public int requestedPreviewHeight;
    public String focusMode;
    public FrameProcessor processor;
    public boolean running;

    public void start() {
        running = true;
        String path = System.getProperty("camera.frame");
        Bitmap frame = path != null ? BitmapFactory.decodeFile(path) : null;
        if (frame != null) {
            processor.process(frame);
        }
    }

    public void stop() {
        running = false;
    }

    public void release() {
        stop();
        processor.detector.close();
    }

    /** Hands each frame to the detector; codes found go to barcodes, a failed frame to errors. */
    public final class FrameProcessor {
        public final BarcodeScanner detector;
        public final MutableLiveData<List<Barcode>> barcodes = new MutableLiveData<>();
        public final MutableLiveData<Boolean> errors = new MutableLiveData<>();

        public FrameProcessor(BarcodeScanner detector) {
            this.detector = detector;
        }

        /** ML Kit's decoder is native to Android: the frame is decoded by the stand-in QrFrameDecoder. */
        public void process(Bitmap frame) {
            try {
                List<Barcode> found = QrFrameDecoder.decode(frame);
                if (running) {
                    barcodes.postValue(found);
                }
            } catch (ReaderException error) {
                errors.postValue(Boolean.TRUE);
            }
        }
    }
}
