package com.ralderel.common.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.TextKeyListener;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralderel.pitcqflzx.R;
import com.ralderel.common.util.CommonConfig;
import com.ralderel.common.database.DataStore;
import com.ralderel.common.database.SheetStore;
import com.ralderel.common.expr.CalcEngine;
import com.ralderel.common.expr.CalcParam;
import com.ralderel.common.imageedit.ImageEditActivity;
import com.ralderel.common.item.TreeNode;
import com.ralderel.common.keyboard.SuggestPopup;
import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.common.picker.InputResultListener;
import com.ralderel.common.picker.SelectDialog;
import com.ralderel.common.view.DateTimePickerDialog;
import com.ralderel.common.view.SheetItemCallback;
import com.ralderel.core.response.ServerResponse;
import com.ralderel.core.transfer.FileDownloader;
import com.ralderel.core.util.AppUtils;
import com.ralderel.core.util.DateUtil;
import com.ralderel.core.util.FileUtil;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 包含核心功能的表单明细基类(新增,保存,修改,删除，获取服务数据，审核,浏览邻近表单)
 */
public abstract class SheetDetailActivity extends BaseActivity {

    /**
     * Assigned in onCreate to the app directory plus docFolder and "/"; being static, it holds the
     * value written by the most recently created instance. Recordings are looked up under its tmp/
     * and Upload/ subfolders.
     */
    protected static String sheetDir;  //表单文档根目录
    protected static String docFolder;  //表单文档目录名
    protected static String imageFolder;  //图片目录名

    /**
     * Values of an item's "LoadType": onItemAction and loadSheet choose between local SQL, server
     * SQL, a server method or a local JSON event by comparing against these, and loadItems keeps
     * an existing sheet's load fields only for the SQL, method and event types.
     */
    protected static String TYPE_VAR = "Var";
    protected static String TYPE_SQL_LOCAL = "SQL_L";
    protected static String TYPE_SQL_SERVER = "SQL_S";
    protected static String TYPE_METHOD_SERVER = "Method_S";
    protected static String TYPE_EVENT_LOCAL = "Event_L";
    protected static String TYPE_NONE = "None";
    /**
     * Values of an item's "LoadResult" when it is not a list: SetText writes the resolved value
     * into AdditionalText, while SetValue treats it as an option code for setItemOption.
     */
    protected static String ACTION_SET_TEXT = "SetText";
    protected static String ACTION_SET_VALUE = "SetValue";
    protected static String ACTION_SET = "Set";
    /**
     * List modes in "LoadResult", all accepted by isListType through their "List" prefix; List_M
     * and List_M_T turn on multi-choice in the select dialog, and List_M_T also enables its text
     * input prefilled with the row's AdditionalText.
     */
    protected static String LIST_SERVER = "List_S";
    protected static String LIST_MULTI = "List_M";
    protected static String LIST_MULTI_TEXT = "List_M_T";
    /**
     * Button identifiers used as keys into viewMap and compared in onButtonAction and
     * onButtonClick.
     */
    protected static String BTN_MORE = "MOREBTN";
    protected static String BTN_PRE = "PRE";
    protected static String BTN_NEXT = "NEXT";
    protected static String BTN_DOWNLOAD = "DOWNLOAD";
    protected static String BTN_ADD = "ADDNEW";
    protected static String BTN_AUDIT = "AUDIT";
    protected static String BTN_AUDIT2 = "AUDIT2";
    protected static String BTN_DELETE = "DELETE";
    protected static String BTN_SAVE = "SAVE";
    /**
     * Value of "Event" in a local event script that makes onItemAction look up, and possibly
     * download, another sheet.
     */
    protected static String EVENT_SHEET = "Sheet";

    /**
     * startSave posts 1010 here and a load failure posts 20; handleMessage interprets these codes.
     */
    protected Handler handler = new ActivityHandler(this);
    /**
     * 保存标志
     */
    protected boolean saved = false;

    /**
     * 删除标志
     */
    protected boolean deleted = false;

    protected Pattern varPattern = Pattern.compile("([\\W]+|^)(@[^;, ()+\\-*/|!<>=\"'\r]+)");

    /**
     * Read from the launching bundle in initView and published as the KeyValue, SheetCode and
     * SheetID parameters; sheetId is generated with CommonConfig.newId() when empty and is the key
     * for every store call.
     */
    protected String keyValue
            , sheetCode, sheetId, sheetName;

    protected BaseGlobal appGlobal;
    protected SheetStore sheetStore;
    /**
     * 新增流程方式
     */
    protected int newSheetMode;
    protected String needCheck;
    /**
     * Count of sheets still awaiting audit, taken from the bundle; each audit decrements it, and
     * while it is at most 1 the audit passes the real parentId to confirmSheet, otherwise "-1".
     */
    protected int uncheckedCount;
    protected String callFrom;
    protected String extValue;
    /**
     * Created by onCreateDialog(10); its payload carries the row position the list was opened for.
     */
    protected SelectDialog selectDialog;

    /**
     * Business time saved with the sheet as BizTime; setBizTime asks before large moves and
     * loadAdjacentSheet searches neighbours relative to it.
     */
    protected Date bizTime;
    /**
     * "-1" marks a standalone sheet (see hasParent); any other value makes saveLocal write a
     * parent row and refreshView hide the add and navigation buttons.
     */
    protected String parentId;
    protected String parentSheetCode;
    /**
     * Running score: addTotal applies deltas whenever a WeightedValue changes, while sumWeighted
     * recomputes it from scratch after a server merge and before saving.
     */
    protected double totalValue;
    /**
     * isNew is recomputed in initView from whether the store already has sheetId; it decides
     * between insert and update rows in saveLocal and whether loadSheet auto-loads values.
     */
    protected boolean isNew, isParentNew;
    /**
     * operator is the session token taken in onCreate and is what saveLocal writes as OP_Create
     * and OP_Update.
     */
    protected String opUpdate, opCreate, operator;
    /**
     * A sheet download in onItemAction starts only when this is non-empty.
     */
    protected String sheetUrl;

    protected ViewGroup overlay;
    /**
     * Replaced by every bindAdapter call and null until the first load finishes, which is why
     * refreshRow checks it.
     */
    protected SheetDetailAdapter adapter = null;
    public ExpandableListView listView;
    protected TextView dateView;
    protected TextView scoreView;
    protected TextView titleView;
    protected TextView statusView;
    /**
     * Reset by loadItems and set when any row's AllowNull becomes 0; startSave scans for empty
     * required rows only while it is set.
     */
    protected boolean checkRequired;
    /**
     * One JSON object per detail row, index-aligned with treeNodes; keys include Item, Name,
     * Value, ValueText, AdditionalText, WeightedValue, Image, Visible, ReadOnly, AllowNull, Status
     * (1 = unsaved change) and DownState.
     */
    protected JSONArray items;
    protected ViewGroup bottomBar;
    /**
     * Maps button identifiers to their views; the three helpers that use it do nothing when the
     * map or the view is missing.
     */
    protected HashMap viewMap;
    /**
     * Maps a local image path to a SoftReference of a scaled ImageHolder; cleared in
     * finishActivity.
     */
    protected HashMap imageCache;
    /**
     * Maps an item code to its option list; each option map holds Code, Name, Value (weight text,
     * never empty), NeedAdditon and AdditionalTpl.
     */
    protected HashMap optionMap;
    /**
     * Parameter values keyed with a leading "@"; putParam adds the prefix and resolveParam reads
     * entries back.
     */
    protected HashMap sheetParams;
    protected DateTimePickerDialog dateDialog;
    protected AlertDialog editDialog;
    /**
     * Row whose dialog or child sheet is open; the date callback and request 201 in
     * onActivityResult use it to find the row to update.
     */
    protected int clickedPosition;
    /**
     * Scroll position saved before showing an adjacent sheet and restored once by bindAdapter.
     */
    protected int firstVisiblePos;

    /**
     * onActivityResult reads this view's R.string.tag_position tag to know which row receives the
     * returned image or file.
     */
    protected ImageView pendingImageView;//当前选择的拍照项
    /**
     * One TreeNode per row as used here: id is the item code, icon the visibility expression,
     * value the value expression, label the comma-separated codes it depends on, children the rows
     * to recalculate after it, and expanded whether it has any expression.
     */
    protected List treeNodes;
    /**
     * Rows to recalculate, keyed by the negative codes from indexOfItem: -100 SHEET, -101 TOTAL,
     * -102 SAVE, -103 NEWINIT.
     */
    protected SparseArray dependents;
    /**
     * Guards addTotal so that recalculating TOTAL dependents, which can change weights and call
     * addTotal again, does not recurse.
     */
    protected boolean updating;
    protected EditText noteEdit;
    /**
     * loading is set while a load runs and cleared by bindAdapter; loadFailed is set when message
     * 2 reports a failed load.
     */
    protected boolean loading = false, loadFailed = false;

    /**
     * Pixel sizes computed in onCreate from the screen width and dimension resources.
     */
    protected int cellPadding;
    protected int labelWidth;
    protected int minHeight;
    protected int imageMaxWidth;
    /**
     * 0 is editable, 1 and 2 are the two audit levels that lock the sheet, and 9 is what
     * calcStatus gives when the total rule fails; calcStatus keeps any value from 1 to 4
     * unchanged.
     */
    protected int sheetStatus;
    /**
     * Trimmed TotalRule from the sheet metadata, evaluated by calcStatus at save time.
     */
    protected String totalRule;
    protected boolean bizTimeCheck;
    /**
     * Set by startSave to block a second save; cleared when the save fails or when bindAdapter
     * runs.
     */
    protected boolean saving;

    /**
     * 计算脚本引擎对象
     */
    protected CalcEngine calcEngine;
    /**
     * The row the running calculation belongs to; read by the MergeItem and MergeQuery functions.
     */
    protected int calcPosition;
    /**
     * Makes showEditDialog turn the dialog's positive button into the symbol button only once.
     */
    private boolean symbolAdded;

    /**
     * Created on the first showSuggest call and destroyed in onDestroy.
     */
    SuggestPopup suggestPopup;

    protected SheetItemCallback itemCallback = new SheetDetailItemCallback(this);

    /**
     * Told when the edit dialog is cancelled.
     */
    protected InputResultListener inputCallback = new SheetDetailInputCallback(this);

    /**
     * button点击事件监听处理
     */
    protected View.OnClickListener itemButtonClick = new ItemButtonClickListener(this);

    /**
     * 值点击事件监听处理
     */
    private View.OnClickListener itemValueClick = new ItemValueClickListener(this);

    /**
     * Subclasses supply the data: loadOptionMap reads columns 1 to 5 of queryOptions rows grouped
     * by column 1, and loadItems reads columns 1 to 17 of queryDetailItems.
     */
    public abstract Cursor queryOptions(String sheetCode, String item);
    public abstract Cursor queryDetailItems(String keyValue, String sheetCode, String sheetID);

    /**
     * 按语句类型选择本地查询方式
     *
     * @param sql
     * @param params
     * @return Cursor
     */
    private Cursor queryCursor(String sql, String[] params) {
        // An empty script gives null, so callers that use the cursor directly must pass real text.
        if(AppUtils.isNullOrEmpty(sql))
            return null;

        Cursor cursor;
        // "MEM:" scripts drop the prefix and go to rawQueryOther. Otherwise any occurrence of
        // "from", in any case and even inside a longer word, sends the query to rawQueryLocal, and
        // everything else goes to rawQueryOther.
        if(sql.startsWith("MEM:"))
            cursor = appGlobal.getConfig().rawQueryOther(sql.substring(4), params);
        else if (sql.toLowerCase(Locale.getDefault()).contains("from"))
            cursor = appGlobal.getConfig().rawQueryLocal(sql, params);
        else
            cursor = appGlobal.getConfig().rawQueryOther(sql, params);

        return cursor;
    }

    /**
     * True for "List_S", "List_M" and "List_M_T", false for null; such rows open a choice list
     * instead of filling the row directly.
     */
    protected static boolean isListType(String loadResult) {
        return loadResult != null && loadResult.startsWith("List");
    }

    private String getItemValue(int position, String field) {
        String value;
        JSONObject item = items.optJSONObject(position);

        // HasData is "1" when either Value or AdditionalText is non-empty; recalcAll uses it to
        // refresh only rows that already hold data.
        if ("HasData".equals(field)) {
            if (AppUtils.isNullOrEmpty(item.optString("Value")) && AppUtils.isNullOrEmpty(item.optString("AdditionalText")))
                value = "0";
            else
                value = "1";
        } else if ("SelectedIndex".equals(field))
            value = item.optString("Value");
        else if ("Weight".equals(field))
            value = item.optString("WeightedValue");
        else if ("OptionText".equals(field))
            value = item.optString("ValueText");
        else if ("Text".equals(field))
            value = item.optString("AdditionalText");
        else if ("Code".equals(field))
            value = item.optString("Item");
        else if ("Caption".equals(field))
            value = item.optString("Name");
        else if ("Visible".equals(field))
            value = item.optString("Visible");
        else if ("Data".equals(field)) {
            String code = item.optString("ValueText");
            value = item.optString("AdditionalText");
            if (!AppUtils.isNullOrEmpty(code)) {
                if (AppUtils.isNullOrEmpty(value))
                    value = code;
                else
                    value = code + ":" + value;
            }
        } else if ("Format".equals(field))
            value = item.optString("LineFormat");
        else if ("Answer".equals(field))
            value = item.optString("AnswerType");
        else if ("ReadOnly".equals(field))
            value = item.optString("ReadOnly");
        else if ("AllowNull".equals(field))
            value = item.optString("AllowNull");
        else if ("Status".equals(field))
            value = item.optString("Status");
        else
            value = item.optString(field);

        return value;
    }

