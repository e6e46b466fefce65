/*
 * Shows the current user's conversations in a pull-to-refresh list, paged 30 at a time through a
 * footer row, with a placeholder when the list is empty. onCreate must run first: it binds the
 * views, adds the footer and adapter, registers the BlogApi listener, starts a refresh and may
 * prompt about new email notifications. loadMore and onMessagesLoaded share the loading and
 * noMoreData flags, so one fetch is in flight at a time and the footer hides once a short page
 * arrives. Tapping a conversation opens its session with the other participant, the new-message
 * button opens a followers popup, and loadMessages sends a mail setting request under a progress
 * dialog.
 */
package com.netease.wbhd.ui.component;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.frame.util.DialogUtil;
import com.netease.frame.util.ToastUtil;
import com.netease.model.Conversation;
import com.netease.model.User;
import com.netease.wbhd.R;
import com.netease.wbhd.activity.MainActivity;
import com.netease.wbhd.api.BlogApi;
import com.netease.wbhd.api.MessageDispatcher;
import com.netease.wbhd.app.AppSettings;
import com.netease.wbhd.provider.AccountInfo;
import com.netease.wbhd.provider.AccountStore;
import com.netease.wbhd.ui.manager.PageLogger;
import com.netease.wbhd.ui.manager.PageStateful;
import com.netease.wbhd.widget.MyEmptyViews;
import com.netease.wbhd.widget.OnLoadListener;
import com.netease.wbhd.widget.PullListView;

