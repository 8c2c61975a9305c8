/*
 * Hosts the Baidu turn-by-turn navigation screen. onCreate builds a title bar with a back button
 * and a hidden OK button, then creates the map view. It hands that view and the launch extras to
 * BNavigator, registers the listeners and starts navigation. The lifecycle callbacks then forward
 * back, configuration, pause and resume events to BNavigator and the map controller. onDestroy
 * tears BNavigator down and detaches the route-plan observer.
 */
package com.ralderel.pit.hospital;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.navisdk.BaiduNaviManager;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.comapi.tts.BNTTSPlayer;
import com.baidu.navisdk.comapi.tts.BNavigatorTTSPlayer;
import com.baidu.navisdk.ui.routeguide.BNavigator;
import com.baidu.navisdk.ui.routeguide.IBNavigatorListener;
import com.baidu.navisdk.ui.widget.RoutePlanObserver;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;
import com.ralderel.common.util.CommonConfig;
import com.ralderel.pitcqflzx.R;
import com.ralderel.ui.TitleBar;

/**
 * 诱导主界面UI类
 *
 */
public class BNavigatorActivity extends Activity{
    /**
     * Created in the constructor, so it already exists when onCreate registers it with BNavigator.
     */
    private IBNavigatorListener navigatorListener;
    private TitleBar titleBarHelper = null;
    public BNavigatorActivity(){
    	navigatorListener = new NavigatorListener(this);
    }

    @Override
    public void onBackPressed() {
        // Back is handled entirely by BNavigator without calling super, so this method does not
        // finish the activity.
        BNavigator.getInstance().onBackPressed();
    }
    
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		BNavigator.getInstance().onConfigurationChanged(newConfig);
		super.onConfigurationChanged(newConfig);
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            BaiduNaviManager.getInstance().destroyNMapView();
        }
        if (CommonConfig.fullScreen) getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);       
        
        titleBarHelper = new TitleBar(this, true, new NavFrameListener(this));
        
        TextView titleView = (TextView)titleBarHelper.getView("TXT_TITLE");
        Button cancelButton = (Button)titleBarHelper.getView("BTN_BACK");
        View okButton = titleBarHelper.getView("BTN_OK");      
        
        // The OK slot is INVISIBLE rather than GONE, so it still takes up its space in the title
        // bar.
        okButton.setVisibility(View.INVISIBLE);
        
        titleView.setText("路线导航");
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // The dimension is read in pixels, and COMPLEX_UNIT_PX keeps it from being scaled a second
        // time.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getResources().getDimensionPixelSize(R.dimen.apptitlesize_l)); 
        cancelButton.setOnClickListener(new NavigatorBackListener(this));
        
        // The map view must exist before BNavigator.init, which builds the navigation layout
        // around it and returns the content view. The listener is set before startNav is called.
        MapGLSurfaceView mMapGLSurfaceView = BaiduNaviManager.getInstance().createNMapView(this);   
        View view = BNavigator.getInstance().init(this, getIntent().getExtras(),mMapGLSurfaceView);
        setContentView(view);  
        BNavigator.getInstance().setListener(navigatorListener);
        BNavigator.getInstance().startNav();

        // The voice player and the route-plan observer are set up after navigation has started;
        // onDestroy clears the observer again.
        BNTTSPlayer.initPlayer();
        BNavigatorTTSPlayer.setTTSPlayerListener(new NavigatorTtsListener(this)); 
        BNRoutePlaner.getInstance().setObserver(new RoutePlanObserver(this, new NavigatorJumpListener(this)));
    }
    
    @Override
    public void onDestroy() {
        BNavigator.destory();
        BNRoutePlaner.getInstance().setObserver(null);
        super.onDestroy();
    }

	@Override
	public void onPause() {
        // Here and in onResume, BNavigator is called before the activity's super method and the
        // map controller after it.
        BNavigator.getInstance().pause();
        super.onPause();
		BNMapController.getInstance().onPause();
	}

	@Override
	public void onResume() {
        BNavigator.getInstance().resume();
        super.onResume();
        BNMapController.getInstance().onResume();
	}  
}
