// A small working replacement for zxing-scanner's QRDecode (com.mylhyl.zxing.scanner), written for this project:
// decodes a QR code in an image file with zxing core.
package com.mylhyl.zxing.scanner.decode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mylhyl.zxing.scanner.OnScannerCompletionListener;

public class QRDecode {
    /** Decodes the image at path and tells the listener at once, with a null result when no QR code is found. */
    public static void decodeQR(String path, OnScannerCompletionListener listener) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        Result result = null;
        if (bitmap != null) {
            int w = bitmap.getWidth(), h = bitmap.getHeight();
            int[] pixels = new int[w * h];
            bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
            try {
                result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))));
            } catch (ReaderException e) {
                // no QR code found: result stays null
            }
        }
        listener.onScannerCompletion(result, result == null ? null : ResultParser.parseResult(result), bitmap);
    }
}
