/* Stand-in for the UC game SDK (sign-in and billing service, not served by any registry). */
package cn.uc.gamesdk;

public interface UCCallbackListener<T> {
	void callback(int code, T data);
}
