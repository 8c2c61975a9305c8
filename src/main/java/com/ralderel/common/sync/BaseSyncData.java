/*
 * SyncHandler passes each downloaded page to recordResponse, which queues it, and then runs
 * processPending on the handler's thread. processPending looks only at the head of the queue. It
 * may start an UpdateThread for the next part and sends message 5 so the page is applied through
 * applyUpdate. It then returns and waits until a later message runs it again. A failed head may
 * open a retry dialog whose listeners carry the download on. Timing totals build up across pages
 * and are logged and reset once the queue is empty.
 */
package com.ralderel.common.sync;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.ralderel.common.util.CommonConfig;
import com.ralderel.common.ui.BaseGlobal;
import com.ralderel.core.response.ServerResponse;
import com.ralderel.core.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Drives a paged download. Responses arrive as handler messages, queue in pendingItems, and are
 * handled in order on the handler's thread. pageNo is the state: 0 new, 1 updating, 2 updated, 3
 * given up. pageCount is the page number, extraThird the next-part flag, extraSecond the request
 * args, and failureCount the failure count.
 */
public abstract class BaseSyncData {
	/**
	 * These flags are static, so they are shared by every instance.
	 */
	protected static boolean debugLog = true;
	protected static boolean useHandler = true;
	protected static boolean showProgress = true;
	
	protected String tag = "DownloadData";
	protected BaseGlobal context;
	
	/**
	 * Holds ServerResponse items or nulls; a null stands for a failed fetch and is reported as an
	 * error.
	 */
	protected List pendingItems;
	
	protected Long totalPackets;
	protected Long startTime;
	protected Long networkTime;
	protected Long parseTime;
	protected Long updateTime;
	
	protected abstract void onBeginUpdate();
	
	protected abstract void onProgress(String message);
	
	protected abstract void onItemStart();
	
	protected abstract void showMessage(String message);
	
	protected abstract void onItemDone();
	
	protected abstract void showError(String errorMessage);
	
	protected abstract boolean isTimingEnabled();
	
	protected abstract String getItemName();
	
	protected abstract void onEnd();
	
	/**
	 * Returning null means no retry dialog is shown. A subclass supplies a Context to enable it.
	 */
	protected Context getContext() {
		return null;
	}
	
	public BaseSyncData(BaseGlobal app) {
		context = app;
		this.pendingItems = new ArrayList();

    	this.totalPackets = 0L;
	    this.startTime = 0L;
    	this.networkTime = 0L;
        this.parseTime = 0L;
        this.updateTime = 0L;
	}
	
	/**
	 * Handler() binds to the Looper of the thread that builds the object, so instances must be
	 * created on a thread with a Looper.
	 */
	Handler handler = new SyncHandler(this);

	/**
	 * The network and parse times come from toServerResponse's debug-mode fields. A null response
	 * is still queued, so processPending can report the failure.
	 */
	static void recordResponse(BaseSyncData syncData, int pageNo, int isNextPart,
			ServerResponse response) {

		if (response != null) {
			syncData.networkTime += (response.startTime == null ? 0L
					: response.startTime);
			syncData.parseTime += (response.endTime == null ? 0L
					: response.endTime);
			syncData.totalPackets++;

			response.pageCount = pageNo;
			response.extraThird = isNextPart;
		}

		syncData.pendingItems.add(response);
	}

	static void applyUpdate(BaseSyncData syncData, ServerResponse response) {
		try {
			int pageNo = response.pageCount;
			Long startTime = 0L;

			// A page with no results skips onBeginUpdate and goes straight to state 2.
			if (response.getResultCount() == 0) {
				// 如果没有结果直接读取下一包
				response.pageNo = 2;
			} else {
				if (BaseSyncData.debugLog) {
					startTime = System.currentTimeMillis();
				}
				Log.d(syncData.tag, "start Update data " + pageNo + ","
						+ response.getPartSign());
				syncData.onBeginUpdate();		
				Log.d(syncData.tag, "end Update data " + pageNo + ","
						+ response.getPartSign());
				if (BaseSyncData.debugLog) {
					syncData.updateTime += (System.currentTimeMillis() - startTime);
				}
				response.pageNo = 2;

			}

		} catch (Exception exc) {
			// A failure resets the state to 0, so processPending runs the page again. Each failure
			// increments failureCount. Starting from 0 with mode 2, the third failure gives up with
			// state 3 and an error message (what 1).
			Log.d(syncData.tag,
					"try:" + response.failureCount + "," + exc.getMessage());
			response.pageNo = 0;
			response.failureCount++;
			if (response.failureCount > CommonConfig.mode) {
				response.pageNo = 3;
				StringBuilder sb = new StringBuilder();
				sb.append("更新数据[").append(response.getPartSign()).append("/")
						.append(response.getPackNum()).append("]失败,")
						.append("\n请稍后重试或联系管理员！\n").append(
								CommonConfig.adminMode ? exc.getMessage() : "");

				// Message 1 makes SyncHandler call showError with this text.
				android.os.Message msg = syncData.handler.obtainMessage(
						1, sb.toString());
				msg.sendToTarget();
			}
		}
	}

