package com.sysavio.echarger.logic.charger;

/**
 * 异步更新UI的泛型接口
 * 
 * 
 */
public interface AsynUpdateUI<T>
{
	/**
	 * 服务器返回正常状态
	 * @param t
	 */
	public void Success(T t);
	
	/**
	 * 业务异常 但服务器返回正常
	 * @param bizDesc
	 */
	public void BizFail(String bizDesc);
	
	/**
	 * 服务器返回错误
	 * @param networdDesc
	 */
	public void NetworkFail(String networdDesc);
}
