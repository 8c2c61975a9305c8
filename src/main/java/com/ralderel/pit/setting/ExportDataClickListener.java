/*
 * On click, copies the app database file mobpit.db into the app directory under the same name, and
 * reports the outcome in a hint or warning dialog.
 */
package com.ralderel.pit.setting;

import android.view.View;

import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.core.util.FileUtil;

final class ExportDataClickListener implements View.OnClickListener
{
  final SettingActivity activity;

  ExportDataClickListener(SettingActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(
    View v)
  {
    // The database sits in the databases folder beside the files dir. getAppDir must end with a
    // separator.
    String dbPath = activity.getFilesDir().getParentFile().getAbsoluteFile() + "/databases/mobpit.db";
    String expPath = activity.app.getAppDir() + "mobpit.db";
    try
    {
      FileUtil.copyFile(dbPath, expPath);
      AlertDialogs.createHintDialog(activity, "导出数据成功！").show();
    }
    catch (Exception ex)
    {
      // Any exception from the copy ends here, and the exception message is appended to the
      // export-failed warning.
      AlertDialogs.createWarningDialog(activity, "导出数据失败！" + ex.getMessage()).show();
      ex.printStackTrace();
    }
  }
}
