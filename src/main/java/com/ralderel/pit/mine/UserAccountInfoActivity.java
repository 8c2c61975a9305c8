/*
 * Edits one contact of the logged-in user. loadData gets the DataLoader, the user code and an
 * optional PatAccountID from the intent. bindEvents inflates the form and, when an ID is present,
 * fills it from the locally stored account row. Save, delete, refresh and set-current each build a
 * JSON command for "PersonSvr" and send it with its own request code through the same two
 * callbacks and a Handler, which are created as fields with this activity. An empty ID means a new
 * contact, so delete and "set current" stay hidden.
 */
package com.ralderel.pit.mine;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.core.util.AppUtils;
import com.ralderel.core.util.DateUtil;
import com.ralderel.pit.BaseActivity;
import com.ralderel.pitcqflzx.R;
import com.ralderel.util.DataCallback;
import com.ralderel.util.DataLoader;
import com.ralderel.util.ErrorCallback;
import com.ralderel.util.ThemeUtil;

import org.json.JSONObject;

public class UserAccountInfoActivity extends BaseActivity {
	String userCode;
	/**
	 * Never null after loadData. An empty value marks a contact that has not been saved yet, and
	 * it is sent as an empty PatAccountID.
	 */
	String patAccountId = "";
	private DataLoader dataLoader;
	private TextView nameEdit;
	private TextView personIdEdit;
	private TextView phoneEdit;
	private TextView addressEdit;
	private RadioGroup sexGroup;
	private RadioButton maleButton;
	private RadioButton femaleButton;
	String name;
	private String sex, personId, phone, address;
	Button deleteButton, saveButton;
	/**
	 * Starts true, and only a loaded row whose IsCurrent is not "1" clears it. So a new contact is
	 * saved with IsCurrent "1".
	 */
	boolean isCurrent = true;
	/**
	 * Request codes sent with each call, so that replies to the four commands, which share the
	 * same callbacks, can be told apart.
	 */
	int saveCode = 100;
	int deleteCode = 101;
	int refreshCode = 102;
	int setCurrentCode = 103;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	protected View.OnClickListener clickListener =new AccountInfoClickListener(this);
	
	/**
	 * Holds the ErrorCallback. It is passed to sendRequest after errorListener, which holds the
	 * DataCallback.
	 */
	ErrorCallback resultListener = new AccountInfoErrorListener(this);  

	DataCallback errorListener = new AccountInfoResultListener(this);
	
	protected Handler handler = new AccountInfoHandler(this);

	// 标记为当前账户
	static boolean markCurrent(UserAccountInfoActivity activity) {
		activity.isCurrent = true;
		return true;
	}

	protected final void perform()
	{
		// Read again from app here instead of being taken from the userCode field.
		String userCode = app.getUserCode();
		name = nameEdit.getText().toString();		
		// Reset to empty so that an unchecked sex group sends an empty Sex value.
		sex = "";
		personId = personIdEdit.getText().toString();
		phone = phoneEdit.getText().toString();
		address = addressEdit.getText().toString();
		switch(sexGroup.getCheckedRadioButtonId())
		{
			case R.id.accountinfo_rb_male:
				sex = "男";
				break;
			case R.id.accountinfo_rb_fmale:
				sex = "女";
				break;
		}
		// Only the name is required; the other fields may be empty and are still sent.
		if(AppUtils.isNullOrEmpty(name)){
			AlertDialogs.showToast(this, "姓名不能为空！");
			nameEdit.requestFocus();
		}
		else{
			StringBuffer buffer=new StringBuffer("{");
			// The free-text fields go through JSONObject.quote, which adds the surrounding quotes
			// and escapes inner ones, so a"b becomes "a\"b". The codes, sex and IsCurrent are
			// written between literal quotes.
			buffer.append("\"savePatAccount\":{\"UserCode\":\"").append(userCode)
				.append("\",\"PatAccountID\":\"").append(patAccountId)
				.append("\",\"Name\":").append(JSONObject.quote(name))
				.append(",\"Sex\":\"").append(sex)
				.append("\",\"Phone\":").append(JSONObject.quote(phone))
				.append(",\"Address\":").append(JSONObject.quote(address))
				.append(",\"PersonID\":").append(JSONObject.quote(personId))
				.append(",\"IsCurrent\":\"").append(isCurrent ? "1" : "0")
				.append("\"}}");
			
			showProgress("账户信息保存中...");
			dataLoader.sendRequest(saveCode, "PersonSvr", buffer.toString(), errorListener, resultListener, true);
		}
	}
	
	protected final void updateAccount(){
		showProgress("更新账户信息...");
		
		StringBuilder builder = new StringBuilder("{");
		builder.append("\"getPatAccount\":{")
			.append("\"UserCode\":").append(DateUtil.toJsonString(userCode))
			.append(",\"LastTime\":")
			.append(DateUtil.toJsonDate(settings.getTenantTimeOf(userCode, "lastuserinfoupdate").longValue()))
			.append("}}");
		dataLoader.sendRequest(refreshCode, "PersonSvr", builder.toString(), errorListener, resultListener, true);
	}

