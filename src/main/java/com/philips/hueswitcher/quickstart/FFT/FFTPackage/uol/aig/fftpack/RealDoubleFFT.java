package com.philips.hueswitcher.quickstart.FFT.FFTPackage.uol.aig.fftpack;

/**
 * Forward transform of a real sequence of length n, unnormalised, with the e^(-i) sign, in the
 * packed order of FFTPACK's rfftf: x[0] is the sum (the DC term), then the real and imaginary
 * parts of frequencies 1, 2, ... in turn, and for even n the last entry is the Nyquist term.
 * It is computed as a direct DFT, which is fast enough for the 256-sample blocks of music mode.
 */
public class RealDoubleFFT {
    private final int n;
    /**
     * cos and sin of 2*pi*k/n for k = 0..n-1; the angle of frequency m at sample j is entry
     * (m*j) mod n.
     */
    private final double[] cosTable;
    private final double[] sinTable;
    private final double[] input;

    public RealDoubleFFT(int n) {
        this.n = n;
        cosTable = new double[n];
        sinTable = new double[n];
        for (int k = 0; k < n; k++) {
            cosTable[k] = Math.cos(2 * Math.PI * k / n);
            sinTable[k] = Math.sin(2 * Math.PI * k / n);
        }
        input = new double[n];
    }

    /**
     * Transforms the first n values of x in place. For n = 256, a cosine of frequency 4 gives
     * x[7] = 128 and zeros elsewhere.
     */
    public void ft(double[] x) {
        System.arraycopy(x, 0, input, 0, n);
        double sum = 0;
        for (int j = 0; j < n; j++) {
            sum += input[j];
        }
        x[0] = sum;
        for (int m = 1; 2 * m < n; m++) {
            double re = 0;
            double im = 0;
            for (int j = 0; j < n; j++) {
                int k = (int) ((long) m * j % n);
                re += input[j] * cosTable[k];
                im -= input[j] * sinTable[k];
            }
            x[2 * m - 1] = re;
            x[2 * m] = im;
        }
        if (n % 2 == 0) {
            double nyquist = 0;
            for (int j = 0; j < n; j++) {
                nyquist += (j % 2 == 0) ? input[j] : -input[j];
            }
            x[n - 1] = nyquist;
        }
    }
}
