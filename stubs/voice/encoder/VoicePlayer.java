// Stand-in for the sound-wave Wi-Fi config player: plays the symbols of a DataEncoder text as
// sine tones (symbol n at freqs[n], 50 ms each) through an AudioTrack, playCount times with
// muteIntervalMs of silence between, in a background thread until stop().
package voice.encoder;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * play first stops any earlier run. A daemon thread then writes each symbol as a 50 ms sine (2205
 * samples at 44100 Hz) to a streaming AudioTrack. Symbols are read as digits in base freqs.length,
 * so with 19 frequencies 'a'-'i' give 10-18, and other characters are skipped.
 */
public class VoicePlayer {
    static final int RATE = 44100, TONE_MS = 50;
    private int[] freqs = new int[19];
    private volatile boolean playing;
    private Thread thread;

    public void setFreqs(int[] freqs) {
        this.freqs = freqs.clone();
    }

    public synchronized void play(final String text, final int playCount, final int muteIntervalMs) {
        stop();
        playing = true;
        thread = new Thread("voice player") {
            public void run() {
                int min = AudioTrack.getMinBufferSize(RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
                AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, RATE, AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, Math.max(min, RATE * TONE_MS / 1000 * 2), AudioTrack.MODE_STREAM);
                track.play();
                try {
                    for (int n = 0; n < playCount && playing; n++) {
                        for (int i = 0; i < text.length() && playing; i++) {
                            int s = Character.digit(text.charAt(i), freqs.length);
                            if (s >= 0) {
                                short[] pcm = tone(freqs[s]);
                                track.write(pcm, 0, pcm.length);
                            }
                        }
                        Thread.sleep(muteIntervalMs);
                    }
                } catch (InterruptedException e) {
                    // stopped
                } finally {
                    track.stop();
                    track.release();
                }
            }
        };
        thread.setDaemon(true);
        thread.start();
    }

    static short[] tone(int freq) {
        short[] pcm = new short[RATE * TONE_MS / 1000];
        for (int i = 0; i < pcm.length; i++) {
            pcm[i] = (short) (Math.sin(2 * Math.PI * freq * i / RATE) * 16000);
        }
        return pcm;
    }

    public synchronized void stop() {
        playing = false;
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }
}
