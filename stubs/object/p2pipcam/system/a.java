package object.p2pipcam.system;

/**
 * Stand-in for the P2P camera SDK's internal state holder; the app resets its counter on quit.
 */
public class a {
	public static int e = 0;
}
