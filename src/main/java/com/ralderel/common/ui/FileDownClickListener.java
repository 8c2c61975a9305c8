/*
 * Opens the download list's action menu for the row index that the adapter stored under
 * TagIds.itemTag on the clicked button.
 */
package com.ralderel.common.ui;

import android.view.View;

import com.ralderel.common.TagIds;

final class FileDownClickListener 
implements View.OnClickListener
{

    final FileDownListActivity activity;
    
    FileDownClickListener(FileDownListActivity activity){
        this.activity = activity;
    }
    
    public void onClick(View view){
        int index = ((Integer)view.getTag(TagIds.itemTag)).intValue();
        FileDownListActivity.showItemMenu(activity, index);
    }

}
