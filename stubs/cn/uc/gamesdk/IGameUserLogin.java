/* Stand-in for the UC game SDK (sign-in and billing service, not served by any registry). */
package cn.uc.gamesdk;

/** Hook for logins with a game account; null leaves them to the SDK. */
public interface IGameUserLogin {
	GameUserLoginResult process(String userName, String passWord);
}
