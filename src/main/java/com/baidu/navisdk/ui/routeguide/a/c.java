/*
 * Keeps one shared instance that holds the route-guidance activity, its container view, the panel
 * objects created in a(Activity, ViewGroup, MapGLSurfaceView, listener), and the dialogs built
 * here, and forwards calls from elsewhere to them. a() creates the instance lazily; b() tears it
 * down through T(), which releases panels, dismisses dialogs while the activity is alive and
 * clears the context references. Delayed work and the exit countdown run through Handler field a,
 * which is an instance of class j. The setup method must run before G, H, L, l, v and w, because
 * they use panels without null checks.
 */
package com.baidu.navisdk.ui.routeguide.a;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.ui.routeguide.BNavConfig;
import com.baidu.navisdk.ui.routeguide.BNavigator;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.ui.routeguide.model.ContinueNaviHistoryHelper;
import com.baidu.navisdk.ui.routeguide.model.RGHUDDataModel;
import com.baidu.navisdk.ui.routeguide.model.RGSimpleGuideModel;
import com.baidu.navisdk.ui.routeguide.subview.E;
import com.baidu.navisdk.ui.routeguide.subview.L;
import com.baidu.navisdk.ui.routeguide.subview.r;
import com.baidu.navisdk.ui.routeguide.subview.u;
import com.baidu.navisdk.ui.routeguide.subview.y;
import com.baidu.navisdk.ui.widget.BNCommonProgressDialog;
import com.baidu.navisdk.ui.widget.BNDialog;
import com.baidu.navisdk.ui.widget.NewerGuideDialog;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.navisdk.util.logic.RoutePlanUtil;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;
import com.ralderel.pitcqflzx.R;

public class c {

    /**
     * Volatile so that the double-checked locking in a() never hands another thread a partly built
     * instance.
     */
    private static volatile c d = null;
    Activity e;
    Context f;
	private boolean i;
	/**
	 * Set by x() and cleared by y(); M() only acts while it is true.
	 */
	private boolean h;
	private ViewGroup g;
	/**
	 * Day-mode flag, true by default; f(boolean) updates it, and H() and R() pass it to panels
	 * they create later.
	 */
	private boolean j = true;
	E k = null;
	com.baidu.navisdk.ui.routeguide.subview.c l = null;
	com.baidu.navisdk.ui.routeguide.subview.i m = null;
	r n = null;
	y o = null;
	private com.baidu.navisdk.ui.routeguide.subview.hud.a_2 p = null;
	private L q = null;
	private u r = null;
	/**
	 * Listener that receives menu selections and the exit callbacks, and is handed to every panel.
	 */
	private com.baidu.navisdk.ui.routeguide.subview.b s;
	private BNDialog w;
	private BNDialog x;
	private NewerGuideDialog y;
	/**
	 * Countdown dialog built by e(), whose text is kept in u.
	 */
	BNDialog t;
	TextView u;
	/**
	 * Seconds left on the exit countdown: e() resets it to 5 and j lowers it once per tick.
	 */
	int v = 5;
	/**
	 * Progress dialog created on the first call to b(String) and reused afterwards.
	 */
	private BNCommonProgressDialog z = null;
	
	/**
	 * Built with the implicit Handler() constructor, so the thread that first calls a() must have
	 * a Looper.
	 */
	public Handler a = new j(this);

	/**
	 * Posted by a(int) and cancelled by k().
	 */
	final Runnable b_3 = new p(this);

	private Runnable A = new f(this);

	/**
	 * Posted by c(int) and cancelled by t().
	 */
	private Runnable B = new g(this);

	private Runnable C = new h(this);

	public com.baidu.navisdk.ui.routeguide.subview.c.b c = new i(this);

