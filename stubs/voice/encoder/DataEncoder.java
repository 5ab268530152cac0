// Stand-in for the sound-wave Wi-Fi config encoder: turns text into tone symbols for VoicePlayer.
// Each byte becomes two hex digits (tones 0-15); a digit equal to the one before it becomes the
// repeat tone 'i' (18) so the listener can tell them apart; 'g' (16) starts and 'h' (17) ends.
package voice.encoder;

import java.nio.charset.StandardCharsets;

public class DataEncoder {
    static final char START = 'g', END = 'h', REPEAT = 'i';

    public static String encodeString(String text) {
        StringBuilder b = new StringBuilder().append(START);
        char last = 0;
        for (byte v : text.getBytes(StandardCharsets.UTF_8)) {
            for (int d : new int[] {(v >> 4) & 0xf, v & 0xf}) {
                char c = Character.forDigit(d, 16);
                b.append(c == last ? REPEAT : c);
                last = c;
            }
        }
        return b.append(END).toString();
    }
}
