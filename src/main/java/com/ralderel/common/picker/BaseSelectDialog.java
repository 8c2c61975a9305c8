/*
 * Base dialog for the pickers. onCreate drops the title bar, loads the layout from
 * setContentLayout, finds the optional list and header, then calls initContent, where subclasses
 * build their content. Subclasses then call setupListView or setupTableLayout to add the shared
 * OK/cancel panel, and show runs onShown once the window is up. The fields context, inflater,
 * listView, table and listener are shared with subclasses and their listener classes. inflater and
 * listView are only set once onCreate has run, so subclasses must use them from initContent or
 * later.
 */
package com.ralderel.common.picker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;

import com.ralderel.common.LayoutIds;
import com.ralderel.common.ViewIds;
import com.ralderel.common.util.CommonConfig;
import com.ralderel.common.ui.BaseGlobal;

import java.io.Serializable;

/**
 * 选择对话框基类.
 */
public class BaseSelectDialog extends Dialog implements Serializable {
	/**
     * 按键事件处理标志.
     */
	protected boolean backKeyEnabled;
	
    /**
     * 应用上下文 {@code Context} 用于生成新的界面 {@code View} 对象或获取附加属性.<p>
     * 同一个应用中可以有多个 {@code Context}.
     */
    protected Context context;
    
    /**
     * 界面视图生成器. 该对象可以生成对应模板的复杂界面视图.
     */
    protected LayoutInflater inflater;
    
    /**
     * 按钮面板表格.
     */
    protected TableLayout table;
    
    /**
     * 列表, 用于显示可选择类型的列表内容.
     * 在配置对象之前, 通常必须确保它的可用性（非空）. 
     */
    protected ListView listView;
    
    /**
     * 结果回调接口 {@code JsonResultCallback} 实例.
     * 由触发对话框的程序传入一个实例, 在对话框处理后执行一些任务.
     */
    protected JsonResultCallback listener;
    
    /**
     * 选择到的列表索引
     */
    protected int selectedIndex = 0;
    
    /**
     * Application object passed in at construction; subclasses reach the data store and task
     * manager through it.
     */
    protected BaseGlobal global;
    
    /**
     * 创建选择对话框.
     * @param context 当前 ActivityContext
     * @param global 应用程序实例对象
     */
    public BaseSelectDialog(final Context context, final BaseGlobal global) {
        super(context);
        this.context = context;
		this.global = global;
    }
    
    /**
     * 设置确认和取消按钮的事件回调接口.
     */
    private void setupButtons() {
    	LinearLayout layout = (LinearLayout) findViewById(ViewIds.buttonContainer);
    	// Clearing the container first keeps repeated calls from stacking a second button panel.
    	layout.removeAllViews();
    	inflater.inflate(LayoutIds.buttonPanel, layout);
    	
    	//确定按钮(YES)
    	Button okButton = (Button) findViewById(ViewIds.okButton);
    	okButton.setOnClickListener(new DialogOkListener(this));
    	
    	//取消按钮(NO)
   		Button noButton = (Button) findViewById(ViewIds.cancelButton);
		noButton.setOnClickListener(new CancelClickListener(this));
		
   		// table is only assigned here, so setupTableLayout needs this call to have run before it
   		// touches the table.
   		table = (TableLayout) findViewById(ViewIds.buttonTable);
        layout.setVisibility(View.VISIBLE);
    }
    
    /**
     * 初始化界面方法. 加载布局文件内容, 通常包括：
     * <ul>
     * <li>设置标题和内容</li>
     * <li>加载按钮</li>
     * <li>初始化事件</li>
     * </ul>
     * 由 onCreate 调用.
     */
    protected void initContent() {
    }
    
    /**
     * 列表行选中事件
     * @param parent 所属的 ViewGroup
     * @param position 列表行位置
     */
    protected void onItemSelected(final AdapterView parent, final int position) {
        
    }
    
    /**
     * 设定一个结果回调接口 {@code JsonResultCallback}.
     * @param listener 结果回调接口实例
     */
    public final void setSelectionListener(JsonResultCallback listener) {
    	this.listener = listener;
    }
    
    /**
     * onShow事件响应方法. 通常在窗口显示之后需要立即执行的语句, 可以写在该方法中.
     */
    protected void onShown() {
    	
    }
    
    /**
     * 按钮点击事件的通知方法. 子类可以为它实现特定的任务.<br/>
     * 通常情况下需要使用 {@code listener} 回调方法执行另一段代码.
     */
    protected void onConfirm() {
    	
    }
    
    /**
     * 设置内容布局资源. 
     * 子类可以通过重写它来加载不同的布局文件. 此方法由 onCreate 方法调用.
     */
    protected void setContentLayout() {
    	setContentView(LayoutIds.selectDialog);
    }
    
    /**
     * 关闭窗口.
     */
    protected final void closeDialog() {
    	// cancel rather than dismiss, so any cancel listener the caller set also fires.
    	this.cancel();
    }
    
    /**
     * 使用列表缺省的按钮面板.
     */
    protected final void setupListView() {
        // The list may be missing from the layout, so clicks are enabled and the item listener
        // installed only when it was found; onCreate leaves it non-clickable until then.
        if (listView != null) {
        	listView.setClickable(true);
        	listView.setOnItemClickListener(new ListItemClickListener(this));
        }
    	// This calls the private button-panel setup above, not a subclass's own setupButtons,
    	// because a private method is not overridden. The cancel button is then hidden so only OK
    	// remains.
    	setupButtons();
    	Button noButton = (Button) findViewById(ViewIds.cancelButton);
		noButton.setVisibility(View.GONE);
    }
    
    /**
     * 使用表集合布局的按钮面板.
     */
    protected final void setupTableLayout() {
    	setupButtons();
    	table.setColumnStretchable(0, true);
        table.setColumnStretchable(4, true);
    }
    
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // 不显示对话框标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature must be called before the content view is set, which is why it
        // comes before setContentLayout.
        setContentLayout();
        
        // The inflater is created after the layout but before initContent, which subclasses use to
        // inflate their category bars.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        listView = (ListView) findViewById(ViewIds.itemList);
        if (listView != null) {
        	// Clicks stay off until setupListView turns them on.
        	listView.setClickable(false);
        	listView.setBackgroundColor(Color.WHITE);
        }

        LinearLayout headLayout = (LinearLayout) findViewById(ViewIds.headContainer);
        // The header block is optional; when the layout has one, the head layout is inflated into
        // it and its icon set to the logo.
        if (headLayout != null) {
            View view = inflater.inflate(LayoutIds.dialogHead, headLayout);
            headLayout.setVisibility(View.VISIBLE);
            ((ImageView) view.findViewById(ViewIds.headIcon))
        		.setImageDrawable(CommonConfig.getLogoDrawable(context));
        }
        
        // The subclass hook runs last, once inflater and listView are ready.
        initContent();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Whatever the two flags hold, the key event always goes on to Dialog's default handling
		// below.
		if (backKeyEnabled && CommonConfig.keyHandlingEnabled) {
			context.getApplicationContext();
			BaseGlobal.isDemoMode();
		}
    	
		return super.onKeyDown(keyCode, event);
	}
	
    /**
     * 显示对话框后调用 onShown.
     */
    @Override
	public void show() {
    	super.show();
		// onShown runs after super.show so subclasses can work on the visible dialog;
		// RecipientSelectDialog, for example, clears every checkbox each time it opens.
		this.onShown();
	}
}
