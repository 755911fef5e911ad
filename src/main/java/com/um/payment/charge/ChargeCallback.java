package com.um.payment.charge;

import java.util.List;

/**
 * 商品计费的结果反馈
 */
public interface ChargeCallback {
	
	/**
	 * 商品计费的结果反馈
	 * @param datas	从计费后台获取的可用的计费通道信息
	 * @param result	-1:网络不可用或请求失败
	 * 					-2:已达当日支付上限
	 * 					1: 成功, datas可用
	 *					其它数字: datas为null, 错误码
	 */
	public void onResult(List datas, int result);
}
