package scan;

import android.content.Context;
import android.os.VibrationEffect;
import android.os.Vibrator;

/** Stand-in for the scan package's vibrate helper (not served) that NewQrcodeFragment calls on a read code. */
public final class VibratorUtils {

    private VibratorUtils() {
    }

    public static void vibrate(Context context, long millis) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(VibrationEffect.createOneShot(millis, VibrationEffect.DEFAULT_AMPLITUDE));
        }
    }
}
