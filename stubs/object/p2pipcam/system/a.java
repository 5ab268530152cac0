/*
 * Stand-in for the P2P camera SDK's internal state holder (obfuscated as a); the app resets its
 * counter on quit.
 */
package object.p2pipcam.system;

public class a {
	public static int e = 0;
}
