package com.netease.wbhd.ui.component;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.util.StringUtils;
import com.netease.frame.util.DialogUtil;
import com.netease.frame.util.ToastUtil;
import com.netease.model.DirectMessage;
import com.netease.model.User;
import com.netease.wbhd.R;
import com.netease.wbhd.activity.MainActivity;
import com.netease.wbhd.api.BlogApi;
import com.netease.wbhd.api.MessageDispatcher;
import com.netease.wbhd.app.AppSettings;
import com.netease.wbhd.image.DisplayUtils;
import com.netease.wbhd.image.ImageManager;
import com.netease.wbhd.provider.AccountInfo;
import com.netease.wbhd.provider.AccountStore;
import com.netease.wbhd.ui.manager.PageStateful;
import com.netease.wbhd.widget.EmotEdit;
import com.netease.wbhd.widget.EmoticonGrid;
import com.netease.wbhd.widget.OnTextClickListener;
import com.netease.wbhd.widget.ProfileImageView;
import com.netease.wbhd.widget.PullListView;

import java.util.Calendar;

public class MessageSessionLayout extends LinearLayout implements View.OnClickListener, AdapterView.OnItemClickListener,
        PageStateful
{

    final private int pageRequestCode = 101;

    int requestId;

    int actionRequestId;

    private boolean isEnded = false;

    // Sessions with this user show the mail setting button instead of the send bar
    private static final String SPECIAL_USER_ID = "-2540174861860237647";

    String sessionId;

    String userId;

    String userName;

    String screenName;

    private String profileUrl;

    private User sessionUser;

    boolean isSpecialSession;

    private OnTextClickListener emoticonListener = new MessageInsertListener(this);

    ListPopupMenu popupMenu;

    private ProgressDialog progressDialog;

    Context context;

    int mailSettingRequestId;

    ProfileImageView profileImage;

    private TextView userNameText;

    TextView deleteSessionButton;

    private TextView settingMailButton;

    PullListView messageList;

    private LinearLayout sendLayout;

    private TextView emoButton;

    private TextView sendButton;

    EmotEdit messageEdit;

    private View footerView;

    private ProgressBar footerProgress;

    private TextView footerText;

    private int touchRawX;

    private int touchRawY;

    private boolean isLoading;

    private MessageDispatcher messageListener = new MessageSessionListener(this);

    public static int PAGE_SIZE = 20;

    private AbsListView.OnScrollListener scrollListener = new MessageScrollListener(this);

    public MessageSessionLayout(Context context)
    {
        super(context);
        this.context = context;
    }

    public MessageSessionLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
    }

    final void loadMessages(boolean more)
    {
        if (isLoading)
        {
            return;
        }
        isLoading = true;
        SessionState first = messageAdapter.getItem(0);
        String maxId = null;
        if ((first != null) && more)
        {
            maxId = first.item.id;
        }
        updateFooter(true);
        requestId = BlogApi.getInstance().loadDirectMessages(maxId, PAGE_SIZE, userId,
                screenName, userName);
    }

    View.OnClickListener profileClickListener = new UserInfoClickListener(
            this);

    View.OnClickListener selfInfoClickListener = new SelfInfoClickListener(this);

    void updateItemState(SessionState state)
    {
        state.position = BlogApi.getInstance().sendDirectMessage(userName,
                state.item.text);
        state.selected = false;
        messageAdapter.notifyDataSetChanged();
    }

    private void updateSpecialSessionView()
    {
        isSpecialSession = SPECIAL_USER_ID.equals(userId);
        if (isSpecialSession)
        {
            settingMailButton.setVisibility(View.VISIBLE);
            sendLayout.setVisibility(View.GONE);
        } else
        {
            settingMailButton.setVisibility(View.GONE);
            sendLayout.setVisibility(View.VISIBLE);
        }
    }

    void onRequestFailed(String error)
    {
        ToastUtil.showToast(context, error);
        dismissProgress();
        updateFooter(false);
        isLoading = false;
    }

    MessageSessionAdapter messageAdapter;

    private void updateFooter(boolean waiting)
    {
        if (footerView != null)
        {
            footerView.setVisibility(View.VISIBLE);
            messageList.setFooterDividersEnabled(true);
            if (waiting)
            {
                footerProgress.setVisibility(View.VISIBLE);
                footerText.setText(context
                        .getString(R.string.waiting_prompt));
            } else
            {
                footerProgress.setVisibility(View.GONE);
                if ((messageAdapter != null) && (messageAdapter.getCount() == 0))
                {
                    footerText.setText(R.string.content_empty);
                } else if (isEnded)
                {
                    footerView.setVisibility(View.GONE);
                    messageList.setFooterDividersEnabled(false);
                } else
                {
                    footerText.setText(context
                            .getString(R.string.see_more));
                }
            }
        }

    }

    void onMessagesLoaded(DirectMessage[] items, boolean more)
    {
        isEnded = false;
        if ((items == null) || (items.length < PAGE_SIZE))
        {
            isEnded = true;
        }
        if (!more)
        {
            messageAdapter.clear();
        }
        SessionState[] states = new SessionState[(items == null) ? 0 : items.length];
        for (int i = 0; i < states.length; i++)
        {
            states[i] = new SessionState(this);
            states[i].item = items[i];
            states[i].position = 0;
        }
        messageAdapter.appendArray(states);
        dismissProgress();
        updateFooter(false);
        isLoading = false;
        if (more)
        {
            messageList.setSelection(0);
        }
    }

    private Handler handler = new SessionHandler(this);

    private String buildLoginUrl(String account, String password)
    {
        String link = null;
        if ((account != null) && (password != null))
        {
            StringBuilder loginUrlBuilder = new StringBuilder();
            String accountLowcasePart = account.trim().toLowerCase();
            if (accountLowcasePart.endsWith("vip.163.com"))
            {
                loginUrlBuilder.append(LOGIN_URL_VIP163);
            } else if (accountLowcasePart.endsWith("163.com"))
            {
                loginUrlBuilder.append(LOGIN_URL_MAIL163);
            } else if (accountLowcasePart.endsWith("vip.126.com"))
            {
                loginUrlBuilder.append(LOGIN_URL_VIP126);
            } else if (accountLowcasePart.endsWith("126.com"))
            {
                loginUrlBuilder.append(LOGIN_URL_MAIL126);
            } else if (accountLowcasePart.endsWith("yeah.net"))
            {
                loginUrlBuilder.append(LOGIN_URL_YEAH);
            } else if (accountLowcasePart.endsWith("188.com"))
            {
                loginUrlBuilder.append(LOGIN_URL_MAIL188);
            } else
            {
                loginUrlBuilder.append(LOGIN_URL_MAIL163);
            }
            
            loginUrlBuilder.append("&username=")
            .append(Uri.encode(accountLowcasePart)).append("&password=")
            .append(Uri.encode(password));
            
            link = loginUrlBuilder.toString();
        }
        return link;
    }

    private static final String LOGIN_URL_MAIL163 = "https://login.example/logins.jsp?type=1&product=mail-one&url=http%3A%2F%2Fgate-a.example%2Fcoremail%2Ffcg%2Fdoor2%3Flightweight%3D1%26verifycookie%3D1%26language%3D-1%26style%3D12%26destip%3D192.168.193.88";

    private static final String LOGIN_URL_MAIL126 = "https://login.example/logins.jsp?type=1&product=mail-two&url=http://gate-b.example/cgi/door?lightweight%3D1%26verifycookie%3D1%26style%3D12%26destip%3D192.168.202.88";

    private static final String LOGIN_URL_YEAH = "https://login.example/login.jsp?type=1&product=mail-three&url=http://gate-c.example/cgi/door?lightweight%3D1%26verifycookie%3D1%26style%3D12%26destip%3D172.16.85.55";

    private static final String LOGIN_URL_VIP163 = "https://login.example/logins.jsp?type=1&product=mail-vip&url2=http%3A%2F%2Fhome-a.example%2Findex.htm&url=http%3A%2F%2Fgate-d.example%2Fcgi%2Fdoor%3Flightweight%3D1%26verifycookie%3D1%26language%3D0%26style%3D12%26destip%3D192.168.8.110";

    private static final String LOGIN_URL_VIP126 = "https://login.example/logins.jsp?type=1&product=mail-vip&url2=http%3A%2F%2Fhome-b.example%2Findex.htm&url=http%3A%2F%2Fgate-e.example%2Fentry%2Fdoor%3Flightweight%3D1%26verifycookie%3D1%26language%3D0%26style%3D12%26destip%3D10.120.102.218";

    private static final String LOGIN_URL_MAIL188 = "https://login.example/logins.jsp?type=1&product=mail-vip&url2=http%3A%2F%2Fhome-c.example%2Findex.htm&url=http%3A%2F%2Fgate-f.example%2Fcgi%2Fdoor%3Flightweight%3D1%26verifycookie%3D1%26language%3D0%26style%3D12%26destip%3D192.168.200.54";

    final void openMailLogin()
    {
        AccountInfo info = AccountStore.getInstance(context)
                .getLastLoginAccount();
        if (info != null)
        {
            String domain = info.account
                    + AppSettings.getAccountBindDomain(context, info.account);
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            String url = buildLoginUrl(domain, info.password);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        }
    }

    void toggleMailSetting(boolean disable)
    {
        showProgress(context.getString(R.string.setting_new_email),
                context.getString(R.string.operating));
        AccountInfo info = AccountStore.getInstance(context)
                .getLastLoginAccount();
        if (info != null)
        {
            String domain = info.account
                    + AppSettings.getAccountBindDomain(context, info.account);
            if (disable)
            {
                mailSettingRequestId = BlogApi.getInstance().requestMailSettingWithPassword(domain,
                        info.password);
            } else
            {
                mailSettingRequestId = BlogApi.getInstance().disableNewEmailNotify(domain);
            }
        }
    }

    @Override
    public void onDestroyView()
    {
        BlogApi.getInstance().removeListener(messageListener);
    }

    @Override
    public void onCreate(Bundle state)
    {

        if (state != null)
        {
            sessionId = state.getString("session_id");
            userId = state.getString("id");
            userName = state.getString("name");
            screenName = state.getString("screenname");
            profileUrl = state.getString("profile_url");
            sessionUser = new User(userId);
            sessionUser.name = userName;
            sessionUser.screenName = screenName;

            profileImage = (ProfileImageView) findViewById(R.id.ImageProfile);
            profileImage.setOnClickListener(profileClickListener);
            ImageManager.getInstance(context).loadProfile(null, profileUrl,
                    new MessageAvatarCallback(this));
            userNameText = ((TextView) findViewById(R.id.user_name));
            userNameText.setText(userName);
            deleteSessionButton = ((TextView) findViewById(R.id.delete_session));
            deleteSessionButton.setOnClickListener(this);
            settingMailButton = ((TextView) findViewById(R.id.setting_mail));
            settingMailButton.setOnClickListener(this);
            messageList = ((PullListView) findViewById(R.id.lvMessage));
            sendLayout = ((LinearLayout) findViewById(R.id.lay_send));
            emoButton = ((TextView) findViewById(R.id.BtnEmo));
            emoButton.setOnClickListener(this);
            sendButton = ((TextView) findViewById(R.id.BtnSend));
            sendButton.setOnClickListener(this);
            messageEdit = ((EmotEdit) findViewById(R.id.editMessage));
            footerView = LayoutInflater.from(context).inflate(
                    R.layout.foot_loading, null);
            footerProgress = ((ProgressBar) footerView
                    .findViewById(R.id.foot_progress));
            footerText = ((TextView) footerView.findViewById(R.id.foot_text));
            messageList.addHeaderView(footerView);
            messageAdapter = new MessageSessionAdapter(this, context);
            messageList.setAdapter(messageAdapter);
            messageList.setOnItemClickListener(this);
            messageList.setOnScrollListener(scrollListener);
            updateSpecialSessionView();
            loadMessages(false);
            BlogApi.getInstance().addListener(messageListener);
        }
        else
        {
            MainActivity.getInstance().closeView(this);
        }
    }

    protected void showProgress(String title, String message)
    {
        if (progressDialog != null)
        {
            dismissProgress();
        }
        progressDialog = DialogUtil.showProgressOptions(context, title,
                message, true, true);
    }

    @Override
    public Bundle onSaveState()
    {
        return null;
    }

    @Override
    public void onRestoreState(Bundle state)
    {
    }

    protected void dismissProgress()
    {
        if (progressDialog != null)
        {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent e)
    {
        if ((e.getAction() == MotionEvent.ACTION_UP))
        {
            touchRawX = (int) e.getRawX();
            touchRawY = (int) e.getRawY();
        }
        return super.dispatchTouchEvent(e);
    }

    @Override
    public void onClick(final View v)
    {
        if (v.equals(sendButton))
        {
            String content = messageEdit.getText().toString();
            boolean hasContent = StringUtils.hasText(content);
            if (hasContent && !StringUtils.isEmpty(userName))
            {
                SessionState newState = new SessionState(this);
                DirectMessage dm = new DirectMessage();
                dm.sender = BlogApi.getInstance().getCurrentUser();
                dm.text = content;
                dm.recipient = sessionUser;
                dm.createdTime = Calendar.getInstance().getTimeInMillis();
                dm.flags = 2;
                newState.item = dm;
                messageAdapter.prepend(newState);
                updateItemState(newState);
                messageEdit.setText("");
                messageList.setSelection(messageAdapter.getCount());
            } else if (!hasContent)
            {
                ToastUtil.showToast(context, R.string.please_input_valid_content);
            }
        } else if (v.equals(emoButton))
        {
            int[] p = new int[2];
            emoButton.getLocationInWindow(p);
            int h = emoButton.getHeight() + DisplayUtils.dipToPx(context, 15.0F);
            EmoticonGrid
                    .show(context, emoButton, p[0], p[1] + h,
                            2, emoticonListener);
        } else if (v.equals(deleteSessionButton))
        {
            popupMenu = new ListPopupMenu(context);
            popupMenu.addItemFromResource(0, R.string.delete_all_message);
            popupMenu.addItemFromResource(1, R.string.cancel);
            popupMenu.setListener(new MessageActionListener(this));
            int[] deleteButtonRecvidPosition = new int[2];
            deleteSessionButton
                    .getLocationOnScreen(deleteButtonRecvidPosition);
            int x = deleteButtonRecvidPosition[0]
                    + (deleteSessionButton.getMeasuredWidth() / 2);
            int y = deleteButtonRecvidPosition[1]
                    + deleteSessionButton.getMeasuredHeight();
            int offset = deleteSessionButton.getMeasuredHeight();
            popupMenu.show(deleteSessionButton, x, y, offset);
        }
        else if (v.equals(settingMailButton))
        {
            popupMenu = new ListPopupMenu(context);
            final boolean enabled = AppSettings.isNewEmailEnabled(context,
                    AccountStore.getInstance(context).getDisplayName());
            if (enabled)
            {
                popupMenu.addItemFromResource(0, R.string.prompt_email_close);
            } else
            {
                popupMenu.addItemFromResource(0, R.string.prompt_email_open);
            }
            popupMenu.addItemFromResource(1, R.string.cancel);
            popupMenu.setListener(new SessionOptionListener(this, enabled));
            int[] settingMailButtonRecvidPosition = new int[2];
            settingMailButton
                    .getLocationOnScreen(settingMailButtonRecvidPosition);
            int x = settingMailButtonRecvidPosition[0]
                    + (settingMailButton.getMeasuredWidth() / 2);
            int y = settingMailButtonRecvidPosition[1]
                    + settingMailButton.getMeasuredHeight();
            int offset = settingMailButton.getMeasuredHeight();
            popupMenu.show(settingMailButton, x, y, offset);
        }
    }

    public static Bundle createArguments(String mSessionId, String mUserId,
            String mUserName, String mUserSreenName, String mProfileUrl)
    {
        Bundle args = new Bundle();
        args.putString("session_id", mSessionId);
        args.putString("id", mUserId);
        args.putString("name", mUserName);
        args.putString("screenname", mUserSreenName);
        args.putString("profile_url", mProfileUrl);
        return args;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, final View v, int pos,
            long id)
    {
        if (footerView.equals(v))
        {
            if (!isEnded)
            {
                loadMessages(true);
            }
        } else
        {
            if (popupMenu != null)
            {
                popupMenu.dismiss();
            }
            final int realPos = pos - messageList.getHeaderViewsCount();
            popupMenu = new ListPopupMenu(context);
            boolean isnewMail = isSpecialSession;
            if (isnewMail)
            {
                popupMenu.addItemFromResource(2, R.string.click_see_mail);
            }
            popupMenu.addItemFromResource(0, R.string.delete_this_message);
            popupMenu.addItemFromResource(1, R.string.cancel);
            popupMenu.setListener(new SessionMenuListener(this, realPos));
            popupMenu.show(v, touchRawX, touchRawY, 0);
        }
    }
}
