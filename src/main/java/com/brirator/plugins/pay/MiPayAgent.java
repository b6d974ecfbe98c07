/*
 * Pay agent for the "mi" pay type. It loads its fee items from FeeConfig_Mi.json and becomes ready
 * only after MiMarketAgent reports the Xiaomi SDK as initialized. pay rejects a request when the
 * agent is not ready, when the pay id has no fee item, or when that item's description is empty.
 * Each rejection is reported through onPayFinish.
 */
package com.brirator.plugins.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.brirator.framework.pay.BasePayAgent;
import com.brirator.framework.pay.FeeConfig;
import com.brirator.framework.pay.PayRequest;
import com.brirator.framework.pay.PayResponse;
import com.brirator.plugins.market.MiMarketAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class MiPayAgent extends BasePayAgent {
	@SuppressWarnings("unused")
	private static final String TAG = "MiPayAgent";
	
	public static final String PAYTYPE = "mi";
	public static final int PAYATTR = 2;
	public static final String PAYFILE = "FeeConfig_Mi.json";
	
	public MiPayAgent() {
		super();
	}

	@Override
	public String getName() {
		return "MiPay";
	}
	@Override
    public String getPayType() {
    	return PAYTYPE;
    }
	
	@Override
	public int getPayAttribute() {
		return PAYATTR;
	}
	
	@Override
	protected String getFeeConfigFileName() {
		return PAYFILE;
	}
	
	@Override
	public boolean init(Activity landingActivity) {
		if (isInited()) return true;
		
		// SDK初始化
		if(!MiMarketAgent.isSdkInited()) return false;
		
		// 计费初始化
		boolean initRet = initFeeConfig();
		
		if (initRet) {
			// 初始化完成
			onInitFinish();
		}
		return initRet;
	}
	
	/*
	 * 14位日期＋3位毫秒值＋4位随机数
	 */
    private String genOrderNum() {
    	StringBuffer sb = new StringBuffer();
    	SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
    	long utc = System.currentTimeMillis();
    	String ss = String.valueOf(utc);
    	Date dt = new Date(utc);
    	sb.append(f.format(dt));
    	sb.append(ss.substring(ss.length() - 3, ss.length()));
    	Random r = new Random();
    	int num = r.nextInt();
    	String s = String.format("%04d", num & 0xFFFFFFFFL);
    	sb.append(s.substring(0, 4));
    	return sb.toString();
    }
    
	@Override
	protected void pay(Activity payActivity, PayRequest payRequest) {
		PayResponse payRes = genPayResponse(payRequest);
		
		// 没有初始化，或者初始化错误
		if(! isInited())
		{
			// Starts init so a later request can go through, but this request is still reported as
			// failing while initialization is in progress.
			init(payActivity);
			payRes.setPayResultFail_Initing();
			onPayFinish(payRequest, payRes);
			return;
		}
		
		FeeConfig.FeeItem feeItem;
		// 根据道具，取到计费设置
		feeItem = mFeeConfig.getFeeItem(payRequest.getPayId());
		// An unknown pay id ends the request with a pay-code error before any code or description
		// is copied into the response.
		if(feeItem == null) {
			// 道具定义出错，没有定义的道具
			payRes.setPayResultFail_PayCodeError();
			onPayFinish(payRequest, payRes);
			return;
		}
		
		String payCode = feeItem.getCode();
		String payDesc = feeItem.getDesc();
		payRes.setPayCode(payCode);
		payRes.setPayDesc(payDesc);
		// The code and description are copied into the response first, so even a rejected request
		// reports which fee item it matched.
		if (TextUtils.isEmpty(payDesc)) {
			payRes.setPayResultFail_PayCodeError();
			onPayFinish(payRequest, payRes);
		}
	}
	
}
