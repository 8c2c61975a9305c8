/*
 * Lets a logged-in user book one doctor's schedule slot and optionally pay for it, using schedule
 * details from the launching intent and reservation settings cached in local storage. loadData
 * reads the configuration and intent extras before bindEvents builds the form, so the feature
 * flags and schedule fields are set before any view is filled. A booking attempt goes through
 * startBooking, which validates the form and may first fetch time ranges or time points into a
 * grid dialog. It then shows a confirmation dialog whose listener leads on to submitBooking.
 * Server replies come back through the shared callbacks and message handler into onBookCreated,
 * saveBookList and showBookSuccess, and payment results come back through onActivityResult. The
 * submitting flag is shared by all these steps and refuses a second submission until a result,
 * failure or rollback clears it.
 */
package com.ralderel.pit.schedule;

import static com.ralderel.core.util.AppUtils.isNullOrEmpty;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralderel.common.adapter.JsonAdapter;
import com.ralderel.common.database.AppDataSync;
import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.core.response.ServerResponse;
import com.ralderel.core.util.AppUtils;
import com.ralderel.core.util.DateUtil;
import com.ralderel.pit.AppGlobal;
import com.ralderel.pit.BaseActivity;
import com.ralderel.pit.mine.UserLoginActivity;
import com.ralderel.pitcqflzx.R;
import com.ralderel.ui.ErrorInfo;
import com.ralderel.ui.MessageType;
import com.ralderel.util.AppLog;
import com.ralderel.util.DataCallback;
import com.ralderel.util.DataLoader;
import com.ralderel.util.ErrorCallback;
import com.ralderel.util.HtmlStringUtils;
import com.ralderel.util.InputUtil;
import com.ralderel.util.PaymentManager;
import com.ralderel.util.ThemeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 对指定的排班创建预约
 */
public class ScheduleNewActivity extends BaseActivity {
    private TextView bizDateView;
    TextView timeText;
    private TextView doctorView;
    private TextView expertView;
    private TextView deptView;
    private TextView priceView;
    private TextView noView;
    private TextView periodView;
    private TextView payStatusView;
    private TextView extraView;
    TextView timeRangeView;
    Button registerButton;
    Button switchButton;
    Button choiceButton;
    Button choiceRangeButton;
    RadioGroup payRadioGroup;
    RadioGroup sexRadioGroup;
    EditText nameEdit;
    EditText phoneEdit;
    EditText personIdEdit;
    EditText addressEdit;
    RadioButton maleRadio;
    RadioButton femaleRadio;
    private View timePanel;
    private View pricePanel;
    private View payPanel;
    private View timeRangePanel;
    private View paySplitView;
    private View priceSplitView;
    /**
     * Overwritten by padTimeList each time a time list is prepared; showTimeList then uses it as
     * the grid's column count.
     */
    private int columnCount = 2;// 表格的列数
    /**
     * Rebuilt on every showTimeList call after any earlier instance is dismissed; onPause
     * dismisses it too.
     */
    private AlertDialog timeDialog = null;//选择时间的对话框

    /**
     * 保存跟预约相关的设置
     */
    Map configMap = null;
    /**
     * 时间点、时间段配置
     */
    boolean timePointEnabled, timeRangeEnabled;
    /**
     * 是否显示价格
     */
    private boolean showPrice;
    /**
     * 是否使用在线支付
     */
    boolean payEnabled;
    /**
     * 预约所需的信息
     */
    String deptCode, deptName, doctorCode, doctorName, registTitle, periodCode, periodName, requestType, bookId, serialNo = "";
    /**
     * 排班日期
     */
    long bizDate;
    /**
     * Used only for the rollback request and differs from the other request codes here (100, 101
     * and 21), so its reply can be told apart.
     */
    private final int requestCode = 1000;
    float price;
    /**
     * 患者编号
     */
    String patientId = "";
    // 用于确认预约信息
    AlertDialog orderDetailDialog = null;
    /**
     * Inflated once together with orderDetailDialog and then reused; startBooking refills its
     * fields every time the dialog is shown.
     */
    View orderDetailView = null;

    /**
     * One listener instance is shared by the register, switch, choice and range buttons.
     */
    private View.OnClickListener buttonClickListener = new ScheduleNewButtonClickListener(this);

