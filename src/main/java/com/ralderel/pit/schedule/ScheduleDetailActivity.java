/*
 * Shows one stored booking read-only and lets the user pay for it, cancel it, or pick a date to
 * book again. loadData must run before bindEvents, because bindEvents relies on the booking row,
 * the reservation flags and hasPayment that loadData sets. bindEvents fills the views from the
 * booking JSON and copies its key fields (date, password, doctor, period, serial number) into
 * fields that cancelBooking later sends to the server. The shared status field drives the buttons:
 * status 2 shows as paid and 3 as cancelled, and cancelling is offered only below 2. Payment goes
 * out through PaymentManager and comes back in onActivityResult; cancel replies reach
 * handleCancelResult as Message objects.
 */
package com.ralderel.pit.schedule;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.core.response.ServerResponse;
import com.ralderel.core.util.AppUtils;
import com.ralderel.core.util.DateUtil;
import com.ralderel.pit.BaseActivity;
import com.ralderel.pitcqflzx.R;
import com.ralderel.ui.ErrorInfo;
import com.ralderel.ui.MessageType;
import com.ralderel.util.DataCallback;
import com.ralderel.util.DataLoader;
import com.ralderel.util.ErrorCallback;
import com.ralderel.util.PaymentManager;
import com.ralderel.util.ThemeUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScheduleDetailActivity extends BaseActivity {

    /**
     * True when the phone menu includes Payment; when false, the pay panel and pay-status text are
     * hidden and the pay button never appears.
     */
    boolean hasPayment;
    DataLoader netClient;
    private JSONObject bookingInfo;
    private ImageView statusImage;
    private TextView bizDateText;
    private TextView bookNoText;
    private TextView periodText;
    private TextView timeText;
    private TextView doctorText;
    private TextView expertText;
    private TextView deptText;
    private TextView priceText;
    private TextView payStatusText;
    private TextView extraText;
    private RadioGroup payRadioGroup;
    private RadioGroup sexRadioGroup;
    private EditText nameEdit;
    private EditText phoneEdit;
    private EditText personIdEdit;
    private EditText addressEdit;
    private View timePanel;
    private View pricePanel;
    private View payPanel;
    private View payDivider;
    private View priceDivider;
    Calendar calendar;
    protected PaymentManager paymentHelper;
    /**
     * Code-to-value pairs from the Reservation app config, filled in loadData; a later row with
     * the same Code overwrites an earlier one.
     */
    private Map reservationConfig;
    Button registerButton;
    Button cancelButton;
    View.OnClickListener clickListener = new ScheduleDetailClickListener(this);
    ErrorCallback syncCallback = new ScheduleDetailErrorCallback(this);
    DataCallback netCallback = new ScheduleDetailResultCallback(this);
    /**
     * Booking date in milliseconds, parsed from BizDate in bindEvents and sent back through
     * DateUtil.toJsonDate when cancelling.
     */
    long bizDate;
    /**
     * Booking state from the stored row's Status, defaulting to 0; onActivityResult sets 2 on a
     * successful payment and handleCancelResult sets 3 after cancelling.
     */
    protected int status = 0;
    /**
     * Blocks a second payment from starting; perform sets it only once a pay order is built, and
     * onActivityResult clears it on every result.
     */
    protected boolean paying;
    protected boolean expired;
    protected Handler uiHandler = new DetailHandler(this);
    protected String bookingId = "";
    protected float price = 0;
    String deptName = "";
    String description = "";
    String doctorCode;
    String deptCode;
    /**
     * The booking's own Type from the stored row, passed to buildPayOrder; it is separate from the
     * AliPay/UnionPay choice made in perform.
     */
    String payType;
    String serialNo;
    String bookNo;
    private String bizDateText2 = "";
    String passWord = "";
    String period = "";
    private boolean timePointEnabled = false;
    private boolean showPriceEnabled = false;
    private DatePickerDialog.OnDateSetListener dateSetListener = new ScheduleDetailDateSetListener(this);

    /**
     * Calendar months are zero-based, so one is added, and month and day are padded to two digits;
     * month 0 with day 5 gives a string ending in -01-05.
     */
    static String formatDate(int year, int month, int day) {
        return new StringBuffer().append("" + year).append(month + 1 < 10 ? "-0" + (month + 1) : "-" + (month + 1))
                .append(day < 10 ? "-0" + day : "-" + day).toString();
    }

    /**
     * A null message object is ignored. A ret of 0 shows a warning with the server message, or a
     * default text if that is empty. Any other ret marks the local row as Status 3, then updates
     * the buttons and sets the BOOK flag. If the local update fails, an error dialog is shown and
     * status stays unchanged.
     */
    void handleCancelResult(Message message) {
        if (message.obj != null) {
            ServerResponse result = (ServerResponse) message.obj;
            if (result != null && result.getRet() == 0) {
                AlertDialogs.createWarningDialog(this,
                        !AppUtils.isNullOrEmpty(result.getMsg()) ? result.getMsg() : "预约取消失败!").show();
            } else {
                ContentValues values = new ContentValues();
                values.put("Status", Integer.valueOf(3));
                if (settings.updateBookList(bookingId, values)) {
                    status = 3;
                    refreshActionButtons();
                    app.setFlag("BOOK", Boolean.valueOf(true));
                } else {
                    AlertDialogs.createTitledInfoDialog(this, "错误", "预约取消失败！").show();
                }
            }
        }
    }

    /**
     * Does nothing when payment is off, so the hidden text is never written; paid shows in blue
     * and unpaid in red.
     */
    private void updatePayStatus(boolean isPayed) {
        if (hasPayment) {
            payStatusText.setText(isPayed ? "已支付" : "未支付");
            payStatusText.setTextColor(isPayed ? Color.BLUE : Color.RED);
        }
    }

    // Booking is only possible from tomorrow up to seven days ahead
    boolean isOutOfBookingRange(int year, int month, int day) {
        // Reuses the shared calendar from loadData, so the time of day already in it is kept while
        // only year, month and day change.
        calendar.set(year, month, day);
        // A date equal to or before the value of DateUtil.today() is rejected, as is anything past
        // seven days ahead from DateUtil.addDays(7).
        boolean notAfterToday = calendar.getTime().compareTo(DateUtil.today()) <= 0;
        Date lastDate = new Date(DateUtil.addDays(7).longValue());
        boolean afterLastDate = calendar.getTime().compareTo(lastDate) > 0;
        return notAfterToday || afterLastDate;
    }

    void showCancelConfirmDialog() {
        AlertDialogs.createYesNoDialog(this, "是否取消本次预约？", new ScheduleDetailCancelListener(this),
                new ScheduleDetailDismissListener(this)).show();
    }

    /**
     * Uses MM-dd for both ends, taking today and the point seven days ahead, to match the limits
     * checked in isOutOfBookingRange.
     */
    static String getBookingRangeText() {
        return "预约范围：[" + DateUtil.formatDateTime(new Date(), "MM-dd") + "~"
                + DateUtil.formatDateTime(new Date(DateUtil.addDays(7).longValue()), "MM-dd") + "]";
    }

    /**
     * Shows a loading text, then sends request code 400 to BookSvr. The reply goes to netCallback
     * or syncCallback, so the booking result is handled there, not here. The values come from
     * fields set in bindEvents.
     */
    void cancelBooking() {
        showLoading("预约取消中...");
        StringBuilder builder = new StringBuilder();
        builder.append("{\"cancelScheduleBook\":{\"BizTime\":").append(DateUtil.toJsonDate(bizDate))
                .append(",\"PassWord\":\"").append(passWord).append("\",\"DoctorCode\":\"").append(doctorCode)
                .append("\",\"Period\":\"").append(period).append("\",\"SerialNo\":\"").append(serialNo)
                .append("\",\"ID\":\"").append(bookingId).append("\"}}");
        netClient.sendRequest(400, "BookSvr", builder.toString(), netCallback, syncCallback, true);
    }

    final void refreshActionButtons() {
        // The button reads as pay only for status 1 with payment on and the booking not expired;
        // every other case offers booking again.
        registerButton.setText(1 != status || !hasPayment || expired ? "再次预约" : "支付");
        // Status 0 or 1 on a booking that has not expired keeps cancel visible; paid, cancelled or
        // expired bookings hide it.
        cancelButton.setVisibility(status < 2 && !expired ? View.VISIBLE : View.GONE);
        if (expired) {
            statusImage.setVisibility(View.VISIBLE);
            statusImage.setImageResource(R.drawable.pic_schedule_expire);
        }
        // Runs after the expired check, so a booking that is both expired and cancelled ends up
        // showing the cancel picture.
        if (3 == status) {
            statusImage.setVisibility(View.VISIBLE);
            statusImage.setImageResource(R.drawable.pic_schedule_cancel);
        }
    }

    protected final void perform() {
        // A value of -1 means no payment radio button is checked, which leads to the warning at
        // the end.
        int i = payRadioGroup.getCheckedRadioButtonId();
        if (i != -1) {
            // While an earlier payment is still open, only a hint is shown, so a second order is
            // not built.
            if (paying) {
                AlertDialogs.createHintDialog(this, "正在支付中，请稍候...").show();
            } else {
                String payType = "";
                if (i == R.id.schedule_detail_rbalipay) {
                    payType = "AliPay";
                } else {
                    payType = "UnionPay";
                }
                // If the plugin check fails, paying stays false and nothing further happens here.
                if (paymentHelper.isPayPluginInstalled(payType)) {
                    paying = true;
                    paymentHelper.buildPayOrder(payType, this.payType, bookingId, price, app.getUserCode());
                }
            }

        } else {
            AlertDialogs.createWarningDialog(this, "请选择支付方式！").show();
        }
    }

    @Override
    protected final void loadData() {
        // Expects the ID and IsExpire extras from the caller that opened the screen.
        Bundle bundle = getIntent().getExtras();
        bookingId = bundle.getString("ID");
        expired = bundle.getBoolean("IsExpire");
        calendar = Calendar.getInstance();
        // Only the first matching row is used; if none match, bookingInfo stays null and
        // bindEvents leaves the fields empty.
        JSONArray jsonArray = settings.queryBookings(app.getUserCode(), bookingId);
        if (jsonArray != null && jsonArray.length() > 0) {
            bookingInfo = jsonArray.optJSONObject(0);
        }
        netClient = DataLoader.getInstance(app);
        paymentHelper = new PaymentManager(this, uiHandler);
        reservationConfig = new HashMap();
        Cursor cursor = settings.queryAppConfig("Reservation", null, ThemeUtil.tenantId);
        // Reads every Code/Val row into reservationConfig and closes the cursor; a null cursor
        // leaves the map empty, so both flags below stay false.
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String code = cursor.getString(cursor.getColumnIndex("Code"));
                String val = cursor.getString(cursor.getColumnIndex("Val"));
                reservationConfig.put(code, val);
                cursor.moveToNext();
            }
            cursor.close();
        }
        // Only the exact string "1" turns these options on; a missing key or any other value keeps
        // the time and price panels hidden.
        timePointEnabled = "1".equals(reservationConfig.get("TimePoint"));
        showPriceEnabled = "1".equals(reservationConfig.get("ShowPrice"));
        hasPayment = settings.checkPhoneMenu("Payment");
    }

    @Override
    protected final void bindEvents() {
        // The title asks the user to show this screen to staff, so the form is set up for display
        // only.
        titleView.setText("请展示给工作人员");
        okButton.setVisibility(View.INVISIBLE);
        View rootView = inflater.inflate(ThemeUtil.getLayoutId(this, "schedule_detail"), null);
        contentView.addView(rootView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        bizDateText = (TextView) findViewById(R.id.schedule_detail_tvbizdate);
        bookNoText = (TextView) findViewById(R.id.schedule_detail_tvno);
        periodText = (TextView) findViewById(R.id.schedule_detail_tvperiod);
        timeText = (TextView) findViewById(R.id.schedule_detail_tvtime);
        doctorText = (TextView) findViewById(R.id.schedule_detail_tvdoctor);
        expertText = (TextView) findViewById(R.id.schedule_detail_tvexpert);
        deptText = (TextView) findViewById(R.id.schedule_detail_tvdept);
        priceText = (TextView) findViewById(R.id.schedule_detail_tvprice);
        payStatusText = (TextView) findViewById(R.id.schedule_detail_tvpaystatus);
        extraText = (TextView) findViewById(R.id.schedule_detail_tvextra);
        payRadioGroup = (RadioGroup) findViewById(R.id.schedule_detail_rgpay);
        sexRadioGroup = (RadioGroup) findViewById(R.id.schedule_detail_rgsex);
        registerButton = (Button) findViewById(R.id.schedule_detail_btnregister);
        nameEdit = (EditText) findViewById(R.id.schedule_detail_etname);
        phoneEdit = (EditText) findViewById(R.id.schedule_detail_etphone);
        addressEdit = (EditText) findViewById(R.id.schedule_detail_etaddress);
        personIdEdit = (EditText) findViewById(R.id.schedule_detail_etpersonid);
        payPanel = findViewById(R.id.schedule_detail_pnlpay);
        payDivider = findViewById(R.id.schedule_detail_vsplitpnlpay);
        pricePanel = findViewById(R.id.schedule_detail_pnlprice);
        priceDivider = findViewById(R.id.schedule_detail_vsplitpnlprice);
        timePanel = findViewById(R.id.schedule_detail_pnltime);
        statusImage = (ImageView) findViewById(R.id.schedule_detail_imgstatus);
        cancelButton = (Button) findViewById(R.id.schedule_detail_btncancel);

        registerButton.setText("再次预约");
        // All personal fields and the sex buttons are disabled, and the switch and choice buttons
        // are hidden, so nothing on the booking can be edited.
        nameEdit.setEnabled(false);
        personIdEdit.setEnabled(false);
        addressEdit.setEnabled(false);

        phoneEdit.setEnabled(false);
        sexRadioGroup.setEnabled(false);
        sexRadioGroup.setClickable(false);
        findViewById(R.id.schedule_detail_rbfmale).setEnabled(false);
        findViewById(R.id.schedule_detail_rbmale).setEnabled(false);
        findViewById(R.id.schedule_detail_btnswitch).setVisibility(View.GONE);
        findViewById(R.id.schedule_detail_btnchoice).setVisibility(View.GONE);

        // These visibility choices rely on hasPayment and the config flags from loadData.
        payStatusText.setVisibility(hasPayment ? View.VISIBLE : View.GONE);
        payPanel.setVisibility(hasPayment ? View.VISIBLE : View.GONE);
        payDivider.setVisibility(hasPayment ? View.VISIBLE : View.GONE);
        timePanel.setVisibility(timePointEnabled ? View.VISIBLE : View.GONE);
        priceDivider.setVisibility(showPriceEnabled ? View.VISIBLE : View.GONE);
        pricePanel.setVisibility(showPriceEnabled ? View.VISIBLE : View.GONE);
        registerButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);

        if (bookingInfo != null) {
            description = bookingInfo.optString("Desc");
            deptName = bookingInfo.optString("DeptName");
            // optDouble gives NaN when Price is missing, and that NaN would then show in the price
            // text.
            price = (float) bookingInfo.optDouble("Price");
            bizDate = DateUtil.parseJsonMillis(bookingInfo.optString("BizDate"));
            bizDateText2 = DateUtil.formatDateTime(DateUtil.parseJsonDate(bookingInfo.optString("BizDate")), "yyyy-MM-dd");
            passWord = bookingInfo.optString("PassWord");
            period = bookingInfo.optString("Period");
            serialNo = bookingInfo.optString("SerialNo");
            String extra = bookingInfo.optString("Extra");
            if (!AppUtils.isNullOrEmpty(extra)) {
                extraText.setText(Html.fromHtml(extra));
            }
            String bookNo = bookingInfo.optString("BookNo");
            if (!AppUtils.isNullOrEmpty(bookNo)) {
                // A # is added after the number for display; the raw BookNo is stored in the field
                // further down.
                bookNoText.setText(bookNo + "#");
            }
            bizDateText.setText(bizDateText2);

            periodText.setText(bookingInfo.optString("PeriodName"));
            deptText.setText(deptName);
            doctorText.setText(description);
            timeText.setText(bookingInfo.optString("TimePire"));
            expertText.setText(bookingInfo.optString("ExpertName"));
            nameEdit.setText(bookingInfo.optString("PatName"));
            priceText.setText(price + "");
            doctorCode = bookingInfo.optString("DoctorCode");
            deptCode = bookingInfo.optString("DeptCode");
            payType = bookingInfo.optString("Type");
            // Tags the doctor view with 00 when the booking Type starts with 0 and with 10
            // otherwise.
            doctorText.setTag(payType.startsWith("0") ? "00" : "10");
            status = bookingInfo.optInt("Status", 0);
            this.bookNo = bookingInfo.optString("BookNo");
            String sex = bookingInfo.optString("Sex");
            // Only the exact strings for female and male check a button; any other Sex value
            // leaves the group unchecked.
            if ("女".equals(sex)) {
                sexRadioGroup.check(R.id.schedule_detail_rbfmale);
            } else if ("男".equals(sex)) {
                sexRadioGroup.check(R.id.schedule_detail_rbmale);
            }
            phoneEdit.setText(bookingInfo.optString("Phone"));
            personIdEdit.setText(bookingInfo.optString("PersonID"));
            addressEdit.setText(bookingInfo.optString("Address"));

            // Buttons and pay status are set only when a booking row was found; status 2 is the
            // only value shown as paid.
            refreshActionButtons();
            updatePayStatus(2 == status);
        }
    }

    /**
     * 处理支付状态返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String msg = "";
        // Only request code 10 with RESULT_OK is examined; any other combination just clears
        // paying.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            paying = false;
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    String result = bundle.getString("pay_result");
                    // A bundle without pay_result would make this comparison throw, because the
                    // string is used without a null check.
                    if (result.equalsIgnoreCase("success")) {
                        // 通过获取key 为 “pay_result” 的 支付结果
                        app.getSyncManager().markBookPaid(bookingId);
                        updatePayStatus(true);
                        // Sets status 2 without calling refreshActionButtons, so the buttons keep
                        // their current state until it is called again.
                        status = 2;
                    } else if (result.equalsIgnoreCase("fail")) {
                        msg = "支付失败！";
                        // Failure and user cancellation both go to uiHandler as message 2 with a
                        // prompt, and any other result string is ignored.
                        uiHandler.obtainMessage(2, new ErrorInfo(msg, MessageType.PROMPT)).sendToTarget();
                    } else if (result.equalsIgnoreCase("cancel")) {
                        msg = " 你已取消了本次订单的支付！ ";
                        uiHandler.obtainMessage(2, new ErrorInfo(msg, MessageType.PROMPT)).sendToTarget();
                    }
                }
            }
        } else {
            paying = false;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {

        // The id is not checked, so every dialog request builds this date picker, preset to
        // tomorrow, which is the first day isOutOfBookingRange allows.
        Calendar appointmentDate = Calendar.getInstance();
        appointmentDate.add(Calendar.DAY_OF_MONTH, 1);
        int year = appointmentDate.get(Calendar.YEAR);
        int month = appointmentDate.get(Calendar.MONTH);
        int day = appointmentDate.get(Calendar.DATE);

        DatePickerDialog dialog = new DetailDateDialog(this, this, dateSetListener, year, month, day);
        dialog.setTitle("再次预约日期");
        dialog.setIcon(ThemeUtil.getAppIconId(this));
        return dialog;
    }
}