	/**
	 * Loops while the head can be finished at once, and returns early when it must wait for an
	 * update or a dialog.
	 */
	static void processPending(BaseSyncData syncData) {
		while (syncData.pendingItems.size() != 0) {
			ServerResponse response = (ServerResponse) syncData.pendingItems.get(0);
			
			Object[] tmpArgs = (response != null && response.extraSecond != null) ? (Object[]) response.extraSecond : null;
			
			// A null head or ret == 0 is a failure. A dialog is offered only when textValue, the
			// sent request, is non-empty, reserved is not 200 and getContext returns a Context. In
			// that case the item is dropped and the loop stops until a button is pressed.
			if(response == null || response.getRet() == 0) {
				syncData.onEnd();
				
				String tmpMsg = "获取数据失败！";
				if (response != null) {
					tmpMsg = response.getMsg();
					
					Log.d("BaseSyncData", "tryAgainRequest");

					boolean isTry = false;
			        if(response != null && !AppUtils.isNullOrEmpty(response.textValue) && response.reserved != 200) {
			        	Context ctx = syncData.getContext();
			            if(ctx != null) {
			                isTry = true;
			                
			                String tmpMsg1 = "获取数据失败！";
			        		if (response != null) {
			        			tmpMsg1 = response.getMsg();
			        		}

			                AlertDialog alertDialog = new AlertDialog.Builder(ctx)
			                        .setTitle("是否重试")
			                        .setIcon(CommonConfig.getLogoDrawable(ctx))
			                        .setMessage(tmpMsg1)
			                        .setPositiveButton("重试", new RetryClickListener(syncData, response))
			                        .setNegativeButton("取消", new CancelClickListener(syncData, response))
			                        .create();
			                alertDialog.show();
			            }
			        }
			        if(isTry) {
			        	syncData.pendingItems.remove(0);
			        	return;
			        }

					syncData.onItemDone();
				}
				
				syncData.showError(tmpMsg);

				syncData.pendingItems.remove(0);
				continue;
			}
			
			int num = response.pageCount;
			int sync = (Integer) response.extraThird;
			
			// In state 2, the next part is started here only when showProgress is false; otherwise
			// it was already started in state 0. A part sign of 0 marks the last part.
			if (response.pageNo == 2) {// Updated
				syncData.onEnd();
				
				int resultCount = response.getPartSign();
				if (resultCount == 0) {
					syncData.onItemDone();
				} else if (!BaseSyncData.showProgress) {
					syncData.showMessage("下载数据..." + "\n" + syncData.getItemName()
							+ " " + resultCount + "/" + response.getPackNum());
					// The args are cloned before the first element is blanked, so the stored
					// response keeps its own array.
					Object[] oArr = tmpArgs.clone();
					oArr[0] = "";
					UpdateThread dt = new UpdateThread(syncData,
							response.getNextReqNo(), num, sync, oArr);
					dt.start();
				}
				syncData.pendingItems.remove(0);
				response.clear();
				continue;
			} else if (response.pageNo == 0) {
				syncData.onItemStart();

				response.pageNo = 1;
				int resultCount = response.getPartSign();

				// For example, part sign 3 of pack 10 after one failure gives "<item> 3/10 (1)",
				// and part sign 0 shows "结束" in place of the number.
				String text = syncData.getItemName()
						+ " "
						+ (resultCount == 0 ? "结束" : Integer
								.valueOf(resultCount)) + "/"
						+ response.getPackNum() + " "
						+ (response.failureCount > 0 ? "("
								+ response.failureCount + ")" : "");
				Log.d(syncData.tag, "更新数据。。。" + text);

				if (BaseSyncData.debugLog) {
					Log.d(syncData.tag, num + ", " + resultCount + ","
							+ response.getNextReqNo());
				}

				// The next part is fetched while this page updates, but only on the first try, so
				// a retried page does not request the next part again.
				if (BaseSyncData.showProgress && resultCount > 0
						&& response.failureCount == 0) {
					syncData.showMessage("下载数据..." + "\n" + text);
					Object[] args = response != null
							&& response.extraSecond != null ? (Object[]) response.extraSecond
							: null;
					args = args.clone();
					args[0] = "";

					UpdateThread updateThread = new UpdateThread(syncData,
							response.getNextReqNo(), num, (Integer) response.extraThird, args);

					updateThread.start();
				}

				if (response.getResultCount() == 0) {
					// 如果没有结果直接读取下一包
					response.pageNo = 2;
					// continue runs the same head again, now in state 2.
					continue;
				}

				// textValue is replaced by the progress text, which SyncHandler shows, and the
				// loop returns until the update finishes.
				response.textValue = text;
				syncData.handler.sendMessage(syncData.handler.obtainMessage(5, response));
				return;
				
			} else if (response.pageNo == 3) {
				syncData.onEnd();
				
				syncData.onItemDone();

				syncData.pendingItems.remove(0);
				continue;
			}

			// State 1 means the head is still updating, so processing waits.
			return;
		}

		// Runs only after the queue is empty: it logs the totals and resets the counters for the
		// next download.
		if (BaseSyncData.debugLog && syncData.isTimingEnabled()) {
			syncData.startTime = System.currentTimeMillis()
					- syncData.startTime;
			Log.d(syncData.tag, "本次:" + syncData.startTime + ",包:"
					+ syncData.totalPackets + ",其中网络:" + syncData.networkTime
					+ ",解析:" + syncData.parseTime + ",更新:" + syncData.updateTime);
			syncData.startTime = 0L;
			syncData.networkTime = 0L;
			syncData.parseTime = 0L;
			syncData.updateTime = 0L;
			syncData.totalPackets = 0L;
		}
		syncData.onItemDone();
	}
}
