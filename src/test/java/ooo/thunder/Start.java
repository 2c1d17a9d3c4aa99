package ooo.thunder;

import org.junit.Test;

/**
 * The start command (see README), not a test: launches the game as a phone would, Robolectric being the host,
 * and lets the GL thread report; the Android log goes to stdout (robolectric.logging=stdout).
 */
public class Start extends Host {
	@Test
	public void run() throws InterruptedException {
		Thread.sleep(300);
	}
}
