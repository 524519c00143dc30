// Stand-in for King MLKit's BarcodeScanningAnalyzer (com.king.mlkit.vision.barcode.analyze, module
// mlkit-barcode-scanning, not served): runs Google ML Kit barcode scanning on each camera frame and
// reports the codes found together with the frame's bitmap.
package com.king.mlkit.vision.barcode.analyze;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.camera.core.ImageProxy;

import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.king.mlkit.vision.camera.AnalyzeResult;
import com.king.mlkit.vision.camera.analyze.Analyzer;
import com.king.mlkit.vision.camera.util.BitmapUtils;

import java.util.List;

public class BarcodeScanningAnalyzer implements Analyzer<List<Barcode>> {

    private final BarcodeScanner scanner;

    public BarcodeScanningAnalyzer(int barcodeFormat) {
        scanner = BarcodeScanning.getClient(
                new BarcodeScannerOptions.Builder().setBarcodeFormats(barcodeFormat).build());
    }

    @Override
    public void analyze(@NonNull ImageProxy imageProxy,
                        @NonNull OnAnalyzeListener<AnalyzeResult<List<Barcode>>> listener) {
        final Bitmap bitmap;
        try {
            bitmap = BitmapUtils.getBitmap(imageProxy);
        } catch (Exception e) {
            listener.onFailure();
            return;
        }
        if (bitmap == null) {
            listener.onFailure();
            return;
        }
        scanner.process(InputImage.fromBitmap(bitmap, 0))
                .addOnSuccessListener(barcodes -> {
                    if (barcodes == null || barcodes.isEmpty()) {
                        listener.onFailure();
                    } else {
                        listener.onSuccess(new AnalyzeResult<>(bitmap, barcodes));
                    }
                })
                .addOnFailureListener(e -> listener.onFailure());
    }
}