    /**
     * Teardown called from b(). The dialog checks read e, so e and f are cleared last; w and z
     * keep their references when the activity is already finishing.
     */
    private void T()
    {
    	if (k != null)
    	{
    		k.c();
    		k = null;
    	}
    	if (m != null)
    	{
    		m.f();
    		m = null;
    	}
    	if (n != null)
    	{
    		n.f();
    		n = null;
    	}
    	o = null;
    	if (q != null)
    	{
    		q.c();
    		q = null;
    	}
    	s = null;
    	
    	if (t != null && e != null && !e.isFinishing())
    	{
    		// Any exception from dismiss is swallowed so that the rest of the teardown still runs.
    		try {
    			t.dismiss();
			} catch (Exception e) {}
    	}
    	t = null;
    	u = null;
    	if (w != null && e != null && !e.isFinishing())
    	{
    		if (w.isShowing())
    		{
    			w.dismiss();
    		}
    		w = null;
    	}
    	if (z != null && e != null && !e.isFinishing())
    	{
    		if (z.isShowing())
    		{
    			z.dismiss();
    		}
    		z = null;
    	}
    	if (p != null)
    	{
    		p.f();
    	}
    	p = null;
    	if (y != null && e != null && !e.isFinishing()) {
            y.dismiss();
        }
        y = null;
    	if (r != null)
    	{
    		r.c();
    	}
    	r = null;
    	e = null;
    	f = null;
    }

	/**
	 * Dismisses the countdown dialog if it is showing; t is only cleared while the activity is
	 * alive.
	 */
	final void U() {
		if (t != null && e != null && !e.isFinishing())
		{
			if (t.isShowing())
	    	{
	    		try {
	    			t.dismiss();
				} catch (Exception e) {
					LogUtil.e("test", e.toString());
				}
	    	}
			t = null;
		}
	}

    /**
     * Rebuilds the continue-navigation history from sNavNodeList starting at index 1, so for 3
     * nodes only nodes 1 and 2 are stored; a list of 0 or 1 nodes leaves the history empty.
     */
    final void V() {
        ContinueNaviHistoryHelper.getInstance(f).clearAllHistories();
        
        for (int i = 1; i < RoutePlanModel.sNavNodeList.size(); i++){
            ContinueNaviHistoryHelper.getInstance(f).addHistory(RoutePlanModel.sNavNodeList.get(i));
        }
    }

	public void A() {
		
	}

	public static c a()
	{
		if (d == null)
		{
			synchronized(c.class)
			{
				if (d == null)
				{
					d = new c();
				}
			}
		}
		return d;
	}
	
	/**
	 * Releases the panels under the lock and then drops the instance, so the next call to a()
	 * builds a new one.
	 */
	public static void b()
	{
		if (d != null)
		{
			synchronized(c.class)
			{
				if (d != null)
				{
					d.T();
				}
			}
		}
		d = null;
	}

	/**
	 * Maps the listed drawable ids in pairs to replacement drawables; any other id is returned
	 * unchanged. a(Bundle) uses it for hud_resid.
	 */
	private int g(int resid)
    {
        switch (resid)
        {
        case R.drawable.pic_iconprice_metro:
        case R.drawable.pic_iconset:
            return R.drawable.nav_turn_branch_center_s;
        case R.drawable.pic_iconset_metro:
        case R.drawable.pic_iconsheet:
            return R.drawable.nav_turn_branch_left_s;
        case R.drawable.pic_iconsheet_metro:
        case R.drawable.pic_item_font:
            return R.drawable.nav_turn_branch_right_s;
        case R.drawable.pic_led_off:
        case R.drawable.pic_led_on:
            return R.drawable.nav_turn_left_s;
        case R.drawable.pic_lib_examination:
            return R.drawable.nav_turn_right_s;
        case R.drawable.pic_lib_firstaid:
        case R.drawable.pic_lib_firstaid_metro:
            return R.drawable.nav_turn_right_side_s;
        case R.drawable.pic_lib_medicine:
        case R.drawable.pic_lib_symptom:
            return R.drawable.nav_turn_ring_s;
        case R.drawable.pic_lib_medicine_metro:
        case R.drawable.pic_lib_pregnancy:
            return R.drawable.pic_about;
        case R.drawable.pic_lib_pregnancy_metro:
        case R.drawable.pic_lib_pregnancycalc:
            return R.drawable.nav_turn_right_side_s;
        case R.drawable.pic_lib_symptom_metro:
        case R.drawable.pic_notfind:
            return R.drawable.pic_account;
        case R.drawable.pic_list_item:
        case R.drawable.pic_lv_header:
            return R.drawable.pic_accuracy_01;
        case R.drawable.pic_male_back:
        case R.drawable.pic_male_font:
            return R.drawable.pic_accuracy_02;
        case R.drawable.pic_patsheet:
        case R.drawable.pic_person:
            return R.drawable.pic_accuracy_03;
        case R.drawable.pic_person_fmale:
        case R.drawable.pic_productnurse:
            return R.drawable.pic_accuracy_06;
        case R.drawable.pic_pay:
        case R.drawable.pic_pay_alix:
            return R.drawable.pic_accuracy_04;
        case R.drawable.pic_pay_metro:
        case R.drawable.pic_pay_union:
            return R.drawable.pic_accuracy_05;
        case R.drawable.pic_person_male:
        case R.drawable.pic_pop:
            return R.drawable.pic_accuracy_07;
        case R.drawable.pic_printtext:
        case R.drawable.pic_product:
            return R.drawable.pic_ad_godetail;
        case R.drawable.pic_item_hosp:
        case R.drawable.pic_item_more:
            return R.drawable.nav_turn_front_s;
        case R.drawable.pic_lib_disease:
        case R.drawable.pic_lib_disease_metro:
            return R.drawable.nav_turn_left_side_s;
        case R.drawable.pic_schedule:
        case R.drawable.pic_schedule_cancel:
            return R.drawable.pic_adept_update;
        default:
            return resid;
        }
    }

