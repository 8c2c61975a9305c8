/*
 * Shows one message screen that either composes a new or forwarded message or lists stored
 * messages, chosen in onCreate from the NewMsg value of the saved state or the launching extras.
 * onCreate copies that bundle into the string fields, picks a cursor query from status and sender,
 * and binds it to MessageDetailAdapter; onSaveInstanceState writes the same keys back, so a
 * recreated screen takes the same branch. sendMessage stores the message through the task manager
 * and then starts a sync, while the SendUserMsg handler is registered only between onResume and
 * onPause. Audio attachments play in this screen through the shared mediaPlayer and playingView
 * fields, which openAttachment, resetPlayingView and onDestroy keep in step.
 */
package com.ralderel.common.ui;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralderel.common.DimenIds;
import com.ralderel.common.DrawableIds;
import com.ralderel.common.LayoutIds;
import com.ralderel.common.TagIds;
import com.ralderel.common.ViewIds;
import com.ralderel.common.adapter.ColumnCursorAdapter;
import com.ralderel.common.adapter.MapAdapter;
import com.ralderel.common.database.MessageManager;
import com.ralderel.common.update.Updater;
import com.ralderel.common.picker.AlertDialogs;
import com.ralderel.common.picker.BaseSelectDialog;
import com.ralderel.common.picker.PhraseSelectDialog;
import com.ralderel.common.picker.RecipientSelectDialog;
import com.ralderel.common.sync.BaseService;
import com.ralderel.common.view.AttachmentActionListener;
import com.ralderel.common.view.ValAttachmentView;
import com.ralderel.core.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息详细界面；
 */
public class MessageDetailActivity extends BaseActivity {
    /**
     * 消息类别；
     */
    protected String category = "";

    /**
     * 其他参数；
     */
    protected String params = "";

    /**
     * 消息 ID；
     */
    protected String msgId = "";
    
    /**
     * 消息类型；
     */
    protected String msgType = "0";

    /**
     * 消息状态；
     */
    protected String status = "0";

    /**
     * 附件；
     */
    protected String attachment = "";

    /**
     * 发送者；
     */
    protected String sender = "";

    /**
     * 消息正文；
     */
    protected String msgContent = "";

    /**
     * 命令，TransSend 为转发；
     */
    protected String command = "";
    
    /**
     * 消息数据；
     */
    protected Cursor cursor;

    /**
     * 消息列表适配器；
     */
    protected ColumnCursorAdapter adapter = null;

    /**
     * 是否新建；
     */
    protected boolean isNewMsg;

    /**
     * 全局对象；
     */
    protected BaseGlobal global;

    /**
     * 当前登录用户；
     */
    protected BaseService userInfo;

    /**
     * 表情帮助类；
     */
    protected Updater emojiHelper;

    /**
     * 弹出框对象；
     */
    protected PopupWindow popupWindow;
    
    /**
     * 消息列表；
     */
    protected ListView listView;

    /**
     * 收信人输入框；
     */
    protected EditText receiverEdit;

    /**
     * 内容输入框；
     */
    protected EditText contentEdit;
    
    /**
     * 工具栏；
     */
    protected View sendBar;

    /**
     * 附件
     */
    protected ValAttachmentView attachmentView;
    
    /**
     * 录音播放器；
     */
    MediaPlayer mediaPlayer;

    /**
     * 正在播放的图标；
     */
    View playingView;

    /**
     * 暂停时是否需要通知消息更新；
     */
    boolean needUpdate;
    
    /**
     * Created on the first send and reused by later sends, which only reset its message text.
     */
    ProgressDialog progressDialog;
    

    /**
     * Each listener is built once per activity instance and keeps a reference to it, so it can
     * read and change this activity's fields.
     */
    View.OnClickListener sendListener = new ItemResendClickListener(this);

    View.OnClickListener attachListener = new ItemPlayClickListener(this);

