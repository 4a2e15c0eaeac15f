/*
 * Checks RealDoubleFFT.ft, which writes its result over the input array, against five 256-sample
 * signals whose spectra are known exactly. The expected arrays follow the packed layout: index 0
 * holds DC, frequency k's real and imaginary parts sit at 2k-1 and 2k, and the last index holds
 * the Nyquist term.
 */
package com.philips.hueswitcher.quickstart;

import static org.junit.Assert.assertArrayEquals;

import com.philips.hueswitcher.quickstart.FFT.FFTPackage.uol.aig.fftpack.RealDoubleFFT;

import org.junit.Test;

/** The transform music mode runs on each 256-sample block: FFTPACK's packed order, unnormalised. */
public class RealDoubleFFTTest {

    /**
     * Sets the peak sizes below: N/2 = 128 for a unit cosine or sine, and N = 256 for the
     * alternating signal.
     */
    private static final int N = 256;

    @Test
    public void knownInputsGiveThePackedSpectrum() {
        // One transformer serves all five signals; each call overwrites its input, so each signal
        // array is used only once.
        RealDoubleFFT transformer = new RealDoubleFFT(N);
        double[] cosine = new double[N];
        double[] sine = new double[N];
        double[] constant = new double[N];
        double[] alternating = new double[N];
        double[] impulse = new double[N];
        for (int j = 0; j < N; j++) {
            cosine[j] = Math.cos(2 * Math.PI * 4 * j / N);
            sine[j] = Math.sin(2 * Math.PI * 4 * j / N);
            constant[j] = 0.5;
            alternating[j] = j % 2 == 0 ? 1 : -1;
        }
        impulse[0] = 1;

        double[] expected = new double[N];
        // frequency 4: its real part at 2*4-1, its imaginary part at 2*4
        expected[7] = 128;
        transformAndCompare(transformer, cosine, expected);
        expected = new double[N];
        // A sine at frequency 4 puts -N/2 = -128 into slot 8, the imaginary part of frequency 4.
        expected[8] = -128;
        transformAndCompare(transformer, sine, expected);
        expected = new double[N];
        // A constant 0.5 sums to 0.5 * 256 = 128 at DC.
        expected[0] = 128;
        transformAndCompare(transformer, constant, expected);
        expected = new double[N];
        // Alternating +1 and -1 is the Nyquist frequency, and its 256 samples add up to 256 in the
        // last slot.
        expected[N - 1] = 256;
        transformAndCompare(transformer, alternating, expected);
        // DC, every real part and the Nyquist term are 1; every imaginary part is 0
        expected = new double[N];
        for (int i = 0; i < N; i += 2) {
            // When i = 0 this sets DC at index 0; each even i from 2 sets index i-1, the real part
            // of frequency i/2.
            expected[i == 0 ? 0 : i - 1] = 1;
        }
        expected[N - 1] = 1;
        transformAndCompare(transformer, impulse, expected);
    }

    private static void transformAndCompare(RealDoubleFFT transformer, double[] input, double[] expected) {
        transformer.ft(input);
        // The spectrum is read back from the input array itself, within a tolerance of 1e-9.
        assertArrayEquals(expected, input, 1e-9);
    }
}