	public void B()
	{
	}
	
	public boolean C()
	{
	    return i;
	}

	public void D()
	{
		if (s != null) {
            s.onMenuSelectedRouteDetail();
        }
	}
	
	public void E()
	{
		if (s != null) {
            s.onMenuSelectedRoutePlan();
        }
	}
	
	/**
	 * Dismisses z but keeps the reference, so b(String) can show the same dialog again.
	 */
	public void F() {
		if (z != null && e != null && !e.isFinishing()) {
            z.dismiss();
        }
	}

	public void G() {
		k.b();
		l.b();
	}
	

	/**
	 * Creates q only once and starts it in the current day mode; m.a() runs on every call.
	 */
	public void H() {
		if (q == null) {
			q = new L(e, g,
					s);
			q.a();
			q.b(j);
		}
		m.a();
	}
	
	/**
	 * Releases q so that the next H() builds a new one.
	 */
	public void I() {
		if (q != null) {
			q.b();
			q.c();
			q = null;
		}
	}
	
	public void J() {
		if (q != null)
			q.f();
	}
	
	public void K() {
		if (q != null)
			q.g();
	}
	
	public void L() {
		k.f();
	}
	
	/**
	 * Called from a(Configuration) in the "HUD" state; it does nothing unless x() has run after
	 * the last y().
	 */
	public void M() {
		if (h && p != null) {
            p.c();
        }

	}

	public void N() {
		if (q != null) {
            q.h();
        }
	}
	
	public void O() {
		if (r != null) {
			r.f();
		}
	}
	
	/**
	 * Does not remove an earlier post first, so each call queues another run of C.
	 */
	public void P() {
		if (a != null && C != null) {
            a.postDelayed(C, 300);
        }
	}
	
	
	public void Q() {
	}

	/**
	 * Same lazy-create and release pattern as H()/I(), applied to r.
	 */
	public void R() {
		if (r == null) {
			r = new u(e, g, s);
			r.a();
			r.a(j);
		}
	}
	
	public void S() {
		if (r != null) {
			r.b();
			r.c();
			r = null;
		}
	}
	
	
	/**
	 * Converts a simple-guide bundle into HUD keys. remain_dist, which is 0 when missing, is
	 * formatted with the ZH unit language. resid goes through g(), road_name is copied when
	 * present, and the heading angle comes from RGHUDDataModel.
	 */
	public Bundle a(Bundle bundle) {
	    LogUtil.e("RouteGuide", "simpleGuideToHUD");
		Bundle hudData = new Bundle();
	    bundle.getInt("updatetype");
	    int remaindist = bundle.getInt("remain_dist");
	    
	    StringBuffer str = new StringBuffer();
	    RoutePlanUtil.formatDistance(remaindist, RoutePlanUtil.UnitLangEnum.ZH, str);
	    LogUtil.e("hud", "containKey RemainDist");
	    hudData.putString("hud_remaindist", str.toString());
	    if (bundle.containsKey("resid")) {
	        LogUtil.e("hud", "containKey ResId");
	        hudData.putInt("hud_resid", g(bundle.getInt("resid")));
	    }
	    if (bundle.containsKey("road_name")) {
	        LogUtil.e("hud", "containKey RoadName");
	        hudData.putString("hud_nextroad", bundle.getString("road_name"));
	    }
		hudData.putString("hud_head_angle", RGHUDDataModel.getInstance().getData().getString("hud_head_angle"));
		return hudData;
	}

