/* Stand-in for the UC game SDK (sign-in and billing service, not served by any registry). */
package cn.uc.gamesdk;

public enum UCLoginFaceType {
	USE_WIDGET
}
