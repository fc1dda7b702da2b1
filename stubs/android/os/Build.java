// Stand-in for Android's Build class on the OUYA console: gdx-controllers' Ouya.runningOnOuya reads
// DEVICE, and this one tells that the game runs on an OUYA.
package android.os;

public class Build {
	/**
	 * Fixed here, unlike Android, which reads DEVICE from system properties.
	 */
	public static final String DEVICE = "ouya_1_1";
}
