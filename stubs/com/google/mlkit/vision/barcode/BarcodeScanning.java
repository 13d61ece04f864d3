// Stand-in for ML Kit barcode scanning: there is no detector model, so every image is scanned as holding no barcode.
package com.google.mlkit.vision.barcode;

import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.barcode.common.Barcode;

import java.util.Collections;

public final class BarcodeScanning {

    private BarcodeScanning() {
    }

    /**
     * Options are ignored here, unlike ML Kit, which detects only their formats.
     */
    public static BarcodeScanner getClient(BarcodeScannerOptions options) {
        return new BarcodeScanner() {
            @Override
            public com.google.android.gms.tasks.Task<java.util.List<Barcode>> process(
                    com.google.mlkit.vision.common.InputImage image) {
                return Tasks.forResult(Collections.<Barcode>emptyList());
            }

            @Override
            public void close() {
            }
        };
    }
}
