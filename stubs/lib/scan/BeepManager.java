package scan;

import android.app.Activity;
import android.media.AudioManager;
import android.media.ToneGenerator;

/**
 * Stand-in for the zxing-style "BeepManager" (zxing Android sample, not a served package) that
 * NewQrcodeFragment calls: a short beep when a code is read.
 */
public final class BeepManager {

    private ToneGenerator tone;

    public BeepManager(Activity activity) {
        if (activity != null) {
            activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
    }

    public synchronized void playBeep() {
        if (tone == null) {
            tone = new ToneGenerator(AudioManager.STREAM_MUSIC, 80);
        }
        tone.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
    }

    public synchronized void release() {
        if (tone != null) {
            tone.release();
            tone = null;
        }
    }
}
