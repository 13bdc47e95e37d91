package app.helpers;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class SoundPlayer {

    /** The last call's pool, released when the next call makes its own. */
    private static SoundPool lastPool;

    public static synchronized void playSound(final Context context, int resourceId) {
        // Creates a new pool on every call, with room for up to 4 simultaneous streams, and
        // releases the previous call's pool.
        if (lastPool != null) {
            lastPool.release();
        }
        final SoundPool soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 100);
        lastPool = soundPool;
        soundPool.load(context, resourceId, 1);

        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        float currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Scales by the music stream's current volume fraction times 0.7. At volume 10 of 15, each
        // channel plays at about 0.47.
        float leftVolume = (currentVolume / maxVolume) * 0.7F;
        final float rightVolume = leftVolume;

        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool loadedPool, int sampleID, int status) {
                // Plays sample ID 1, the first and only sample loaded into this new pool, once it
                // has finished loading.
                soundPool.play(1, leftVolume, rightVolume, 1, 0x0, 1.0F);
            }
        });
    }
}