    /**
     * 开始预约，判断当前状态是否允许预约，否则显示提示信息
     */
    static void startBooking(ScheduleNewActivity activity) {
        // 防止重复提交
        if (activity.submitting) {
            // An empty bookId means the booking request itself is still pending; otherwise an
            // existing booking is being paid for.
            AppDataSync.showMessage(activity, isNullOrEmpty(activity.bookId) ? "正在预约中，请稍候..." : "正在支付中，请稍候...");
            return;
        }
        // 未登录时先登录
        if (!activity.app.isLoggedIn()) {
            // Login is opened with request code 2 and the "BOOK" marker. onActivityResult does
            // nothing on a successful login return, so the user taps register again to continue.
            Intent intent = new Intent(activity, UserLoginActivity.class);
            intent.putExtra("From", "BOOK");
            activity.startActivityForResult(intent, 2);
            activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            return;
        }
        // Values are trimmed only for these checks; submitBooking reads the fields again without
        // trimming.
        String name = activity.nameEdit.getText().toString().trim();
        int sexId = activity.sexRadioGroup.getCheckedRadioButtonId();
        String phone = activity.phoneEdit.getText().toString().trim();
        String personId = activity.personIdEdit.getText().toString().trim();
        String address = activity.addressEdit.getText().toString().trim();
        // Checks run in form order and stop at the first failure, moving focus to that field.
        // Name, sex, phone, ID number and address are all required.
        if (isNullOrEmpty(name)) {
            AppDataSync.showMessage(activity, "请填写预约者姓名！");
            activity.nameEdit.requestFocus();
            return;
        } else if (-1 == sexId) {
            AppDataSync.showMessage(activity, "请选择预约者性别！");
            activity.sexRadioGroup.requestFocus();
            return;
        } else if (isNullOrEmpty(phone)) {
            AppDataSync.showMessage(activity, "请填写预约者手机号！");
            activity.phoneEdit.requestFocus();
            return;
        } else if (isNullOrEmpty(personId)) {
            AppDataSync.showMessage(activity, "请填写预约者身份证号！");
            activity.personIdEdit.requestFocus();
            return;
        } else if (personId.length() != 15 && personId.length() != 18) {
            AppDataSync.showMessage(activity, "请填写正确的身份证号！");
            activity.personIdEdit.requestFocus();
            return;
        } else if (isNullOrEmpty(address)) {
            AppDataSync.showMessage(activity, "请填写预约者住址！");
            activity.addressEdit.requestFocus();
            return;
        }
        // A payment method is required only when online payment is enabled; -1 means no radio
        // button is checked.
        if (activity.payEnabled && activity.payRadioGroup.getCheckedRadioButtonId() == -1) {
            activity.payRadioGroup.requestFocus();
            AppDataSync.showMessage(activity, "请选择支付方式!");
            return;
        }
        // 尚未选择时间段或时间点时先加载
        if (activity.timeRangeEnabled && activity.choiceRangeButton.getTag(R.string.app_key) == null) {
            activity.loadTimeRanges();
            return;
        }
        if (activity.timePointEnabled && activity.choiceButton.getTag(R.string.app_key) == null) {
            activity.loadTimePoints();
            return;
        }
        // Built lazily once. Its positive button leads on to submission through
        // ScheduleNewConfirmDialogListener, and its negative button uses an empty listener.
        if (activity.orderDetailDialog == null) {
            activity.orderDetailView = LayoutInflater.from(activity).inflate(R.layout.schedule_order_detail, null);
            activity.orderDetailDialog = new AlertDialog.Builder(activity).setIcon(ThemeUtil.getAppIconId(activity))
                    .setTitle("预约信息确认")
                    .setNegativeButton("取消", new ScheduleNewEmptyDialogListener(activity))
                    .setPositiveButton("预约", new ScheduleNewConfirmDialogListener(activity))
                    .setView(activity.orderDetailView).create();
        }
        // Calling this while the dialog is already up closes it instead of opening it again.
        if (activity.orderDetailDialog.isShowing()) {
            activity.orderDetailDialog.cancel();
        } else {
            View detailView = activity.orderDetailView;
            TextView detailTimeView = (TextView) detailView.findViewById(R.id.schedule_order_detail_time);
            TextView detailDocNameView = (TextView) detailView.findViewById(R.id.schedule_order_detail_docName);
            TextView detailDocTypeView = (TextView) detailView.findViewById(R.id.schedule_order_detail_docType);
            TextView detailDocDeptView = (TextView) detailView.findViewById(R.id.schedule_order_detail_docDept);
            TextView detailPatNameView = (TextView) detailView.findViewById(R.id.schedule_order_detail_patName);
            TextView detailPatSexView = (TextView) detailView.findViewById(R.id.schedule_order_detail_patSex);
            TextView detailPatBirthDayView = (TextView) detailView.findViewById(R.id.schedule_order_detail_patBirthDay);
            TextView detailPatPhoneView = (TextView) detailView.findViewById(R.id.schedule_order_detail_patPhone);
            TextView detailPatPersonIdView = (TextView) detailView.findViewById(R.id.schedule_order_detail_patPersonId);
            TextView detailPatAddressView = (TextView) detailView.findViewById(R.id.schedule_order_detail_patAddress);
            TextView detailPriceView = (TextView) detailView.findViewById(R.id.schedule_order_detail_price);
            // The price row reads the cached ShowPrice value straight from configMap, which is the
            // same value the showPrice field was derived from.
            detailView.findViewById(R.id.schedule_order_detail_price_ly)
                    .setVisibility("1".equals(activity.configMap.get("ShowPrice")) ? View.VISIBLE : View.GONE);
            detailPriceView.setText("" + activity.price);
            // The time line is the date text, then the period label, then the chosen time point
            // when TimePoint is "1". For example, with period name "AM" and time text "09:30" it
            // reads the date, 上午, then " 09:30".
            detailTimeView.setText(new StringBuilder().append(activity.dateText).append(activity.getPeriodLabel())
                    .append("1".equals(activity.configMap.get("TimePoint"))
                            ? " " + activity.timeText.getText().toString() : "").toString());
            detailDocNameView.setText(activity.doctorName);
            detailDocTypeView.setText(activity.registTitle);
            detailDocDeptView.setText(activity.deptName);
            String sex = "";
            // The sex label stays empty if neither button is checked, but the validation above has
            // already required a choice.
            if (activity.sexRadioGroup.getCheckedRadioButtonId() == activity.femaleRadio.getId()) {
                sex = "女";
            } else if (activity.sexRadioGroup.getCheckedRadioButtonId() == activity.maleRadio.getId()) {
                sex = "男";
            }
            detailPatNameView.setText(activity.nameEdit.getText());
            detailPatSexView.setText(sex);
            // The birthday is derived from the ID number text by HtmlStringUtils.
            detailPatBirthDayView.setText(HtmlStringUtils.birthdayFromIdCard(activity.personIdEdit.getText().toString()));
            detailPatPhoneView.setText(activity.phoneEdit.getText());
            detailPatPersonIdView.setText(activity.personIdEdit.getText());
            detailPatAddressView.setText(activity.addressEdit.getText());
            activity.orderDetailDialog.show();
        }
    }


