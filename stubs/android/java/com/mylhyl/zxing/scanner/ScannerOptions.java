// A small working replacement for zxing-scanner's ScannerOptions (com.mylhyl.zxing.scanner), written for this project.
package com.mylhyl.zxing.scanner;

public class ScannerOptions {
    private String tipText;

    public String getTipText() {
        return tipText;
    }

    public static class Builder {
        private final ScannerOptions options = new ScannerOptions();

        public Builder setTipText(String tipText) {
            options.tipText = tipText;
            return this;
        }

        public ScannerOptions build() {
            return options;
        }
    }
}
