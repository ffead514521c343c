/*
 * Checks PronunciationScorer's similarity scores and AudioLevelMeter's peak and RMS against fixed
 * inputs with known answers.
 */
package com.obmebex.gdx.audio;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AudioAnalysisTest {

    @Test
    public void scoresPronunciationBySimilarity() {
        assertEquals(1f, PronunciationScorer.similarity("One", "now is the time for 1"), 0f);
        // The expected 2/3 matches one differing letter out of three.
        assertEquals(2f / 3f, PronunciationScorer.similarity("cat", "cut"), 1e-6f);
        assertEquals(0f, PronunciationScorer.similarity("abc", "xyz"), 0f);
    }

    @Test
    public void measuresPeakAndRmsOfPcm() {
        short[] square = new short[100];
        for (int i = 0; i < square.length; i++) {
            square[i] = (short) (i % 2 == 0 ? 16384 : -16384);
        }
        assertEquals(49, AudioLevelMeter.getPeakPercent(square));
        // A square wave at ±16384 has the same magnitude in every sample, so an RMS of 0.5 is
        // 16384 out of 32768.
        assertEquals(0.5f, new AudioLevelMeter().getRms(square), 1e-6f);

        short[] offset = new short[] {8192, 8192, 8192, 8192};
        // A constant signal must give an RMS of 0, so the test expects RMS to be taken about the
        // signal's mean.
        assertEquals(0f, new AudioLevelMeter().getRms(offset), 1e-6f);
    }
}
