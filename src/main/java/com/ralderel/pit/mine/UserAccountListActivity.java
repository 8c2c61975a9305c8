/*
 * Lists the logged-in user's contacts from the local settings store. bindEvents inflates the list
 * and empty views and calls perform, which reads all stored accounts into a JSONArray and shows
 * either the list or the empty message. Adding a contact and clicking an item go through separate
 * listener classes. onActivityResult runs perform again when an add or edit screen returns
 * RESULT_OK.
 */
package com.ralderel.pit.mine;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralderel.common.adapter.JsonAdapter;
import com.ralderel.pit.BaseActivity;
import com.ralderel.pitcqflzx.R;
import com.ralderel.util.ThemeUtil;

import org.json.JSONArray;

/**
 * 联系人列表
 */
public class UserAccountListActivity extends BaseActivity {
	protected ListView listView;
	protected TextView emptyView;
	/**
	 * Only results that carry one of these request codes trigger a reload.
	 */
	protected int requestAdd = 200;
	protected int requestEdit = 201;
	protected JSONArray accounts;
	protected AdapterView.OnItemClickListener itemClickListener = new AccountListItemClickListener(this);    
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.initActivity(savedInstanceState, true);
    }
	
    private void perform(){
        // Cleared first so that a query returning no cursor does not keep the previous array.
        accounts = null;
        Cursor cursor = settings.queryAllPatAccounts(app.getUserCode());
        if(cursor != null){
        	accounts = settings.cursorToJsonArray(cursor, "");
        	cursor.close(); 
        }
        
        // A null cursor ends here as an empty array, so the empty view is shown.
        if(accounts == null)
            accounts = new JSONArray();
        
        if(accounts == null || accounts.length() == 0)
        {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        else
        {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            
            // A new adapter is created each time and bound to the array just read; each row shows
            // only the Name value.
            JsonAdapter accountsAdapter = new JsonAdapter(this, R.layout.user_accountlist_item, 
                accounts, new String[]{"Name"}, new int[]{R.id.accountlistitem_tv_name});
            listView.setAdapter(accountsAdapter);
        }
        
    }
    
    @Override
    protected final void initViews(){
    	super.initViews();
		titleView.setText("联系人列表");
		okButton.setText("添加");
		okButton.setOnClickListener(new AccountListAddClickListener(this));
    }
    
    @Override
    protected final void bindEvents() {
    	super.bindEvents();

    	addContentView(inflater.inflate(ThemeUtil.getLayoutId(this, "user_accountlist"), null));
    	emptyView = (TextView) findViewById(R.id.accountlist_empty);
        listView = (ListView) findViewById(R.id.accountlist_list);
        listView.setOnItemClickListener(this.itemClickListener);
        emptyView.setText("您还没有关联的帐户信息！");
    	perform();    	
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        // Any other request code, or a result that is not RESULT_OK, leaves the list as it is.
        if ((requestCode == requestAdd || requestCode == requestEdit) && resultCode == RESULT_OK) {
        	perform();
        }
    }     
}