    /**
     * Pads the list with empty cells so the grid fills the dialog, and returns the grid height in
     * pixels: 70% of the screen height minus one row height. The columns argument is a cell width
     * in pixels. columnCount becomes the screen width less 20dp divided by that width, or 1 when
     * the argument is 0.
     */
    private int padTimeList(List list, int columns) {
        int itemCount = list.size();
        int[] sizes = AppGlobal.getScreenSize(this);
        int rowHeight = (int) getResources().getDimension(R.dimen.itemrowheight);
        int gridHeight = (int) (sizes[1] * 0.7) - rowHeight;
        columnCount = columns == 0 ? 1 : (sizes[0] - ThemeUtil.dipToPx(this, 20)) / columns;
        int allRow, empCount;
        // An empty list gets no padding, so showTimeList still sees it as empty and shows the
        // no-slots warning.
        if (itemCount > 0) {
            // Counts the rows needed to cover the grid height, rounding up. For example, on a
            // 1080x1920 screen with 96px rows, gridHeight = 1344 - 96 = 1248, giving 13 rows. With
            // a 240px cell and 20dp = 60px, columnCount = (1080 - 60) / 240 = 4, so there are 52
            // cells and 10 items get 42 empty ones.
            allRow = gridHeight / rowHeight + (gridHeight % rowHeight > 0 ? 1 : 0);
            empCount = allRow * columnCount - itemCount;
            // When there are more items than cells, only the last row is filled. With 4 columns,
            // 58 items get 4 - 2 = 2 cells; 60 items, already a multiple of 4, get a whole extra
            // row of 4.
            if (empCount < 0) {
                empCount = columnCount - itemCount % columnCount;
            }
            AppLog.logDebug("ALL: " + allRow);
            AppLog.logDebug("Cur: " + itemCount);
            AppLog.logDebug("CurEmp: " + empCount);
            // Padding rows are the only entries carrying Empty set to "1"; rows built from server
            // data never have that key.
            for (int i = 0; i < empCount; i++) {
                Map map = new HashMap();
                map.put("OrdNo", "0");
                map.put("Time", "");
                map.put("Choice", "0");
                map.put("Empty", "1");
                list.add(map);
            }
        }
        return gridHeight;
    }

