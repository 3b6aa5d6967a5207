/*
 * Holds the details of one payment request as a serializable bean: server id, notify address, role
 * id, role name, grade, a continuous-pay flag, custom info and an amount. Each field has a plain
 * getter and setter, with no checks and no links between fields, so unset strings stay null and
 * unset numbers keep their defaults.
 */
package cn.uc.gamesdk.info;

import java.io.Serializable;

public class PaymentInfo implements Serializable{
 
	/**
	 * A fixed id keeps existing serialized forms readable after edits to the class, provided the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = -3281688484071457175L;

	/**
	 * 游戏区服id
	 */
	private int serverId=0;
	
	/**
	 * 游戏服务器通知url
	 */
	private String notifyUrl;
	
	/**
	 * 游戏角色Id
	 */
	private String roleId;
   
	/**
	 * 游戏角色名称
	 */
	private String roleName;
	
	/**
	 * 角色等级
	 */
	private String grade;
	
	/**
	 * 是否允许继续支付
	 */
	private boolean allowContinuousPay=true;
	
   /**
    * 开发商扩展信息
    */
	private String customInfo;
	
	/**
	 * 充值金额
	 */
	
	private float amount =0.0F;
	
	/**
	 * 获取游戏区服ID
	 */
	public int getServerId() {
		return serverId;
	}
	/**
	 * 设置游戏区服ID
	 */
	public void setServerId(int serverId) {
		this.serverId = serverId;
	}
	/**
	 * 获取充值通知地址
	 */
	public String getNotifyUrl() {
		return notifyUrl;
	}
	/**
	 * 设置充值通知地址
	 */
	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}
	/**
	 * 获取充值金额
	 */
	public float getAmount() {
		return amount;
	}
	/**
	 * 设置充值金额
	 */
	public void setAmount(float amount) {
		// No range or sign check, so zero or negative amounts are kept as given.
		this.amount = amount;
	}
	/**
	 * 自定义扩展信息
	 */
	public String getCustomInfo() {
		return customInfo;
	}
	/**
	 * 设置自定义扩展信息
	 */
	public void setCustomInfo(String customInfo) {
		this.customInfo = customInfo;
	}
	
	/**
	 * 获取轮询支付标记
	 * @return true-允许继续支付，false-不允许继续支付
	 */
	public boolean isAllowContinuousPay() {
		return allowContinuousPay;
	}
	/**
	 * 设置是否允许轮询支付
	 * @param allowContinuousPay true-允许继续支付，false-不允许继续支付
	 */
	public void setAllowContinuousPay(boolean allowContinuousPay) {
		// Defaults to true until this is called.
		this.allowContinuousPay = allowContinuousPay;
	}
	
	/**获取游戏角色ID**/
	public String getRoleId() {
		return roleId;
	}
	/**
	 * 设置游戏角色ID
	 */
	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}
	/**
	 * 获取游戏角色名称
	 */
	public String getRoleName() {
		return roleName;
	}
	/**
	 * 设置游戏角色名称
	 */
	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
	/**
	 * 获取玩家角色等级
	 */
	public String getGrade() {
		return grade;
	}
	/**
	 * 设置玩家角色等级
	 */
	public void setGrade(String grade) {
		this.grade = grade;
	}
	
}