public class MessageGroupLayout extends LinearLayout
        implements View.OnClickListener, AdapterView.OnItemClickListener, PageStateful, PageLogger {
    // New message button
    TextView newMessageButton;

    PullListView listView;
    // The footer view of listview
    View footerView;
    // The progressbar inside the footer view
    private ProgressBar footerProgress;
    // The textview inside the footer view
    private TextView footerText;

    MessageGroupAdapter adapter;

    /**
     * True while a fetchMessages call awaits its result; loadMore ignores calls until
     * onMessagesLoaded or onLoadError clears it.
     */
    private boolean loading;
    private boolean noMoreData = false;

    FollowersPopup popupMenu;

    // Id of the pending mail setting request
    int requestId;
    ProgressDialog progressDialog;

    private LinearLayout emptyLayout;
    private MessageDispatcher dataListener = new MessageGroupCallback(this);

    private AbsListView.OnScrollListener scrollListener = new NoOpScrollListener(this);
    private OnLoadListener refreshListener = new RefreshCallback(this);

    private final int MSG_REFRESH = 101;

    Handler handler = new GroupHandler(this);

    Context context;

    public MessageGroupLayout(Context context) {
        super(context);
        this.context = context;
    }

    public MessageGroupLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
    }

    /**
     * Any showing progress dialog is replaced first. refresh=false requests the mail setting by
     * address only; refresh=true also sends the stored password. Without a last-login account, no
     * request is sent and the dialog is dismissed.
     */
    void loadMessages(boolean refresh) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        progressDialog = DialogUtil.showProgress(context, context.getString(R.string.setting_new_email),
                context.getString(R.string.operating));

        AccountInfo info = AccountStore.getInstance(context).getLastLoginAccount();
        if (info != null) {
            // The address is the account name followed by the domain AppSettings holds for that
            // account.
            String address = info.account + AppSettings.getAccountBindDomain(context, info.account);
            if (!refresh) {
                requestId = BlogApi.getInstance().disableNewEmailNotify(address);
            } else {
                requestId = BlogApi.getInstance().requestMailSettingWithPassword(address, info.password);
            }
        } else {
            progressDialog.dismiss();
        }
    }

    void onMessagesLoaded(Conversation[] messages, boolean loadMore) {
        noMoreData = false;
        // A page of fewer than 30 conversations, or none, marks the end: 30 leave paging open and
        // 29 close it.
        if (messages == null || messages.length < 30) {
            noMoreData = true;
        }

        // A refresh replaces the list, while a load-more appends to it.
        if (!loadMore) {
            adapter.clear();
        }
        adapter.appendArray(messages);
        listView.refreshComplete(0L);
        updateFooter(false);
        // Cleared after the footer update so the next loadMore can send a request.
        loading = false;
        updateEmptyView();
    }

    /* error handling */
    final void onLoadError(int errorCode, String message) {
        // Every error stops the refresh animation and clears loading, so a later pull or footer
        // tap can try again.
        ToastUtil.showToast(this.getContext(), message);
        listView.refreshComplete(0L);
        updateFooter(false);
        loading = false;

        switch (errorCode) {
            case 3145729:
            case 3145730:
            case 3145731:
                // For codes 3145729 to 3145731 the placeholder is rebuilt first; it is visible
                // only when the list is empty, and then its content is swapped for a type-16 view
                // whose taps go to SendClickListener.
                updateEmptyView();
                if (emptyLayout.getVisibility() == View.VISIBLE) {
                    emptyLayout.removeAllViews();
                    MyEmptyViews myemptyviews = new MyEmptyViews(context);
                    myemptyviews.setListener(new SendClickListener(this));
                    emptyLayout.addView(myemptyviews.setTypeAndBuild((byte) 16));
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.new_message:
                // The popup opens only when BlogApi has a current user, anchored at the button's
                // position in the window.
                User sender = BlogApi.getInstance().getCurrentUser();
                if (sender != null) {
                    popupMenu = new FollowersPopup(this.getContext(), sender.name, sender.id, sender.screenName,
                            new ReplyCallback(this));
                    int location[] = new int[2];
                    newMessageButton.getLocationInWindow(location);
                    popupMenu.show(view, location[0], location[1]);
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (footerView.equals(view)) {
            // With the end reached, footer taps do nothing.
            if (!noMoreData) {
                // loading more conversations
                loadMore(true);
                listView.showRefreshing();
            }
        } else {
            // List positions count header rows, so with one header position 2 maps to adapter item
            // 1.
            position -= listView.getHeaderViewsCount();
            Conversation con = (Conversation) adapter.getItem(position);
            if (con != null && con.latestMessage != null) {
                // A current user must exist, since its id is read here. The session opens only
                // when getPeerFor returns a user.
                User checkUser = con.latestMessage.getPeerFor(BlogApi.getInstance().getCurrentUser().id);
                if (checkUser != null) {
                    MainActivity.getInstance().openView(this, R.layout.message_session,
                            MessageSessionLayout.createArguments(con.id, checkUser.id, checkUser.name,
                                    checkUser.screenName, checkUser.profileImageUrl));
                }
            }
        }
    }

    private void updateFooter(boolean showProgressBar) {
        if (footerView != null) {
            // The footer is hidden while the list has no rows, so the empty placeholder stands
            // alone.
            if (adapter == null || adapter.getCount() == 0) {
                footerView.setVisibility(View.GONE);
                listView.setFooterDividersEnabled(false);
            } else {
                footerView.setVisibility(View.VISIBLE);
                listView.setFooterDividersEnabled(true);

                if (showProgressBar) {
                    footerProgress.setVisibility(View.VISIBLE);
                    footerText.setText(this.getContext().getString(R.string.waiting_prompt));
                } else {
                    footerProgress.setVisibility(View.GONE);
                    if (adapter != null && adapter.getCount() == 0) {
                        footerText.setText(R.string.content_empty);
                    } else {
                        // After a short page the footer is hidden; otherwise it offers to load
                        // more.
                        if (noMoreData) {
                            footerView.setVisibility(View.GONE);
                            listView.setFooterDividersEnabled(false);
                        } else {
                            footerText.setText(this.getContext().getString(R.string.see_more));
                        }
                    }
                }
            }
        }
    }

    private void promptEmailBinding() {
        String account = AccountStore.getInstance(this.context).getDisplayName();
        boolean promptEmail = AppSettings.shouldPromptEmail(this.context, account);
        if (promptEmail) {
            // The flag is reset as soon as it is found set, so the prompt is not offered again on
            // later page creations unless the flag is set anew.
            AppSettings.resetEmailPrompt(this.context, account);
            boolean smsEnabled = AppSettings.isNewEmailEnabled(this.context, account);
            // The dialog appears only when new email notification is off for this account.
            if (!smsEnabled) {
                DialogUtil.createAlertBuilder(this.getContext())
                        .setMessage(this.context.getString(R.string.prompt_email))
                        .setPositiveButton(R.string.prompt_email_open, new DialogTrueListener(this))
                        .setNegativeButton(R.string.prompt_email_close, new DialogFalseListener(this)).show();

            }
        }
    }

    final void loadMore(boolean append) {
        // The placeholder is hidden before the guard, even when a load is already running.
        hideEmptyView();
        if (!loading) {
            loading = true;
            String last = null;
            // The last row's id is the paging anchor only for appends; a refresh passes null and
            // fetches from the start.
            Conversation message = (Conversation) adapter.getItem(adapter.getCount() - 1);
            if (message != null && append) {
                last = message.id;
            }
            updateFooter(true);
            BlogApi.getInstance().fetchMessages(last, 30);
        }
    }

    final void updateEmptyView() {
        if (adapter != null && adapter.getCount() != 0) {
            emptyLayout.setVisibility(View.GONE);
        } else {
            // Old placeholder views are removed first so repeated calls don't stack them.
            emptyLayout.removeAllViews();
            emptyLayout.setVisibility(View.VISIBLE);
            emptyLayout.addView(new MyEmptyViews(this.context).setTypeAndBuild((byte) 4));
        }
    }

    final void hideEmptyView() {
        emptyLayout.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreate.
        BlogApi.getInstance().removeListener(dataListener);
    }

    @Override
    public void log(int i, String s) {
        // Codes 0 and 2 send message 101 to handler; other codes are ignored.
        if (i == 0 || i == 2) {
            handler.sendEmptyMessage(101);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        emptyLayout = (LinearLayout) findViewById(R.id.empty_message_layout);
        newMessageButton = (TextView) findViewById(R.id.new_message);
        newMessageButton.setOnClickListener(this);

        listView = (PullListView) findViewById(R.id.lvMessage);
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.foot_loading, null);
        footerView.setVisibility(View.GONE);
        // The footer is added before setAdapter, which older ListView versions require for footer
        // views.
        listView.addFooterView(footerView);
        footerProgress = (ProgressBar) footerView.findViewById(R.id.foot_progress);
        footerText = (TextView) footerView.findViewById(R.id.foot_text);

        adapter = new MessageGroupAdapter(this, getContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(scrollListener);
        listView.setOnRefreshListener(refreshListener);
        // Registered before triggerRefresh so the response to the first load has a listener.
        BlogApi.getInstance().addListener(dataListener);

        // kick off refresh
        listView.triggerRefresh();

        promptEmailBinding();
    }

    @Override
    public Bundle onSaveState() {
        // Nothing is saved, and onRestoreState ignores its bundle.
        return null;
    }

    @Override
    public void onRestoreState(Bundle bundle) {

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (popupMenu != null) {
            // Posted so it runs after the layout pass in progress, once the new size is applied,
            // and only after a popup has been created.
            this.post(new LocationRunnable(this));
        }
    }
}