    /**
     * Uses the pattern from R.string.format_biz_time.
     */
    private void showDate(Date time) {
        String format = getResources().getString(R.string.format_biz_time);
        dateView.setText(DateUtil.formatDateTime(time, format));
    }

    /**
     * Zero shows a blank; through the "0.##" pattern 12.5 shows "12.5分" and 12.0 shows "12分".
     */
    private void showScore() {
        if (totalValue == 0.0)
            scoreView.setText(" ");
        else
            scoreView.setText(DateUtil.formatDecimal(totalValue, "0.##") + "分");
    }

    /**
     * Opens the business-time picker with position -1 when bizTimeCheck is on and the sheet is not
     * audited.
     */
    protected final void ensureBizTime() {
        if (bizTimeCheck && !isStatusLocked()) {
            showDateDialog(-1, "BizTime", null);
        }
    }

    /**
     * Applies a weight change to the score, e.g. total 10 and delta 2.5 give 12.5, then
     * recalculates the rows registered under TOTAL. If that recalculation changes weights, the
     * nested addTotal still updates the score but skips recalculation because updating is already
     * set.
     */
    protected final void addTotal(double delta) {
        totalValue += delta;
        showScore();

        // 更新合计值可写项目的状态
        if (!updating) {
            updating = true;
            try {
                // The flag is cleared on both paths so a failing expression does not block later
                // recalculation.
                recalcDependents(-101);
                updating = false;
            } catch (Exception e) {
                e.printStackTrace();
                updating = false;
            }
        }
    }

