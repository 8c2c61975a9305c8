package com.ralderel.common.picker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.ralderel.common.util.CommonConfig;

/**
 * 常用对话框：
 * <dl>
 *   <dt>提示消息对话框</dt>
 *   <dt>警告消息对话框</dt>
 *   <dt>选择对话框</dt>
 *   <dt>进度对话框</dt>
 * </dl>
 */
public final class AlertDialogs {
	/**
	 * 进度对话框标题
	 */
    public static String progressTitle;

    /**
     * 生成一个Yes/No选择对话框.
     * @param context 当前 ActivityContext
     * @param prompt 提示内容
     * @param onPositive 点击 <em>是</em> 时执行的事件
     * @param onNegative 点击 <em>否</em> 时执行的事件
     */
	public static Dialog createYesNoDialog(Context context, String prompt,
            final DialogInterface.OnClickListener onPositive, final DialogInterface.OnClickListener onNegative) {
		// AlertDialog buttons close the dialog after their listener runs, so neither listener has
		// to dismiss it. Either listener may be null.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("选择").setIcon(CommonConfig.getLogoDrawable(context)).setMessage(prompt)
				.setPositiveButton("是", onPositive).setNegativeButton("否", onNegative);
		Dialog alert = builder.create();
		// Only touches outside the dialog are ignored. The back key can still cancel it, and then
		// neither listener runs.
		alert.setCanceledOnTouchOutside(false);
		return alert;
	}
    
	/**
	 * 生成一个消息提示窗口
	 * @param context 当前 ActivityContext
	 * @param title 标题
	 * @param message 消息内容 可为空
	 */
	public static Dialog createInfoDialog(Context context, String title, String message) {
		// Same builder as createTitledInfoDialog; the confirm handler closes the dialog.
		return createOkDialog(context, title, message, new DismissListener());
	}

	/**
	 * 生成一个消息对话框.
     * @param context 当前 ActivityContext
     * @param title 消息标题
     * @param message 消息内容
	 * @param onPositive 点击 <em>确定</em> 时执行的事件
     */
	public static Dialog createOkDialog(Context context, String title, String message, 
			final DialogInterface.OnClickListener onPositive) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(CommonConfig.getLogoDrawable(context)).
	            setTitle(title).setMessage(message).setPositiveButton("确定", onPositive);
		AlertDialog ad = builder.create();
		ad.setCanceledOnTouchOutside(false);
		return ad;
	}

    /**
     * 生成一个提示对话框.
     * @param context 当前 ActivityContext
     * @param message 提示内容
     */
    public static Dialog createHintDialog(Context context, String message) {
        // Uses the DismissListener path through createInfoDialog.
        return createInfoDialog(context, "提示", message);
    }

    /**
     * 生成一个警告对话框.
     * @param context 当前 ActivityContext
     * @param message 警告内容
     */
    public static Dialog createWarningDialog(Context context, String message) {
        // Uses the titled variant; its button closes the dialog like createHintDialog's.
        return createTitledInfoDialog(context, "警告", message);
    }
    
    /**
     * 生成一个进度对话框.
     * @param context 当前 ActivityContext
     * @param message 进度内容
     */
    public static ProgressDialog createProgressDialog(Context context, String message) {
    	ProgressDialog pd = new ProgressDialog(context);
    	pd.setCanceledOnTouchOutside(false);
    	pd.setIcon(CommonConfig.getLogoDrawable(context));
    	// progressTitle is read only here, at creation. Assign it before calling; later changes do
    	// not reach dialogs already built.
    	pd.setTitle(AlertDialogs.progressTitle);
    	pd.setMessage(message);
    	return pd;
    }
    
    /**
     * 生成一个带标题的消息对话框.
     * @param context 当前 ActivityContext
     * @param title 消息标题
     * @param message 消息内容
     */
    public static Dialog createTitledInfoDialog(Context context, String title, String message) {
        return createTitledOkDialog(context, title, message, new DismissListener());
    }

    /**
     * 生成一个带标题的消息对话框.
     * @param context 当前 ActivityContext
     * @param title 消息标题
     * @param message 消息内容
     * @param onPositive 点击 <em>确定</em> 时执行的事件
     */
    public static Dialog createTitledOkDialog(Context context, String title, String message, 
            final DialogInterface.OnClickListener onPositive) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title).setIcon(CommonConfig.getLogoDrawable(context))
                .setMessage(message).setPositiveButton("确定", onPositive);
        AlertDialog ad = builder.create();
        ad.setCanceledOnTouchOutside(false);
        return ad;
    }
    
	/**
	 * 显示一个Toast信息
	 * @param context ActivityContext
	 * @param message 要显示的 Toast 消息内容
	 */
	public static void showToast(Context context, final String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

}
