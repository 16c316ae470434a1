/*
 * Unchecked Error carrying a message and cause, so catch blocks for Exception do not catch it.
 */
package net.dalmedex.test.cluster;

public class FatalError extends Error {

	private static final long serialVersionUID = -2392518158659373058L;

	public FatalError(String message, Throwable cause) {
		super(message, cause);
	}
	
}
