// A small working replacement for zxing-scanner's OnScannerCompletionListener (com.mylhyl.zxing.scanner), written for this project.
package com.mylhyl.zxing.scanner;

import android.graphics.Bitmap;

import com.google.zxing.Result;
import com.google.zxing.client.result.ParsedResult;

/** rawResult and parsedResult are null when nothing was decoded. */
public interface OnScannerCompletionListener {
    void onScannerCompletion(Result rawResult, ParsedResult parsedResult, Bitmap barcode);
}
