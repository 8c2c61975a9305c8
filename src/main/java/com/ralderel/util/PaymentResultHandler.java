/*
 * Handles the order handler's messages on the Looper thread it was created on. For message 1001 it
 * closes the progress dialog and checks the ServerResponse. On success it passes the booking
 * result to a ScheduleNewActivity owner, then starts AliPay or UnionPay, or reports success for
 * channel None, based on the channel in extraSecond. Problems go to the manager's resultHandler as
 * message 2 with an ErrorInfo. Message 1002 sends a fixed failure text the same way, and other
 * codes are ignored.
 */
package com.ralderel.util;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.android.MobileSecurePayer;
import com.ralderel.core.response.ServerResponse;
import com.ralderel.pit.schedule.ScheduleNewActivity;
import com.ralderel.pitcqflzx.R;
import com.ralderel.ui.ErrorInfo;
import com.ralderel.ui.MessageType;
import com.payplugin.launch.PluginLauncher;

import org.json.JSONObject;

/**
 * 预约生成和支付请求Handler
 * 1001: 订单生成返回，1002: 预约生成失败；失败信息以消息2发给 resultHandler
 */
final class PaymentResultHandler extends Handler {
	final PaymentManager owner;
	PaymentResultHandler(PaymentManager owner) {
		this.owner = owner;
	}
	public final void handleMessage(Message msg) {

		if (msg.what == 1001) {
			
			owner.dismissProgress();

			ServerResponse info = (ServerResponse) msg.obj;
			
			// A null response and a ret of 0 are both failures; with ret 0, the server's message
			// is shown as an alert.
			String tip = null;
			if (info == null) {
				tip = "支付订单信息不正确！";
				owner.resultHandler.obtainMessage(2, new ErrorInfo(tip)).sendToTarget();
			}
			else if (info.getRet() == 0)//预约单生成失败 
				owner.resultHandler.obtainMessage(2, new ErrorInfo(info.getMsg(), MessageType.ALERT)).sendToTarget();
			else {	
				// On success, the message text is the payment order string handed to the pay
				// client.
				String tag = info.getMsg();
				// The channel set by PayOrderTask or BookScheduleTask.
				String ch = (String)info.extraSecond;			
				//通知预约界面
				JSONObject bookResult = info.getResult();
				// Only the booking screen is told; a pay order from the booking detail screen also carries a result.
				if (bookResult != null && owner.activity instanceof ScheduleNewActivity)
					((ScheduleNewActivity)owner.activity).onBookCreated(bookResult);
				//支付宝支付
				if ("AliPay".equals(ch)) {
					AppLog.logDebug(tag);
					// The order string must contain partner; an empty or partner-free text is
					// reported as empty order info.
					if (!TextUtils.isEmpty(tag) && tag.contains("partner")) {
						try {
							// 启动服务
							MobileSecurePayer msp = new MobileSecurePayer();
							boolean bRet = msp.pay(tag, owner.payHandler, 21, owner.activity);
							AppLog.logDebug("AlixPay " + bRet);
							// On true, the order dialog is swapped for a paying progress message;
							// on false, nothing more is shown here.
							if (bRet) {
								// 显示“正在支付”进度条
								owner.dismissProgress();
								owner.showProgress("正在支付...");								
							}
						} catch (Exception ex) {
							// Any exception from the pay client closes the dialog and reports the
							// remote_call_failed string.
							ex.printStackTrace();
		 					owner.dismissProgress();
		 					owner.resultHandler.obtainMessage(2, new ErrorInfo(owner.context.getString(R.string.remote_call_failed))).sendToTarget();
						}
					} else owner.resultHandler.obtainMessage(2, new ErrorInfo("订单信息为空！")).sendToTarget();
				} 
				//银联支付预约
				else if ("UnionPay".equals(ch)) {
					JSONObject result = info.getResult();
					if (result != null) {
						// optString gives an empty string for a missing key, so these values are
						// never null.
						String spId  = result.optString("spId");
						String sysProvider = result.optString("sysprovider");
						AppLog.logDebug(tag);	
						// The order string must contain cupMobile before the plugin is launched.
						if (!TextUtils.isEmpty(tag) && tag.contains("cupMobile")) {
							int ret = PluginLauncher.startPay(owner.activity, spId, sysProvider, tag);
							// A return of -1 from startPay shows a dialog that asks whether to
							// check and reinstall the UnionPay plugin.
							if (ret == -1) {
								String title = "提示";
								tag = "银联安全支付控件未被正确安装，检查并重新安装？";
								AlertDialog.Builder builder = new AlertDialog.Builder(owner.context);
								if (title.length() > 0) builder.setTitle(title);
								if (tag.length() > 0) builder.setMessage(tag);
								builder.setPositiveButton("确定", new CancelDialogListener(owner));
								builder.setNegativeButton("取消", new ReservationFailListener(owner));
								builder.create().show();
							}							
						} else owner.resultHandler.obtainMessage(2, new ErrorInfo("订单信息为空！")).sendToTarget();
					}
					else owner.resultHandler.obtainMessage(2, new ErrorInfo("支付订单附加信息不正确！")).sendToTarget();
				}
				//无需调用支付接口
				else if ("None".equals(ch)) {
					// Channel None needs no payment, so the booking screen shows success directly;
					// channels other than the three are ignored.
					if (owner.activity instanceof ScheduleNewActivity)
						((ScheduleNewActivity)owner.activity).showBookSuccess();
				}
			}
		}
		else if (msg.what == 1002) {
			// Message 1002 carries no details, so a fixed booking-failed text is reported.
			String tag = "预约生成失败！";
			owner.resultHandler.obtainMessage(2, new ErrorInfo(tag)).sendToTarget();
		}
	}
}
