// A plain stand-in for zxing-scanner's ScannerView (com.mylhyl.zxing.scanner), written for this project:
// the camera is a device, so this view only shows the tip text; it never scans.
package com.mylhyl.zxing.scanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class ScannerView extends TextView {
    public ScannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    /**
     * The listener is dropped here; the real view calls it for each scan.
     */
    public void setOnScannerCompletionListener(OnScannerCompletionListener listener) {
    }

    public void setScannerOptions(ScannerOptions options) {
        setText(options.getTipText());
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void restartPreviewAfterDelay(long delayMs) {
    }
}
