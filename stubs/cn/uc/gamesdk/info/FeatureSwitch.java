/* Stand-in for the UC game SDK (sign-in and billing service, not served by any registry). */
package cn.uc.gamesdk.info;

public class FeatureSwitch {
	private final boolean payHistory;
	private final boolean generalPay;

	public FeatureSwitch(boolean payHistory, boolean generalPay) {
		this.payHistory = payHistory;
		this.generalPay = generalPay;
	}

	@Override
	public String toString() {
		return "payHistory=" + payHistory + ",generalPay=" + generalPay;
	}
}
