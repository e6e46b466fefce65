/*
 * Composes and sends a new post, comment, retweet or reply from one screen layout. The host calls
 * init with a Bundle from one of the static build*Bundle helpers; refreshViews then sets the
 * title, the visible buttons, the original status and the editor text by type. onFinishInflate
 * must already have found the views. Typing drives the character counter and opens mention or
 * topic suggestion popups, which are filled by BlogApi searches whose results arrive through the
 * listener registered while attached. Picked or captured pictures come in through
 * onActivityResult, which the host must forward, and are prepared on a background thread; popups,
 * cursors, the cache file and the bitmap are released on detach.
 */
package com.netease.wbhd.ui.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.model.Place;
import com.netease.model.Status2;
import com.netease.frame.activity.ActivityUtils;
import com.netease.frame.util.DialogUtil;
import com.netease.frame.util.ToastUtil;
import com.netease.util.LocationHelper;
import com.netease.util.StringUtils;
import com.netease.wbhd.R;
import com.netease.wbhd.api.BlogApi;
import com.netease.wbhd.api.MessageDispatcher;
import com.netease.wbhd.image.ImageManager;
import com.netease.wbhd.provider.PhotoCaptureContract;
import com.netease.wbhd.provider.WeiboStore;
import com.netease.wbhd.widget.EmotEdit;
import com.netease.wbhd.widget.EmoticonGrid;
import com.netease.wbhd.widget.ProfileImageView;

import java.io.File;

