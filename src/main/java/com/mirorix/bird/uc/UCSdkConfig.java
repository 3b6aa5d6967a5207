/*
 * Static UC SDK identifiers and debug switch that ucSdkInit copies into GameParamInfo and initSDK.
 */
package com.mirorix.bird.uc;

public class UCSdkConfig {
	/** CP申请的CpId */
	public static int cpId = 653;
	/** 游戏在UC开放平台申请创建的游戏ID */
	public static int gameId = 96679;
	/** CP自行定义的游戏区服ID */
	public static int serverId = 1172;
	/** 调试模式开关，设置为true则显示log信息 */
	public static boolean debugMode = false;
}
