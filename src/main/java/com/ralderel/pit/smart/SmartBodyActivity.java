/*
 * Shows a front and a back body model whose tappable regions are loaded from array resources. A
 * tap on a region is posted by the body view to SmartBodyHandler, which calls openBodyPart to open
 * the symptom list for that part. A SmartBodyFlipListener on the change button swaps which model
 * is visible, using the isFront flag and the views held in package-visible fields.
 */
package com.ralderel.pit.smart;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralderel.pit.BaseActivity;
import com.ralderel.pitcqflzx.R;
import com.ralderel.util.ThemeUtil;
import com.ralderel.view.SmartBodyView;

public class SmartBodyActivity extends BaseActivity {
    private Handler handler = new SmartBodyHandler(this);

    private ViewGroup container;
    SmartBodyView frontView;
    SmartBodyView backBodyView;
    Button changeButton;
    /**
     * True while the front model is the visible one; SmartBodyFlipListener reads it to choose
     * animations and then toggles it.
     */
    boolean isFront = true;

    // The body view sends the touched part as {code, name}
    static void openBodyPart(SmartBodyActivity activity, Object obj) {
        // A null message object is ignored and nothing is opened.
        if (obj != null) {
            String[] bodyPart = (String[]) obj;
            Intent intent = new Intent(activity,
                    SympotmBodyPartListActivity.class);
            intent.putExtra("Code", bodyPart[0]);
            intent.putExtra("Name", bodyPart[1]);
            activity.startActivity(intent);

            // The slide transition is requested on the activity returned by app.getMainActivity(),
            // not on this one, and is skipped when that is null.
            Activity parent = activity.app.getMainActivity();
            if (parent != null)
                parent.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }
    }

    @Override
    protected final void bindEvents() {
        addContentView(inflater.inflate(ThemeUtil.getLayoutId(this,"smart_body"),null));
        changeButton = (Button) findViewById(R.id.smart_body_change_pn);
        container = (ViewGroup) findViewById(R.id.smart_body_container);
        frontView = (SmartBodyView) findViewById(R.id.smart_body_view1);
        backBodyView = (SmartBodyView) findViewById(R.id.smart_body_view2);
        frontView.loadRegions(R.array.male_font_main);
        backBodyView.loadRegions(R.array.male_back_main);

        frontView.setClickHandler(this.handler);
        backBodyView.setClickHandler(this.handler);
        // Keeps the container's drawing caches for animations; the flip animations later run on
        // its child body views.
        container.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);
        changeButton.setOnClickListener(new SmartBodyFlipListener(this));
    }
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.initView(savedInstanceState,false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg){
        // Returning false for the back key leaves it unconsumed here instead of handing it to the
        // superclass; all other keys go to the superclass.
        return keyCode == KeyEvent.KEYCODE_BACK ? false : super.onKeyDown(keyCode, msg);
    }
}