public class SendBlogLayout extends LinearLayout implements TextWatcher,
        View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Characters an attached picture counts against the limit in afterTextChanged: 100 typed
     * characters plus a picture leave 163 - 123 = 40.
     */
    private static final int PIC_LENGTH = 23;
    /**
     * Length limit for a post. sendBlog compares only the raw editor text against it, without the
     * picture allowance.
     */
    private static final int MAX_LENGTH = 163;
    /**
     * Request codes passed to the gallery picker and the camera starter and matched again in
     * onActivityResult.
     */
    private final int requestPicture = 100;
    private final int requestCamera = 101;
    private final int requestTopic = 102;

    /**
     * Screen modes stored under "type" in the Bundle. TYPE_AT and TYPE_TOPIC post a new status
     * through sendBlog, TYPE_COMMENT and TYPE_RETWEET go through sendComment, and TYPE_REPLY goes
     * through sendReply.
     */
    public final static int TYPE_AT = 1;
    public final static int TYPE_COMMENT = 2;
    public final static int TYPE_REPLY = 3;
    public final static int TYPE_RETWEET = 4;
    public final static int TYPE_TOPIC = 5;

    private LayoutInflater inflater;

    // header control
    private TextView cancelButton, titleText;
    TextView sendButton;
    private ProgressBar progressBar;

    // edit control
    EmotEdit editor;
    private TextView textLength;

    // preview
    ImageView imagePreview;
    private TextView addressText;

    // operation
    private TextView emotionButton, captureButton, pictureButton;
    private TextView atButton, topicButton, addressButton;

    // at to retweet
    private RelativeLayout originalLayout;
    ProfileImageView profileImage;
    private TextView profileName, profileStatus;

    // suffix
    private CheckBox retweetCheck, commentCheck, commentRootCheck;

    /**
     * One of the TYPE_ constants. init turns it into TYPE_AT when no original status was parsed,
     * unless it is TYPE_TOPIC.
     */
    private int type;
    private String initialContent;
    String imagePath;
    private String title;
    /**
     * Parsed from the "org_statues" entry. Comment, retweet and reply modes read it without a null
     * check; init ensures it is set for them.
     */
    private Status2 originalStatus;

    /**
     * Id returned by the latest post, comment or retweet request to BlogApi.
     */
    int requestId;
    /**
     * Backs historyAdapter and stays open while the history list shows it. loadAddressHistory
     * closes the previous cursor on reload, and onDetachedFromWindow closes it on detach.
     */
    private Cursor historyCursor = null;
    private SimpleCursorAdapter historyAdapter;
    PopupWindow locationPopup;
    private LinearLayout historyLayout;
    private TextView historyTitle;
    private EditText addressSearch;
    private ListView historyList;
    /**
     * Shared by the mention, topic and place popups; each show method replaces it and listHeader
     * with freshly built views.
     */
    ListView dropDownList;
    private LinearLayout nowLayout;
    private TextView nowTitle;
    LinearLayout listHeader;

    /**
     * Null when the options popup was closed by a second tap on the preview; showPreviewOptions
     * uses null to choose between opening and closing.
     */
    PopupWindow previewOptionsPopup;

    PopupWindow topicPopup;
    PopupWindow atPopup;

    Activity activity;
    Context context;
    ViewStateListener callback;

    /**
     * 500 is outside any valid latitude or longitude, so it stands until a real fix is stored;
     * searchNearby sends whatever these hold as strings.
     */
    double currentLatitude = 500;
    double currentLongitude = 500;
    LocationHelper locationHelper;
    LocationSearchAdapter poiProvider;
    /**
     * Filled from the tapped row in onItemClick. latitude, longitude and addressId go with the
     * post; they are null until a place is picked and become empty strings when addressText is
     * tapped.
     */
    String addressId, addressName, addressExtra;
    String latitude, longitude;
    Place[] poiResults;

    int pendingState = 0;
    /**
     * Fixed pixel size of the suggestion and place popups, also used as the default negative x
     * offset when placing them.
     */
    private final int popupWidth = 250;
    private final int popupHeight = 350;

    /**
     * Each holds the id of the latest BlogApi request of its kind, or -1 before any has been sent.
     */
    int topicSearchId = -1;
    MentionAdapter topicSearchHandler;
    int atSearchId = -1;
    PinyinSuggestAdapter atSearchHandler;
    int addressSearchId = -1;
    int nearbySearchId = -1;
    String searchKeyword = "";
    /**
     * Whichever suggestion popup showPopupAt showed last; afterTextChanged and
     * onDetachedFromWindow close it through this field.
     */
    PopupWindow suggestionPopup;
    /**
     * Set in init to a fixed file in the app cache directory. sendBlog uploads it when a preview
     * exists, and onDetachedFromWindow deletes it.
     */
    String imageCachePath;
    /**
     * Extra text that sendBlog adds after a space. While it is set, no image is sent; choosing a
     * new picture clears it.
     */
    String suffix;
    /**
     * Non-null while a picture is attached. It adds PIC_LENGTH to the counter, allows a post with
     * invalid or empty text, and is recycled on detach.
     */
    Bitmap previewBitmap;

    SendBlogHandler locationListener = new SendBlogHandler(this);

    /**
     * All builders use the keys that init reads back: "inistr" for the initial text, "org_statues"
     * for the status as JSON, "image", "title" and "type". Empty text and a null status are left
     * out, so init sees them as absent.
     */
    public static Bundle buildReplyBundle(Context context, String content,
            Status2 status) {
        Bundle bundle = new Bundle();

        if (!StringUtils.isEmpty(content)) {
            bundle.putString("inistr", content);
        }

        if (status != null) {
            bundle.putString("org_statues", Status2.toJsonString(status));
        }

        bundle.putInt("type", TYPE_REPLY);

        return bundle;
    }

    public static Bundle buildCommentBundle(Context context, String content,
            Status2 status) {
        Bundle bundle = new Bundle();

        if (!StringUtils.isEmpty(content)) {
            bundle.putString("inistr", content);
        }

        if (status != null) {
            bundle.putString("org_statues", Status2.toJsonString(status));
        }

        bundle.putInt("type", TYPE_COMMENT);

        return bundle;
    }

    public static Bundle buildRetweetBundle(Context context, String content,
            Status2 status) {
        Bundle bundle = new Bundle();

        if (!StringUtils.isEmpty(content)) {
            bundle.putString("inistr", content);
        }

        if (status != null) {
            bundle.putString("org_statues", Status2.toJsonString(status));
        }

        bundle.putInt("type", TYPE_RETWEET);

        return bundle;
    }

    /**
     * Shares use TYPE_AT, so they open as a new post with text, image and title prefilled.
     */
    public static Bundle buildShareBundle(Context context, String content,
            String imageUrl, String title) {
        Bundle bundle = new Bundle();

        if (!StringUtils.isEmpty(content)) {
            bundle.putString("inistr", content);
        }

        if (!StringUtils.isEmpty(imageUrl)) {
            bundle.putString("image", imageUrl);
        }

        if (!StringUtils.isEmpty(title)) {
            bundle.putString("title", title);
        }

        bundle.putInt("type", TYPE_AT);

        return bundle;
    }

    public static Bundle buildAtBundle(Context context, String imageUrl,
            String user) {
        Bundle bundle = new Bundle();

        if (!StringUtils.isEmpty(user)) {
            bundle.putString(
                    "title",
                    context.getResources().getString(R.string.at_some_one,
                            user));
            bundle.putString("inistr", "@" + user + " ");
        }

        if (!StringUtils.isEmpty(imageUrl)) {
            bundle.putString("image", imageUrl);
        }

        bundle.putInt("type", TYPE_AT);

        return bundle;
    }

    /**
     * Adds a # to whichever side lacks one, plus a trailing space, so "news", "#news" and "news#"
     * all become "#news ". The result is used both as the title and as the initial text.
     */
    public static Bundle buildTopicBundle(Context context, String imageUrl,
            String topic) {
        Bundle bundle = new Bundle();

        if (!StringUtils.isEmpty(topic)) {
            StringBuilder stringBuilder = new StringBuilder();
            if (!topic.startsWith("#")) {
                stringBuilder.append("#");
            }

            stringBuilder.append(topic);
            if (!topic.endsWith("#")) {
                stringBuilder.append("#");
            }

            stringBuilder.append(" ");

            bundle.putString("title", stringBuilder.toString());
            bundle.putString("inistr", stringBuilder.toString());
        }

        if (!StringUtils.isEmpty(imageUrl)) {
            bundle.putString("image", imageUrl);
        }

        bundle.putInt("type", TYPE_TOPIC);

        return bundle;
    }

    /**
     * Unlike buildTopicBundle, any text starting with # is kept as it is, even without a closing
     * #; other text is wrapped in # on both sides. A space follows whenever the result is longer
     * than one character: "tag" gives "#tag ", null gives "## ", and "#" stays "#".
     */
    final String wrapTopic(String topic) {
        StringBuffer stringBuffer = new StringBuffer();
        if (topic != null && topic.startsWith("#")) {
            stringBuffer.append(topic);
        } else {
            stringBuffer.append("#");
            stringBuffer.append(topic == null ? "" : topic);
            stringBuffer.append("#");
        }

        if (stringBuffer.length() > 1) {
            stringBuffer.append(" ");
        }
        return stringBuffer.toString();
    }

    /**
     * Views are looked up later, in onFinishInflate; init must then be called before the layout is
     * used.
     */
    public SendBlogLayout(Context context) {
        super(context);
        this.context = context;
    }

    public SendBlogLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Every click is routed to onClick, which compares the view against these fields, and the
     * editor's changes reach afterTextChanged.
     */
    private void bindListeners() {
        cancelButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        imagePreview.setOnClickListener(this);

        emotionButton.setOnClickListener(this);
        captureButton.setOnClickListener(this);
        pictureButton.setOnClickListener(this);
        atButton.setOnClickListener(this);
        topicButton.setOnClickListener(this);
        addressButton.setOnClickListener(this);
        editor.addTextChangedListener(this);
        textLength.setOnClickListener(this);
        addressText.setOnClickListener(this);
    }

    /**
     * Swaps the send label for the progress bar and disables the layout. onClick checks isEnabled,
     * so the send button is ignored until restoreSendButton runs.
     */
    void showSending(final int fromLen, final int toLen) {
        sendButton.setText(null);
        progressBar.setVisibility(View.VISIBLE);
        setEnabled(false);
    }

    /**
     * Runs from onFinishInflate, so every view field is set before init or refreshViews use it;
     * the progress bar and the original-status block start hidden.
     */
    private void initViews() {
        cancelButton = (TextView) findViewById(R.id.btn_cancle);
        titleText = (TextView) findViewById(R.id.txt_title);
        sendButton = (TextView) findViewById(R.id.btn_send);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(GONE);
        // 原始微薄
        originalLayout = (RelativeLayout) findViewById(R.id.ori_lay);
        originalLayout.setVisibility(GONE);
        profileImage = (ProfileImageView) findViewById(R.id.profile_image);
        profileName = (TextView) findViewById(R.id.profile_name);
        profileStatus = (TextView) findViewById(R.id.profile_statues);
        // 编辑区域
        editor = (EmotEdit) findViewById(R.id.edit_content);
        // preview
        imagePreview = (ImageView) findViewById(R.id.image_preview);
        textLength = (TextView) findViewById(R.id.text_len);
        addressText = (TextView) findViewById(R.id.address);
        // 底部标签
        emotionButton = (TextView) findViewById(R.id.select_emotion);
        captureButton = (TextView) findViewById(R.id.select_capture);
        pictureButton = (TextView) findViewById(R.id.select_picture);
        atButton = (TextView) findViewById(R.id.select_at);
        topicButton = (TextView) findViewById(R.id.select_topic);
        addressButton = (TextView) findViewById(R.id.select_address);
        // 是否转发、评论
        retweetCheck = (CheckBox) findViewById(R.id.check_retweet);
        commentCheck = (CheckBox) findViewById(R.id.check_comment);
        commentRootCheck = (CheckBox) findViewById(R.id.check_comment_root);

        bindListeners();
    }

    /**
     * 初始化页面
     */
    private void refreshViews() {
        // An explicit title from the Bundle wins; otherwise the title is chosen by type.
        if (!StringUtils.isEmpty(title)) {
            titleText.setText(title);
        } else {
            if (type == TYPE_COMMENT) {
                titleText.setText(R.string.send_commnet);
            } else if (type == TYPE_REPLY) {
                titleText.setText(R.string.send_retweet);
            } else if (type == TYPE_RETWEET) {
                titleText.setText(R.string.send_reply);
            } else {
                titleText.setText(R.string.send_blog);
            }
        }
        // 原微薄信息
        if (originalStatus != null) {
            // Shows the original author, framed when the user has system tags, and the status text
            // without links. The avatar loads asynchronously, and the same StringBuilder is both
            // the view's tag and the load's first argument.
            originalLayout.setVisibility(View.VISIBLE);
            if (originalStatus.user.hasSysTags()) {
                profileImage.setFrameResource(R.drawable.talent);
            } else {
                profileImage.setFrameResource(0);
            }
            StringBuilder stringBuilder = new StringBuilder();
            profileImage.setTag(stringBuilder);
            ImageManager.getInstance(getContext()).loadProfile(stringBuilder,
                    originalStatus.user.profileImageUrl, new AvatarLoadCallback(this));
            profileName.setText(originalStatus.user.name);
            profileStatus.setText(originalStatus.textWithoutUrl);
        }
        // 打开输入键盘
        editor.setText(initialContent);
        // Asks for the soft keyboard on the editor right away.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editor, 0);
        // 隐藏上传图片和附加操作
        if (type == TYPE_COMMENT || type == TYPE_RETWEET || type == TYPE_REPLY) {
            atButton.setVisibility(View.GONE);
            topicButton.setVisibility(View.GONE);
            pictureButton.setVisibility(View.GONE);
            addressButton.setVisibility(View.GONE);
        }
        retweetCheck.setVisibility(View.GONE);
        commentCheck.setVisibility(View.GONE);
        commentRootCheck.setVisibility(View.GONE);
        // 普通发评论
        if (!(type == TYPE_AT || type == TYPE_TOPIC)) {
            captureButton.setVisibility(View.GONE);
            pictureButton.setVisibility(View.GONE);
            // The comment-on-root box appears only when the original carries a
            // rootInReplyToUserId.
            if (!StringUtils.isEmpty(originalStatus.rootInReplyToUserId)) {
                commentRootCheck.setVisibility(View.VISIBLE);
            }
            if (type == TYPE_COMMENT || type == TYPE_RETWEET) {
                retweetCheck.setVisibility(View.VISIBLE);
            }
            if (type == TYPE_REPLY) {
                commentCheck.setVisibility(View.VISIBLE);
            }
        }
        // In AT mode with neither text nor image given, a saved draft supplies both; a draft's
        // image path then loads like any other.
        boolean loadDraft = false;
        if (type == TYPE_AT) {
            if (StringUtils.isEmpty(initialContent) && StringUtils.isEmpty(imagePath)) {
                NameValuePair nameValuePair = DraftManager.getInstance(context).loadDraft();
                if (nameValuePair != null) {
                    loadDraft = true;
                    initialContent = nameValuePair.name;
                    imagePath = nameValuePair.value;
                }
            }
            // The editor ends with its whole text selected, so typing replaces the prefilled text.
            if (!StringUtils.isEmpty(initialContent)) {
                SpannableStringBuilder spanText = new SpannableStringBuilder(
                        initialContent);
                if (loadDraft) {
                    Selection.setSelection(spanText, 0, initialContent.length());
                } else {
                    Selection.setSelection(spanText, initialContent.length());
                }
                editor.setText(initialContent);
                editor.setSelection(0, editor.getText().length());
            }
            // A picture path from the Bundle, from the host or from the draft is loaded into the
            // preview in the background.
            if (!StringUtils.isEmpty(imagePath)) {
                loadSelectedImage();
            }
        } else if (type == TYPE_RETWEET) {
            // Retweet and topic modes put the cursor after the prefilled text.
            if (!StringUtils.isEmpty(initialContent)) {
                SpannableStringBuilder spanText = new SpannableStringBuilder(
                        initialContent);
                Selection.setSelection(spanText, initialContent.length());
                editor.setText(initialContent);
                editor.setSelection(editor.getText().length());
            }
        } else if (type == TYPE_REPLY) {
            // Reply mode puts the cursor at the start, so new text goes before the prefilled text.
            if (!StringUtils.isEmpty(initialContent)) {
                editor.setText(initialContent);
                editor.setSelection(0);
            }
        } else if (type == TYPE_TOPIC) {
            if (!StringUtils.isEmpty(initialContent)) {
                SpannableStringBuilder spanText = new SpannableStringBuilder(
                        initialContent);
                Selection.setSelection(spanText, initialContent.length());
                editor.setText(initialContent);
                editor.setSelection(editor.getText().length());
            }
        }
    }

    /**
     * Undoes showSending; handleError calls it after every failure.
     */
    final void restoreSendButton() {
        sendButton.setText(R.string.send);
        progressBar.setVisibility(View.GONE);
        setEnabled(true);
    }

    /**
     * Returns false without sending when the text exceeds MAX_LENGTH, or when it is not valid
     * content and no picture is attached; 170 characters, for example, shows the overflow dialog
     * with 7. The image goes from imageCachePath only when a preview exists and no suffix was
     * added.
     */
    private boolean sendBlog() {
        boolean doSend = true;
        StringBuilder content = new StringBuilder(editor.getText().toString());
        if (content.length() > MAX_LENGTH) {
            DialogUtil.createAlertBuilder(activity).setTitle(R.string.outnumber)
                    .setMessage(
                            activity.getString(R.string.outtip,
                                    content.length() - MAX_LENGTH)).show();
            doSend = false;
        } else if (!StringUtils.isValidContent(content.toString()) && previewBitmap==null) {
            ToastUtil.showToast(activity, R.string.please_edit_somethie);
            doSend = false;
        } else {
            boolean hasSuffix = false;
            if (!StringUtils.isEmpty(suffix)) {
                content.append(" ");
                content.append(suffix);
                hasSuffix = true;
            }
            // Text that passed the check above may still be empty if a picture exists; this guards
            // a body that is empty after the suffix step with no picture.
            if (previewBitmap == null && content.length() == 0) {
                ToastUtil.showToast(activity, R.string.please_edit_somethie);
                doSend = false;
            } else {
                showSending(-1, -1);
                // latitude, longitude and addressId are sent as they are, whether null, empty or a
                // picked place.
                requestId = BlogApi.getInstance().postStatus(content.toString(), hasSuffix || previewBitmap==null ? null:imageCachePath, null, "", true, latitude, longitude, addressId);
            }
        }
        return doSend;
    }

    private void sendComment() {
        // 回复
        if (type == TYPE_COMMENT || type == TYPE_RETWEET) {
            String content = editor.getText().toString();
            if (!StringUtils.isValidContent(content)) {
                ToastUtil.showToast(context, R.string.please_input_valid_content);
            } else if (content.length() == 0) {
                ToastUtil.showToast(activity, R.string.please_edit_somethie);
            } else {
                showSending(-1, -1);
                boolean isRetweet = retweetCheck.isChecked();
                if (isRetweet && originalStatus != null
                        && type == TYPE_COMMENT
                        && !StringUtils.isEmpty(originalStatus.rootInReplyToStatusId)) {
                    String retweetContent = content + " ||@" + originalStatus.user.name + ":"
                            + originalStatus.textWithoutUrl;
                    BlogApi.getInstance().retweetStatus(originalStatus.id,
                            retweetContent, false, false);
                    isRetweet = false;
                }
                requestId = BlogApi.getInstance().postComment(
                        originalStatus.id, content, isRetweet,
                        commentRootCheck.isChecked());
            }
        }
    }

    /**
     * Reply mode retweets the original with the editor text; the two check boxes choose whether
     * the same text is also posted as a comment on the original and on its root.
     */
    private void sendReply() {
        // 转发
        if (type == TYPE_REPLY) {
            showSending(-1, -1);
            String content = editor.getText().toString();
            requestId = BlogApi.getInstance().retweetStatus(originalStatus.id,
                    content, commentCheck.isChecked(), commentRootCheck.isChecked());
        }
    }

    /**
     * Reports a failed request and always ends by restoring the send button, so the layout is
     * enabled again after either branch.
     */
    void handleError(int errCode, String message) {
        // network error codes get a retry dialog, everything else a toast
        if (errCode == 3145730 || errCode == 3145731) {
            Resources mResources = context.getResources();
            DialogUtil.createAlertBuilder(context)
                    .setTitle(mResources.getString(R.string.prompt))
                    .setMessage(mResources.getString(R.string.STR_WARNING_NETWORK_DONT_CONNECT))
                    .setPositiveButton(R.string.retry,
                            new DialogConfirmListener(SendBlogLayout.this))
                    .setNegativeButton(R.string.cancel,
                            new DialogNoopListener(SendBlogLayout.this)).show();
        } else {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
        restoreSendButton();
    }

    /**
     * Each call starts its own thread running ImageCompressTask, which is given an
     * ImageRefreshTask for this layout. imagePath must be set before the call.
     */
    final void loadSelectedImage() {
        final ImageRefreshTask task = new ImageRefreshTask(this);
        Thread thread = new Thread(new ImageCompressTask(this, task));
        thread.start();
    }

    /**
     * xPos starts at -popupWidth and moves to the difference of the halves once half the root
     * width plus 250 reaches half the display width. A 1280 root on a 1280 display gives 890 >=
     * 640, so xPos is 0; a 400 root gives 450 < 640, so it stays -250. A popup that is already
     * showing is moved, not shown again.
     */
    void showPopupAt(PopupWindow pop) {
        suggestionPopup = pop;
        int xPos = 0 - popupWidth;
        int width = StringUtils.getDisplayWidth();
        int screenWidth = getRootView().getWidth();
        if (screenWidth / 2 + popupWidth >= width / 2) {
            xPos = screenWidth / 2 - width / 2;
        }
        if (suggestionPopup.isShowing()) {
            suggestionPopup.update(xPos, 0, -1, -1);
        } else {
            suggestionPopup.showAtLocation(SendBlogLayout.this,
                    Gravity.NO_GRAVITY, xPos, 0);
        }
    }

    /**
     * Sends the stored fix as strings, 500 if none has been stored, and keeps the request id in
     * nearbySearchId.
     */
    void searchNearby(String keyWords) {
        nearbySearchId = BlogApi.getInstance().nearbySearch(
                String.valueOf(currentLatitude),
                String.valueOf(currentLongitude), keyWords);
    }

    /**
     * Builds a new list and popup whenever none is showing, closing the mention popup first so
     * only one suggestion popup is up. The list starts with no adapter and a "reading" header;
     * INPUT_METHOD_NEEDED keeps the keyboard usable for the editor while it shows.
     */
    private void showTopicPopup() {
        if (topicPopup == null || !topicPopup.isShowing()) {
            if (atPopup != null && atPopup.isShowing()) {
                atPopup.dismiss();
            }
            // The forced-focus list keeps drawing its selection although the editor holds focus.
            dropDownList = new DropDownListView(activity, true);
            listHeader = new LinearLayout(activity);
            TextView reading = new TextView(activity);
            reading.setText(activity.getResources().getString(R.string.reading));
            listHeader.addView(reading);
            dropDownList.addHeaderView(listHeader);
            dropDownList.setDivider(activity.getResources().getDrawable(
                    R.drawable.pop_divider));
            dropDownList.setSelector(activity.getResources().getDrawable(
                    R.drawable.pop_item_selector));
            dropDownList.setBackgroundResource(R.drawable.pop_left);
            dropDownList.setLayoutParams(new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            dropDownList.setAdapter(null);
            topicPopup = new PopupWindow(dropDownList, popupWidth, popupHeight);
            topicPopup.setClippingEnabled(false);
            topicPopup.setAnimationStyle(R.style.AnimationPopLeftRight);
            topicPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            topicPopup
                    .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            topicPopup.setOnDismissListener(new TopicPopupDismissListener(this));
            showPopupAt(topicPopup);
        }
    }

    /**
     * Mention counterpart of showTopicPopup; it closes the topic popup first and registers its own
     * dismiss listener.
     */
    private void showAtPopup() {
        if (atPopup == null || !atPopup.isShowing()) {
            if (topicPopup != null && topicPopup.isShowing()) {
                topicPopup.dismiss();
            }
            dropDownList = new DropDownListView(activity, true);
            listHeader = new LinearLayout(activity);
            TextView reading = new TextView(activity);
            reading.setText(activity.getResources().getString(R.string.reading));
            listHeader.addView(reading);
            dropDownList.setDivider(activity.getResources().getDrawable(
                    R.drawable.pop_divider));
            dropDownList.setSelector(activity.getResources().getDrawable(
                    R.drawable.pop_item_selector));
            dropDownList.setBackgroundResource(R.drawable.pop_left);
            dropDownList.setLayoutParams(new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            dropDownList.setAdapter(null);
            atPopup = new PopupWindow(dropDownList, popupWidth, popupHeight);
            atPopup.setClippingEnabled(false);
            atPopup.setAnimationStyle(R.style.AnimationPopLeftRight);
            atPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            atPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            atPopup.setOnDismissListener(new MentionPopupDismissListener(this));
            showPopupAt(atPopup);
        }
    }

    /**
     * Works as a toggle: a second tap on the preview dismisses and forgets the popup. Otherwise
     * the rotate and delete options open just right of the preview, level with its top; the
     * BitmapDrawable background plus focusable lets an outside touch dismiss it.
     */
    private void showPreviewOptions() {
        if (previewOptionsPopup != null) {
            previewOptionsPopup.dismiss();
            previewOptionsPopup = null;
        } else {
            LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.preview_image_option, null, false);
            layout.findViewById(R.id.turn_left).setOnClickListener(new RotateLeftClickListener(this));
            layout.findViewById(R.id.turn_right).setOnClickListener(new RotateRightClickListener(this));
            layout.findViewById(R.id.delete_picture).setOnClickListener(new ClearClickListener(this));
            previewOptionsPopup = new PopupWindow(layout,
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            previewOptionsPopup.setBackgroundDrawable(new BitmapDrawable());
            previewOptionsPopup.setTouchable(true);
            previewOptionsPopup.setFocusable(true);
            previewOptionsPopup
                    .setAnimationStyle(R.style.AnimationPopLeftRight);
            int[] location = new int[2];
            imagePreview.getLocationInWindow(location);
            previewOptionsPopup.showAtLocation(this, Gravity.NO_GRAVITY,
                    location[0] + imagePreview.getWidth(), location[1]);
            previewOptionsPopup.setOnDismissListener(new ResetDismissListener(this));
        }
    }

    /**
     * Holds two lists, past places tagged "history" and live results tagged "now"; onItemClick
     * reads rows by these tags. Placement follows showPopupAt's rule, but this popup is not stored
     * in suggestionPopup.
     */
    private void showAddressPopup() {
        if (locationPopup == null || !locationPopup.isShowing()) {
            LinearLayout popLayout = (LinearLayout) inflater.inflate(R.layout.location_list, null);
            // 历史列表
            historyLayout = (LinearLayout) popLayout.findViewById(R.id.history_layout);
            historyList = (ListView) popLayout.findViewById(R.id.history_list);
            historyList.setDivider(activity.getResources().getDrawable(
                    R.drawable.pop_divider));
            historyList.setSelector(activity.getResources().getDrawable(
                    R.drawable.pop_item_selector));
            historyList.setLayoutParams(new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            historyList.setTag("history");
            historyTitle = (TextView) popLayout.findViewById(R.id.history_text);

            // 自动补全列表
            nowLayout = (LinearLayout) popLayout.findViewById(R.id.now_layout);
            dropDownList = (ListView) popLayout.findViewById(R.id.now_list);

            listHeader = new LinearLayout(activity);
            TextView reading = new TextView(activity);
            reading.setText(activity.getResources().getString(R.string.reading));
            listHeader.addView(reading);
            dropDownList.addHeaderView(listHeader);
            dropDownList.setDivider(activity.getResources().getDrawable(
                    R.drawable.pop_divider));
            dropDownList.setSelector(activity.getResources().getDrawable(
                    R.drawable.pop_item_selector));
            dropDownList.setLayoutParams(new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            dropDownList.setTag("now");
            dropDownList.setAdapter(null);
            nowTitle = (TextView) popLayout.findViewById(R.id.now_text);

            // 搜索栏
            addressSearch = (EditText) popLayout.findViewById(R.id.address_search);
            addressSearch.addTextChangedListener(new AddressSearchWatcher(this));

            locationPopup = new PopupWindow(popLayout, popupWidth, popupHeight);
            locationPopup.setClippingEnabled(false);
            locationPopup.setBackgroundDrawable(new BitmapDrawable());
            locationPopup.setTouchable(true);
            locationPopup.setFocusable(true);
            locationPopup.setAnimationStyle(R.style.AnimationPopLeftRight);
            // This later call replaces the empty BitmapDrawable set a few lines above as the popup
            // background.
            locationPopup.setBackgroundDrawable(activity.getResources()
                    .getDrawable(R.drawable.pop_left));
            locationPopup.setOnDismissListener(new PopupDismissListener(this));

            loadAddressHistory();
            historyList.setOnItemClickListener(this);
            dropDownList.setOnItemClickListener(this);

            int xPos = 0 - popupWidth;
            int width = StringUtils.getDisplayWidth();
            int screenWidth = getRootView().getWidth();
            if (screenWidth / 2 + popupWidth >= width / 2) {
                xPos = screenWidth / 2 - width / 2;
            }
            if (locationPopup.isShowing()) {
                locationPopup.update(xPos, 0, -1, -1);
            } else {
                locationPopup.showAtLocation(SendBlogLayout.this,
                        Gravity.NO_GRAVITY, xPos, 0);
            }
            editor.requestFocus();
        }
    }

    /**
     * Closes both suggestion popups, then shows the grid just below the emotion button; picks
     * reach the editor through TextInsertListener.
     */
    private void showEmoticonGrid() {
        if (atPopup != null && atPopup.isShowing()) {
            atPopup.dismiss();
        }
        if (topicPopup != null && topicPopup.isShowing()) {
            topicPopup.dismiss();
        }

        int[] position = new int[2];
        emotionButton.getLocationInWindow(position);
        EmoticonGrid.show(activity, emotionButton, position[0], position[1]
                + emotionButton.getHeight(), 1, new TextInsertListener(
                this));
    }

    /**
     * Closes the previous cursor before querying, so only the latest stays open for the adapter
     * until detach. An empty result or a thrown exception hides the history section.
     */
    private void loadAddressHistory() {
        try {
            if (historyCursor != null) {
                historyCursor.close();
            }
            historyCursor = WeiboStore.queryLocation(activity, null);
            if (historyCursor != null && historyCursor.getCount() != 0) {
                historyLayout.setVisibility(View.VISIBLE);
                historyAdapter = new SimpleCursorAdapter(
                        activity,
                        R.layout.location_item,
                        historyCursor,
                        new String[] { "name", "address" },
                        new int[] { R.id.location_name, R.id.location_address });
                historyList.setAdapter(historyAdapter);
                Log.i("location sql", "have history");
            } else {
                historyLayout.setVisibility(View.GONE);
                Log.i("location sql", "no history");
            }
        } catch (Exception e) {
            e.printStackTrace();
            historyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Not a View callback; the host activity must pass its results here. Gallery results turn the
     * Uri into a file path, and camera results take the path from the first row of the capture
     * provider. Either way suffix is cleared so sendBlog uploads the picture.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == requestPicture) { // 从相册选图片
                Uri imageUri = intent.getData();
                imagePath = ActivityUtils.getPathFromUri(getContext(), imageUri);
                suffix = null;
                loadSelectedImage();
            } else if (requestCode == requestCamera) { // 从相机获取图片
                Cursor c = activity.getContentResolver().query(PhotoCaptureContract.CONTENT_URI, null, null, null, null);
                if (c != null && c.moveToFirst()) {
                    imagePath = c.getString(c.getColumnIndex(PhotoCaptureContract.PATH_COLUMN));
                    suffix = null;
                    loadSelectedImage();
                }
                if (c != null) {
                    c.close();
                }
            }
        }
    }

    /**
     * Must run after inflation. appFacade and defaultImagePath, when not empty, override the
     * Bundle's text and image. With no parsed status any type except TYPE_TOPIC becomes TYPE_AT,
     * so comment, retweet and reply modes always have originalStatus.
     */
    public void init(final Activity activity, Bundle args,
            final String appFacade, String defaultImagePath) {
        this.activity = activity;
        // Fixed file name, so every instance of this layout shares the same cache path.
        imageCachePath = this.activity.getCacheDir().getPath() + "/image_tobesend.jpg";
        inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initialContent = args.getString("inistr");
        type = args.getInt("type", TYPE_AT);
        imagePath = args.getString("image");
        title = args.getString("title");
        String statusStr = args.getString("org_statues");
        if (!StringUtils.isEmpty(statusStr)) {
            originalStatus = Status2.parseStatus(statusStr);
        }
        if (originalStatus == null && type != TYPE_TOPIC) {
            type = TYPE_AT;
        }
        if (!StringUtils.isEmpty(appFacade)) {
            initialContent = appFacade;
        }
        if (!StringUtils.isEmpty(defaultImagePath)) {
            imagePath = defaultImagePath;
        }
        refreshViews();
    }

    /**
     * Checked by onTouchEvent before it dismisses a popup on an outside touch; both start true.
     */
    private boolean atDismissEnabled = true;
    private boolean topicDismissEnabled = true;

    public void setCallback(ViewStateListener callback) {
        this.callback = callback;
    }

    /**
     * Counts the picture as PIC_LENGTH: 150 typed characters plus a picture make 173, shown as 10
     * over. With that allowance removed again, the character before the cursor decides: @ or #
     * opens its popup and starts a search; otherwise the text after the last marker before the
     * cursor filters the popup that is showing.
     */
    @Override
    public void afterTextChanged(Editable text) {
        int length = text.length() + (previewBitmap == null ? 0 : PIC_LENGTH);
        if (length == 0) {
            textLength.setVisibility(View.INVISIBLE);
        } else {
            textLength.setVisibility(View.VISIBLE);
        }

        Spanned count = length <= MAX_LENGTH ? Html.fromHtml(getResources()
                .getString(R.string.edit_can_input, MAX_LENGTH - length)) : Html
                .fromHtml(getResources().getString(R.string.edit_over_flow,
                        length - MAX_LENGTH));
        textLength.setText(count);

        length -= (previewBitmap == null ? 0 : PIC_LENGTH);
        if (length == 0) {
            // The dismiss listener is removed first so it does not run when the text is emptied.
            if (suggestionPopup != null) {
                suggestionPopup.setOnDismissListener(null);
                suggestionPopup.dismiss();
                suggestionPopup = null;
            }
        } else {
            int position = editor.getSelectionStart();
            if (position == 0) {
                if (suggestionPopup != null) {
                    suggestionPopup.dismiss();
                }
                suggestionPopup = null;
            } else if (text.charAt(position - 1) == '@') {
                showAtPopup();
                atSearchId = BlogApi.getInstance().searchAtUsers();
            } else if (text.charAt(position - 1) == '#') {
                showTopicPopup();
                topicSearchId = BlogApi.getInstance().searchTopics();
            } else {
                // For "hi @ab #x" with the cursor at the end, atSalvo is 3 and topicSalvo 7, so
                // the topic filter gets "x".
                String textSub = text.toString().substring(0,
                        editor.getSelectionStart());
                int atSalvo = textSub.lastIndexOf("@");
                int topicSalvo = textSub.lastIndexOf("#");
                int atLen = textSub.length() - atSalvo;
                int topicLen = textSub.length() - topicSalvo;
                // A popup whose marker no longer appears before the cursor is closed.
                if (atSalvo == -1 && atPopup != null && atPopup.isShowing()) {
                    atPopup.dismiss();
                }
                if (topicSalvo == -1 && topicPopup != null
                        && topicPopup.isShowing()) {
                    topicPopup.dismiss();
                }
                // The later marker decides which popup is filtered; a tie, such as both -1, goes
                // to the topic branch.
                if (atSalvo > topicSalvo) {
                    if (atPopup != null && atPopup.isShowing()
                            && atSearchHandler != null) {
                        atSearchHandler.filter(text.toString().substring(
                                atSalvo + 1, atSalvo + atLen));
                    }
                } else {
                    if (topicPopup != null && topicPopup.isShowing()
                            && topicSearchHandler != null) {
                        topicSearchHandler.filter(text.toString().substring(
                                topicSalvo + 1, topicSalvo + topicLen));
                    }
                }
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    protected void onAttachedToWindow() {
        // The BlogApi listener is registered only while attached and removed in
        // onDetachedFromWindow.
        BlogApi.getInstance().addListener(sendListener);
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View v) {
        if (v.equals(cancelButton)) {
            // 保存草稿
            String draft = this.editor.getText().toString();
            // Only new posts keep drafts: no text and no image path deletes the draft, anything
            // else saves it.
            if (type == TYPE_AT || type == TYPE_TOPIC) {
                if (draft.length() <= 0 && StringUtils.isEmpty(imagePath)) {
                    DraftManager.getInstance(context).deleteDraft();
                } else {
                    // The image part of the draft is the source image path, and only while a
                    // preview bitmap exists.
                    DraftManager.getInstance(context).saveDraft(draft, previewBitmap==null?null:imagePath);
                }
            }
            // 隐藏界面
            if (callback != null) {
                callback.onShow();
            }
        } else if (v.equals(sendButton) && isEnabled()) {
            if (type == TYPE_AT || type == TYPE_TOPIC) {
                sendBlog();
            } else if (type == TYPE_COMMENT || type == TYPE_RETWEET) {
                sendComment();
            } else if (type == TYPE_REPLY) {
                sendReply();
            }
        } else if (v.equals(imagePreview)) {
            showPreviewOptions();
        } else if (v.equals(emotionButton)) {
            showEmoticonGrid();
        } else if (v.equals(captureButton)) {
            ActivityUtils.captureImageToFile(activity, requestCamera);
        } else if (v.equals(pictureButton)) {
            ActivityUtils.pickImage(activity, requestPicture);
        } else if (v.equals(atButton)) {
            // The inserted marker fires afterTextChanged like a typed one, which opens the
            // matching popup.
            int position = editor.getSelectionStart();
            editor.getEditableText().insert(position, "@");
        } else if (v.equals(topicButton)) {
            int position = editor.getSelectionStart();
            editor.getEditableText().insert(position, "#");
        } else if (v.equals(textLength)) {
            // Tapping the counter clears the editor.
            editor.setText("");
        } else if (v.equals(addressButton)) {
            // Each tap opens the place popup, requests locations from BlogApi and starts a new
            // LocationHelper.
            showAddressPopup();
            addressSearchId = BlogApi.getInstance().requestLocation();
            locationHelper = new LocationHelper(activity);
            locationHelper.startLocating();
        } else if (v.equals(addressText)) {
            // Tapping the shown place removes it: the location fields become empty strings, which
            // sendBlog then sends.
            addressButton
                    .setBackgroundResource(R.drawable.edit_address_selector);
            addressText.setText("");
            addressText.setVisibility(View.GONE);
            latitude = "";
            longitude = "";
            addressId = "";
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Popup positions are refreshed by PopupPositionTask 500 ms after the configuration
        // change.
        new Handler().postDelayed(new PopupPositionTask(this), 500);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters the listener, closes the popups without running their dismiss listeners,
        // closes the history cursor, deletes the cached image and recycles the preview.
        BlogApi.getInstance().removeListener(sendListener);
        if (suggestionPopup != null) {
            suggestionPopup.setOnDismissListener(null);
            suggestionPopup.dismiss();
            suggestionPopup = null;
        }
        if (locationPopup != null) {
            locationPopup.setOnDismissListener(null);
            locationPopup.dismiss();
            locationPopup = null;
        }
        if (historyCursor != null) {
            historyCursor.close();
            historyCursor = null;
        }
        File file = new File(imageCachePath);
        if (file.exists()) {
            file.delete();
        }
        // release resource
        if (previewBitmap != null) {
            previewBitmap.recycle();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        // Views are looked up as soon as the inflated children exist, before init or any listener
        // can use them.
        initViews();
        super.onFinishInflate();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position,
            long id) {
        // Shared by both place lists; the tag set in showAddressPopup picks how to read the row.
        // Tapping the "reading" header gives a null item and is ignored. History rows are read as
        // columns 0 name, 1 address, 2 id, 3 latitude and 4 longitude. Afterwards the popup closes
        // and the name shows in addressText.
        String tag = "";
        if (parent.getTag() != null) {
            tag = parent.getTag().toString();
        }
        // "now" rows are read from the list's adapter, so a filtered list gives the place shown
        // in the tapped row.
        if (tag.equals("now")) {
            Place place = (Place) parent.getAdapter().getItem(position);
            if (place == null) {
                return;
            }
            addressId = place.id;
            addressName = place.name;
            addressExtra = place.address;
            latitude = place.latText;
            longitude = place.lonText;
        } else if (tag.equals("history")) {
            Cursor cursor = (Cursor) parent.getAdapter().getItem(position);
            if (cursor != null) {
                addressId = cursor.getString(2);
                addressName = cursor.getString(0);
                addressExtra = cursor.getString(1);
                latitude = cursor.getString(3);
                longitude = cursor.getString(4);
            }
        }
        addressButton.setBackgroundResource(R.drawable.address_added);
        locationPopup.dismiss();
        addressText.setVisibility(View.VISIBLE);
        addressText.setText(addressName);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Coordinates are relative to this layout; the popup is taken to span x from minus its width
     * to 0 and y from 0 to its height. With width 250, x = -100 is inside and x = 10 outside. A
     * null popup never counts as outside.
     */
    private boolean isTouchOutside(PopupWindow pop, MotionEvent event) {
        boolean touchOutside = false;
        if (pop != null) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            touchOutside = x < 0 - pop.getWidth() || y < 0 || x > 0
                    || y > pop.getHeight();
        }
        return touchOutside;
    }

    /**
     * Time of the last handled touch; onTouchEvent swallows every event within 1000 ms of it.
     */
    private long lastTouchTime = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isTouched = false;
        long present = System.currentTimeMillis();
        // 防止事件响应太快
        if (lastTouchTime != 0 && present - lastTouchTime < 1000) {
            return true;
        } else {
            lastTouchTime = present;
        }
        // An outside touch closes the mention popup, or failing that the topic popup; only these
        // cases report the event handled.
        if (atDismissEnabled && isTouchOutside(atPopup, event)) {
            atPopup.dismiss();
            isTouched = true;
        } else if (topicDismissEnabled && isTouchOutside(topicPopup, event)) {
            topicPopup.dismiss();
            isTouched = true;
        }
        return isTouched;
    }

    /**
     * Receives BlogApi results; it is registered in onAttachedToWindow and removed in
     * onDetachedFromWindow.
     */
    private MessageDispatcher sendListener = new SendBlogCallback(this);
}
