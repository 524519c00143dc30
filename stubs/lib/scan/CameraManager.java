package scan;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Stand-in for the zxing-style camera helper ("CameraManager" of the zxing Android sample, not a
 * served package) that NewQrcodeFragment drives. Only the members it calls: one back camera through
 * android.hardware.Camera, preview frames and auto-focus reported to a Handler, the torch, and the
 * centre crop (cropWidth x cropHeight) of a frame as a luminance source.
 */
@SuppressWarnings("deprecation")
public final class CameraManager {

    public static int cropWidth;
    public static int cropHeight;

    private static CameraManager instance;

    private Camera camera;
    private Point cameraResolution = new Point();
    private boolean previewing;

    private CameraManager() {
    }

    public static void initialize(Context context) {
        if (instance == null) {
            instance = new CameraManager();
        }
    }

    public static CameraManager getInstance() {
        return instance;
    }

    /** Opens the camera on the surface; its preview size becomes the camera resolution. */
    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("no camera");
            }
            camera.setPreviewDisplay(holder);
            Camera.Size size = camera.getParameters().getPreviewSize();
            cameraResolution = new Point(size.width, size.height);
        }
    }

    public void closeDriver() {
        if (camera != null) {
            camera.release();
            camera = null;
            previewing = false;
        }
    }

    public Point getCameraResolution() {
        return cameraResolution;
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /** The next preview frame goes to handler as message what: obj = the bytes, arg1/arg2 = width/height. */
    public void requestPreviewFrame(Handler handler, int what) {
        if (camera == null || !previewing || handler == null) {
            return;
        }
        camera.setOneShotPreviewCallback((data, cam) ->
                handler.obtainMessage(what, cameraResolution.x, cameraResolution.y, data).sendToTarget());
    }

    /** The end of the next auto-focus goes to handler as message what (obj = whether it focused). */
    public void requestAutoFocus(Handler handler, int what) {
        if (camera == null || !previewing || handler == null) {
            return;
        }
        camera.autoFocus((success, cam) -> handler.sendMessageDelayed(handler.obtainMessage(what, success), 1500L));
    }

    public void turnOnFlash() {
        setFlash(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public void turnOffFlash() {
        setFlash(Camera.Parameters.FLASH_MODE_OFF);
    }

    private void setFlash(String mode) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(mode);
            camera.setParameters(parameters);
        }
    }

    /** The centre cropWidth x cropHeight of a width x height frame (the whole frame when no crop is set). */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        int w = cropWidth > 0 ? Math.min(cropWidth, width) : width;
        int h = cropHeight > 0 ? Math.min(cropHeight, height) : height;
        return new PlanarYUVLuminanceSource(data, width, height, (width - w) / 2, (height - h) / 2, w, h);
    }
}
