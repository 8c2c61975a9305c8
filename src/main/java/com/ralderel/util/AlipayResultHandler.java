/*
 * Receives a payment result string on the handler's thread and pulls out its status code and the
 * signed part of its result. It asks the tenant service "AlixPay" to check the signature, then
 * either reports a signature failure or passes a success or fail outcome to its PaymentManager
 * owner. Every failure at any stage becomes a code-2 message carrying an ErrorInfo on
 * owner.resultHandler, so callers get errors and results on the same channel.
 */
package com.ralderel.util;

import android.os.Handler;
import android.os.Message;

import com.ralderel.core.util.AppUtils;
import com.ralderel.core.util.DateUtil;
import com.ralderel.pitcqflzx.R;
import com.ralderel.ui.ErrorInfo;

import org.json.JSONObject;

final class AlipayResultHandler extends Handler {
    /**
     * The PaymentManager whose resultHandler, context, global and progress display this handler
     * uses.
     */
    final PaymentManager owner;

    AlipayResultHandler(PaymentManager manager) {
        owner = manager;
    }

    @Override
    public final void handleMessage(Message message) {
        try {
            // message.obj must be a String; any other type throws ClassCastException, which the
            // outermost catch turns into a code-2 error.
            String payResult = (String) message.obj;
            AppLog.logDebug(payResult);
            switch (message.what) {
            // Code 21 is the only code acted on; every other code goes straight to
            // super.handleMessage.
            case 21:
                owner.dismissProgress();
                try {
                    String orderState = "";
                    int index = payResult.indexOf("resultStatus=");
                    // Takes the text between "resultStatus={" and "};memo=". For
                    // "resultStatus={9000};memo={};result={...}" the start is 0 + 14 and the end
                    // is 18, giving "9000". If "};memo=" is absent the end index is -1, substring
                    // throws, and the catch below reports the raw string as the error.
                    orderState = payResult.substring(index + "resultStatus={"
                            .length(), payResult
                            .indexOf("};memo="));

                    // true when the server reports the signature check as failed (result code 1)
                    boolean verify = false;
                    // true once the server has answered the signature check
                    boolean signChecked = false;
                    try {
                        String strRet = AppUtils.parseParams(payResult, ";").getString("result");

                        // Drops the first and last character of the result value before it is
                        // split on '&'.
                        strRet = strRet.substring(1, strRet.length()-1);

                        // Without "&sign_type=" no check is made and signChecked stays false, so a
                        // "9000" status then takes the signature-failure branch below.
                        int signSchemeIndex = strRet.indexOf("&sign_type=");
                        if (signSchemeIndex != -1) {
                            // The signed content is everything before "&sign_type="; the sign and
                            // sign_type values are read from the same string with their double
                            // quotes removed.
                            String content = strRet.substring(0, signSchemeIndex);
                            JSONObject obj = AppUtils.parseParams(strRet, "&");
                            String scheme = obj.getString("sign_type").replace("\"", "");
                            String sign = obj.getString("sign").replace("\"", "");
                            StringBuffer strParam = new StringBuffer("{");
                            // Builds {"VerifySign":{"Content":...,"Sign":...,"SignType":...}},
                            // with each value passed through DateUtil.toJsonString.
                            strParam.append("\"VerifySign\":{\"Content\":").append(DateUtil.toJsonString(content))
                                .append(",\"Sign\":").append(DateUtil.toJsonString(sign))
                                .append(",\"SignType\":").append(DateUtil.toJsonString(scheme))
                                .append("}}");
                            // getRet() must be an integer string; anything else throws
                            // NumberFormatException into the catch below. Only a code of 1 sets
                            // verify.
                            int signCode = Integer.valueOf(owner.global.getSession().callTenantService("AlixPay", strParam.toString()).getRet());
                            signChecked = true;
                            if (signCode == 1) {
                                verify = true;
                            }
                        }
                    } catch (Exception e) {
                        // Any failure while checking posts a code-2 error, but the decision below
                        // still runs with signChecked as it stood, so a second message can follow.
                        verify = false;
                        e.printStackTrace();
                        owner.resultHandler.obtainMessage(2, new ErrorInfo(e)).sendToTarget();
                    }

                    // The signature-failure message goes out when the service returned 1, or when
                    // the status is "9000" but no check was answered. Otherwise the status alone
                    // picks "success" (only for "9000") or "fail".
                    if (verify || (orderState.equals("9000") && !signChecked)) {
                        owner.resultHandler.obtainMessage(2, new ErrorInfo(owner.context.getResources().getString(R.string.check_sign_failed))).sendToTarget();
                    } else {
                        //得到交易状态码，根据状态码判断。
                        if (orderState.equals("9000")) {
                            owner.showPayResult("success", "交易状态码：" + orderState);
                        } else {
                            owner.showPayResult("fail", "交易状态码：" + orderState);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    owner.resultHandler.obtainMessage(2, new ErrorInfo(payResult)).sendToTarget();
                }
                break;

            default:
                break;
            }
            // Runs for every message code, after the code-21 work.
            super.handleMessage(message);
        } catch (Exception e) {
            // Catches failures outside the parsing block, including the String cast, so nothing
            // thrown here escapes the handler.
            owner.resultHandler.obtainMessage(2, new ErrorInfo(e)).sendToTarget();
        }
    }
}