    /**
     * 设置播放图标；
     */
    static void setPlayIcon(ImageView button, boolean isPlaying) {
        // The playState tag follows the icon, "1" while playing and "0" when stopped;
        // openAttachment and resetPlayingView read this tag, not the MediaPlayer, to tell whether
        // a view is playing.
        if (isPlaying) {
            button.setImageResource(DrawableIds.audioPlaying);
            button.setTag(TagIds.playState,
                    "1");
        } else {
            button.setImageResource(DrawableIds.audioStopped);
            button.setTag(TagIds.playState,
                    "0");
        }
    }

    /**
     * 校验收信人和内容后保存并发送消息；
     */
    static void sendMessage(MessageDetailActivity activity) {
        String receivers = activity.receiverEdit.getText().toString();
        // Fewer than three characters counts as no receiver, so an empty field or a two-character
        // entry stops here with a hint dialog.
        if (receivers.length() < 3) {
            AlertDialogs.createHintDialog(activity, "\u8bf7\u8f93\u5165\u5b8c\u6574\u7684\u6536\u4fe1\u4eba\u3002").show();
            return;
        }

        String content = activity.contentEdit.getText().toString();
        String attachments = activity.attachmentView.toJson();
        // A message may have no text when it has an attachment: it is refused only when the text
        // is under two characters and the attachment JSON string is under five characters, a
        // length test on the serialized text.
        if (content.length() < 2 && attachments.length() < 5) {
            AlertDialogs.createHintDialog(activity, "\u8bf7\u8f93\u5165\u4fe1\u606f\u5185\u5bb9\u3002").show();
            return;
        }

        // 收信人统一为 [ID] 形式，以分号分隔
        StringBuilder builder = new StringBuilder();
        String separator = "";
        // Each semicolon-separated entry is trimmed, entries of two characters or fewer are
        // dropped, bare IDs are wrapped in brackets and entries that already hold '[' are kept as
        // typed; for example "abc; Li[007] ;x" becomes "[abc];Li[007]".
        for (String item : receivers.split(";")) {
            String receiver = item.trim();
            if (receiver.length() > 2) {
                if (receiver.indexOf("[") == -1) {
                    builder.append(separator).append("[").append(receiver).append("]");
                } else {
                    builder.append(separator).append(receiver);
                }
                // The separator becomes ";" only after the first kept entry, so the list never
                // starts with a semicolon.
                separator = ";";
            }
        }
        String receiverList = builder.toString();
        // The sender is stored twice: once in the display form name[token], once as the bare
        // token.
        String senderName = activity.userInfo.getUsername() + "[" + activity.userInfo.getToken() + "]";
        String senderId = activity.userInfo.getToken();
        // The message is stored before any sync; msgId is empty for new and forwarded messages
        // because onCreate reads MsgID only in the viewing branch, and msgType already carries the
        // forward prefix.
        activity.global.getTaskManager().insertMessage(activity.msgId, senderName, senderId, receiverList,
                activity.msgType, "0", "", content, activity.category, activity.params, attachments);
        // The composer is cleared as soon as the message is stored, before the progress dialog and
        // the sync.
        activity.contentEdit.setText("");
        activity.attachmentView.reset();

        if (activity.progressDialog == null) {
            activity.progressDialog = AlertDialogs.createProgressDialog(activity, "\u53d1\u9001\u6d88\u606f...");
        } else {
            activity.progressDialog.setMessage("\u53d1\u9001\u6d88\u606f...");
        }

        View currentFocus = activity.getCurrentFocus();
        // The soft keyboard is hidden only when some view has focus, since its window token is
        // needed for the call.
        if (currentFocus != null) {
            ((InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        activity.global.getTaskManager().syncMessages(true);
        activity.progressDialog.show();
    }

    /**
     * 打开附件；录音在本界面播放或停止，其他文件交给系统打开；
     */
    static void openAttachment(MessageDetailActivity activity, File file, View view) {
        String mimeType;
        if (!file.exists()) {
            mimeType = "";
        } else {
            String name = file.getName();
            String ext = name.substring(name.lastIndexOf(".") + 1, name.length()).toLowerCase();
            String kind;
            // mp4 and 3gp count as audio here, which is how the recorder's tmp-record.mp4 plays in
            // this screen.
            if (ext.equals("mp3") || ext.equals("aac") || ext.equals("amr") || ext.equals("mpeg")
                    || ext.equals("mp4") || ext.equals("3gp")) {
                kind = "audio";
            } else if (ext.equals("jpg") || ext.equals("gif") || ext.equals("png") || ext.equals("jpeg")) {
                kind = "image";
            } else {
                kind = "*";
            }
            mimeType = kind + "/*";
        }
        // mimeType is empty only when the file does not exist, so this is the missing-file exit.
        if (AppUtils.isNullOrEmpty(mimeType)) {
            return;
        }

        if (mimeType.startsWith("audio")) {
            // Any current player is stopped and released first, so a second recording never plays
            // over the first one.
            if (activity.mediaPlayer != null) {
                activity.mediaPlayer.stop();
                activity.mediaPlayer.release();
                activity.mediaPlayer = null;
            }
            // 再次点击正在播放的录音时只停止播放
            boolean startPlay = true;
            if (activity.playingView instanceof ImageView) {
                ImageView playing = (ImageView) activity.playingView;
                if ("1".equals(playing.getTag(TagIds.playState))) {
                    setPlayIcon(playing, false);
                    startPlay = false;
                }
            }
            if (startPlay) {
                if (view != null) {
                    if (view instanceof ImageView) {
                        setPlayIcon((ImageView) view, true);
                    }
                    activity.playingView = view;
                }
                // MediaPlayer.create returns null when the file cannot be prepared;
                // resetPlayingView then restores the icon that was just switched to playing and
                // drops playingView.
                activity.mediaPlayer = MediaPlayer.create(activity, Uri.fromFile(file));
                if (activity.mediaPlayer == null) {
                    resetPlayingView(activity);
                    return;
                }
                activity.mediaPlayer.start();
                activity.mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(activity));
            }
        } else {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), mimeType);
            activity.startActivity(intent);
        }
    }