    /**
     * 根据返回的排班时间点生成列表并显示
     */
    static void showTimePoints(ScheduleNewActivity activity, Object result) {
        // The same list object is reused and cleared, so points and padding rows from an earlier
        // fetch never remain.
        if (activity.timeList == null) {
            activity.timeList = new ArrayList();
        }
        activity.timeList.clear();
        if (result != null) {
            JSONObject resultJson = ((ServerResponse) result).getResult();
            // Only a RetCode of "0" counts as success. Any other reply leaves the list empty,
            // which showTimeList turns into the no-slots warning.
            if (resultJson != null && "0".equals(resultJson.optString("RetCode"))) {
                JSONArray timeArray = resultJson.optJSONArray("ScheduleTime");
                if (timeArray != null && timeArray.length() > 0) {
                    int length = timeArray.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject timeItem = timeArray.optJSONObject(i);
                        if (timeItem != null) {
                            // The server's SerialNo is stored under OrdNo in each row.
                            String ordNo = timeItem.optString("SerialNo");
                            String time = timeItem.optString("Time");
                            Map map = new HashMap();
                            map.put("OrdNo", ordNo);
                            map.put("Time", time);
                            map.put("Choice", "0");
                            activity.timeList.add(map);
                        }
                    }
                }
            }
        }
        // The 80dp cell width decides the column count. Item taps go to
        // ScheduleNewOrderItemClickListener and the dialog's OK button goes to
        // ScheduleNewOrderDialogListener.
        activity.showTimeList(activity.timeList,
                activity.padTimeList(activity.timeList, ThemeUtil.dipToPx(activity, 80.0F)),
                new ScheduleNewOrderItemClickListener(activity), new ScheduleNewOrderDialogListener(activity));
    }

    /**
     * 取消列表中全部的选择
     */
    static void clearChoices(List list) {
        for (Map map : (List<Map>) list) {
            map.put("Choice", "0");
        }
    }

    /**
     * 显示可预约的排班时间列表
     *
     * @param listItems   显示内容
     * @param gridHeight  高度
     * @param itemHandler 自定义处理事件
     * @param comfirmer   确定后触发的处理
     */
    final void showTimeList(List listItems, int gridHeight, AdapterView.OnItemClickListener itemHandler, DialogInterface.OnClickListener comfirmer) {
        // A null or empty list shows a warning dialog instead of the grid.
        if (listItems != null && !listItems.isEmpty()) {
            if (timeDialog != null) {
                timeDialog.dismiss();
            }
            View timeView = LayoutInflater.from(this).inflate(R.layout.schedule_times, null);
            int[] resIds = new int[]{R.id.schedule_time_item_time};
            GridView timeGridView = (GridView) timeView.findViewById(R.id.schedule_time_gv);
            // The full width and the height returned by padTimeList fix the grid size inside the
            // dialog.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, gridHeight);
            timeGridView.setLayoutParams(param);
            // Replaces whatever adapter an earlier dialog stored in timeAdapter.
            timeAdapter = new ScheduleTimeAdapter(this, this, listItems, resIds);
            timeGridView.setAdapter(timeAdapter);
            timeGridView.setNumColumns(this.columnCount);
            timeGridView.setOnItemClickListener(itemHandler);
            timeGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
            timeDialog = new AlertDialog.Builder(this).setIcon(ThemeUtil.getAppIconId(this))
                    .setTitle(dateText + "( " + getPeriodLabel() + ")")
                    .setNegativeButton("取消", null).setPositiveButton("确定", comfirmer)
                    .setView(timeView).create();
            // A dialog just returned by create() is not yet showing, so this takes the show
            // branch.
            if (timeDialog.isShowing()) {
                timeDialog.cancel();
            } else {
                timeDialog.show();
            }
        } else {
            AlertDialogs.createWarningDialog(this, "没有该医生的预约号了，可能：\n- 该医生的出诊已取消，或\n- 本时段该医生的号已预约完\n\n请：\n- 选择其它医生，或\n- 选择该医生其它时间段").show();
        }
    }

    /**
     * 返回列表中已选择的时间，没有选择时返回提示文字
     */
    static String getChosenTime(List list) {
        // Returns the Time of the first row whose Choice is "1". If no row is selected, including
        // when the list is empty, it returns the placeholder "请选择".
        for (Map map : (List<Map>) list) {
            if ("1".equals(map.get("Choice"))) {
                return (String) map.get("Time");
            }
        }
        return "请选择";
    }

    /**
     * 根据返回的排班时间段生成列表并显示
     */
    static void showTimeRanges(ScheduleNewActivity activity, Object result) {
        if (activity.timeRangeList == null) {
            activity.timeRangeList = new ArrayList();
        }
        activity.timeRangeList.clear();
        if (result != null) {
            // Range rows hold only Time and Choice, with no OrdNo. Passing 0 to padTimeList gives
            // a single-column grid.
            JSONArray rangeArray = ((ServerResponse) result).getDataRows("ScheduleTimeRanges");
            int length = rangeArray.length();
            for (int i = 0; i < length; i++) {
                String time = rangeArray.optJSONObject(i).optString("Time");
                Map map = new HashMap();
                map.put("Time", time);
                map.put("Choice", "0");
                activity.timeRangeList.add(map);
            }
        }
        activity.showTimeList(activity.timeRangeList, activity.padTimeList(activity.timeRangeList, 0),
                new ScheduleNewChoiceClickListener(activity), new ScheduleNewChoiceDialogListener(activity));
    }

    /**
     * Pads a one-character serial number to two digits and appends "#": "5" becomes "05#" and "12"
     * becomes "12#". An empty serial number is returned unchanged.
     */
    private String formatSerialNo() {
        String tag = serialNo;
        if (!isNullOrEmpty(serialNo)) {
            if (serialNo.length() == 1) {
                tag = "0" + serialNo + "#";
            } else {
                tag = serialNo + "#";
            }
        }
        return tag;
    }

    // 回滚预约
    final void rollbackBooking() {
        // Without a book ID there is nothing to undo on the server, so only the submitting flag is
        // cleared. With a book ID, this method leaves the flag set.
        if (!isNullOrEmpty(bookId)) {
            StringBuffer buffer = new StringBuffer("{");
            // The rollback names the doctor, department, date, period code and request type, not
            // the book ID.
            buffer.append("\"rollBackSeriNo\":{\"Doctor\":\"").append(this.doctorCode)
                    .append("\",\"Dept\":\"").append(this.deptCode).append("\",\"BizDate\":").append(DateUtil.toJsonDate(this.bizDate))
                    .append(",\"Period\":\"").append(periodCode).append("\",\"Type\":\"").append(requestType).append("\"}}");
            String requestData = buffer.toString();
            requestSender.sendRequest(this.requestCode, "BookSvr", requestData, this.successCallback, this.errorCallback, true);
        } else {
            this.submitting = false;
        }
    }

    /**
     * 请求获得预约列表后刷新本地缓存的预约数据
     */
    private void fetchBookList() {
        // Asks for the user's book list with request code 21. LastTime is the tenant time stored
        // under "lastbookregist" for that user code.
        String patientScope = this.app.getUserCode();
        StringBuilder builder = new StringBuilder("{");// 获取患者的预约列表
        builder.append("\"getBookList\":{\"UserCode\":\"").append(patientScope).append("\",\"LastTime\":")
                .append(DateUtil.toJsonDate(this.settings.getTenantTimeOf(patientScope, "lastbookregist").longValue()))
                .append("}}");
        String requestData = builder.toString();
        requestSender.sendRequest(21, "BookSvr", requestData, this.successCallback, this.errorCallback, true);
    }

    /**
     * Always clears the submitting flag and returns false, so a caller can do both in one
     * expression.
     */
    static boolean resetSubmitting(ScheduleNewActivity activity) {
        activity.submitting = false;
        return false;
    }

    /**
     * Maps the period names "AM", "PM" and "Night" to Chinese labels. Any other or empty name
     * gives "", so dialog titles then show only the date.
     */
    final String getPeriodLabel() {
        String tag = "";
        if (!isNullOrEmpty(this.periodName)) {
            if ("AM".equals(this.periodName)) {
                tag = "上午";
            } else if ("PM".equals(this.periodName)) {
                tag = "下午";
            } else if ("Night".equals(this.periodName)) {
                tag = "夜间";
            }
        }
        return tag;
    }

    final void loadTimeRanges() {
        // The progress message stays up until the reply returns through the shared callbacks under
        // timeRangeRequest (101).
        showProgress("获取排班时间段...");
        StringBuffer buffer = new StringBuffer("{");
        // This request sends the period name, while loadTimePoints and rollbackBooking send
        // periodCode.
        buffer.append("\"getSchedulePeriodTimeRange\":{\"Dept\":\"").append(this.deptCode)
                .append("\",\"Doctor\":\"").append(this.doctorCode).append("\",\"BizDate\":")
                .append(DateUtil.toJsonDate(this.bizDate)).append(",\"Period\":\"").append(this.periodName)
                .append("\",\"Type\":\"").append(requestType).append("\"}}");
        String requestData = buffer.toString();
        requestSender.sendRequest(this.timeRangeRequest, "BookSvr", requestData, this.successCallback, this.errorCallback, true);
    }

    /**
     * 加载排班的预约时间点集合
     */
    final void loadTimePoints() {
        showProgress("获取排班时间点...");
        StringBuffer buffer = new StringBuffer("{");
        // DateStart and DateEnd are both dateText, so only the schedule day is asked for.
        buffer.append("\"getSchedulePeriodTimes\":{\"DeptCode\":\"").append(this.deptCode)
                .append("\",\"DoctorCode\":\"").append(this.doctorCode).append("\",\"DateStart\":\"")
                .append(this.dateText).append("\",\"DateEnd\":\"").append(this.dateText)
                .append("\",\"Period\":\"").append(this.periodCode)
                .append("\"}}");
        String requestData = buffer.toString();
        requestSender.sendRequest(this.timePointRequest, "BookSvr", requestData, this.successCallback, this.errorCallback, true);
    }

    /**
     * 提交预约，已有预约号时只发出支付
     */
    static void submitBooking(ScheduleNewActivity activity) {
        // payType stays "None" unless payment is enabled and one of the two pay buttons is
        // checked.
        String payType = "None";
        // Set before any request is built, so a repeated tap in startBooking is refused.
        // rollbackBooking, resetSubmitting and onActivityResult are what clear it.
        activity.submitting = true;
        String accountId = activity.app.getUserCode();
        int payId = activity.payRadioGroup.getCheckedRadioButtonId();
        String time = activity.timeText.getText().toString();
        // A time is sent only when time points are enabled and the text looks like a time, such as
        // "09:30". Placeholder text without ':' is sent as "".
        if (isNullOrEmpty(time) || !time.contains(":") || !activity.timePointEnabled) {
            time = "";
        }
        String name = activity.nameEdit.getText().toString();
        // Anything other than the female button counts as male; startBooking has already required
        // a choice.
        String sex = activity.sexRadioGroup.getCheckedRadioButtonId() == activity.femaleRadio.getId() ? "女" : "男";
        String phone = activity.phoneEdit.getText().toString();
        String personId = activity.personIdEdit.getText().toString();
        String address = activity.addressEdit.getText().toString();
        if (activity.payEnabled && payId != -1) {
            switch (payId) {
                case R.id.schedule_detail_rbunion:
                    payType = "UnionPay";
                    break;
                case R.id.schedule_detail_rbalipay:
                    payType = "AliPay";
                    break;
                default:
                    break;
            }
        }
        // Cleared so that showBookSuccess falls back to its default text unless the new booking
        // reply sets it.
        activity.retInfo = "";
        // With no book ID yet, the booking is created from all form and schedule data. Once an
        // earlier unpaid booking has set bookId, only a payment order is built, and only when
        // payment is enabled.
        if (isNullOrEmpty(activity.bookId)) {
            activity.submitter.buildScheduleBook(payType, accountId, activity.patientId, activity.serialNo, name, sex, phone,
                    personId, address, activity.bizDate, activity.periodCode, time, activity.requestType,
                    activity.deptCode, activity.doctorCode, activity.price, activity.doctorName);
        } else if (activity.payEnabled) {
            activity.submitter.buildPayOrder(payType, activity.requestType, activity.bookId, activity.price,
                    activity.app.getUserCode());
        }
    }

    /**
     * Clears the form, then fills it from the first stored account row matching patientId. The sex
     * radio is checked only for the values "男" or "女".
     */
    protected final void perform() {
        this.nameEdit.setText("");
        this.phoneEdit.setText("");
        this.personIdEdit.setText("");
        this.addressEdit.setText("");
        this.sexRadioGroup.clearCheck();
        // An empty patientId leaves the form blank; showAccountDialog relies on this to reset the
        // form.
        if (!isNullOrEmpty(this.patientId)) {
            String accountId = this.app.getUserCode();
            Cursor cursor = this.settings.queryPatAccounts(accountId, this.patientId, -1);
            if (cursor != null) {
                // With no rows, moveToFirst fails and isAfterLast is true, so the loop body never
                // runs. The break means only the first row is read.
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String personId = "";
                    String name = cursor.getString(cursor.getColumnIndex("Name"));
                    String sex = cursor.getString(cursor.getColumnIndex("Sex"));
                    personId = cursor.getString(cursor.getColumnIndex("PersonID"));
                    String address = cursor.getString(cursor.getColumnIndex("Address"));
                    String phone = cursor.getString(cursor.getColumnIndex("Phone"));
                    if ("男".equals(sex)) {
                        this.sexRadioGroup.check(this.maleRadio.getId());
                    } else if ("女".equals(sex)) {
                        this.sexRadioGroup.check(this.femaleRadio.getId());
                    }
                    this.nameEdit.setText(name);
                    this.personIdEdit.setText(personId);
                    this.addressEdit.setText(address);
                    this.phoneEdit.setText(phone);
                    break;
                }
                cursor.close();
            }
        }
    }

    /**
     * 保存预约成功或预约失败后返回获取的列表到本地缓存
     *
     * @param message 包括：结果及错误信息
     */
    protected final void saveBookList(Message message) {
        // Takes the BookList rows and their LastTime from the reply and hands both to the sync
        // manager. A message whose obj is null is ignored.
        ServerResponse resultInfo;
        if (message.obj != null) {
            resultInfo = (ServerResponse) message.obj;
            if (resultInfo != null) {
                JSONArray bookArray = resultInfo.getDataRows("BookList");
                String serverTime = resultInfo.getString("BookList", "LastTime");
                // 更新数据库
                this.app.getSyncManager().saveBookRegist(bookArray, serverTime);
            }
        }
    }

    public final void onBookCreated(JSONObject previewData) {
        // Only the first creation reply is applied. Once bookId is set, later replies are ignored
        // and submitBooking only sends payment orders.
        if (previewData != null && AppUtils.isNullOrEmpty(this.bookId)) {
            bookId = previewData.optString("BookID");
            serialNo = previewData.optString("SerialNo");
            String instruction = previewData.optString("ExtraInfo");
            retInfo = previewData.optString("RetInfo");

            // Shows the formatted serial number, for example "05#".
            this.noView.setText(formatSerialNo());
            if (!AppUtils.isNullOrEmpty(instruction)) {
                this.extraView.setText(Html.fromHtml(instruction));
            }
            // Marks the new booking as unpaid in red, then refreshes the cached book list.
            this.payStatusView.setText(Html.fromHtml("<font color='red'>未支付</font>"));
            this.fetchBookList();
        }
    }

    @Override
    protected final void initViews() {
        // The title and the hidden OK button are set after the base class has built its views.
        super.initViews();
        this.titleView.setText("预约详细");
        this.okButton.setVisibility(View.INVISIBLE);
    }

    /**
     * Assigned in loadData; every request in this activity goes through it with the two callbacks
     * below.
     */
    private DataLoader requestSender;
    private ErrorCallback errorCallback = new ScheduleNewErrorCallback(this);
    private DataCallback successCallback = new ScheduleNewResultCallback(this);

    @Override
    protected final void loadData() {
        // 初始化请求对象
        requestSender = DataLoader.getInstance(app);
        // 初始化支付接口
        submitter = new PaymentManager(this, messageHandler);
        // 从缓存中读取可用的配置参数
        configMap = new HashMap();
        // Reservation settings for the current tenant are copied as Code → Val pairs, and a
        // repeated code overwrites the earlier value. The keys read here are TimePoint, TimeRange
        // and ShowPrice.
        Cursor cursor = this.settings.queryAppConfig("Reservation", null, ThemeUtil.tenantId);
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String code, value;
                code = cursor.getString(cursor.getColumnIndex("Code"));
                value = cursor.getString(cursor.getColumnIndex("Val"));
                configMap.put(code, value);
                cursor.moveToNext();
            }
            cursor.close();
        }
        // 根据配置参数决定：是否支付、时间点
        timePointEnabled = "1".equals(configMap.get("TimePoint"));
        timeRangeEnabled = "1".equals(configMap.get("TimeRange"));
        showPrice = "1".equals(configMap.get("ShowPrice"));
        // Payment depends on the "Payment" phone menu check, not on configMap.
        payEnabled = this.settings.checkPhoneMenu("Payment");
        // 获取传递的排班信息
        Bundle bundle = this.getIntent().getExtras();
        // getExtras() is used without a null check, so the launching intent has to carry these
        // extras.
        bizDate = bundle.getLong("BizDate");
        periodCode = bundle.getString("Period");
        periodName = bundle.getString("PeriodName");
        deptCode = bundle.getString("DeptCode");
        doctorCode = bundle.getString("DoctorCode");
        requestType = bundle.getString("RequestType");
        doctorName = bundle.getString("Name");
        deptName = bundle.getString("DeptName");
        registTitle = bundle.getString("RegistTitle");
        // 只允许非null数据
        doctorName = isNullOrEmpty(doctorName) ? "" : doctorName;
        deptName = isNullOrEmpty(deptName) ? "" : deptName;
        registTitle = isNullOrEmpty(registTitle) ? "" : registTitle;
        periodName = isNullOrEmpty(periodName) ? "" : periodName;
        periodCode = isNullOrEmpty(periodCode) ? "" : periodCode;
        deptCode = isNullOrEmpty(deptCode) ? "" : deptCode;
        doctorCode = isNullOrEmpty(doctorCode) ? "" : doctorCode;
        requestType = isNullOrEmpty(requestType) ? "" : requestType;
        // 设置日期文字
        dateText = DateUtil.formatDateTime(new Date(bizDate), "yyyy-MM-dd");
        // 设置挂号费
        try {
            // A missing or non-numeric Price, such as "abc", leaves the fee at 0.
            price = Float.parseFloat(bundle.getString("Price"));
        } catch (Exception e) {
            price = 0;
        }
    }

    @Override
    protected final void bindEvents() {
        super.bindEvents();
        // The layout is looked up by name through ThemeUtil, and all the findViewById calls below
        // depend on it being added first.
        View contentView = inflater.inflate(ThemeUtil.getLayoutId(this, "schedule_detail"), null);
        addContentView(contentView);
        // 获取全部控件
        bizDateView = (TextView) findViewById(R.id.schedule_detail_tvbizdate);
        noView = (TextView) findViewById(R.id.schedule_detail_tvno);
        periodView = (TextView) findViewById(R.id.schedule_detail_tvperiod);
        timeText = (TextView) findViewById(R.id.schedule_detail_tvtime);
        doctorView = (TextView) findViewById(R.id.schedule_detail_tvdoctor);
        expertView = (TextView) findViewById(R.id.schedule_detail_tvexpert);
        deptView = (TextView) findViewById(R.id.schedule_detail_tvdept);
        priceView = (TextView) findViewById(R.id.schedule_detail_tvprice);
        payStatusView = (TextView) findViewById(R.id.schedule_detail_tvpaystatus);
        extraView = (TextView) findViewById(R.id.schedule_detail_tvextra);
        timeRangeView = (TextView) findViewById(R.id.schedule_detail_tvtimerange);
        payRadioGroup = (RadioGroup) findViewById(R.id.schedule_detail_rgpay);
        sexRadioGroup = (RadioGroup) findViewById(R.id.schedule_detail_rgsex);
        switchButton = (Button) findViewById(R.id.schedule_detail_btnswitch);
        choiceButton = (Button) findViewById(R.id.schedule_detail_btnchoice);
        choiceRangeButton = (Button) findViewById(R.id.schedule_detail_btnchoicerange);
        registerButton = (Button) findViewById(R.id.schedule_detail_btnregister);
        nameEdit = (EditText) findViewById(R.id.schedule_detail_etname);
        phoneEdit = (EditText) findViewById(R.id.schedule_detail_etphone);
        addressEdit = (EditText) findViewById(R.id.schedule_detail_etaddress);
        personIdEdit = (EditText) findViewById(R.id.schedule_detail_etpersonid);
        payPanel = findViewById(R.id.schedule_detail_pnlpay);
        paySplitView = findViewById(R.id.schedule_detail_vsplitpnlpay);
        pricePanel = findViewById(R.id.schedule_detail_pnlprice);
        priceSplitView = findViewById(R.id.schedule_detail_vsplitpnlprice);
        timePanel = findViewById(R.id.schedule_detail_pnltime);
        timeRangePanel = findViewById(R.id.schedule_detail_pnltimerange);
        maleRadio = (RadioButton) findViewById(R.id.schedule_detail_rbmale);
        femaleRadio = (RadioButton) findViewById(R.id.schedule_detail_rbfmale);
        deptView.setTag("00");
        doctorView.setTag("10");

        // 显示信息
        registerButton.setOnClickListener(buttonClickListener);
        switchButton.setOnClickListener(buttonClickListener);
        // The register button stays disabled while the form is set up and is re-enabled at the end
        // of this method.
        registerButton.setClickable(false);
        registerButton.setBackgroundResource(R.drawable.btn_background_disable);

        payPanel.setVisibility(payEnabled ? View.VISIBLE : View.GONE);// 显示在线支付区域的开关
        paySplitView.setVisibility(payEnabled ? View.VISIBLE : View.GONE);// 在线支付区域的分隔线

        payStatusView.setVisibility(payEnabled ? View.VISIBLE : View.GONE);// 支付状态
        pricePanel.setVisibility(showPrice ? View.VISIBLE : View.GONE);
        priceSplitView.setVisibility(showPrice ? View.VISIBLE : View.GONE);
        timePanel.setVisibility(timePointEnabled ? View.VISIBLE : View.GONE);// 显示预约时间点
        timeRangePanel.setVisibility(timeRangeEnabled ? View.VISIBLE : View.GONE);// 显示预约时间段

        choiceButton.setOnClickListener(buttonClickListener);
        choiceRangeButton.setOnClickListener(buttonClickListener);
        payStatusView.setVisibility(payEnabled ? View.VISIBLE : View.GONE);
        // 初始化默认的患者信息
        this.patientId = this.app.getAccountId();
        if (AppUtils.isNullOrEmpty(patientId)) {
            patientId = "";
        }
        this.perform();
        // 显示排班信息
        this.bizDateView.setText(dateText);
        this.periodView.setText(periodName);
        this.deptView.setText(deptName);
        this.doctorView.setText(doctorName);
        this.expertView.setText(registTitle);
        // Replaces the tag set above: "10" for request types starting with "1", otherwise "00".
        this.doctorView.setTag(requestType.startsWith("1") ? "10" : "00");
        this.expertView.setText(registTitle);
        this.priceView.setText("" + price);
        registerButton.setClickable(true);
        registerButton.setBackgroundResource(R.drawable.pub_btn_background_selector);
    }

    ScheduleTimeAdapter timeAdapter;
    JSONArray accountsArray;
    AlertDialog accountDialog;
    private ListView accountListView;
    // 预约的返回信息
    String retInfo = "";

    /**
     * Loads the stored accounts once and caches them in accountsArray. With no accounts it clears
     * patientId and the form instead of showing a list. The dialog is built on first use and
     * reused after that.
     */
    protected final void showAccountDialog() {
        InputUtil.hideKeyboard(this);
        if (this.accountsArray == null) {
            Cursor cursor = this.settings.queryAllPatAccounts(app.getUserCode());
            if (cursor != null) {
                this.accountsArray = this.settings.cursorToJsonArray(cursor, "");
                cursor.close();
            }
        }
        if (this.accountsArray == null || this.accountsArray.length() == 0) {
            this.patientId = "";
            this.perform();
        } else {
            if (accountDialog == null) {
                accountListView = new ListView(this);
                accountListView.setDivider(null);
                accountListView.setCacheColorHint(Color.TRANSPARENT);
                accountListView.setOnItemClickListener(new ScheduleNewItemClickListener(this));
                JsonAdapter adapter = new JsonAdapter(this,
                        R.layout.schedule_account_item,
                        this.accountsArray,
                        new String[]{"Name"},
                        new int[]{R.id.schedule_account_item_tvname});
                accountListView.setAdapter(adapter);
                accountDialog = new AlertDialog.Builder(this).setTitle("用户列表").setIcon(ThemeUtil.getAppIconId(this))
                        .setView(accountListView).setPositiveButton("清空", new ScheduleNewClearDialogListener(this)).setNegativeButton("取消", null).create();
            }
            accountDialog.show();
        }
    }

    /**
     * Refreshes the book list and falls back to default instructions when retInfo is empty. It
     * disables the register button so the same slot cannot be booked again from this screen, sets
     * the BOOK flag, and then shows a dialog whose positive button goes to
     * ScheduleNewBackDialogListener.
     */
    public final void showBookSuccess() {
        this.fetchBookList();// 重新获取预约
        if (isNullOrEmpty(retInfo)) {
            retInfo = "你到医院时，请直接展示预约信息：\n" +
                    "1)进入[我的信息]－>[预约]\n" +
                    "2)点击本条预约-注意日期、科室\n" +
                    "3)将[预约明细]展示给工作人员\n";
        }
        String info = retInfo;
        this.registerButton.setEnabled(false);
        this.registerButton.setClickable(false);
        this.registerButton.setText("预约成功");
        this.registerButton.setBackgroundResource(R.drawable.btn_background_disable);
        this.app.setFlag("BOOK", true);
        AlertDialog dialog = new AlertDialog.Builder(this).setIcon(ThemeUtil.getAppIconId(this))
                .setTitle("预约成功")
                .setMessage(info).setPositiveButton("去看一下", new ScheduleNewBackDialogListener(this))
                .setNegativeButton("知道了:)", null).create();
        dialog.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 is the login started in startBooking; nothing happens here, so the user
        // retries the booking.
        if (requestCode == 2 && Activity.RESULT_OK == resultCode) {
            // 登录返回时不做处理
        } else if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            AppLog.logDebug(requestCode + "," + resultCode);
            if (data == null || data.getExtras() == null) {
                this.submitting = false;
                return;
            }
            Bundle bundle = data.getExtras();
            String result = bundle.getString("pay_result");
            //支付宝和银联都支付成功
            if (result.equalsIgnoreCase("success") && !AppUtils.isNullOrEmpty(bookId)) {
                this.submitting = false;
                this.noView.setText(formatSerialNo());
                this.noView.setVisibility(View.VISIBLE);
                this.app.getSyncManager().markBookPaid(bookId);
                this.showBookSuccess();
            } else if (result.equalsIgnoreCase("fail")) {
                this.messageHandler.obtainMessage(2, new ErrorInfo("支付失败", MessageType.PROMPT)).sendToTarget();
                this.rollbackBooking();
            } else if (result.equalsIgnoreCase("cancel")) {
                this.messageHandler.obtainMessage(2, new ErrorInfo("你已取消了本次订单的支付！", MessageType.PROMPT)).sendToTarget();
                this.rollbackBooking();
            } else {
                // Any other result string, and any other request or result code, only clears the
                // flag so the user can try again.
                this.submitting = false;
            }
        } else {
            this.submitting = false;
        }
    }

    /**
     * Assigned in loadData with messageHandler; submitBooking builds both booking and payment
     * orders through it.
     */
    PaymentManager submitter;

    // 处理支付及提示消息
    Handler messageHandler = new ScheduleNewHandler(this);

    //时间点的预约请求
    int timePointRequest = 100;
    //时间段的预约请求
    int timeRangeRequest = 101;
    /**
     * Reused and cleared by showTimePoints and showTimeRanges, and they keep their padding rows
     * after display.
     */
    List timeList = null;
    List timeRangeList = null;
    // 日期文字
    String dateText;
    // 防止重复提交
    boolean submitting;


    @Override
    protected void onPause() {
        // Both dialogs are dismissed when the activity pauses. orderDetailDialog is kept and shown
        // again by startBooking, while the time dialog is rebuilt on the next load.
        if (timeDialog != null) {
            timeDialog.dismiss();
        }
        if (this.orderDetailDialog != null) {
            this.orderDetailDialog.dismiss();
        }
        super.onPause();
    }
}