    /**
     * Recalculates every row registered as depending on this one; if the row lists itself, only
     * its visibility is recomputed, so its value expression cannot feed back into itself. Negative
     * positions, such as -1 from mergeQuery, do nothing.
     */
    protected final void refreshRow(int position) {
        if (position >= 0) {
            List children = ((TreeNode) treeNodes.get(position)).children;
            for (int i = 0; i < children.size(); i++) {
                calcItemState(((Integer) children.get(i)).intValue(), position != ((Integer) children.get(i)).intValue());
            }

            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    private void loadSqlAsync(int pos, String sql, boolean single) {
        if (!AppUtils.isNullOrEmpty(sql)) {
            updateProgressMessage("加载数据。。。");

            List args = new ArrayList();
            String dealedSql;
            try {
                dealedSql = buildSql(pos, sql, args, false);
            } catch (Exception e) {
                // A parameter or calculation error stops the request with a warning.
                AlertDialogs.createWarningDialog(this, "初始化sql失败！" + e.getMessage()).show();
                return;
            }

            StringBuilder msg = new StringBuilder("{");
            msg.append("\"loadSqlData\":{\"Sql\":").append(DateUtil.toJsonString(dealedSql)).append(",\"Params\":[");
            String d = "";
            for (int i = 0; i < args.size(); i++, d = ",") {
                msg.append(d).append("{\"Value\":").append(DateUtil.toJsonString((String) args.get(i))).append("}");
            }
            msg.append("]}");
            msg.append("}");

            new SheetDetailSqlLoadThread(this, msg.toString(), pos, single ? 1 : 0).start();
        }
    }

    private void loadWebAsync(int pos, String script, boolean single) {
        if (!AppUtils.isNullOrEmpty(script)) {
            // The appended space guarantees indexOf(" ") finds the end of the first token even for
            // a script without arguments.
            script = script.trim() + " ";
            String method = script.substring(0, script.indexOf(" "));
            int index = method.indexOf(":");
            // A first token without a colon has no class part, so nothing is sent.
            if (index == -1)
                AlertDialogs.createWarningDialog(this, "调用方法配置不正确!").show();
            else {
                String type = method.substring(0, index).trim();
                String func = method.substring(index + 1).trim();
                updateProgressMessage("加载数据。。。");

                List args = new ArrayList();
                try {
                    buildSql(pos, script, args, false);
                } catch (Exception e) {
                    AlertDialogs.createWarningDialog(this, "初始化参数失败！" + e.getMessage()).show();
                    return;
                }

                StringBuilder msg = new StringBuilder("{");
                msg.append("\"loadWebMethod\":{\"Class\":\"").append(type).append("\",\"Method\":\"").append(func).append("\",\"Params\":[");
                String d = "";
                for (int i = 0; i < args.size(); i++, d = ",") {
                    msg.append(d).append("{\"Value\":").append(DateUtil.toJsonString((String) args.get(i))).append("}");
                }
                msg.append("]}");
                msg.append("}");

                new SheetDetailWebLoadThread(this, msg.toString(), pos, single ? 1 : 0).start();
            }
        }
    }

    protected final String mergeQuery(int index, String sql, String sp) {
        Cursor cursor = null;
        String result = "";
        List sqlParams = new ArrayList();
        try {
            sql = buildSql(index, sql, sqlParams, false);

            String[] params = new String[sqlParams.size()];
            sqlParams.toArray(params);
            cursor = queryCursor(sql, params);
            List rows = new ArrayList();
            String[] names = cursor.getColumnNames();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                rows.add(appGlobal.getConfig().cursorToJsonObject(cursor, names));
                cursor.moveToNext();
            }
            cursor.close();

            calcMergeValues(-1, null, null, rows, sp);
            result = resolveParam("@P_Text");
        } catch (Exception e) {
            e.printStackTrace();
            AlertDialogs.createWarningDialog(this, "解析函数[MergeQuery]失败！" + e.getMessage()).show();
            Log.d("SheetDetailActivity", "MergeQuery:" + e.getMessage());
        }

        return result;
    }

    protected final String mergeItem(int index, String expr
            , String query1, String query, String sp) {
        StringBuilder sb = new StringBuilder();
        String result = "";
        List sqlParams = new ArrayList();
        try {
            if (!AppUtils.isNullOrEmpty(expr) && !"1".equals(getSqlValue(index, expr, sqlParams, false)))
                return result;

            List params1 = new ArrayList();
            List params = new ArrayList();
            // Both queries are rewritten once; only their parameter values change from row to row.
            query1 = buildSql(index, query1, params1, false);
            query = buildSql(index, query, params, false);

            for (int i = 0; i < items.length(); i++) {
                boolean pass1;
                if (AppUtils.isNullOrEmpty(query1))
                    pass1 = true;
                else {
                    sqlParams.clear();
                    for (String param : (List<String>) params1) {
                        if (param.startsWith("Item."))
                            sqlParams.add(getItemValue(i, param.substring(5)));
                        else
                            sqlParams.add(param);
                    }
                    // preHandled true keeps the per-row parameter list built just above.
                    pass1 = "1".equals(getSqlValue(index, query1, sqlParams, true));
                }
                if (pass1) {
                    sqlParams.clear();
                    for (String param : (List<String>) params) {
                        if (param.startsWith("Item."))
                            sqlParams.add(getItemValue(i, param.substring(5)));
                        else
                            sqlParams.add(param);
                    }

                    String r = getSqlValue(index, query, sqlParams, true);
                    if (!TextUtils.isEmpty(r) && sb.length() > 0)
                        sb.append(sp);
                    sb.append(r);
                }
            }
            result = sb.toString();
        } catch (Exception e) {
            AlertDialogs.createWarningDialog(this, "解析函数[MergeItem]失败！" + e.getMessage()).show();
            Log.d("SheetDetailActivity", "MergeItem:" + e.getMessage());
            result = "";
        }

        return result;
    }

    /**
     * Aggregates result rows into parameters. P_NUM_ columns are summed, so 2 and 3 give "5.0";
     * other P_ columns are joined with sp, and those ending in _RNO get the 1-based row number in
     * front, so "a" and "b" give "1a,2b"; Text values are concatenated; WeightedValue is summed,
     * with -1.0 meaning none was found. Each aggregate is stored as a parameter, and P_Text holds
     * textVal when given, else the joined text.
     */
    private void calcMergeValues(int index, JSONObject item, String textVal, List rows, String sp) {
        double sumValue = -1.0;
        String allText = "";
        try {
            if (rows.size() > 0) {  // 多列命令参数
                HashMap multipleColumns = new HashMap();
                for (int i = 0; i < rows.size(); i++) {
                    JSONObject json = (JSONObject) rows.get(i);
                    JSONArray names = json.names();
                    for (int j = 0; j < names.length(); j++) {
                        String fieldName = names.getString(j);
                        if (fieldName.startsWith("P_NUM_")) {
                            double value = json.optDouble(fieldName);
                            if (multipleColumns.containsKey(fieldName))
                                multipleColumns.put(fieldName, "" + (value + Double.parseDouble((String) multipleColumns.get(fieldName))));
                            else
                                multipleColumns.put(fieldName, "" + value);
                        } else if (fieldName.startsWith("P_")) {
                            String value = "";
                            if (fieldName.endsWith("_RNO"))
                                value = "" + (i + 1);
                            if (multipleColumns.containsKey(fieldName))
                                multipleColumns.put(fieldName, (String) multipleColumns.get(fieldName) + sp + value + AppUtils.nullToEmpty(json.optString(fieldName)));
                            else
                                multipleColumns.put(fieldName, value + AppUtils.nullToEmpty(json.optString(fieldName)));
                        } else if ("Text".equals(fieldName)) {
                            if (allText.length() > 0)
                                allText += AppUtils.nullToEmpty(json.optString(fieldName));
                            else
                                allText = AppUtils.nullToEmpty(json.optString(fieldName));
                        } else if ("WeightedValue".equals(fieldName)) {
                            if (sumValue == -1.0)
                                sumValue = json.optDouble("WeightedValue");
                            else
                                sumValue += json.optDouble("WeightedValue");
                        }
                    }
                }

                for (Object entryObj : multipleColumns.entrySet()) {
                    Map.Entry entry = (Map.Entry) entryObj;
                    putParam((String) entry.getKey(), entry.getValue());
                }
            }

            // With a row given, its AdditionalText receives the same text so the row shows it.
            if (textVal != null) {
                putParam("P_Text", textVal);
                if (item != null)
                    setItemAdditional(item, textVal);
            } else {
                putParam("P_Text", allText);
                if (item != null)
                    setItemAdditional(item, allText);
            }

            // Replaces the row's weight with the sum and moves the score by the difference, e.g.
            // old weight 3 and sum 5 add 2.
            if (sumValue != -1.0 && item != null) {
                double sumWeighted = item.optDouble("WeightedValue", 0.0);
                item.put("WeightedValue", sumValue);
                item.put("Status", 1);

                addTotal(sumValue - sumWeighted);
            }
            // With index -1 this does nothing.
            refreshRow(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs a local query for a row. In list mode the cursor goes to the select dialog and stays
     * open for it; otherwise the first row is applied by applyCursorRow and the cursor is closed.
     * ignoreErr hides the warning, which loadSheet uses for automatic loading.
     */
    private void loadSqlValue(int pos, JSONObject item, String itemType
            , String sql, boolean ignoreErr, boolean listMode) {
        if (!AppUtils.isNullOrEmpty(sql)) {
            Cursor cursor = null;
            List sqlParams = new ArrayList();

            try {
                sql = buildSql(pos, sql, sqlParams, false);

                String[] params = new String[sqlParams.size()];
                sqlParams.toArray(params);
                cursor = queryCursor(sql, params);
                if (cursor == null)
                    Log.d(appGlobal.getAppCode(), "loadLocalSqlValue result is null");
                else if (listMode) {  //以列表展示
                    if (cursor.getCount() == 0)
                        AlertDialogs.createWarningDialog(this, "未找到符合条件的记录!").show();
                    else {
                        // Creates the dialog through onCreateDialog(10) on first use, so
                        // selectDialog is set before it is used below.
                        showDialog(10);
                        String loadResult = AppUtils.nullToEmpty(item.optString("LoadResult"));

                        // The payload tells the dialog's callback which row the chosen entries
                        // belong to.
                        selectDialog.payload = pos;
                        boolean showChoice = false;
                        selectDialog.setInputEnabled(false);
                        if (LIST_MULTI_TEXT.equals(loadResult)) {
                            showChoice = true;
                            selectDialog.setInputEnabled(true);
                            selectDialog.setInputText(item.optString("AdditionalText"));
                        } else if (LIST_MULTI.equals(loadResult)) {
                            showChoice = true;
                        }
                        selectDialog.setTitle(getDisplayName(pos, "选择"));
                        selectDialog.showCursor(cursor
                                , R.layout.select_list_item
                                , new String[]{"", "BizTime", "Memo", "Value", "Text"}
                                , new int[]{R.id.chk_select
                                        , R.id.txt_list_time, R.id.txt_list_memo, R.id.txt_list_value, R.id.txt_list_text}
                                , showChoice);
                        if (LIST_MULTI_TEXT.equals(loadResult))
                            selectDialog.setInputText(item.optString("AdditionalText"));
                    }
                } else if (cursor.getCount() > 0) {
                    cursor.moveToFirst();

                    applyCursorRow(pos, item, itemType, cursor);
                }
            } catch (Exception e) {
                if (!ignoreErr)
                    AlertDialogs.createWarningDialog(this, "获取引用值失败！" + e.getMessage()).show();
                e.printStackTrace();
            } finally {
                // In list mode the dialog owns the cursor, so it is not closed here.
                if (!listMode && cursor != null)
                    cursor.close();
            }
        }
    }

    private boolean calcItemState(int position, boolean calcValue) {
        boolean itemChanged = false;
        if (((TreeNode) treeNodes.get(position)).expanded) {
            JSONObject item = items.optJSONObject(position);
            String curType = item.optString("Item");

            /* 计算可写状态 */
            putParam("Item", curType);

            String visibleExpr = ((TreeNode) treeNodes.get(position)).icon;
            if (!AppUtils.isNullOrEmpty(visibleExpr)) {
                if (visibleExpr.startsWith("@")) {
                    try {
                        items.optJSONObject(position).put("Visible", "0".equals(resolveParam(visibleExpr)) ? 0 : 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Cursor cursor = null;
                    List sqlParams = new ArrayList();
                    if (visibleExpr.startsWith("$")) {
                        try {
                            JSONObject json = items.optJSONObject(position);
                            String calcExpr = buildSql(position, visibleExpr, sqlParams, false);
                            // buildSql turns a calc expression into placeholders; the first
                            // placeholder value is the computed result, and when there is none the
                            // rewritten text itself is used.
                            calcExpr = sqlParams.size() > 0 ? (String) sqlParams.get(0) : calcExpr;
                            json.put("Visible", "0".equals(calcExpr) ? 0 : 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            visibleExpr = buildSql(position, visibleExpr, sqlParams, false);
                            String[] params = new String[sqlParams.size()];
                            sqlParams.toArray(params);
                            cursor = queryCursor(visibleExpr, params);
                            if (cursor == null)
                                Log.d(appGlobal.getAppCode(), "calcItemVisibleExpr result is null");
                            else if (cursor.getCount() > 0) {
                                cursor.moveToFirst();
                                JSONObject json = items.optJSONObject(position);
                                json.put("Visible", "0".equals(cursor.getString(0)) ? 0 : 1);
                                if (cursor.getColumnCount() > 1)
                                    json.put("ReadOnly", "1".equals(cursor.getString(1)) ? 1 : 0);
                                if (cursor.getColumnCount() > 2) {
                                    int allowNull = "0".equals(cursor.getString(2)) ? 0 : 1;
                                    if (allowNull == 0)
                                        checkRequired = true;
                                    json.put("AllowNull", allowNull);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (cursor != null)
                                cursor.close();
                        }
                    }
                }
            }

            // Value expressions starting with "@" or "$" are computed here; everything else is
            // treated as local SQL.
            if (calcValue) {
                String valueExpr = ((TreeNode) treeNodes.get(position)).value;
                if (!AppUtils.isNullOrEmpty(valueExpr)) {
                    valueExpr = valueExpr.trim();
                    if (valueExpr.startsWith("@") || valueExpr.startsWith("$")) {
                        String result = "";
                        if (valueExpr.startsWith("@"))
                            result = resolveParam(valueExpr);
                        else {
                            List params = new ArrayList();
                            try {
                                result = buildSql(position, valueExpr, params, false);
                                result = params.size() > 0 ? (String) params.get(0) : result;
                            } catch (Exception e) {
                                Log.d("SheetDetailActivity", "calcItemValue:" + e.getMessage());
                                return itemChanged;
                            }
                        }
                        // SetValue treats the result as an option code; an expression mentioning
                        // "Caption" sets the row name; anything else goes to AdditionalText.
                        String setType = item.optString("LoadResult");
                        if (ACTION_SET_VALUE.equals(setType)) {
                            setItemOption(item, curType, result, "");
                        } else if (valueExpr.contains("Caption"))
                            setItemName(item, result);
                        else
                            setItemAdditional(item, result);
                        refreshRow(position);
                    } else {  //本地SQL语句取值
                        // The first row of the query is applied by applyCursorRow, with a warning
                        // on failure.
                        loadSqlValue(position, item, curType, valueExpr, false, false);
                    }

                    itemChanged = true;
                }
            }
        }
        return itemChanged;
    }

    /**
     * Loads the sheet's TotalRule and its option lists. Rows must arrive grouped by item code in
     * column 1, because a new list starts whenever the code differs from the previous row; an
     * empty option value becomes "0" so setItemOption can parse it as a weight.
     */
    private void loadOptionMap(String sheetCode) {
        totalRule = "";
        Cursor cursor = sheetStore.queryMdSheetByCode(sheetCode);
        if (cursor.moveToFirst()) {
            totalRule = cursor.getString(cursor.getColumnIndex("TotalRule"));
            if (!TextUtils.isEmpty(totalRule))
                totalRule = totalRule.trim();
        }
        cursor.close();

        optionMap = new HashMap();
        String prevId = "";
        ArrayList list = null;

        // Options are read for the activity's sheetCode with item "-1".
        cursor = queryOptions(this.sheetCode, "-1");
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            String curId = cursor.getString(1);
            if (!prevId.equals(curId)) {
                list = new ArrayList();
                optionMap.put(curId, list);

                prevId = curId;
            }

            HashMap option = new HashMap();
            option.put("Code", cursor.getString(2));
            option.put("Name", cursor.getString(3));
            String v = cursor.getString(4);
            if (AppUtils.isNullOrEmpty(v))
                v = "0";
            option.put("Value", v);
            option.put("NeedAdditon", cursor.getString(5));
            option.put("AdditionalTpl", "");

            list.add(option);

            cursor.moveToNext();
        }
        cursor.close();
    }

    /**
     * Recalculates, with values, each row registered under a negative code; row indexes never get
     * entries here, because registerNode keeps real row dependencies in TreeNode.children.
     */
    private void recalcDependents(int index) {
        int key = index;

        if (dependents.indexOfKey(key) >= 0) {
            List list = (List) dependents.get(key);
            for (int i = 0; i < list.size(); i++)
                calcItemState(((Integer) list.get(i)).intValue(), true);
        }
    }

    /**
     * 重新计算所有引用项和变量项
     *
     * @param onlyData 只计算可写项
     */
    private void recalcAll(boolean onlyData) {
        // First recomputes visibility only for every row; with onlyData, rows already holding data
        // then push updates to their dependents and the NEWINIT rows run; SHEET rows run in both
        // modes.
        for (int i = 0; i < treeNodes.size(); i++) {
            calcItemState(i, false);

            if (onlyData && "1".equals(getItemValue(i, "HasData")))
                refreshRow(i);
        }
        if (onlyData)
            recalcDependents(-103);
        recalcDependents(-100);
    }

    protected void initSheetParams() {
        for (String key : new ArrayList<String>(sheetParams.keySet())) {
            if (key.startsWith("@P_"))
                sheetParams.remove(key);
        }

        if (!AppUtils.isNullOrEmpty(extValue)) {
            try {
                JSONObject json = new JSONObject(extValue);
                JSONArray names = json.names();
                for (int i = 0; i < names.length(); i++) {
                    String name = names.getString(i);
                    putParam(name, json.optString(name));
                }
            } catch (Exception e) {
                Log.d("SheetDetailActivity", "initSheetParams:" + e.getMessage());
            }
        }

        putParam("KeyValue", keyValue);
        putParam("ParentID", parentId);
        putParam("SheetID", sheetId);
        putParam("SheetCode", sheetCode);
        putParam("ParentSheetCode", parentSheetCode);
        putParam("OperCode", operator);
        putParam("UserCode", appGlobal.getSession().getToken());
        putParam("UserName", appGlobal.getSession().getUsername());
        putParam("TenantID", CommonConfig.tenantId);
        putParam("AppCode", appGlobal.getAppCode());
        putParam("AppName", appGlobal.getAppFlavor());
        putParam("DeviceID", appGlobal.getDeviceCode());
        // Millisecond constants for date arithmetic in expressions: 86400000 per day and 3600000
        // per hour, each under two spellings.
        putParam("DayMillis", "86400000");
        putParam("HrMillis", "3600000");
        putParam("msPerDay", "86400000");
        putParam("msPerHour", "3600000");
    }

    private String buildSql(int pos, String sql, List params, boolean hideImage) {
        if(!AppUtils.isNullOrEmpty(sql)) {
            StringBuffer result = new StringBuffer();

            if (sql.contains("$")) {
                if (calcEngine == null) {
                    calcEngine = new CalcEngine(appGlobal, new ItemValueResolver(this));
                    calcEngine.registerFunction("MergeItem", new ItemFunctionWith3Args(this, "MergeItem"));
                    calcEngine.registerFunction("MergeQuery", new ItemFunctionWith2Args(this, "MergeQuery"));
                    calcEngine.registerFunction("IsEmpty", new NumberCheckFunction(this, "IsEmpty"));
                    calcEngine.registerFunction("IsNotEmpty", new SheetDetailValidateTask(this, "IsNotEmpty"));
                }
                if (calcEngine.hasCalc(sql)) {
                    List list = new ArrayList();
                    // calcPosition tells MergeItem and MergeQuery which row the calculation
                    // serves.
                    calcPosition = pos;
                    for (CalcParam param : calcEngine.evaluate(Integer.valueOf(pos), sql)) {
                        // Placeholder results become "?" parameters; other fragments are rewritten
                        // recursively so @tokens inside them also become parameters, appended in
                        // order.
                        if (param.placeholder) {
                            result.append("?");
                            params.add("" + param.value);
                        } else {
                            list.clear();
                            result.append(buildSql(pos, "" + param.value, list, false));
                            params.addAll(list);
                        }
                    }
                    return result.toString();
                }
            }

            Matcher matcher = varPattern.matcher(sql);
            int prePos = 0;
            while (matcher.find()) {
                if (hideImage) {
                    result.append(sql.substring(prePos, matcher.start(2))).append(resolveParam(matcher.group(2)));
                } else {
                    result.append(sql.substring(prePos, matcher.start(2))).append("?");
                    params.add(resolveParam(matcher.group(2)));
                }
                prePos = matcher.end(2);
            }
            result.append(sql.substring(prePos));
            return result.toString();
        }

        return sql;
    }

    /**
     * 根据wheresql和字段名取数
     *
     * @param index
     * @param sql
     * @param sqlParams
     * @return String
     */
    private String getSqlValue(int index, String sql, List sqlParams, boolean preHandled) {
        // Evaluates an expression by prefixing "select " and returns the first column of the first
        // row, or "" when no row or column comes back. preHandled false rebuilds the parameters;
        // true uses the caller's list as given. "case when @Total>10 then 1 else 0 end" with a
        // total of 12.0 returns "1".
        String query = "select " + sql;

        if (!preHandled) {
            sqlParams.clear();
            query = "select " + buildSql(index, sql, sqlParams, false);
        }

        String[] params = new String[sqlParams.size()];
        sqlParams.toArray(params);

        Cursor cursor = queryCursor(query, params);

        String result = cursor.moveToFirst() && cursor.getColumnCount() > 0 ? cursor.getString(0) : "";
        cursor.close();

        return result;
    }

    /**
     * Row name for dialog titles: an empty name uses defValue, and a name over 14 characters is
     * cut to 12 plus "...", so 20 characters become 15.
     */
    private String getDisplayName(int pos, String defValue) {
        JSONObject item = items.optJSONObject(pos);
        String name = item.optString("Name");

        if (AppUtils.isNullOrEmpty(name))
            name = defValue;

        if (name.length() > 14)
            name = name.substring(0, 12) + "...";

        return name;
    }

    /**
     * Null is stored as "" so resolveParam never yields "null".
     */
    protected final void putParam(String key, Object value) {
        sheetParams.put("@" + key, value == null ? "" : value);
    }

    protected final String resolveParam(String key) {
        String result;

        if (AppUtils.isNullOrEmpty(key))
            result = "";
        else if (key.startsWith("$")) {
            List params = new ArrayList();
            try {
                String calcResult = buildSql(-1, key, params, false);
                result = params.size() > 0 ? (String) params.get(0) : calcResult;
            } catch (Exception e) {
                Log.d("SheetDetailActivity", "getParamValue:" + key + "," + e.getMessage());
                result = key;
            }
        } else if (key.startsWith("@&"))
            result = key.substring(2);
        else if (key.contains(".") && key.startsWith("@")) {
            String value = key.substring(1);
            int index = value.indexOf(".");
            String paramName = value.substring(0, index);
            if ("Item".equals(paramName))
                result = value;
            else {
                String paramKey = value.substring(index + 1);
                int pos = indexOfItem(paramName);
                result = pos != -1 ? getItemValue(pos, paramKey) : "";
            }
        } else if ("@Now".equals(key))
            result = "" + (new Date()).getTime();
        else if ("@Date".equals(key))
            result = "" + DateUtil.todayMillis();
        else if ("@Today".equals(key))
            result = "" + DateUtil.todayMillis();
        else if ("@Total".equals(key))
            result = "" + totalValue;
        else {
            if (sheetParams.containsKey(key))
                result = "" + sheetParams.get(key);
            else if (key.startsWith("@"))
                result = "";
            else
                result = key;
        }

        return result;
    }

    /**
     * 显示日期对话框
     */
    private void showDateDialog(final int pos, final String dateType, final EditText v) {
        // One picker is shared and its tag carries the type for the callback. BizTime shows
        // seconds and starts from bizTime; the other types parse the field's current text with
        // their own pattern and start from now when it is empty.
        clickedPosition = pos;

        if (dateDialog == null) {
            dateDialog = new DateTimePickerDialog(this, new SheetDetailDateCallback(this));
        }
        dateDialog.tag = dateType;

        if ("BizTime".equals(dateType)) {
            dateDialog.setShowSeconds(true);
            dateDialog.setDateTime(bizTime);
            dateDialog.getDialog().setTitle("请选择时间");
        } else {
            dateDialog.setShowSeconds(false);
            Date time;
            String value = v.getText().toString();
            if (AppUtils.isNullOrEmpty(value))
                time = new Date();
            else {
                if ("Date".equals(dateType))
                    time = DateUtil.parseDateTime(value, "yyyy-MM-dd");
                else if ("Time".equals(dateType))
                    time = DateUtil.parseDateTime(value, "HH:mm");
                else if ("DateTime".equals(dateType))
                    time = DateUtil.parseDateTime(value, "yyyy-MM-dd HH:mm");
                else
                    time = new Date();
            }

            if ("Date".equals(dateType))
                dateDialog.setDate(time);
            else if ("Time".equals(dateType))
                dateDialog.setTime(Long.valueOf(time.getTime()));
            else if ("DateTime".equals(dateType))
                dateDialog.setDateTime(time);
            dateDialog.getDialog().setTitle(getDisplayName(pos, "请选择时间"));
        }
        dateDialog.show();
    }

    /**
     * 输入文本
     *
     * @param pos 按钮所在位置
     */
    protected final void onItemTextInput(int pos, String type, EditText v) {
        // Date types open the picker; everything else opens the text dialog. For BarText the
        // editor is disabled after showEditDialog returns, because showEditDialog itself ends by
        // enabling it.
        if ("Date".equals(type) || "Time".equals(type) || "DateTime".equals(type))
            showDateDialog(pos, type, v);
        else {
            if ("BarText".equals(type)) {
                showEditDialog(pos, type, v);

                noteEdit.setEnabled(false);
                noteEdit.setTextColor(Color.WHITE);
            } else
                showEditDialog(pos, type, v);
        }
    }

    protected final void applyCursorRow(int pos, JSONObject item, String type, Cursor cursor) {
        try {
            int colIndex = cursor.getColumnIndex("Value");
            if (colIndex != -1)
                setItemOption(item, type, cursor.getString(colIndex), "");
            colIndex = cursor.getColumnIndex("Text");
            if (colIndex != -1)
                setItemAdditional(item, cursor.getString(colIndex));
            colIndex = cursor.getColumnIndex("Caption");
            if (colIndex != -1)
                setItemName(item, cursor.getString(colIndex));

            int visible = -1, readonly = -1, allowNull = -1;
            colIndex = cursor.getColumnIndex("Visible");
            if (colIndex != -1)
                visible = cursor.getInt(colIndex);
            colIndex = cursor.getColumnIndex("ReadOnly");
            if (colIndex != -1)
                readonly = cursor.getInt(colIndex);
            colIndex = cursor.getColumnIndex("AllowNull");
            if (colIndex != -1)
                allowNull = cursor.getInt(colIndex);
            if (visible != -1 || readonly != -1 || allowNull != -1)
                applyItemFlags(item, visible, readonly, allowNull);

            colIndex = cursor.getColumnIndex("WeightedValue");
            if (colIndex != -1) {
                double v1 = cursor.getDouble(colIndex);
                if (v1 != -1.0) {
                    double sumWeighted = item.optDouble("WeightedValue", 0.0);
                    item.put("WeightedValue", v1);
                    item.put("Status", 1);

                    addTotal(v1 - sumWeighted);
                }
            }
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                String columnName = cursor.getColumnName(i);
                if (columnName.startsWith("P_"))
                    putParam(columnName, cursor.getString(i));
            }
            // Dependents of this row are recalculated once its new values are in place.
            refreshRow(pos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both forward to calcMergeValues with "," as the separator for joined P_ columns.
     */
    protected final void applyRows(int pos, JSONObject item, String text, List rows) {
        mergeRows(pos, item, text, rows);
    }

    protected final void mergeRows(int pos, JSONObject item, String text, List rows) {
        calcMergeValues(pos, item, text, rows, ",");
    }

    /**
     * JSON counterpart of applyCursorRow for the first row of a server result (message 1011); key
     * presence takes the place of a column index, and Text is stored with null turned into "".
     */
    protected final void applyJsonRow(int pos, JSONObject item, String type, JSONObject json) {
        try {
            if (json.has("Value"))
                setItemOption(item, type, json.optString("Value"), "");
            if (json.has("Text"))
                setItemAdditional(item, AppUtils.nullToEmpty(json.optString("Text")));
            if (json.has("Caption"))
                setItemName(item, json.optString("Caption"));

            int visible = -1, readonly = -1, allowNull = -1;
            if (json.has("Visible"))
                visible = json.optInt("Visible");
            if (json.has("ReadOnly"))
                readonly = json.optInt("ReadOnly");
            if (json.has("AllowNull"))
                allowNull = json.optInt("AllowNull");
            if (visible != -1 || readonly != -1 || allowNull != -1)
                applyItemFlags(item, visible, readonly, allowNull);

            if (json.has("WeightedValue")) {
                double v1 = json.optDouble("WeightedValue");
                if (v1 != -1.0) {
                    double sumWeighted = item.optDouble("WeightedValue", 0.0);
                    item.put("WeightedValue", v1);
                    item.put("Status", 1);

                    addTotal(v1 - sumWeighted);
                }
            }
            JSONArray names = json.names();
            for (int i = 0; i < names.length(); i++) {
                String columnName = names.getString(i);
                if (columnName.startsWith("P_"))
                    putParam(columnName, AppUtils.nullToEmpty(json.optString(columnName)));
            }
            refreshRow(pos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 执行项目的加载脚本
     *
     * @param pos         按钮所在位置
     * @param buttonPress 是否被按下
     */
    protected final void onItemAction(int pos, boolean buttonPress) {
        // Runs a row's load script by LoadType: local SQL now, server SQL or method in the
        // background, or a local event; list results open a choice list. A Button row without a
        // script only refreshes its dependents.
        JSONObject item = items.optJSONObject(pos);
        String curType = item.optString("Item");

        putParam("Item", curType);

        // 计算真实值
        String sql = item.optString("LoadScript");
        String itemType = item.optString("LoadType");
        boolean isList = isListType(AppUtils.nullToEmpty(item.optString("LoadResult")));

        if (!AppUtils.isNullOrEmpty(sql)) {
            if (TYPE_SQL_LOCAL.equals(itemType))
                loadSqlValue(pos, item, curType, sql, false, isList);
            else if (TYPE_SQL_SERVER.equals(itemType))
                loadSqlAsync(pos, sql, isList);
            else if (TYPE_METHOD_SERVER.equals(itemType))
                loadWebAsync(pos, sql, isList);
            else if (TYPE_EVENT_LOCAL.equals(itemType)) {
                try {
                    if (!AppUtils.isNullOrEmpty(sql)) {
                        JSONObject action = new JSONObject(sql);
                        JSONObject json = items.optJSONObject(pos);
                        String actionType = action.optString("Event");

                        clickedPosition = pos;

                        // For a Sheet event, ID and Code may be @parameters; an empty ID falls
                        // back to the row's AdditionalText, which onActivityResult(201) fills with
                        // the child sheet's ID.
                        if (EVENT_SHEET.equals(actionType)) {
                            String sheetId = action.optString("ID");
                            if (!AppUtils.isNullOrEmpty(sheetId)
                                    && sheetId.startsWith("@"))
                                sheetId = resolveParam(sheetId);

                            if (AppUtils.isNullOrEmpty(sheetId))
                                sheetId = json.optString("AdditionalText");

                            String sheetCode = action.optString("Code");
                            if (!AppUtils.isNullOrEmpty(sheetCode)
                                    && sheetCode.startsWith("@"))
                                sheetCode = resolveParam(sheetCode);

                            if (!AppUtils.isNullOrEmpty(sheetCode)) {
                                try {
                                    Cursor cursor = appGlobal.getDataStore().getHelper().querySheet(sheetId, sheetCode);
                                    // No stored sheet for the ID and code means the event is
                                    // misconfigured.
                                    if (!cursor.moveToFirst()) {
                                        AlertDialogs.createWarningDialog(this,
                                                "表单信息配置不正确，请联系管理员。").show();

                                        cursor.close();
                                    } else if (AppUtils.isNullOrEmpty(cursor.getString(1))
                                            && buttonPress && !AppUtils.isNullOrEmpty(sheetId)) {
                                        // Reached when the stored row's column 1 is empty, the
                                        // button was pressed and an ID is known.
                                        // handleMessage(1012) reruns this method with buttonPress
                                        // false when arg1 is 1, so that pass cannot start another
                                        // download.
                                        cursor.close();

                                        if (!AppUtils.isNullOrEmpty(sheetUrl)) {
                                            StringBuffer msg = new StringBuffer("{");
                                            msg.append("\"getSingleSheet\":{\"ID\":\"").append(sheetId).append("\"}");
                                            // LastTime is DateUtil.MIN_DATE_MILLIS, the earliest
                                            // time, for the detail part of the request.
                                            msg.append(",\"getSingleSheetDetail\":{\"ID\":\"").append(sheetId).append("\",\"LastTime\":").append(DateUtil.toJsonDate(DateUtil.MIN_DATE_MILLIS.longValue())).append("}");
                                            msg.append("}");

                                            showProgress("下载表单。。。");
                                            new SheetDetailSingleSheetThread(this
                                                    , msg.toString(), pos, sheetId).start();
                                        }
                                    } else {
                                        if (!AppUtils.isNullOrEmpty(sheetId))
                                            cursor.getLong(4);
                                        else
                                            new Date().getTime();
                                        cursor.getString(9);
                                        cursor.close();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.d("SheetDetailActivity", "choiceRefValue:" + e.getMessage());
                    e.printStackTrace();
                }
            }
        } else if ("Button".equals(item.optString("AnswerType")))
            refreshRow(pos);
    }

    /**
     * The popup is built and loaded with "SymbolSet" once, then reattached to whichever editor
     * asks.
     */
    protected final void showSuggest(EditText v) {
        if (suggestPopup == null) {
            suggestPopup = new SuggestPopup(this);
            suggestPopup.createView();
            suggestPopup.setProvider(new SheetDetailListProvider(this));
            suggestPopup.search("SymbolSet");
        }
        suggestPopup.attachTo(v);
    }

    /**
     * 编辑对话框
     */
    private void showEditDialog(final int pos, final String type, EditText v) {
        // The dialog and its editor are created once and reused; each call only resets text, input
        // type, title and the symbol button. Number gets a decimal keypad, NumText a text field
        // whose key listener does not capitalise, and everything else multi-line text.
        clickedPosition = pos;

        if (editDialog == null) {
            noteEdit = new EditText(this);
            noteEdit.setMinLines(2);
            noteEdit.setMaxLines(5);
            noteEdit.setSingleLine(false);
            noteEdit.setGravity(Gravity.TOP);
            noteEdit.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

            editDialog = new AlertDialog.Builder(this)
                    .setIcon(CommonConfig.getLogoDrawable(this))
                    .setTitle("编辑")
                    .setNeutralButton("确定", new SheetDetailDialogConfirmListener(this))
                    .setNegativeButton("取消", new SheetDetailDialogCancelListener(this))
                    .setOnCancelListener(new SheetDetailCancelListener(this))
                    .create();
            editDialog.setCanceledOnTouchOutside(false);

            editDialog.setView(noteEdit);
        }

        noteEdit.setText(v.getText().toString());
        if ("Number".equals(type))  //数值输入
            noteEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        else if ("NumText".equals(type))  //单行输入，不需要输入大写字母
        {
            noteEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            noteEdit.setMaxLines(5);
            noteEdit.setKeyListener(new SheetDetailKeyListener(
                    this, TextKeyListener.Capitalize.NONE));
        } else {
            noteEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            noteEdit.setMaxLines(5);
        }

        editDialog.setTitle(getDisplayName(pos, "编辑"));
        editDialog.show();

        // The builder sets no positive button; its slot becomes the symbol button on first showing
        // and is hidden for Number and BarText.
        Button symbolBtn = editDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        if (symbolBtn != null) {
            if (!symbolAdded) {
                symbolAdded = true;
                symbolBtn.setText("符号");
                symbolBtn.setOnClickListener(new SheetDetailInputClickListener(this));
            }
            symbolBtn.setVisibility("Number".equals(type) || "BarText".equals(type) ? View.GONE : View.VISIBLE);
        }

        // Focus with the caret at the end; enabling and colour are reset every time because a
        // BarText call disables the editor afterwards.
        noteEdit.requestFocus();
        noteEdit.setSelection(noteEdit.length());
        noteEdit.setEnabled(true);
        noteEdit.setTextColor(Color.BLACK);

        toggleKeyboard(noteEdit, true);
    }

    /**
     * A null view, such as a missing current focus in saveLocal, is ignored.
     */
    protected final void toggleKeyboard(View view, boolean show) {
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (show)
                inputManager.showSoftInput(view, 0);
            else {
                inputManager.hideSoftInputFromWindow(view.getWindowToken()
                        , InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * 点击图片、签名、音视频等附件项目
     *
     * @param index 项目位置
     */
    protected final void onItemClick(int index, String type, boolean showImage) {
        // Image, ImageEdit and Signature rows go to onItemFieldClick. For Audio and Video the
        // stored name is looked up in tmp/, then Upload/, then the sheet folder; when none exists
        // a download into the sheet folder starts and the recorder is not opened. The recorder
        // opens for an empty row or a found file, with request 13 for audio and 14 for video and a
        // fresh .mp4 temp name.
        if ("Image".equals(type) || "ImageEdit".equals(type) || "Signature".equals(type))
            onItemFieldClick(index, type, showImage);
        else if ("Audio".equals(type) || "Video".equals(type)) {
            JSONObject item = (JSONObject) listView.getItemAtPosition(index);
            String filePath = item.optString("AdditionalText");

            String realPath;
            if (AppUtils.isNullOrEmpty(filePath))
                realPath = "";
            else {
                realPath = sheetDir + "tmp/" + filePath;
                if (!new File(realPath).exists()) {
                    realPath = sheetDir + "Upload/" + filePath;
                    if (!new File(realPath).exists()) {
                        realPath = sheetDir + filePath;
                        if (!new File(realPath).exists()) {
                            downloadAttachment(index, type, true, filePath
                                    , appGlobal.getSession().getTenantUrl() + "Upload/" + docFolder + "/" + filePath
                                    , realPath);
                            realPath = "";
                        }
                    }
                }
            }

            // 还没下载则继续等待
            if (AppUtils.isNullOrEmpty(filePath) || !AppUtils.isNullOrEmpty(realPath)) {
                String tmpFile = sheetDir + "tmp/" + AppUtils.randomUuid() + ".mp4";

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("RecTmpFile", tmpFile);
                bundle.putString("RecFileName", realPath);
                if ("Audio".equals(type)) {
                    bundle.putString("RecType", "Audio");
                    intent.putExtras(bundle);
                    intent.setClass(this, MediaRecordActivity.class);
                    startActivityForResult(intent, 13);
                } else if ("Video".equals(type)) {
                    bundle.putString("RecType", "Video");
                    intent.putExtras(bundle);
                    intent.setClass(this, MediaRecordActivity.class);
                    startActivityForResult(intent, 14);
                }
            }
        } else if ("ImageShow".equals(type)) {
            // ImageShow without showImage only redraws the list.
            if (showImage)
                onItemFieldClick(index, type, showImage);
            else
                adapter.notifyDataSetChanged();
        }
    }

    /**
     * Opens the editor for an image-like row, passing the stored "Image" bytes when present:
     * camera for Image and ImageEdit screen (both request 12), signature pad for Signature
     * (request 11, bytes as PatSign), or a viewer without result for ImageShow once the file is
     * local.
     */
    private void onItemFieldClick(int pos, String itemType, boolean showImage) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        byte[] source = null;

        JSONObject item = (JSONObject) listView.getItemAtPosition(pos);
        Object obj = item.opt("Image");
        if (obj != null && obj instanceof byte[])
            source = (byte[]) obj;

        String filePath = item.optString("AdditionalText");

        if ("ImageShow".equals(itemType)) {
            String realPath = getFilePath(pos, itemType, showImage, filePath);
            if (!AppUtils.isNullOrEmpty(realPath)) {
                bundle.putString("FileName", realPath);
                intent.putExtras(bundle);
                intent.setClass(this, BrowsePictureActivity.class);
                startActivity(intent);
            }
        } else if ("Image".equals(itemType)) {
            // 未下载则继续等待
            String realPath = getFilePath(pos, itemType, showImage, filePath);
            // The camera opens for an empty row, a local file, or a row whose DownState is no
            // longer 0; downloadAttachment sets DownState to 1 when it starts.
            if (AppUtils.isNullOrEmpty(filePath)
                    || !AppUtils.isNullOrEmpty(realPath)
                    || item.optInt("DownState") != 0) {
                bundle.putString("FileName", realPath);
                bundle.putString("CropBmp", "0");
                if (source != null)
                    bundle.putByteArray("Image", source);
                intent.putExtras(bundle);
                intent.setClass(this, PhotographActivity.class);
                startActivityForResult(intent, 12);
            }
        } else if ("ImageEdit".equals(itemType)) {
            String realPath = getFilePath(pos, itemType, showImage, filePath);
            if (!AppUtils.isNullOrEmpty(realPath)) {
                bundle.putString("CropBmp", "0");
                bundle.putString("FileName", realPath);
                if (source != null)
                    bundle.putByteArray("Image", source);
                intent.putExtras(bundle);
                intent.setClass(this, ImageEditActivity.class);
                startActivityForResult(intent, 12);
            }
        } else if ("Signature".equals(itemType)) {
            bundle.putString("Retain", "0");
            if (source != null)
                bundle.putByteArray("PatSign", source);
            intent.putExtras(bundle);
            intent.setClass(this, SignatureActivity.class);
            startActivityForResult(intent, 11);
        }
    }

    /**
     * The local path is built from sheetDir, docFolder, imageFolder and
     * DataStore.getFileName(filePath). A missing file starts a download to that path and "" is
     * returned, so callers treat the image as not yet available.
     */
    private String getFilePath(int pos, String type, boolean showImage, String filePath) {
        String realPath;
        if (AppUtils.isNullOrEmpty(filePath))
            realPath = "";
        else {
            appGlobal.getConfig();
            realPath = sheetDir + "/" + docFolder + "/" + imageFolder + "/" + DataStore.getFileName(filePath);

            if (!new File(realPath).exists()) {
                downloadAttachment(pos, type, showImage, filePath
                        , filePath, realPath);
                realPath = "";
            }
        }
        return realPath;
    }

    /**
     * Starts at most one download per row: DownState 0 always downloads, a negative state
     * downloads again only when showImage is true, and a positive state does nothing. Relative
     * URLs get the tenant URL in front, so "Upload/a.jpg" becomes tenant URL + "Upload/a.jpg";
     * http and ftp URLs, in any case, are used as given.
     */
    private void downloadAttachment(final int index, final String type
            , final boolean showImage, final String filePath
            , String url, String realPath) {
        Log.d(appGlobal.getAppCode(), "check download:" + url);
        JSONObject item = items.optJSONObject(index);
        int downState = item.optInt("DownState");

        if (downState <= 0 && (showImage || downState == 0)) {
            try {
                // Marking the row before starting keeps repeated clicks from starting parallel
                // downloads.
                item.put("DownState", 1);
            } catch (Exception e) {
                e.printStackTrace();
            }

            showProgress("下载附件...");
            FileDownloader downloader = new FileDownloader();
            downloader.setSuccessListener(new AttachDownloadSuccess(this, item, index, type, showImage, filePath));
            downloader.setErrorListener(new AttachDownloadError(this, item));
            if (!(url.toLowerCase(Locale.getDefault()).startsWith("http")
                    || url.toLowerCase(Locale.getDefault()).startsWith("ftp")))
                url = appGlobal.getSession().getTenantUrl() + url;
            Log.d(appGlobal.getAppCode(), "download file:" + url);
            downloader.download(url, realPath);
        }
    }

    private void setViewVisibility(String id, int visibility) {
        if (viewMap != null) {
            View v = (View) viewMap.get(id);
            if (v != null)
                v.setVisibility(visibility);
        }
    }

    private void setButtonText(String id, String name) {
        if (viewMap != null) {
            View v = (View) viewMap.get(id);
            if (v != null && v instanceof Button)
                ((Button) v).setText(name);
        }
    }

    /**
     * Besides enabling, swaps the background between the enabled and disabled drawables.
     */
    private void setButtonEnabled(String id, boolean enabled) {
        if (viewMap != null) {
            View v = (View) viewMap.get(id);
            if (v != null) {
                v.setEnabled(enabled);
                v.setBackgroundDrawable(enabled ? getResources().getDrawable(
                        R.drawable.btn_enabled_bg) : getResources().getDrawable(
                        R.drawable.btn_disabled_bg));
            }
        }
    }

    /**
     * 保存表单及明细
     */
    public abstract boolean saveItems(List treeRows, List childRows);

    /**
     * 补充新增表单的保存字段
     */
    public abstract void fillSheetValues(ContentValues beanValues);

    /**
     * Stores or, with null, clears the row's image bytes and marks the row changed so saveLocal
     * writes it.
     */
    private void setItemImage(int index, byte[] image) {
        JSONObject item = (JSONObject) listView.getItemAtPosition(index);
        try {
            item.put("Image", image);
            item.put("Status", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * -1 leaves a flag unchanged. Visible becomes 1 for any non-zero value, ReadOnly is 1 only for
     * exactly 1, and AllowNull becomes 1 for non-zero while 0 turns on checkRequired.
     */
    private void applyItemFlags(JSONObject item, int visible, int readonly, int allowNull) {
        try {
            if (visible != -1)
                item.put("Visible", visible == 0 ? 0 : 1);
            if (readonly != -1)
                item.put("ReadOnly", 1 == readonly ? 1 : 0);
            if (allowNull != -1) {
                allowNull = allowNull != 0 ? 1 : 0;
                if (allowNull == 0)
                    checkRequired = true;
                item.put("AllowNull", allowNull);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Selects an option by code. A match sets Value, WeightedValue (parsed from the option's Value
     * text), ValueText, AdditionalText and Status; without a match a Bool row stores the code as
     * its value and other rows stay unchanged. Code "-1" never matches. The score moves by the
     * weight difference either way, e.g. old weight 3 and option value "5" add 2.
     */
    private void setItemOption(JSONObject item, String type, String optCode, String addiText) {
        HashMap curOption = null;

        if (optionMap.containsKey(type)
                && !"-1".equals(optCode)) {
            ArrayList list = (ArrayList) optionMap.get(type);

            for (int i = 0; i < list.size(); i++) {
                HashMap o = (HashMap) list.get(i);
                if (optCode.equals(o.get("Code"))) {
                    curOption = (HashMap) list.get(i);
                    break;
                }
            }
        }

        try {
            double sumWeighted = item.optDouble("WeightedValue", 0.0);
            if (curOption != null) {  //下拉框
                item.put("Value", curOption.get("Code"));
                item.put("WeightedValue", Double.parseDouble((String) curOption.get("Value")));
                item.put("ValueText", curOption.get("Name"));
                item.put("AdditionalText", addiText);
                item.put("Status", 1);
            } else if ("Bool".equals(item.optString("AnswerType"))) //非下拉框的是或否选择
            {
                item.put("Value", optCode);
                item.put("Status", 1);
            }
            addTotal(item.optDouble("WeightedValue", 0.0) - sumWeighted);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The stored path is relative to tmp/, which saveLocal recognises as a bare recording name to
     * move into Upload/; an empty name changes nothing.
     */
    private void setItemFile(int pos, String filePath) {
        if(!AppUtils.isNullOrEmpty(filePath)) {
            filePath = filePath.replace(sheetDir + "tmp/", "");

            JSONObject item = (JSONObject) listView.getItemAtPosition(pos);
            try {
                item.put("AdditionalText", filePath);
                item.put("Status", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            pendingImageView = null;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Writes only a non-null text that differs from the current one, so reapplying the same value
     * does not mark the row changed.
     */
    private static void setItemAdditional(JSONObject item, String val) {
        if (val != null
                && !val.equals(item.optString("AdditionalText"))) {
            String dataType = item.optString("AnswerType");

            try {
                item.put("AdditionalText", formatIfDate(dataType, val));
                item.put("Status", 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * For Date, Time or DateTime answers a numeric text is read as epoch milliseconds and
     * formatted for that type; anything that fails to parse is kept as given.
     */
    private static String formatIfDate(String dataType, String val) {
        if (("Date".equals(dataType) || "Time".equals(dataType) || "DateTime".equals(dataType))
                && AppUtils.isNumeric(val)) {
            try {
                val = formatByType(dataType, new Date(Long.parseLong(val)));
            } catch (Exception e) {
            }
        }
        return val;
    }

    private static void setItemName(JSONObject item, String val) {
        try {
            item.put("Name", val);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Date gives "yyyy-MM-dd", Time "HH:mm", DateTime "yyyy-MM-dd HH:mm"; any other type falls
     * back to the date pattern.
     */
    protected static String formatByType(String type, Date date) {
        return "Date".equals(type) ? DateUtil.formatDateTime(date, "yyyy-MM-dd") :
                (("Time".equals(type)) ? DateUtil.formatDateTime(date, "HH:mm")
                        : (("DateTime".equals(type)) ? DateUtil.formatDateTime(date, "yyyy-MM-dd HH:mm") :
                        DateUtil.formatDateTime(date, "yyyy-MM-dd")));
    }

    /**
     * 计算得分
     */
    private double sumWeighted() {
        // Rows without a WeightedValue count as 0.
        double value = 0.0;
        if (items != null) {
            for (int i = 0; i < items.length(); i++)
                value += items.optJSONObject(i).optDouble("WeightedValue", 0.0);
        }
        return value;
    }

    private int calcStatus() throws Exception {
        int result = 0;

        if (sheetStatus > 0 && sheetStatus < 5)
            result = sheetStatus;
        else if (!AppUtils.isNullOrEmpty(totalRule)) {
            String sql = totalRule;
            try
            {
                String val = "";
                if(sql.startsWith("calc:"))
                {
                    sql = buildSql(-102, " " + sql.substring(5), null, true).trim();
                    val = appGlobal.evalLua(sql);
                }
                else
                {
                    sql = buildSql(-102, " " + totalRule, null, true).trim();
                    sql = !sql.startsWith("select") ? (sql.startsWith("case") ? ("select " + sql) : ("select case when (" + sql + ") then 1 else 0 end"))
                            : sql;

                    // No parameters are passed because every value was inlined.
                    Cursor cursor = queryCursor(sql, null);
                    if (cursor != null) {
                        val = cursor.moveToFirst() ? cursor.getString(0) : val;
                        cursor.close();
                    }
                }

                if (!AppUtils.isNullOrEmpty(val)) {
                    if ("false".equalsIgnoreCase(val) || "0".equals(val))
                        result = 9;
                }
            } catch (Exception e) {
                // The executed text is added to the message only when CommonConfig.adminMode is set.
                // The exception aborts saveLocal.
                throw new Exception("脚本[" + totalRule + "]设置错误,请联系管理员.\n"
                        + (CommonConfig.adminMode ? "执行：" + sql : ""));
            }
        }

        return result;
    }

    /**
     * 保存表单
     */
    public boolean save()
    {
        // Saving always goes through startSave's checks.
        return startSave();
    }

    /**
     * parentId "-1" marks a standalone sheet.
     */
    private boolean hasParent() {
        return !"-1".equals(parentId);
    }

    /**
     * Builds a fresh adapter, expands every group, and restores the scroll position saved by
     * loadAdjacentSheet only when that row is off screen. Clearing saving and loading here ends a
     * load or save cycle.
     */
    private void bindAdapter() {
        adapter = new SheetDetailAdapter(this
                , this, R.layout.sheet_detail_item,
                items, new String[]{"Name", "Name", "ValueText"}, new int[]{R.id.txt_group_name, R.id.txt_item_name, R.id.txt_item_value});

        listView.setAdapter(adapter);
        listView.setVisibility(View.VISIBLE);

        for (int i = 0; i < items.length(); i++)
            listView.expandGroup(i);

        if (firstVisiblePos > 0 && firstVisiblePos < adapter.getGroupCount()
                && (listView.getFirstVisiblePosition() > firstVisiblePos || listView.getLastVisiblePosition() <= firstVisiblePos)) {
            listView.setSelection(firstVisiblePos);
            firstVisiblePos = 0;
        }

        saving = false;
        loading = false;
    }

    /**
     * Only standalone sheets navigate. The neighbour before or after bizTime for the same keyValue
     * and sheetCode replaces the current sheet's state, then parameters and view are reloaded;
     * when there is none a toast says so.
     */
    private void loadAdjacentSheet(boolean next) {
        if (!hasParent()) {
            Cursor cursor = sheetStore.queryAdjacentSheet(keyValue, Long.valueOf(bizTime.getTime()), sheetCode, next);
            if (cursor.getCount() == 0)
                AlertDialogs.showToast(this, next ? "后面已没有表单!" : "前面已没有表单!");
            else {
                // Remembered so bindAdapter can scroll the new sheet to the same row.
                firstVisiblePos = listView.getFirstVisiblePosition();
                cursor.moveToFirst();
                extValue = "";
                parentId = "-1";
                sheetId = cursor.getString(1);
                bizTime = new Date(cursor.getLong(4));
                totalValue = cursor.getDouble(5);
                isNew = false;
                isParentNew = false;
                parentSheetCode = "-1";
                opUpdate = cursor.getString(7);
                sheetStatus = cursor.getInt(6);
                needCheck = cursor.getString(10);

                showDate(bizTime);
                showScore();
                statusView.setVisibility(View.VISIBLE);

                initSheetParams();
                refreshView();
            }
            cursor.close();
        }
    }

    /**
     * 未保存的数据
     */
    protected boolean hasPendingChanges(boolean refresh) {
        // True when any row has Status 1, i.e. an edit not yet saved.
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                if (1 == items.optJSONObject(i).optInt("Status"))
                    return true;
            }
        }

        return false;
    }

    /**
     * 刷新表单数据及按钮状态
     */
    public final void refreshView() {
        // Starts a reload, publishes the status parameters and sets the two audit buttons: without
        // needCheck "1" both are off; status 0 enables the first, 1 enables the second, 2 shows
        // both done, and any other status disables both. Child sheets hide add and navigation,
        // MORE is hidden only for a new child sheet, and the bottom bar shows only for existing
        // sheets.
        listView.setVisibility(View.GONE);
        loadData(false);
        putParam("SheetStatus", Integer.valueOf(sheetStatus));
        putParam("SheetCheck", needCheck);
        if (!"1".equals(needCheck)) {
            setButtonText(BTN_AUDIT, "无需审核");
            setButtonEnabled(BTN_AUDIT, false);
            setButtonText(BTN_AUDIT2, "3级审核");
            setButtonEnabled(BTN_AUDIT2, false);
        } else if (sheetStatus == 0) {
            setButtonText(BTN_AUDIT, "2级审核");
            setButtonEnabled(BTN_AUDIT, true);
            setButtonText(BTN_AUDIT2, "3级审核");
            setButtonEnabled(BTN_AUDIT2, false);
        } else if (sheetStatus == 1) {
            setButtonText(BTN_AUDIT, "2级已审");
            setButtonEnabled(BTN_AUDIT, false);
            setButtonText(BTN_AUDIT2, "3级审核");
            setButtonEnabled(BTN_AUDIT2, true);
        } else if (sheetStatus == 2) {
            setButtonText(BTN_AUDIT, "2级已审");
            setButtonEnabled(BTN_AUDIT, false);
            setButtonText(BTN_AUDIT2, "3级已审");
            setButtonEnabled(BTN_AUDIT2, false);
        } else {
            setButtonText(BTN_AUDIT, "2级审核");
            setButtonEnabled(BTN_AUDIT, false);
            setButtonText(BTN_AUDIT2, "3级审核");
            setButtonEnabled(BTN_AUDIT2, false);
        }
        setViewVisibility(BTN_ADD, hasParent() ? View.GONE : View.VISIBLE);
        setViewVisibility(BTN_PRE, hasParent() ? View.INVISIBLE : View.VISIBLE);
        setViewVisibility(BTN_NEXT, hasParent() ? View.INVISIBLE : View.VISIBLE);
        setViewVisibility(BTN_MORE, hasParent() && isNew ? View.INVISIBLE : View.VISIBLE);
        if (bottomBar != null)
            bottomBar.setVisibility(!isNew ? View.VISIBLE : View.GONE);
    }

    /**
     * Rebuilds rows from the store. For a new sheet with autoLoadInfo, Var rows get their script
     * resolved as text or option, local SQL runs now with errors suppressed, server SQL and
     * methods are requested, and list and event rows wait for the user; recalcAll(true) follows.
     * Otherwise only flags and SHEET dependents are recalculated.
     */
    public final void loadSheet(boolean autoLoadInfo) {
        items = loadItems(keyValue, sheetCode, sheetId);
        if (autoLoadInfo && isNew) {
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);

                String curType = item.optString("Item");
                String itemType = item.optString("LoadType");
                String setType = item.optString("LoadResult");
                String sql = item.optString("LoadScript");

                putParam("Item", curType);

                if (TYPE_VAR.equals(itemType)) {
                    if (ACTION_SET_TEXT.equals(setType))
                        setItemAdditional(item, resolveParam(sql));
                    else if (ACTION_SET_VALUE.equals(setType))
                        setItemOption(item, curType, resolveParam(sql), "");
                } else if (TYPE_SQL_LOCAL.equals(itemType)) {
                    if (isListType(setType))
                        continue;
                    loadSqlValue(i, item, curType, sql, true, false);
                } else if (TYPE_SQL_SERVER.equals(itemType)) {
                    if (isListType(setType))
                        continue;
                    loadSqlAsync(i, sql, false);
                } else if (TYPE_METHOD_SERVER.equals(itemType)) {
                    if (isListType(setType))
                        continue;
                    loadWebAsync(i, sql, false);
                } else if (TYPE_EVENT_LOCAL.equals(itemType))
                    continue;
            }
            recalcAll(true);
        } else
            recalcAll(false);
    }

    /**
     * Body for fetching changed details of an existing sheet; it is empty in debug mode or when
     * the store's last timestamp is negative.
     */
    protected String buildDetailRequest() {
        String body;
        if (CommonConfig.debugMode)
            body = "";
        else {
            Long lastTs = sheetStore.getLastDetailTs(sheetId);
            body = lastTs.longValue() < 0L ? "" : buildSheetDetailRequest(lastTs);
        }
        return body;
    }

    /**
     * Requests details of sheetId changed after lastTs; loadData(true) passes 0, the earliest
     * timestamp.
     */
    private String buildSheetDetailRequest(Long lastTs) {
        updateProgressMessage("下载明细。。。");

        StringBuilder msg = new StringBuilder("{");
        msg.append("\"getSingleSheetDetail\":{\"ID\":\"")
                .append(sheetId)
                .append("\",\"LastTime\":")
                .append(DateUtil.toJsonDate(lastTs.longValue()))
                .append("}");
        msg.append("}");
        return msg.toString();
    }

    /**
     * Merges the returned SheetDetail rows into the store for this sheet and returns the server's
     * LastTime.
     */
    protected final String saveDetailResponse(ServerResponse response) {
        String lastTime = response.getString("SheetDetail", "LastTime");
        sheetStore.mergeSheetDetails(sheetId, keyValue, response.getDataRows("SheetDetail"), lastTime);
        return lastTime;
    }

    /**
     * Starts the background load with a code and body: 2 with a detail request for an existing
     * sheet, 1 with an empty body for a new sheet when newSheetMode is 1, and 0 otherwise. The
     * list stays hidden and loading stays true until bindAdapter runs.
     */
    public final void loadData(boolean mergeDetail) {
        int msgWhat = 0;
        String content = "";

        showProgress("获取数据...");

        loadFailed = false;
        if (isNew) {
            if (newSheetMode == 1) {
                content = "";
                msgWhat = 1;
            }
        } else {
            content = mergeDetail ? buildSheetDetailRequest(Long.valueOf(0L)) : buildDetailRequest();
            msgWhat = 2;
        }

        listView.setVisibility(View.GONE);
        loading = true;
        new SheetDetailQueryThread(this, content, msgWhat).start();
    }

    /**
     * 604800000 ms is seven days; moving the time from the 1st to the 10th asks first, to the 5th
     * does not.
     */
    protected final void setBizTime(Date newDate) {
        if (Math.abs(newDate.getTime() - bizTime.getTime()) > 604800000L) {
            AlertDialogs.createYesNoDialog(this,
                    "您修改的业务时间差异过大，是否继续？",
                    new SheetDetailDateConfirmListener(this, newDate), null).show();
        } else
            setBizTimeValue(newDate);
    }

    /**
     * Blue underlined clickable text when editable, plain black otherwise.
     */
    protected final void setDateClickable(boolean clickable) {
        if (clickable) {
            dateView.setTextColor(Color.BLUE);
            dateView.getPaint().setUnderlineText(true); //下划线
            dateView.setClickable(true);
        } else {
            dateView.setTextColor(Color.BLACK);
            dateView.getPaint().setUnderlineText(false);
            dateView.setClickable(false);
        }
    }

    protected final void setBizTimeValue(Date date) {
        bizTime = date;
        showDate(bizTime);
    }

    protected final void clearItemImage(int index) {
        setItemImage(index, null);
    }

    /**
     * Shows a row's image scaled to the available width; decoded images are cached per path. The
     * scale makes the width equal imageMaxWidth but never drops below 0.5: with imageMaxWidth
     * 1000, 400 wide gives 2.5 and 1000, while 4000 wide gives 0.25, raised to 0.5, so 2000. A
     * file still downloading shows the default image.
     */
    protected final void loadItemImage(ImageView view, int pos, String type, String filePath) {
        String realPath = getFilePath(pos, type, false, filePath);
        if (AppUtils.isNullOrEmpty(realPath))
            view.setImageResource(R.drawable.img_default);
        else if (new File(realPath).exists()) {
            if ((SoftReference) imageCache.get(realPath) == null) {
                try {
                    Bitmap bitmap = BitmapFactory.decodeFile(realPath, null);
                    int height = bitmap.getHeight();
                    int width = bitmap.getWidth();
                    // Avoids dividing by zero in the scale.
                    if (width == 0)
                        width = 1;
                    float scale = Math.max(0.5F, imageMaxWidth * 1.0F / width);
                    ImageHolder holder = new ImageHolder(this, (byte) 0);
                    holder.bitmap = bitmap;
                    holder.width = (int) (width * scale);
                    holder.height = (int) (height * scale);
                    imageCache.put(realPath, new SoftReference<ImageHolder>(holder));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            SoftReference reference = (SoftReference) imageCache.get(realPath);
            if (reference != null && reference.get() != null) {
                ImageHolder holder = (ImageHolder) reference.get();
                view.getLayoutParams().width = holder.width;
                view.getLayoutParams().height = holder.height;
                view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                view.setImageBitmap(holder.bitmap);
            } else
                view.setImageResource(R.drawable.img_default);
        }
    }

    /**
     * Performs a button's action and returns false only when an audit or delete is refused. Audits
     * and delete set saved so finishActivity returns RESULT_OK; delete also sets deleted, reported
     * as ResultState "4".
     */
    protected final boolean onButtonAction(String buttonType) {
        if (BTN_PRE.equals(buttonType))
            loadAdjacentSheet(false);
        else if (BTN_NEXT.equals(buttonType))
            loadAdjacentSheet(true);
        else if (BTN_DOWNLOAD.equals(buttonType))
            loadData(true);
        else if (BTN_ADD.equals(buttonType)) {
            // Starts a blank sheet in place: a new ID from CommonConfig.newId(), the current
            // time, status 0, and the current user as creator.
            hideOverlay();

            totalValue = 0.0;
            extValue = "";
            opUpdate = appGlobal.getSession().getToken();
            opCreate = opUpdate;
            sheetId = CommonConfig.newId();

            statusView.setText("新增");
            bizTime = new Date();

            isNew = true;
            sheetStatus = 0;
            loadFailed = false;
            showDate(bizTime);
            setViewVisibility(BTN_SAVE, View.VISIBLE);
            showScore();

            initSheetParams();
            refreshView();
        } else if (BTN_AUDIT.equals(buttonType)) {
            // The first-level audit is refused for any audited sheet; the second level only once
            // the sheet is already at level 2.
            if (AppUtils.isNullOrEmpty(sheetId) || isStatusLocked()) {
                AlertDialogs.createWarningDialog(this, "无法审核，该文书可能已审核。").show();
                return false;
            }

            // While at most one sheet awaits audit the parent ID is passed as well; otherwise
            // "-1".
            if (uncheckedCount <= 1)
                sheetStore.confirmSheet(1, parentId, sheetId, 0, appGlobal.getSession().getToken());
            else
                sheetStore.confirmSheet(1, "-1", sheetId, 0, appGlobal.getSession().getToken());

            sheetStatus = 1;
            uncheckedCount--;
            saved = true;
        } else if (BTN_AUDIT2.equals(buttonType)) {
            if (AppUtils.isNullOrEmpty(sheetId) || sheetStatus == 2) {
                AlertDialogs.createWarningDialog(this, "无法审核，该文书可能已审核。").show();
                return false;
            }

            if (uncheckedCount <= 1)
                sheetStore.confirmSheet(2, parentId, sheetId, 0, appGlobal.getSession().getToken());
            else
                sheetStore.confirmSheet(2, "-1", sheetId, 0, appGlobal.getSession().getToken());

            sheetStatus = 2;
            uncheckedCount--;
            saved = true;
        } else if (BTN_DELETE.equals(buttonType)) {
            if (AppUtils.isNullOrEmpty(sheetId) || isStatusLocked()) {
                AlertDialogs.createWarningDialog(this, "无法删除，该文书可能已审核。").show();
                return false;
            }

            sheetStore.deleteSheet(sheetId, 0, appGlobal.getSession().getToken());
            saved = true;
            deleted = true;
        } else if (BTN_SAVE.equals(buttonType))
            save();

        return true;
    }

    /**
     * Delete asks for confirmation first; the confirm button gets the view through
     * RetryClickListener and false is returned so the caller does not act yet. Every other button
     * returns true.
     */
    protected final boolean onButtonClick(View view, String buttonType) {
        if (BTN_DELETE.equals(buttonType)) {
            Dialog dialog = new AlertDialog.Builder(this)
                    .setTitle("选择")
                    .setIcon(CommonConfig.getLogoDrawable(this))
                    .setMessage("确认删除该表单吗?")
                    .setPositiveButton("删除", new RetryClickListener(this, view))
                    .setNegativeButton("取消", null)
                    .create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else
            return true;

        return false;
    }

    /**
     * 保存数据在线程后处理
     */
    public final boolean startSave() {
        // Validates and queues a save. A call while saving only warns, and missing rows block it.
        // With pending changes the SAVE dependents are recalculated before the check, and with
        // checkRequired set the first row with AllowNull 0 and empty Value and AdditionalText
        // blocks saving. Success posts 1010 so saveLocal runs later from handleMessage; saving
        // stays true until a failure or bindAdapter clears it.
        boolean result = false;

        if (saving)
            AlertDialogs.createWarningDialog(this, "正在保存,请稍候!").show();
        else {
            saving = true;

            boolean beforeCheck = items != null;
            if (!beforeCheck)
                AlertDialogs.createWarningDialog(this, "加载失败，不能保存。").show();
            else {
                if (hasPendingChanges(false))
                    recalcDependents(-102);

                if (checkRequired) {
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.optJSONObject(i);

                        if (item.optInt("AllowNull") == 0
                                && AppUtils.isNullOrEmpty(item.optString("Value"))
                                && AppUtils.isNullOrEmpty(item.optString("AdditionalText"))) {
                            beforeCheck = false;
                            AlertDialogs.createWarningDialog(this, "项目[" + item.optString("Name") + "]不允许为空。").show();
                            break;
                        }
                    }
                }
            }

            if (!beforeCheck)
                saving = false;
            else {
                handler.sendEmptyMessage(1010);
                result = true;
            }
        }

        return result;
    }

    /**
     * Audited sheets and sheets without changes close at once; otherwise the user chooses to save
     * or discard.
     */
    public final void confirmExit(Context context) {
        if (!isStatusLocked() && hasPendingChanges(true)) {
            Dialog dialog = new AlertDialog.Builder(context)
                    .setTitle("选择")
                    .setMessage("当前修改数据未保存,是否保存?")
                    .setIcon(CommonConfig.getLogoDrawable(context))
                    .setPositiveButton("保存", new SaveOnExitClickListener(this))
                    .setNegativeButton("放弃", new DiscardOnExitClickListener(this))
                    .create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else
            finishActivity();
    }

    private void hideOverlay() {
        if (overlay != null)
            overlay.setVisibility(View.GONE);
    }

    /**
     * Statuses 1 and 2 are the two audit levels.
     */
    protected final boolean isStatusLocked() {
        return sheetStatus == 1 || sheetStatus == 2;
    }

    /**
     * 加载表单明细
     *
     * @param sheetCode 表单编码
     * @return JSONArray
     */
    private JSONArray loadItems(String keyValue, String sheetCode, String sheetId) {
        // Builds one JSON row and one TreeNode per detail cursor row. Load fields are kept for new
        // sheets, for SQL, method and event loads, and for list results. Every row starts visible,
        // writable, optional, unchanged and not downloading. Dependencies are registered after all
        // rows exist, so a row may depend on a later one.
        JSONArray items = new JSONArray();

        treeNodes.clear();
        dependents.clear();

        updating = false;
        loading = true;

        checkRequired = false;

        Cursor cursor = queryDetailItems(keyValue, sheetCode, sheetId);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            JSONObject item = new JSONObject();
            treeNodes.add(new TreeNode(
                    cursor.getString(2)
                    , cursor.getString(15)
                    , cursor.getString(16)
                    , cursor.getString(17)));

            try {
                item.put("ID", cursor.getString(1));
                item.put("Item", cursor.getString(2));
                item.put("Name", cursor.getString(3));
                item.put("LineFormat", cursor.getString(4));
                item.put("AnswerType", cursor.getString(5));
                item.put("Value", cursor.getString(6));
                item.put("WeightedValue", cursor.getDouble(7));
                item.put("ValueText", cursor.getString(8));
                item.put("AdditionalText", cursor.getString(9));
                item.put("NeedAdditional", cursor.getString(10));
                item.put("Image", cursor.getBlob(11));

                String loadType = cursor.getString(12);
                String result = AppUtils.nullToEmpty(cursor.getString(13));
                if (isNew || TYPE_SQL_LOCAL.equals(loadType) || TYPE_SQL_SERVER.equals(loadType)
                        || TYPE_METHOD_SERVER.equals(loadType) || TYPE_EVENT_LOCAL.equals(loadType)
                        || isListType(result)) {
                    item.put("LoadType", loadType);
                    item.put("LoadResult", result);
                    item.put("LoadScript", cursor.getString(14));
                }
                item.put("Visible", 1);
                item.put("ReadOnly", 0);
                item.put("AllowNull", 1);

                item.put("Status", 0);
                item.put("DownState", 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            items.put(item);

            cursor.moveToNext();
        }
        cursor.close();

        for (int i = 0; i < treeNodes.size(); i++)
            registerNode(i, (TreeNode) treeNodes.get(i));

        return items;
    }

    /**
     * 取项目位置，特殊编码返回对应的负数标识
     */
    private int indexOfItem(String itemType) {
        // SHEET, TOTAL, SAVE and NEWINIT map to -100 to -103; other codes are matched against the
        // TreeNode ids, and an empty or unknown code gives -1.
        if (AppUtils.isNullOrEmpty(itemType))
            return -1;
        else if (itemType.equals("SHEET"))
            return -100;
        else if (itemType.equals("TOTAL"))
            return -101;
        else if (itemType.equals("SAVE"))
            return -102;
        else if (itemType.equals("NEWINIT"))
            return -103;

        for (int k = 0; k < treeNodes.size(); k++) {
            if (itemType.equals(((TreeNode) treeNodes.get(k)).id))
                return k;
        }
        return -1;
    }

    /**
     * 记录计算项目之间的依赖关系
     */
    private void registerNode(int index, TreeNode treeNode) {
        // Rows with neither expression stay unexpanded, so calcItemState skips them. A label
        // "A1,TOTAL" on row 5 adds 5 to A1's children and to dependents[-101]; unknown codes are
        // ignored.
        if (AppUtils.isNullOrEmpty(treeNode.icon) && AppUtils.isNullOrEmpty(treeNode.value))
            return;

        if (!AppUtils.isNullOrEmpty(treeNode.label)) {
            String[] listItems = treeNode.label.split(",");

            for (String listItem : listItems) {
                int k = indexOfItem(listItem.trim());

                if (k < -1) {  //vars
                    if (dependents.indexOfKey(k) < 0)
                        dependents.put(k, new ArrayList());
                    ((List) dependents.get(k)).add(Integer.valueOf(index));
                } else if (k != -1)
                    ((TreeNode) treeNodes.get(k)).children.add(Integer.valueOf(index));
            }
        }

        treeNode.expanded = true;
    }

    @Override
    protected final void finishActivity() {
        hideOverlay();

        if (saved) {
            Intent data = new Intent();
            data.putExtra("ParentID", parentId);
            data.putExtra("SheetID", sheetId);
            data.putExtra("Total", totalValue);

            if (deleted)
                data.putExtra("ResultState", "4");
            else if (sheetParams.containsKey("@P_Return_State"))
                data.putExtra("ResultState", "" + sheetParams.get("@P_Return_State"));
            setResult(RESULT_OK, data);
        }
        imageCache.clear();

        finish();
    }

    /**
     * 初始化界面
     */
    protected void initView(Bundle savedInstanceState) {
        // Reads the sheet identity from saved state when recreated, otherwise from the intent
        // extras; sheetStore must already be set by onCreate.
        sheetParams = new HashMap();

        // 行数据
        treeNodes = new ArrayList();
        dependents = new SparseArray(3);

        LayoutInflater inflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout detailLayout = (LinearLayout) findViewById(R.id.layout_header);

        inflater.inflate(R.layout.sheet_detail_header, detailLayout);
        detailLayout.setVisibility(View.VISIBLE);
        detailLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.header_bg));
        detailLayout.getLayoutParams().height = LinearLayout.LayoutParams.WRAP_CONTENT;

        dateView = (TextView) findViewById(R.id.txt_biz_time);
        dateView.setText("");

        statusView = (TextView) findViewById(R.id.txt_status);
        statusView.setText(" ");

        scoreView = (TextView) findViewById(R.id.txt_score);

        titleView = (TextView) findViewById(R.id.txt_title);

        listView = (ExpandableListView) findViewById(R.id.list_items);
        listView.setOnGroupClickListener(new SheetDetailGroupClickListener(this));
        listView.setGroupIndicator(null);
        listView.setDivider(null);
        listView.setDividerHeight(0);

        Bundle bundle = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();

        callFrom = bundle.getString("CallFrom");
        keyValue = bundle.getString("KeyValue");
        parentId = bundle.getString("ParentID");
        sheetId = bundle.getString("ID");
        sheetCode = bundle.getString("SheetCode");
        sheetName = bundle.getString("SheetName");
        bizTime = new Date(bundle.getLong("BizTime"));
        totalValue = bundle.getDouble("TotalValue");
        isNew = bundle.getInt("AddNew") == 1;
        isParentNew = bundle.getInt("AddParentNew") == 1;
        parentSheetCode = bundle.getString("SheetParentCode");
        opUpdate = bundle.getString("OP_Update");
        sheetStatus = bundle.getInt("Status");
        needCheck = bundle.getString("NeedCheck");
        uncheckedCount = bundle.getInt("UnCheckedCount");
        opCreate = bundle.getString("OP_Create");
        extValue = bundle.getString("ExtValue");
        // The AddNew extra is overridden: a sheet counts as new whenever its ID is empty or not in
        // the store.
        isNew = AppUtils.isNullOrEmpty(sheetId) || !sheetStore.hasSheet(sheetId);

        if (isNew) {
            totalValue = 0.0;
            if (AppUtils.isNullOrEmpty(sheetId))
                sheetId = CommonConfig.newId();
            statusView.setText("新增");
        }
        titleView.setText(sheetName);

        dateView.setOnClickListener(new SheetDetailActionListener(this));
        showDate(bizTime);
        showScore();

        // Options must be loaded before any row value is applied through setItemOption.
        loadOptionMap(sheetCode);
        initSheetParams();
    }

    /**
     * Codes: 2 load failed (warn, then still build rows through 20); 20 build and bind rows; 21
     * merge server detail rows; 1010 save; 1011 apply a server SQL or method result for row arg1,
     * as a list when arg2 is 1; 1012 rerun a row's event after a sheet download when arg1 is 1.
     */
    protected final void handleMessage(Message msg) {
        if (msg.what == 2) {
            loadFailed = true;
            AlertDialogs.createWarningDialog(this, "加载服务数据失败！请联系管理员。").show();
            handler.sendEmptyMessage(20);
        } else if (msg.what == 20) {
            loadSheet(true);
            bindAdapter();

            hideProgress();
        } else if (msg.what == 21) {
            ServerResponse response = (ServerResponse) msg.obj;
            // Rows are matched by item code and unknown codes are skipped; afterwards the score is
            // recomputed and dependents recalculated before rebinding.
            if (items != null && items.length() != 0) {
                JSONArray itemArray = response.getDataRows("SheetDetail");
                if (itemArray != null && itemArray.length() != 0) {
                    try {
                        for (int i = 0; i < itemArray.length(); i++) {
                            JSONObject json = itemArray.optJSONObject(i);

                            int k = indexOfItem(json.optString("Item"));
                            if (k != -1) {
                                JSONObject item = items.optJSONObject(k);

                                item.put("Value", json.optString("Value"));
                                item.put("WeightedValue", json.optDouble("WeightedValue", 0.0));
                                item.put("ValueText", json.optString("ValueText"));
                                item.put("AdditionalText", json.optString("AdditionalText"));
                                item.put("Image", DateUtil.fromJsonBytes(json.optString("Image")));
                                item.put("Visible", json.optInt("Visible"));
                                item.put("Status", json.optInt("Status"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    totalValue = sumWeighted();
                    showScore();
                    recalcAll(true);
                    bindAdapter();
                }
            }
        } else if (msg.what == 1010)
            saveLocal();
        else if (msg.what == 1011) {
            ServerResponse response = (ServerResponse) msg.obj;
            if (response.getRet() == 1) {
                int pos = msg.arg1;
                boolean isList = msg.arg2 == 1;
                JSONArray rows = response.getDataRows("SqlResult");

                if (isList) {
                    if (rows != null && rows.length() != 0) {
                        showDialog(10);
                        JSONObject item = items.optJSONObject(pos);
                        String loadResult = AppUtils.nullToEmpty(item.optString("LoadResult"));

                        selectDialog.payload = pos;
                        boolean showChoice = false;
                        selectDialog.setInputEnabled(false);
                        if (LIST_MULTI_TEXT.equals(loadResult)) {
                            showChoice = true;
                            selectDialog.setInputEnabled(true);
                            selectDialog.setInputText(item.optString("AdditionalText"));
                        } else if (LIST_MULTI.equals(loadResult)) {
                            showChoice = true;
                        }
                        selectDialog.setTitle(getDisplayName(pos, "选择"));
                        selectDialog.showJson(rows
                                , R.layout.select_list_item
                                , new String[]{"", "BizTime", "Memo", "Value", "Text"}
                                , new int[]{R.id.chk_select
                                        , R.id.txt_list_time, R.id.txt_list_memo, R.id.txt_list_value, R.id.txt_list_text}
                                , showChoice);
                        if (LIST_MULTI_TEXT.equals(loadResult))
                            selectDialog.setInputText(item.optString("AdditionalText"));
                    } else
                        AlertDialogs.createWarningDialog(this, "未找到符合条件的记录!").show();
                } else if (rows != null && rows.length() > 0) {
                    JSONObject item = items.optJSONObject(pos);
                    applyJsonRow(pos, item, item.optString("Item"), rows.optJSONObject(0));
                    adapter.notifyDataSetChanged();
                }
            } else
                AlertDialogs.createWarningDialog(this, "获取服务数据失败！" + response.getMsg()).show();
            hideProgress();
        } else if (msg.what == 1012) {
            if (msg.arg1 == 1)
                onItemAction(msg.arg2, false);
            hideProgress();
        }
    }

    /**
     * Writes the sheet. Score and status are computed first; treeRows gets the parent row first
     * when there is a parent (a full insert when isParentNew, otherwise an update by ID), then the
     * sheet row, and childRows one row per changed item. UpdateFlag 1 marks inserts and 2 updates;
     * items without an ID get a new one. On failure saving is cleared so the user can retry.
     */
    private boolean saveLocal() {
        boolean result;
        try {
            totalValue = sumWeighted();
            showScore();

            // A total-rule error throws here and is shown in the "保存失败" warning.
            sheetStatus = calcStatus();
            toggleKeyboard(getCurrentFocus(), false);

            ContentValues beanValues;
            List treeRows = new ArrayList();

            if (hasParent()) {
                beanValues = new ContentValues();
                treeRows.add(beanValues);

                if (isParentNew) {
                    beanValues.put("ParentSheetID", "-1");
                    beanValues.put("ID", parentId);
                    beanValues.put("Reserved1", keyValue);
                    beanValues.put("SheetCode", parentSheetCode);
                    beanValues.put("BizTime", Long.valueOf(bizTime.getTime()));
                    beanValues.put("Canceled", Integer.valueOf(0));
                    beanValues.put("Status", Integer.valueOf(0));
                    beanValues.put("TS_Update", Integer.valueOf(0));
                    beanValues.put("TS_Detail", Integer.valueOf(0));
                    beanValues.put("UpdateFlag", Integer.valueOf(1));
                    beanValues.put("NewFlag", Integer.valueOf(1));
                    beanValues.put("OP_Create", operator);

                    fillSheetValues(beanValues);
                } else {
                    beanValues.put("ID", parentId);
                    beanValues.put("UpdateFlag", Integer.valueOf(2));
                }
                beanValues.put("OP_Update", operator);
            }

            beanValues = new ContentValues();
            treeRows.add(beanValues);

            if (isNew) {
                beanValues.put("ParentSheetID", parentId);
                beanValues.put("ID", sheetId);
                beanValues.put("Reserved1", keyValue);
                beanValues.put("SheetCode", sheetCode);
                beanValues.put("BizTime", Long.valueOf(bizTime.getTime()));
                beanValues.put("Canceled", Integer.valueOf(0));
                beanValues.put("Status", Integer.valueOf(sheetStatus));
                beanValues.put("TS_Update", Integer.valueOf(0));
                beanValues.put("TS_Detail", Integer.valueOf(0));
                beanValues.put("UpdateFlag", Integer.valueOf(1));
                beanValues.put("NewFlag", Integer.valueOf(1));
                beanValues.put("OP_Create", operator);

                fillSheetValues(beanValues);
            } else {
                beanValues.put("ID", sheetId);
                beanValues.put("BizTime", Long.valueOf(bizTime.getTime()));
                beanValues.put("Status", Integer.valueOf(sheetStatus));
                beanValues.put("UpdateFlag", Integer.valueOf(2));
            }
            beanValues.put("TotalValue", Double.valueOf(totalValue));
            beanValues.put("OP_Update", operator);

            List childRows = new ArrayList();
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);

                if (1 == item.optInt("Status")) {
                    beanValues = new ContentValues();
                    childRows.add(beanValues);

                    if (AppUtils.isNullOrEmpty(item.optString("ID"))) {
                        beanValues.put("ID", CommonConfig.newId());
                        beanValues.put("Reserved1", keyValue);
                        beanValues.put("SheetID", sheetId);
                        beanValues.put("Item", item.optString("Item"));
                        beanValues.put("Canceled", Integer.valueOf(0));
                        beanValues.put("UpdateFlag", Integer.valueOf(1));
                        beanValues.put("NewFlag", Integer.valueOf(1));
                    } else {
                        beanValues.put("ID", item.optString("ID"));
                        beanValues.put("UpdateFlag", Integer.valueOf(2));
                    }
                    beanValues.put("Value", item.optString("Value"));
                    beanValues.put("WeightedValue", Double.valueOf(item.optDouble("WeightedValue", 0.0)));
                    String anwserType = item.optString("AnswerType");
                    String addiText = item.optString("AdditionalText");
                    // A recording stored as a bare name (no "/" after the first character) is
                    // moved from tmp/ into Upload/ under a date folder and saved with its relative
                    // path, so "a.mp4" becomes DateUtil.currentYearMonth() + "/a.mp4".
                    if (("Audio".equals(anwserType) || "Video".equals(anwserType))
                            && !AppUtils.isNullOrEmpty(addiText) && addiText.indexOf("/") <= 0) {
                        String tmpFile = sheetDir + "tmp/" + addiText;
                        File temp = new File(tmpFile);
                        if (temp.exists()) {
                            addiText = DateUtil.currentYearMonth() + "/" + addiText;
                            String newFile = sheetDir + "Upload/" + addiText;
                            FileUtil.makeParentDirs(newFile);
                            temp.renameTo(new File(newFile));
                        }
                    }
                    beanValues.put("AdditionalText", addiText);
                    beanValues.put("Image", (byte[]) item.opt("Image"));
                    beanValues.put("OP_Update", operator);
                }
            }

            if (saveItems(treeRows, childRows))
                result = true;
            else {
                saving = false;
                result = false;
            }
        } catch (Exception e) {
            saving = false;
            AlertDialogs.createWarningDialog(this, "保存失败!\n" + e.getMessage()).show();
            result = false;
        }
        return result;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit(this);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_HOME)
            confirmExit(this);

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

        setContentView(R.layout.sheet_detail);
        appGlobal = (BaseGlobal) getApplication();
        sheetStore = appGlobal.getDataStore().getHelper();
        operator = appGlobal.getSession().getToken();

        Resources res = getResources();
        int totalWidth = getWindowManager().getDefaultDisplay().getWidth();
        labelWidth = (int) Math.max(totalWidth * 0.25, res.getDimensionPixelSize(R.dimen.label_min_width));
        minHeight = res.getDimensionPixelSize(R.dimen.item_min_height);
        imageMaxWidth = totalWidth - res.getDimensionPixelSize(R.dimen.image_margin);
        cellPadding = res.getDimensionPixelSize(R.dimen.cell_padding);

        imageFolder = "Image";
        docFolder = "SheetDoc";

        sheetDir = appGlobal.getAppDir() + docFolder + "/";
        FileUtil.deleteRecursive(new File(sheetDir + "tmp/"));
        FileUtil.makeParentDirs(sheetDir + "Upload/");
        FileUtil.makeParentDirs(sheetDir + imageFolder + "/");

        imageCache = new HashMap();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("CallFrom", callFrom);
        outState.putString("KeyValue", keyValue);
        outState.putString("ParentID", parentId);
        outState.putString("ID", sheetId);
        outState.putString("SheetCode", sheetCode);
        outState.putString("SheetName", sheetName);
        outState.putLong("BizTime", bizTime.getTime());
        outState.putDouble("TotalValue", totalValue);
        outState.putInt("AddNew", isNew ? 1 : 0);
        outState.putInt("AddParentNew", isParentNew ? 1 : 0);
        outState.putString("SheetParentCode", parentSheetCode);
        outState.putString("OP_Update", opUpdate);
        outState.putInt("Status", sheetStatus);
        outState.putString("NeedCheck", needCheck);
        outState.putInt("UnCheckedCount", uncheckedCount);
        outState.putString("ExtValue", extValue);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 11) {
                try {
                    byte[] curImageByte = (byte[]) data.getExtras().get("PatSign");
                    pendingImageView.setImageBitmap(DateUtil.bytesToBitmap(curImageByte));
                    setItemImage(((Integer) pendingImageView.getTag(R.string.tag_position)).intValue(), curImageByte);
                } catch (Exception e) {
                    Log.d(appGlobal.getAppCode(), "error:" + e.getMessage());
                }
            } else if (requestCode == 12) {
                try {
                    pendingImageView.setImageResource(R.drawable.img_default);

                    Bundle bundle = data.getExtras();
                    setItemImage(((Integer) pendingImageView.getTag(R.string.tag_position)).intValue()
                            , (byte[]) bundle.get("Photograph"));
                } catch (Exception e) {
                    Log.d(appGlobal.getAppCode(), "error:" + e.getMessage());
                }
            } else if (requestCode == 13) {
                Bundle bundle = data.getExtras();
                setItemFile(((Integer) pendingImageView.getTag(R.string.tag_position)).intValue(), bundle.getString("FileName"));
            } else if (requestCode == 14) {
                Bundle bundle = data.getExtras();
                setItemFile(((Integer) pendingImageView.getTag(R.string.tag_position)).intValue(), bundle.getString("FileName"));
            } else if (requestCode == 201) {
                Bundle bundle = data.getExtras();
                putParam("ResultTotal", Double.valueOf(bundle.getDouble("Total")));
                if (bundle.containsKey("ResultState"))
                    putParam("ResultState", bundle.getString("ResultState"));

                setItemAdditional((JSONObject) listView.getItemAtPosition(clickedPosition), bundle.getString("SheetID"));

                // A row without a value expression refreshes its dependents directly.
                if (!calcItemState(clickedPosition, true))
                    refreshRow(clickedPosition);
                else if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        if (id == 10) {
            if (selectDialog == null) {
                selectDialog = new SelectDialog(this, appGlobal);
                selectDialog.setInputListener(new SheetDetailInputCallback(this));
                selectDialog.setSelectionListener(new SheetDetailResultCallback(this));
            }
            dialog = selectDialog;
        }
        return dialog;
    }

    @Override
    protected void onDestroy() {
        if (calcEngine != null) {
            calcEngine.release();
            calcEngine = null;
        }

        if (suggestPopup != null) {
            suggestPopup.destroy();
            suggestPopup = null;
        }

        super.onDestroy();
    }
}