	/**
	 * Refreshes m and k, then reposts b_3 so that only the latest delay counts: a(3000) followed
	 * 500 ms later by a(1000) runs b_3 once, 1000 ms after the second call.
	 */
	public void a(int time) {
		if (m != null) {
            m.a();
        }

		if (k != null) {
            k.h();
        }

		if (a != null && b_3 != null) {
            a.removeCallbacks(b_3);
            a.postDelayed(b_3, time);
        }
	}

	public void a(int x, int y)
	{
	    // Any exception from panel o is swallowed.
	    try{
		if (o != null)
		{
			o.a(x, y);
		}
	    }catch(Exception e)
	    {}
	}

	/**
	 * Must run before most other methods. l and m get the application context, while the other
	 * panels get the activity.
	 */
	public void a(Activity act, ViewGroup container, MapGLSurfaceView mapview, com.baidu.navisdk.ui.routeguide.subview.b listener)
	{
		f = act.getApplicationContext();
		// activity
		this.e = act;
		this.g = container;
		this.s = listener;
		// panels
		k = new E(e, g,
				s);
		l = new com.baidu.navisdk.ui.routeguide.subview.c(f, g,
		s);
		m = new com.baidu.navisdk.ui.routeguide.subview.i(f, g, s);
		n = new r(e, g, s);
		o = new y(e, mapview, s);
		
		g.setOnTouchListener(new d(this));
		// Registers the listener in field c with panel l.
		l.a(c);
	}

	/**
	 * In the "SpaceSearch" state only the compass is updated; in every other state panels n and l
	 * get the new configuration, and in "HUD" M() also runs.
	 */
	public void a(Configuration newConfig)
	{
	    if (!"SpaceSearch".equals(RouteGuideFSM.getInstance().getCurrentState()))
	    {
	    if (n != null)
	        n.a(newConfig);
        if ("HUD".equals(RouteGuideFSM.getInstance().getCurrentState()))
        {
            M();
        }
	    
        if (l != null)
            l.a(newConfig);
	    }
	    BNavigator.getInstance().updateCompassLocation(f);
	}

	public void a(String string) {
	    try{
		if (o != null)
			o.a(string);
	    }catch(Exception e){}

	}
	
	public void a(boolean visible) {
		if (m != null) {
            m.a(visible);
        }
	}
	
	public boolean a(String info, String result) {
		if (n != null) {
            return n.a(info,result);
        } else {
            return false;
        }
	}

	/**
	 * Creates z if needed, sets its message and makes it cancelable, then shows it only if it is
	 * hidden and the activity is alive. Exceptions from show are ignored, and z is returned either
	 * way.
	 */
	public BNCommonProgressDialog b(String s) {
        if (z == null) {
            z = new BNCommonProgressDialog(e);
        }
        if (z != null) {
            z.setMessage(s)
				.setCancelable(true);
        }

		if (!z.isShowing() && e != null && !e.isFinishing()) {
			try{
            z.show();
			}catch(Exception e)
			{}
		}
		return z;
	}

	public void b(int mode) {
		if (m != null) {
            m.a(mode);
        }
	}
	
	public void b(Bundle bundle) {
		if (k != null)
			k.a(bundle);
	}

	public void b(boolean mode) {
		// Only forwards when BNavConfig.pRGNetRefreshEnable is set.
		if (BNavConfig.pRGNetRefreshEnable && m != null) {
            m.b(mode);
        }
	}
	
	/**
	 * Creates the HUD view once and fills it at once with data built from the remain_dist and
	 * start_dist values in sSimpleGuideBundle, converted by a(Bundle).
	 */
	public void c()
	{
	    if (p == null)
	    {
            p = new com.baidu.navisdk.ui.routeguide.subview.hud.a_2(e, g);
            Bundle simpleGuide = RGSimpleGuideModel.sSimpleGuideBundle;
            int currentDist = simpleGuide.getInt("remain_dist");
            int nodeDist = simpleGuide.getInt("start_dist");
            Bundle hud = a(RGSimpleGuideModel.getInstance().getData(1, currentDist, nodeDist));
            a().c(hud);
	    }
	}
	
