/*
 * Starts booking and payment-order requests for an activity. Each call builds a JSON request
 * string, shows the shared progress dialog and starts a background task. The task posts the server
 * response to orderHandler, a PaymentResultHandler, which closes the dialog and then launches
 * AliPay or UnionPay or reports errors. Errors reach the caller's resultHandler as message 2, and
 * payHandler is passed to the AliPay client for its results.
 */
package com.ralderel.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.alipay.android.MobileSecurePayHelper;
import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.common.ui.BaseGlobal;
import com.ralderel.common.util.CommonConfig;
import com.ralderel.core.util.DateUtil;
import com.payplugin.detect.PluginDetector;

/**
 * 生成订单任务管理类
 * 
 * 1、生成挂号订单
 * 2、根据请求一次创建一个Dialog，请求完成即dismiss。
 */
public final class PaymentManager {
	BaseGlobal global;
	Handler resultHandler;	
	Activity activity;	
	private ProgressDialog progressDialog = null;
	
	public PaymentManager(Activity activity, Handler resultHandler) {
		this.activity = activity;
		// The field initializer also sets context to null, but it runs before this body, so the
		// activity assigned here is the value that stays.
		this.context = activity;
		this.resultHandler = resultHandler;
		// The application object must be a BaseGlobal, or this cast throws.
		global = (BaseGlobal)this.activity.getApplication();
	}
	
	/**
	 * 打开支付结果界面
	 */
	final void showPayResult(String payResult, String payMsg) {
		Intent intent = new Intent(activity, PayResultActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("pay_result", payResult);
		bundle.putString("pay_msg", payMsg);
		intent.putExtras(bundle);
		// Request code 10 sends the result screen's answer to the activity's onActivityResult.
		activity.startActivityForResult(intent, 10);
	}
	
	final void showProgress(String msg) {
		// An open dialog is reused with a new message instead of stacking a second one.
		if (progressDialog == null) progressDialog = AlertDialogs.createProgressDialog(context, msg);
		else progressDialog.setMessage(msg);
		progressDialog.show();
	}
	final void dismissProgress() {
        try {
            if (progressDialog != null) {
            	progressDialog.dismiss();
            	// Clearing the reference makes the next showProgress build a new dialog; if
            	// dismiss throws, the exception is printed and the reference is kept.
            	progressDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	/**
	 * 判断付款手机安装状态
	 */
	public final boolean isPayPluginInstalled(String channel) {
		// Only AliPay and UnionPay are checked; any other channel, such as None, counts as
		// installed.
		boolean isInstalled = true;
		if ("AliPay".equals(channel)) {
			MobileSecurePayHelper help = new MobileSecurePayHelper(context);
			isInstalled = help.detectMobile_sp(global.getSession().getToken());
		} else if ("UnionPay".equals(channel)) {
			PluginDetector uppay = new PluginDetector(context);
			isInstalled = uppay.detectPlugin(global.getSession().getToken());
		}
		return isInstalled;
	}
	/**
	 * 生成支付宝/银联订单信息
	 */
	public final boolean buildPayOrder(String channel, String bizType, String bizNo, double fee, String pat) {
		// true only means the request was started; the outcome arrives later through orderHandler.
		boolean res = true;
		if (!isPayPluginInstalled(channel)) {
			res = false;
		} else {
			showProgress("生成订单信息");

			// Builds {"buildPayOrder":{"Pat":..,"Channel":..,...}} by concatenation; the double
			// fee prints in Java form, so 20 becomes "20.0" and 12.5 stays "12.5".
			StringBuffer sb = new StringBuffer("{");
			sb.append("\"buildPayOrder\":{")
			  .append("\"Pat\":\"" + pat + "\",")
			  .append("\"Channel\":\"" + channel + "\",")
			  .append("\"BizType\":\"" + bizType + "\",")
			  .append("\"BizNo\":\"" + bizNo + "\",")
			  .append("\"Amount\":\"" + fee + "\",")
			  .append("\"Terminal\":\"" + global.getDeviceCode() + "\"")
			  .append("}}");

			// The channel goes with the task so the handler can choose the payment client.
			PayOrderTask task = new PayOrderTask(this, sb.toString(), channel);
			task.start();
		}
		
		return res;
	}
	
	/**
	 * 生成预约订单信息
	 */
	public final boolean buildScheduleBook(String channel, String UserCode, String PatAccountID,
			String SerialNo, String PatName, String PatSex, String PatPhone, String PatPersonID, String PatAddress,
			long BizDate, String Period, String Time, String BizType, String DeptCode, String DoctorCode, float amount, String Desc)
	{
		boolean res = true;
		// No plugin check is made here, and the method always returns true once the request has
		// started.
		showProgress("信息处理中...");
	    
		// Each value goes through DateUtil.toJsonString, and the float amount is turned into text
		// first, so 15f is sent as "15.0"; BizDate goes through toJsonDate, and Channel closes the
		// object with no trailing comma.
		StringBuilder sb = new StringBuilder("{");
		sb.append("\"buildScheduleBook\":{")
		  .append("\"TenantID\":"	 +DateUtil.toJsonString(CommonConfig.tenantId)	+",")
		  .append("\"UserCode\":"	 +DateUtil.toJsonString(UserCode)		+",")
		  .append("\"PatAccountID\":"+DateUtil.toJsonString(PatAccountID)	+",")
		  .append("\"SerialNo\":"	 +DateUtil.toJsonString(SerialNo)		+",")
		  .append("\"PatName\":"     +DateUtil.toJsonString(PatName)		+",")
		  .append("\"PatSex\":"		 +DateUtil.toJsonString(PatSex)		+",")
		  .append("\"PatPhone\":"	 +DateUtil.toJsonString(PatPhone)		+",")
		  .append("\"PatPersonID\":" +DateUtil.toJsonString(PatPersonID)	+",")
		  .append("\"PatAddress\":"	 +DateUtil.toJsonString(PatAddress)	+",")
		  .append("\"BizDate\":"	 +DateUtil.toJsonDate(BizDate)		+",")
		  .append("\"Period\":"		 +DateUtil.toJsonString(Period)		+",")
		  .append("\"Time\":"		 +DateUtil.toJsonString(Time)			+",")
		  .append("\"BizType\":"	 +DateUtil.toJsonString(BizType)		+",")
		  .append("\"DeptCode\":"	 +DateUtil.toJsonString(DeptCode)		+",")
		  .append("\"DoctorCode\":"	 +DateUtil.toJsonString(DoctorCode)	+",")
		  .append("\"Amount\":"   	 +DateUtil.toJsonString(amount+"")		+",")
		  .append("\"Desc\":"   	 +DateUtil.toJsonString(Desc)			+",")
		  .append("\"Terminal\":"	 +DateUtil.toJsonString(global.getDeviceCode())	+",")
		  .append("\"Channel\":"  	 +DateUtil.toJsonString(channel))
		  .append("}}");
		BookScheduleTask task = new BookScheduleTask(this, sb.toString(), channel);
		task.start();
		return res;
	}
	
	/**
	 * orderHandler and payHandler are created during construction with no Looper argument, so they
	 * bind to the constructing thread's Looper; a PaymentManager must be built on a thread that
	 * has one, such as the UI thread.
	 */
	Context context = null;
	//订单生成结果
	Handler orderHandler = new PaymentResultHandler(this);			
	//支付宝
	Handler payHandler = new AlipayResultHandler(this);
	
}