    /**
     * 在光标处插入表情；
     */
    static void insertFace(MessageDetailActivity activity, String faceName) {
        CharSequence face = activity.emojiHelper.parseFaces(faceName);
        Editable text = activity.contentEdit.getEditableText();
        // getSelectionStart is -1 when there is no cursor, and a cursor at the very end equals the
        // length; both take the append branch, which also moves the cursor past the face, while a
        // cursor inside the text inserts in place.
        int start = activity.contentEdit.getSelectionStart();
        if (start >= 0 && start < text.length()) {
            text.insert(start, face);
        } else {
            text.append(face);
            activity.contentEdit.setSelection(activity.contentEdit.length());
        }
    }

    /**
     * 追加选中的收信人，已有的不重复添加；
     */
    static void addReceivers(MessageDetailActivity activity, JSONArray array) {
        String text = activity.receiverEdit.getText().toString().trim();
        String separator = "";
        // A ";" is put before new names only when the field holds more than two characters and
        // does not already end with one.
        if (text.length() > 2 && !text.endsWith(";")) {
            separator = ";";
        }
        ArrayList<String> codes = new ArrayList<String>();
        // Existing entries are reduced to the code inside their brackets, or kept whole when they
        // have no brackets; a picked contact whose Code matches is skipped. With "Li[007];abc",
        // picking Code 007 adds nothing, and picking Wang with Code 9 appends ";Wang[9]".
        for (String item : text.split(";")) {
            int start = item.indexOf('[');
            int stop = item.indexOf(']');
            if (start != -1 && stop > start) {
                item = item.substring(start + 1, stop);
            }
            codes.add(item);
        }
        StringBuilder builder = new StringBuilder(text);
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            String code = object.optString("Code").trim();
            if (codes.indexOf(code) == -1) {
                builder.append(separator).append(object.optString("Name").trim()).append("[").append(code).append("]");
                separator = ";";
            }
        }
        // The cursor is put at the end so typing continues after the added names.
        activity.receiverEdit.setText(builder.toString());
        activity.receiverEdit.setSelection(activity.receiverEdit.length());
    }

    static View clearPlayingView(MessageDetailActivity activity) {
        activity.playingView = null;
        return null;
    }

    protected static void noop() {
    }

    /**
     * 重新读取消息列表；新消息界面没有列表，不做处理；
     */
    static void refreshList(MessageDetailActivity activity) {
        // cursor is set only in the viewing branch of onCreate, so in compose mode this does
        // nothing; otherwise the query is run again and the list redrawn.
        if (activity.cursor != null) {
            activity.cursor.requery();
            activity.adapter.notifyDataSetChanged();
        }
    }

    /**
     * The same test ItemPlayClickListener applies to the Params column before it acts.
     */
    static boolean isPlayable(String params) {
        return params != null && params.length() >= 5;
    }

    static void doNothing() {
    }

    static boolean markNeedUpdate(MessageDetailActivity activity) {
        // The next onPause sees this flag and posts one UserMsgUpdData notice; the return value is
        // always true.
        activity.needUpdate = true;
        return true;
    }

    /**
     * 给定的字符串是不是一个完整 ID；
     */
    protected static boolean isValidReceiver(String str) {
        // Only strings longer than five characters pass; null, empty and strings of up to five
        // characters return false.
        if (AppUtils.isNullOrEmpty(str)) {
            return false;
        }

        if (str.length() > 5) {
            return true;
        }

        return false;
    }

    View.OnClickListener faceListener = new ItemAttachmentClickListener(this);

    AttachmentActionListener attachmentListener = new AttachmentClickListener(
            this);

    /**
     * 创建表情菜单；
     */
    private void showFacePopup() {
        // The grid is filled from the helper's two parallel arrays: entry i pairs names[i] with
        // images[i], so images must be at least as long as names; the image id is stored as a
        // decimal string under Icon for MapAdapter.
        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View view = mLayoutInflater.inflate(LayoutIds.facePopup, null,
                false);

        GridView gridView = (GridView) view
                .findViewById(ViewIds.faceGrid);
        gridView.setClickable(true);
        gridView.setOnItemClickListener(new PopupItemClickListener(this));

        ArrayList<Map<String, String>> items = new ArrayList<Map<String, String>>();
        String[] names = this.emojiHelper.getFaceNames();
        int[] images = this.emojiHelper.getFaceImages();
        for (int i = 0; i < names.length; i++) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("Icon", "" + images[i]);
            map.put("Name", names[i]);
            items.add(map);
        }

        MapAdapter listAdapter = new MapAdapter(this, items,
                LayoutIds.faceItem, new String[] { "Icon",
                        "Name" }, new int[] { ViewIds.faceIcon,
                        ViewIds.faceName });

        gridView.setAdapter(listAdapter);

        // The popup is focusable and match-parent wide; the transparent background drawable is
        // what lets a PopupWindow close on outside touches and Back on older Android releases.
        this.popupWindow = new PopupWindow(view,
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.popupWindow.setBackgroundDrawable(dw);
        // PopupWindow.setHeight takes pixels, so this height does not scale with screen density.
        this.popupWindow.setHeight(140);

        this.popupWindow.update();
        listAdapter.notifyDataSetChanged();
    }

    /**
     * 录音播放结束后恢复图标；
     */
    static void resetPlayingView(MessageDetailActivity activity) {
        // Restores the icon only if its tag still says playing, and drops the reference whenever
        // one is set.
        if (activity.playingView != null) {
            if (activity.playingView instanceof ImageView) {
                ImageView view = (ImageView) activity.playingView;
                if ("1".equals(view.getTag(TagIds.playState))) {
                    setPlayIcon(view, false);
                }
            }
            activity.playingView = null;
        }
    }

    static MediaPlayer clearMediaPlayer(MessageDetailActivity activity) {
        activity.mediaPlayer = null;
        return null;
    }

    /**
     * 开始录音；
     */
    protected final void startRecording() {
        // The recorder writes to a fixed temporary path under the app directory; onActivityResult
        // attaches the file by the same fixed name tmp-record.mp4, so the two names must match.
        String tmpPath = this.global.getAppDir()
                + "Attachment/tmp/tmp-record.mp4";
        Bundle bundle = new Bundle();
        bundle.putInt("RecTime", 1);
        bundle.putString("RecTmpFile", tmpPath);
        bundle.putString("Record", "1");

        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(this, MediaRecordActivity.class);
        startActivityForResult(intent, 1);
    }

    /**
     * 转发指定消息；
     */
    protected final void forwardMessage(Cursor cursor) {
        // Cursor columns are read by position (1 MsgID, 3 MsgType, 5 content, 9 Params, 10
        // Attachment, 12 category), so they must follow the column order of the cursor's query.
        // NewMsg 1 with Command TransSend sends the new screen into the compose branch, which
        // prefixes the type with "1".
        Intent intent = new Intent(this, MessageDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("NewMsg", 1);
        bundle.putString("MsgCategory",
                cursor.getString(12));
        bundle.putString("Params", cursor.getString(9));
        bundle.putString("MsgID", cursor.getString(1));
        bundle.putString("MsgType", cursor.getString(3));
        bundle.putString("MsgContent", cursor.getString(5));
        bundle.putString("Attachment", cursor.getString(10));
        bundle.putString("Command", "TransSend");

        intent.putExtras(bundle);

        startActivity(intent);
    }

    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with an empty FileName is ignored.
        if (resultCode == Activity.RESULT_OK) {
            Bundle b = data.getExtras();
            if (AppUtils.isNullOrEmpty(b.getString("FileName"))) {
                return;
            }

            // The returned FileName only serves as the non-empty check; the attachment is set from
            // FileType with the fixed name tmp-record.mp4.
            String fileType = b.getString("FileType");
            this.attachmentView.setAttachment(fileType,
                    "tmp-record.mp4");
        }
    }

    @Override
	public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Android requires the custom-title request before setContentView and setFeatureInt after
        // it, so this order must be kept.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(LayoutIds.messageDetail);
        // ADJUST_RESIZE shrinks the layout so the send bar stays above the keyboard, and
        // STATE_HIDDEN keeps the keyboard closed when the screen opens.
        getWindow()
                .setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // global, the session and the face helper are fetched before anything below that uses
        // them, including showFacePopup.
        global = (BaseGlobal) getApplication();
        userInfo = global.getSession();
        this.emojiHelper = this.global.getUpdater();

        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                LayoutIds.customTitle);
        TextView title = (TextView) findViewById(ViewIds.titleText);
        title.setText("\u6d88\u606f\u5185\u5bb9");
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(DimenIds.detailTitleTextSize));

        listView = (ListView) findViewById(ViewIds.listView);
        listView.setVisibility(View.VISIBLE);
        listView.setDivider(null);
        listView.setFooterDividersEnabled(false);

        // Back 按钮
        Button button = (Button) findViewById(ViewIds.backButton);
        button.setOnClickListener(new DetailBackClickListener(this));

        // Receiver 按钮，收件人按钮
        button = (Button) findViewById(ViewIds.rightButton);
        button.setVisibility(View.VISIBLE);
        button.setText("\u6536\u4fe1\u4eba");
        button.setOnClickListener(new ShowDialogZeroClickListener(this));

        this.receiverEdit = (EditText) findViewById(ViewIds.receiverEdit);
        this.receiverEdit.setOnFocusChangeListener(new DetailFocusChangeListener(this));
        // 内容 输入框
        this.contentEdit = (EditText) findViewById(ViewIds.contentEdit);
        this.contentEdit.setOnFocusChangeListener(new DetailSecondFocusChangeListener(this));

        button = (Button) findViewById(ViewIds.hiddenButton);
        button.setVisibility(View.INVISIBLE);
        // The hidden button keeps its click listener but takes a width of one pixel.
        LayoutParams params1 = button.getLayoutParams();
        params1.width = 1;
        button.setOnClickListener(new ShowDialogFirstClickListener(this));

        button = (Button) findViewById(ViewIds.quickButton);
        button.setOnClickListener(new ShowDialogThirdClickListener(this));

        button = (Button) findViewById(ViewIds.phraseButton);
        button.setOnClickListener(new ShowDialogTwoClickListener(this));

        button = (Button) findViewById(ViewIds.voiceButton);
        button.setOnClickListener(new ShowDialogOneClickListener(this));

        button = (Button) findViewById(ViewIds.faceButton);
        button.setOnClickListener(new ShowPopupClickListener(this));

        button = (Button) findViewById(ViewIds.refreshButton);
        button.setOnClickListener(new DetailRefreshClickListener(this));

        button = (Button) findViewById(ViewIds.sendButton);
        button.setOnClickListener(new DetailSendClickListener(this));

        this.sendBar = findViewById(ViewIds.sendBar);

        this.attachmentView = (ValAttachmentView) findViewById(ViewIds.attachmentView);
        this.attachmentView.setListener(this.attachmentListener);
        this.attachmentView.setBasePath(this.global.getAppDir());

        // Saved state takes precedence over the launching extras; it carries the same keys,
        // written by onSaveInstanceState.
        Bundle b = savedInstanceState;
        if (b == null) {
            b = getIntent().getExtras();
        }
        // Only NewMsg 1 opens the composer; any other value, including a missing key (getInt gives
        // 0), opens the viewing branch.
        this.isNewMsg = 1 == b.getInt("NewMsg");
        this.params = "";
        if (this.isNewMsg) {
            sendBar.setVisibility(View.VISIBLE);
            this.category = b.getString("MsgCategory");
            this.params = b.getString("Params");
            this.msgType = b.getString("MsgType");
            this.attachment = b.getString("Attachment");
            this.attachmentView.setAttachmentsJson(this.attachment);
            if (this.msgType == null || "".equals(this.msgType)) {
                this.msgType = "0";
            }
            
            this.msgContent = b.getString("MsgContent");
            this.command = b.getString("Command");

            this.contentEdit.setText(emojiHelper.parseFaces(this.msgContent));

            // 转发；
            if ("TransSend".equals(this.command)) {
                // The "1" prefix is added only on first creation. A recreated screen restores the
                // already prefixed type, so type "0" stays "10" instead of becoming "110".
                if (savedInstanceState == null) {
                    this.msgType = "1" + this.msgType;
                }
                title.setText("\u8f6c\u53d1\u6d88\u606f");
            } else {
                title.setText("\u65b0\u6d88\u606f");
            }

        } else { // 详细消息
            this.msgId = b.getString("MsgID");
            this.sender = b.getString("Sender");
            this.status = b.getString("Status");

            TextView title2 = (TextView) findViewById(ViewIds.titleText);
            // Status "0" queries by msgId and keeps the send bar; "1" hides the bar, fills the
            // receiver with the sender and loads the conversation with that sender; any other
            // status hides the bar and queries by msgId.
            if ("0".equals(this.status)) {
                sendBar.setVisibility(View.VISIBLE);
                title2.setText("\u6d88\u606f\u67e5\u770b");
                this.cursor = this.global.getTaskManager().queryByMsgId(
                        this.msgId);
            } else {
                sendBar.setVisibility(View.GONE);
                this.receiverEdit.setText(this.sender);
                title2.setText(this.sender);
                if ("1".equals(this.status)) {
                    // 查询与该发送者的往来消息
                    MessageManager dane = this.global.getTaskManager();

                    // A sender with brackets becomes a pattern with a leading %, for example
                    // "Li[007]" gives "%[007]"; a sender without brackets is passed unchanged.
                    String cond = sender;
                    int start = cond.indexOf('[');
                    int stop = cond.indexOf(']');
                    if (start != -1 && stop > start) {
                        cond = "%["
                                + cond.substring(start + 1, stop)
                                + "]";
                    }

                    this.cursor = dane.queryConversation(cond);
                } else {
                    this.cursor = this.global.getTaskManager()
                            .queryByMsgId(this.msgId);
                }
            }

            // The adapter exists only in viewing mode, which is why refreshList and onDestroy
            // check cursor for null.
            this.adapter = new MessageDetailAdapter(this, this, LayoutIds.messageDetailItem,
                    this.cursor, new String[] { "Sender",
                            "Content",
                            "TS_Create" }, new int[] {
                            ViewIds.detailSender,
                            ViewIds.detailContent,
                            ViewIds.detailTime });
            this.listView.setAdapter(this.adapter);
        }

        // The face popup is built in both modes.
        this.showFacePopup();
    }

    /**
     * 弹出选择对话框；
     */
    @SuppressWarnings("deprecation")
    @Override
	protected Dialog onCreateDialog(int id) {
        BaseSelectDialog dialog;
        // Ids 0, 1 and 2 give the recipient picker and two phrase pickers (argument "1" or "0"),
        // each with its own callback; any other id returns null. Android's managed dialogs call
        // this once per id and then reuse the dialog.
        switch (id) {
            case 0 : // 选择收件人
                dialog = new RecipientSelectDialog(this, this.global);
                dialog.setSelectionListener(new JsonArrayCallback(
                        this));
                break;
            case 1 :
                dialog = new PhraseSelectDialog(this, this.global,
                        "1");
                dialog.setSelectionListener(new JsonNameTextCallback(
                        this));
                break;
            case 2 :
                dialog = new PhraseSelectDialog(this, this.global,
                        "0");
                dialog.setSelectionListener(new JsonNameCallback(
                        this));
                break;
            default :
                dialog = null;
        }
        return dialog;
    }

    @Override
	protected void onDestroy() {
        // The player is stopped and released here, because a recording may still be playing when
        // the screen is destroyed.
        if (this.mediaPlayer != null) {
            this.mediaPlayer.stop();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
        // 在销毁前清空附件的数据
        this.attachmentView.reset();
        // The cursor exists only in viewing mode, so it is closed only when set.
        if (this.cursor != null) {
            this.cursor.close();
        }
        this.cursor = null;
        this.popupWindow = null;
        super.onDestroy();
    }

    @Override
	protected void onPause() {
        super.onPause();
        if (this.needUpdate) {
            // The flag is cleared before posting, so each markNeedUpdate leads to at most one
            // UserMsgUpdData notice.
            this.needUpdate = false;
            this.global.getNavigator().postMessage("UserMsgUpdData",
                    20, 1, "");
        }
        // Unregistering here and registering in onResume means SendUserMsg reaches sendHandler
        // only while the screen is in the foreground.
        this.global.getNavigator().unregister("SendUserMsg");
    }

    private Handler sendHandler = new MessageDetailHandler(this);

    @Override
	protected void onResume() {
        super.onResume();
        this.global.getNavigator().register("SendUserMsg",
                this.sendHandler);
    }

    @Override
	protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Every field is saved in both modes, so onCreate can restore whichever branch it takes.
        if (this.isNewMsg) {
            outState.putInt("NewMsg", 1);
        } else {
            outState.putInt("NewMsg", 0);
        }
        outState.putString("MsgCategory", this.category);
        outState.putString("Params", this.params);
        outState.putString("MsgType", this.msgType);
        outState.putString("Attachment", this.attachment);
        outState.putString("MsgContent", this.msgContent);
        outState.putString("Command", this.command);

        outState.putString("MsgID", this.msgId);
        outState.putString("Sender", this.sender);
        outState.putString("Status", this.status);
    }
}