	/**
	 * Removes any pending B before posting it, so only the latest delay applies.
	 */
	public void c(int delay)
	{
		if (a != null && B != null)
		{
			a.removeCallbacks(B);
			a.postDelayed(B, delay);
		}
	}
	
	public void c(Bundle data)
    {
		if (p != null)
		    p.a(data);
    }

	
	public void c(boolean b) {
		if (q != null) {
            q.a(b);
        }
	}

	public void d() {
	}

	public void d(Bundle bundle) {
	}
	
	public void d(boolean mode) {
		// Only forwards when BNavConfig.pRGRoadConditionEnable is set.
		if (BNavConfig.pRGRoadConditionEnable && m != null) {
            m.c(mode);
        }
	}
	

	public void d(int value) {
		// A value of -1 is ignored.
		if (value != -1 && k != null)
			k.a(value);
	}
	
	/**
	 * Starts the exit countdown. The text is formatted with v, and the format string depends on
	 * whether pRGLocateMode is 2. With v = 5, j ticks at 1 s (4), 2 s (3), 3 s (2), 4 s (1) and 5
	 * s (0), then dismisses the dialog and calls f().
	 */
	public void e() {
		v = 5;
		u = (TextView) JarUtils.inflate(e,
				R.layout.choicesvritem, null);
		String text = JarUtils.getResources().getString(
				BNavConfig.pRGLocateMode == 2 ? R.id.datalist_et_doctor
						: R.id.datalist_sound, v);
		u.setText(text);
		// Dismisses the previous countdown dialog before t is replaced.
		U();
		t = new BNDialog(e).enableBackKey(true)
				.setTitleText(JarUtils.getResources().getString(R.id.disabled))
				.setContentMessage(u.getText().toString())
				.setFirstBtnText(
						JarUtils.getResources().getString(
								R.id.launch_product_query))
				.setOnFirstBtnClickListener(new k(this));
		if (!t.isShowing() && e != null
				&& !e.isFinishing()) {
			try {
				t.show();
			} 
			catch (WindowManager.BadTokenException e) {
                LogUtil.e("RouteGuide", "dialog show failed because activity is NOT running!");
			} 
		}
		// Removing pending ticks first keeps an earlier countdown from lowering v twice per
		// second.
		a.removeMessages(1);
		a.sendEmptyMessageDelayed(1, 1000);
	}

	public void f() {
		if (s != null)
		s.onExitDialogTimeOut();
	}
	
	public void e(int mode) {
		if (q != null)
			q.b(mode);
	}
	
	public void e(Bundle assistBundle) {
		if (l != null)
			l.a(assistBundle);
	}


	public void e(boolean b) {
		if (m != null) {
            m.d(b);
        }
	}

	public void f(int flag) {
	}

	public void f(Bundle bundle) {
		if (n != null)
			n.a(bundle);
	}

	/**
	 * Stores the mode before forwarding it, so panels created later by H() or R() start in the
	 * same mode.
	 */
	public void f(boolean dayMode) {
		j = dayMode;
		if (k != null)
			k.a(dayMode);
		if (m != null)
			m.e(dayMode);
		if (q != null)
		    q.b(j);
		if (r != null)
			r.a(j);
	}

	public void g() {
		if (s != null) {
            s.onExitDialogConfirm();
        }
	}

	public void g(boolean b) {
		if (m != null) {
            m.f(b);
        }
	}
	
	/**
	 * Builds a new w on every call, with content chosen by pRGLocateMode == 2, and shows it only
	 * while the activity is alive.
	 */
	public void h() {
		if (e != null) {
			w = new BNDialog(e)
					.enableBackKey(true)
					.setTitleText(
							JarUtils.getResources().getString(R.id.disabled))
					.setContentMessage(
							BNavConfig.pRGLocateMode == 2 ? JarUtils
									.getResources().getString(
											R.id.return_scan_result)
									: JarUtils.getResources().getString(
											R.id.restart_preview))
					.setSecondBtnText(
							JarUtils.getResources().getString(
									R.id.launch_product_query))
					.setOnSecondBtnClickListener(new m(this))
					.setFirstBtnText(
							JarUtils.getResources().getString(R.id.pullFromStart))
					.setOnFirstBtnClickListener(new l(this));
			if (!w.isShowing() && e != null
					&& !e.isFinishing()) {
				w.show();
			}

		}
	}
	

