/*
 * Shows the symptoms already added, held in the application's selected-symptom map of id strings
 * to JSON objects, and leads on to the possible diseases. loadData turns each map entry into a
 * Code and Name row for SymptomListAdapter. bindEvents adds a footer button wired to
 * SymptomExistActionClickListener and shows either the list or an empty hint. showPossibleDiseases
 * starts SmartDiseaseListActivity with up to three of the symptoms.
 */
package com.ralderel.pit.smart;

import android.content.Intent;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.pit.BaseActivity;
import com.ralderel.pitcqflzx.R;
import com.ralderel.util.ThemeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SmartSymptomExistActivity extends BaseActivity {

    private ListView listView;
    List symptomList;
    /**
     * Replaced by a new empty list on every loadData.
     */
    ArrayList selectedList;
    SimpleAdapter adapter;
    View.OnClickListener addClickListener = new DeleteSymptomClickListener(this);
    Handler handler=new SymptomDeleteHandler(this);

    // Passes at most three of the added symptoms on to the disease list
    static void showPossibleDiseases(SmartSymptomExistActivity activity) {
        // A null or empty map shows a warning dialog instead of opening the disease list.
        Map map = activity.app.getSelectedSymptoms();
        if (map != null && !map.isEmpty()) {
            Intent intent = new Intent(activity, SmartDiseaseListActivity.class);
            // All six extras are first set to empty strings, so slots without a symptom arrive as
            // "" rather than missing.
            intent.putExtra("SymptomCode1", "");
            intent.putExtra("SymptomCode2", "");
            intent.putExtra("SymptomCode3", "");
            intent.putExtra("SymptomName1", "");
            intent.putExtra("SymptomName2", "");
            intent.putExtra("SymptomName3", "");
            int index = 1;
            // index is the slot being written: with five symptoms, slots 1, 2 and 3 are filled,
            // and when next reaches 4 the loop stops, so the rest are dropped; which three are
            // sent follows the map's key order.
            for (Object o : map.keySet()) {
                String id = (String) o;
                intent.putExtra("SymptomCode" + index, ((JSONObject) map.get(id)).optString("Code"));
                int next = index + 1;
                intent.putExtra("SymptomName" + index, ((JSONObject) map.get(id)).optString("Name"));
                if (next > 3)
                    break;
                index = next;
            }
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            return;
        }
        AlertDialogs.createWarningDialog(activity, "当前诊断症状列表为空，请先选择需诊断症状！").show();
    }

    @Override
    protected final void initViews() {
        titleView.setText("已添加症状");
        okButton.setVisibility(View.VISIBLE);
        okButton.setText("添加");
        backView.setOnClickListener(new SymptomExistBackClickListener(this));
        okButton.setOnClickListener(new SymptomExistToMainClickListener(this));
    }

    @Override
    protected final void loadData(){
        selectedList = new ArrayList();

        Map map = this.app.getSelectedSymptoms();
        symptomList = new ArrayList();
        for (Object o : map.keySet()) {
            String id = (String) o;
            JSONObject jo = (JSONObject) map.get(id);
            Map sy = new HashMap();
            // The row's Code is the map key, while its Name comes from the stored JSON object.
            sy.put("Code",id);
            String Name = jo.optString("Name");
            sy.put("Name",Name);
            symptomList.add(sy);
        }
        adapter = new SymptomListAdapter(this, this, symptomList,ThemeUtil.getLayoutId(this,"commdetail_item_nbo"),
                new String[]{"Name"}, new int[]{R.id.comm_nbo_ward});
    }
    @Override
    protected final void bindEvents() {
        super.bindEvents();

        addContentView(inflater.inflate(ThemeUtil.getLayoutId(this,"datalist"),null));

        findViewById(R.id.datalist_pnl_qry).setVisibility(View.GONE);
        findViewById(R.id.datalist_spider_1).setVisibility(View.GONE);
        findViewById(R.id.datalist_spider_2).setVisibility(View.GONE);

        listView = ((PullToRefreshListView) findViewById(R.id.datalist_list)).getRefreshableView();

        // The footer, built from smart_disease_footer, is added into the list layout's footer
        // container, which is made visible below.
        LinearLayout layFooter = (LinearLayout) findViewById(R.id.datalist_footer);
        RelativeLayout footer = (RelativeLayout) LayoutInflater.from(this)
                .inflate(ThemeUtil.getLayoutId(this,"smart_disease_footer"), null);
        Button btnFooter = (Button) footer.findViewById(R.id.smart_footer_btn);
        layFooter.addView(footer);

        btnFooter.setText("可能的疾病");
        layFooter.setVisibility(View.VISIBLE);
        listView.setAdapter(adapter);
        btnFooter.setOnClickListener(new SymptomExistActionClickListener(this));

        View pagePanel = findViewById(R.id.loadpage_ry);
        View progPanel = findViewById(R.id.loadpage_prog);
        TextView txtTip = (TextView) findViewById(R.id.loadpage_txt);
        pagePanel.setVisibility(View.VISIBLE);
        progPanel.setVisibility(View.GONE);
        txtTip.setVisibility(View.VISIBLE);
        // The hint text is always set and the progress spinner hidden, but the hint panel is shown
        // only when no symptoms were added; otherwise the list is shown instead.
        boolean isEmpty = symptomList.isEmpty();
        txtTip.setText("您还没有添加任何症状！");
        pagePanel.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        listView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        // Back leaves through exitActivity and is consumed, so the superclass never sees it; other
        // keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitActivity();
            return true;
        }
        return super.onKeyDown(keyCode, msg);
    }
}
