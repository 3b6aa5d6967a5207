/* Stand-in for the UC game SDK (sign-in and billing service, not served by any registry). */
package cn.uc.gamesdk;

public class UCCallbackListenerNullException extends Exception {
	private static final long serialVersionUID = 1L;
}