	/**
	 * Builds x once and reuses it; a failed show is logged.
	 */
	public void i() {
		if (x == null) {
			x = new BNDialog(e)
					.setTitleText(
							JarUtils.getResources().getString(R.id.disabled))
					.setContentMessage(
							JarUtils.getResources().getString(R.id.ad_img))
					.setFirstBtnText(
							JarUtils.getResources().getString(
									R.id.attachment_item_img))
					.setOnFirstBtnClickListener(new o(this))
					.setSecondBtnText(
							JarUtils.getResources().getString(R.id.pullFromStart))
					.setOnSecondBtnClickListener(new n(this));
		}
		if (e != null && !e.isFinishing()) {
			try
			{
				x.show();
			}
			catch (Exception e) {
				LogUtil.e("RouteGuide", "dialog show failed because activity is NOT running!");
			}
		}
	}

	/**
	 * x is only dismissed and cleared while the activity is alive.
	 */
	public void j() {
		if (x != null && e != null && !e.isFinishing())
		{
			if (x.isShowing())
	    	{
				x.dismiss();
	    	}
			x = null;
		}
	}

	public void k() {
		if (a != null && b_3 != null) {
            a.removeCallbacks(b_3);
        }
	}

	/**
	 * Merges route-result data, built from the values that b.a() reports, into sSimpleGuideBundle
	 * and passes it to k. It then forwards x/y and the end-node name, if there is an end node, to
	 * o and stores the route input as sNavNodeList before starting a background thread.
	 */
	public void l() {
		int x = com.baidu.navisdk.ui.routeguide.a.b.a().b();
		int y = com.baidu.navisdk.ui.routeguide.a.b.a().c();
		int type = com.baidu.navisdk.ui.routeguide.a.b.a().e();
		String name = com.baidu.navisdk.ui.routeguide.a.b.a().f();
		int dist = com.baidu.navisdk.ui.routeguide.a.b.a().d();
		RGSimpleGuideModel.sSimpleGuideBundle.putAll(RGSimpleGuideModel.getInstance().getDataFromRouteResult(dist, type, name, x, y));
		k.b(RGSimpleGuideModel.sSimpleGuideBundle);
		
		// Assumes a RoutePlanModel is registered with NaviDataEngine; rpm is dereferenced without
		// a check.
		RoutePlanModel rpm = (RoutePlanModel)NaviDataEngine.getInstance().getModel("RoutePlanModel");

		a(x, y);
		RoutePlanNode node = rpm.getEndNode();
		if (node != null)
			a(rpm.getNodeName(f, node, false));
		RoutePlanModel.sNavNodeList = rpm.getRouteInput();
		new Thread(new q(this)).start();
	}
	
	/**
	 * Starts route guidance, then posts runnable e after 500 ms; a failed post is logged.
	 */
	public void m()
	{
		a().n();
		BNRouteGuider.getInstance().startRouteGuide();
		try{
		a.postDelayed(
				new e(this), 500);
		}catch(Exception e)
		{
			LogUtil.e("test", e.toString());
		}
	}
	
	public void n() {
		
	}
	
	public void o() {
		if (l != null)
			l.a();
	}
	
	public void p() {
		if (l != null)
			l.c();
	}

	public void q() {
		if (n != null)
			n.a();
	}
	
	public void r() {
		if (n != null)
			n.c();
	}

	/**
	 * Checks a and A but uses e, so it needs the activity still set.
	 */
	public void s()
    {
        if (a != null && A != null) {
            e.runOnUiThread(A);
        }
    }

	public void t() {
		if (a != null && B != null) {
            a.removeCallbacks(B);
        }
	}

	public void u() {
		if (m != null) {
            m.c();
        }
	}
	
	public void v() {
		// No null checks: needs k, l and m from the setup method.
		k.b();
		l.b();
		m.b();
	}
	
	public void w() {
		k.g();
	}

	public void x() {
		if (p != null && e != null && !e.isFinishing())
			p.a();
		// h is set even when p is missing or the activity is finishing.
		h = true;
	}
	
	public void y() {
		if (p != null && e != null && !e.isFinishing())
			p.f();
		h = false;
	}
	
	public boolean z() {
	    return h;
	}
       
}
