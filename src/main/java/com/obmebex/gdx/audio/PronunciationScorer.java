package com.obmebex.gdx.audio;

public class PronunciationScorer {
	/**
	 * Compares two strings to see how similar they are using a Levensthein
	 * distance algorithm. Returned value will range from 0 to 1 with 0 being
	 * totally different and 1 being identical.
	 * 
	 * Will also be equal to 1 if the input contains the expected string i.e
	 * PronunciationScorer.similarity( "One", "Now is the time for all good men
	 * to one" ) = 1;
	 * 
	 * @param expected
	 *            A string containing the expected result
	 * @param received
	 *            A string containing the result
	 * @return The similarity value between those two strings.
	 */
	public static float similarity( String expected, String received ) {

		expected = normalizeText( expected );
		received = normalizeText( received );

		// An empty expected string is always contained, so it scores 1. This also avoids 0/0 when
		// both strings are empty.
		if ( received.contains( expected ) ) {
			return 1;
		}

		int distance = levenshteinDistance( expected, received );

		int maxLen = Math.max( expected.length(), received.length() );

		// For example, "cat" vs "cut" has distance 1 and maxLen 3, giving 0.67.
		return ( maxLen - distance ) / (float) maxLen;
	}

	public static float dbToVolume( float db ) {
		// 0 dB gives 10 and 10 dB gives 100, so the result is not limited to 0-1.
		return (float) ( 10 * Math.pow( 10, ( db / 10.0 ) ) );
	}

	private static String normalizeText( String in ) {
		// Only digits 1-5 are spelled out, so "12" becomes "onetwo". Lowercasing runs last, and
		// case differences count as edits only before it.
		return in.replaceAll( "1", "one" ).replaceAll( "2", "two" )
				.replaceAll( "3", "three" ).replaceAll( "4", "four" )
				.replaceAll( "5", "five" ).toLowerCase();
	}

	private static int minOfThree( int a, int b, int c ) {
		return Math.min( Math.min( a, b ), c );
	}

	private static int levenshteinDistance( String a, String b ) {
		// d[i][j] holds the edit distance between the first i chars of a and the first j of b. It
		// uses (|a|+1)*(|b|+1) ints.
		int[][] d = new int[ a.length() + 1 ][ b.length() + 1 ];

		for ( int i = 0; i <= a.length(); i++ ) {
			d[i][0] = i;
		}

		for ( int j = 1; j <= b.length(); j++ ) {
			d[0][j] = j;
		}

		for ( int i = 1; i <= a.length(); i++ ) {
			for ( int j = 1; j <= b.length(); j++ ) {
				int option1 = d[i - 1][j] + 1;
				int option2 = d[i][j - 1] + 1;
				int cost = ( a.charAt( i - 1 ) == b.charAt( j - 1 ) ? 0 : 1 );
				int option3 = d[i - 1][j - 1] + cost;

				d[i][j] = minOfThree( option1, option2, option3 );
			}
		}

		return d[a.length()][b.length()];
	}
}