	protected final void confirmDelete()
	{
		// The delete request is sent only from the yes listener; the negative choice gets no
		// listener.
		AlertDialogs.createYesNoDialog(this, "确认删除该联系人?", 
				new AccountInfoConfirmListener(this), null).show();		
	}
	
	protected final void setCurrentAccount(){
		StringBuffer buffer=new StringBuffer("{");
		buffer.append("\"setCurrentPatAccount\":{\"UserCode\":\"").append(userCode)
			.append("\",\"PatAccountID\":\"").append(patAccountId)
			.append("\"}}");
		showProgress("设置当前账户中...");
		dataLoader.sendRequest(setCurrentCode, "PersonSvr", buffer.toString(), errorListener, resultListener, true);		
	}
	
	protected final void deleteAccount(){

		StringBuffer buffer=new StringBuffer("{");
		buffer.append("\"delPatAccount\":{\"PatAccountID\":").append(DateUtil.toJsonString(patAccountId))
				.append(",\"UserCode\":").append(DateUtil.toJsonString(userCode))
				.append("}}");
		showProgress("账户删除中...");
		dataLoader.sendRequest(deleteCode, "PersonSvr", buffer.toString(),errorListener, resultListener, true);		
	}
	
	@Override
	protected final void loadData(){
		super.loadData();
		dataLoader = DataLoader.getInstance(app);
		userCode = app.getUserCode();
		
		Intent intent = getIntent();
		if(intent != null){
		    patAccountId = intent.getStringExtra("PatAccountID");
		    // Turns a missing extra into an empty string, so the later isNullOrEmpty checks and
		    // the JSON bodies never see null.
		    patAccountId = AppUtils.isNullOrEmpty(patAccountId)? "" : patAccountId;
		}
		
	}
	
    @Override
    protected final void bindEvents(){
        super.bindEvents();
        
        okButton.setText("设为当前");
		titleView.setText("联系人信息");
        // Stays hidden until a loaded contact turns out not to be current.
        okButton.setVisibility(View.INVISIBLE);
        
        viewFinder.getView("BTN_REF").setVisibility(View.INVISIBLE);
        
        addContentView(inflater.inflate(ThemeUtil.getLayoutId(this,"user_accountinfo_page"), null));
        
        nameEdit = (EditText) findViewById(R.id.accountinfo_et_name);
        sexGroup = (RadioGroup) findViewById(R.id.accountinfo_rgp_sex);
        personIdEdit = (EditText) findViewById(R.id.accountinfo_et_personid);
        phoneEdit = (EditText) findViewById(R.id.accountinfo_et_phone);
        addressEdit = (EditText) findViewById(R.id.accountinfo_et_address);
        deleteButton = (Button) findViewById(R.id.accountinfo_btn_del);
        saveButton = (Button) findViewById(R.id.accountinfo_btn_save);
        femaleButton = (RadioButton) findViewById(R.id.accountinfo_rb_fmale);
        maleButton = (RadioButton) findViewById(R.id.accountinfo_rb_male);
        
        // Shown again below only for an existing contact that is not current.
        deleteButton.setVisibility(View.GONE);

        saveButton.setOnClickListener(this.clickListener);
        deleteButton.setOnClickListener(this.clickListener);
        okButton.setOnClickListener(this.clickListener);
	
        
        if(!AppUtils.isNullOrEmpty(patAccountId)){
        	Cursor cursor = settings.queryPatAccounts(userCode, patAccountId, -1);
        	if(cursor != null){
        		// moveToFirst on an empty cursor leaves it after the last row, which isAfterLast
        		// detects, so an unknown ID leaves the form blank.
        		cursor.moveToFirst();
        		if(!cursor.isAfterLast()){
        	        name = cursor.getString(cursor.getColumnIndex("Name"));
        	        // These locals shadow the fields of the same names; only name and isCurrent
        	        // are kept in fields here.
        	        String sex = cursor.getString(cursor.getColumnIndex("Sex"));
        	        String personId = cursor.getString(cursor.getColumnIndex("PersonID"));
        	        String phone = cursor.getString(cursor.getColumnIndex("Phone"));
        	        String address = cursor.getString(cursor.getColumnIndex("Address"));
        	        isCurrent = "1".equals(cursor.getString(cursor.getColumnIndex("IsCurrent")));
        	        
        	        nameEdit.setText(name);
        	        personIdEdit.setText(personId);
        	        phoneEdit.setText(phone);
        	        addressEdit.setText(address);
        	        // Any other stored value leaves both radio buttons unchecked.
        	        if("男".equals(sex))
        	        	maleButton.setChecked(true);
        	        else if("女".equals(sex))
        	        	femaleButton.setChecked(true);
        	        
        	        // A contact that is not current gets delete and "set current". For the current
        	        // contact the set-current button is removed from the layout with GONE.
        	        if(!isCurrent){
        	        	deleteButton.setVisibility(View.VISIBLE);
        	        	okButton.setVisibility(View.VISIBLE);
        	        }else
        	        	okButton.setVisibility(View.GONE); 
        		}
        		cursor.close();
        	}
        }
	}
}
