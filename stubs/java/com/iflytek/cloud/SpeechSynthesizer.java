/*
 * Stand-in for iFlytek's speech synthesis (com.iflytek.cloud, a speech service not served by a
 * registry): nothing in this app creates a synthesizer, so getSynthesizer() answers null; one
 * that existed would tell whether it speaks and stop.
 */
package com.iflytek.cloud;

public class SpeechSynthesizer {
    private static SpeechSynthesizer synthesizer;
    private boolean speaking;

    public static SpeechSynthesizer getSynthesizer() {
        return synthesizer;
    }

    public boolean isSpeaking() {
        return speaking;
    }

    public void stopSpeaking() {
        speaking = false;
    }
}
