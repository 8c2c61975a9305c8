/*
 * Starts a barcode scanner activity in this app by class name and asks for its result. An optional
 * set of format names is joined with commas into the SCAN_FORMATS extra. If the class can't be
 * found or the launch fails, a warning dialog is shown instead.
 */
package com.ralderel.common.util;

import android.app.Activity;
import android.content.Intent;

import com.ralderel.common.picker.AlertDialogs;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;

public final class QrScanner
    {
        public final static Collection QR_CODE_FORMATS = Collections.singleton(
                "QR_CODE");

        /**
         * Passing this null collection leaves out the SCAN_FORMATS extra, so the scanner is not
         * limited to any format.
         */
        public final static Collection ANY_FORMATS = null;

        public static void startScan(Activity context, Collection targetFormats)
        {
            String activityName = "com.google.zxing.client.android.CaptureActivity";
            try
            {
                // Class.forName throws when the scanner class is not in the app, which reaches the
                // catch below.
                Intent intent = new Intent(context,
                        Class.forName(activityName));
                intent.setAction("com.google.zxing.client.android.SCAN");
                intent.addCategory(Intent.CATEGORY_DEFAULT);

                if (targetFormats != null)
                {
                    StringBuilder builder = new StringBuilder();
                    for (Iterator it = targetFormats.iterator(); it.hasNext();)
                    {
                        String format = (String) it.next();
                        // A comma goes only between names, so {"QR_CODE"} becomes "QR_CODE".
                        if (builder.length() > 0)
                            builder.append(',');
                        builder.append(format);
                    }
                    intent.putExtra("SCAN_FORMATS", builder.toString());
                }

                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                // The caller's onActivityResult must check for this request code to get the scan
                // result.
                context.startActivityForResult(intent, 49374);

            }
            catch (Exception ex)
            {
                AlertDialogs.createWarningDialog(context, "调用扫描引擎失败！").show();
                ex.printStackTrace();
            }
        }
    }
