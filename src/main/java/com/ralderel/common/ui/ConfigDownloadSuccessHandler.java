/*
 * When a config download finishes, moves the downloaded temp file onto the fixed path and has the
 * activity load the file from there.
 */
package com.ralderel.common.ui;

import java.io.File;

import com.ralderel.core.transfer.DownloadSuccessListener;
import com.ralderel.core.transfer.FileDownloader;

final class ConfigDownloadSuccessHandler 
implements DownloadSuccessListener
{
    final ChoiceTenantActivity activity;
    final String path;

    ConfigDownloadSuccessHandler(ChoiceTenantActivity activity, String s){
        this.activity = activity;
        this.path = s;
    }

 
    public final void onSuccess(FileDownloader downloader, Object callStart){
        activity.hideProgress();
        // callStart is taken to be the temp file's path string, so the cast fails for any other
        // type.
        String tempfile = (String) callStart;
        File f = new File(tempfile); 
        if(f.exists()){
            // Any file already at path is deleted first, because File.renameTo can fail when the
            // target exists. If the temp file is missing, nothing is moved or loaded.
            f  = new File(path);
            if(f.exists()){
                f.delete();
            }
            new File(tempfile).renameTo(new File(path));
            activity.loadConfigFile(path,false);
        }
    }
}
