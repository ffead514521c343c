package com.obmebex.gdx.audio;

public class AudioLevelMeter {
	
	static final int SHORT_RANGE = 32768;

	/**
	 * Calculates the peak value for a set of PCM samples in an array,
	 * expressed as a percentage of the S16 sample range.
	 * 
	 * @param samples
	 *            An array of PCM samples to measure
	 * @return The peak value in the array as a percentage
	 */
	public static int getPeakPercent( short[] samples ) {
		// Only positive peaks count. The top result is 32767*100/32769 = 99, and an empty array
		// yields -99.
		short max = Short.MIN_VALUE;

		for ( int i = 0; i < samples.length; i++ ) {
			max = (short) Math.max( max, samples[i] );
		}
		
		return ( max * 100 / ( SHORT_RANGE + 1 ) );
	}
	
	public float getRms( short[] samples ) {
		float[] floatSamples = new float[ samples.length ];
		
		for ( int i = 0; i < samples.length; i++ ) {
		    // Scales each sample into [-1, 1), so -32768 becomes -1.0.
		    floatSamples[i] = samples[i] / (float) SHORT_RANGE;
		}
		return computeRms( floatSamples );
	}
	
	public float computeRms( float[] samples ) {
		float rms = 0;

		// if the array size is 0 return quietest possible value
		if (samples.length == 0) {
			return 0;
		}

		// calculate average
		float average = 0;
		for (int i = 0; i < samples.length; i++) {
			average += samples[i];
		}
		// Subtracting the mean keeps a constant DC offset from raising the result.
		average /= samples.length;

		// subtract average and calculate
		// root-mean-square
		for (int i = 0; i < samples.length; i++) {
			rms += Math.pow( (samples[i] - average) , 2);
		}
		
		rms /= samples.length;
		rms = (float) Math.sqrt( rms );

		return rms;
	}
}
