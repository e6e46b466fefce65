/*
 * Builds a popup for managing saved accounts: a title bar with left and right buttons, above a
 * layout that holds the account list, its logout and add buttons, and a username/password form.
 * setMode switches between view, edit and add states by changing which parts are visible, and
 * showAt always opens the popup in view state. Logging in, from the form or by tapping a stored
 * account, goes through login, which shows a progress dialog and registers accountListener with
 * BlogApi before starting the request. cancelLogin closes that dialog and unregisters the
 * listener. The list reads from an AccountStore cursor that is opened once, in the constructor.
 */
package com.netease.wbhd.ui.component;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.frame.util.DialogUtil;
import com.netease.frame.util.ToastUtil;
import com.netease.wbhd.R;
import com.netease.wbhd.activity.AddAccountActivity;
import com.netease.wbhd.api.BlogApi;
import com.netease.wbhd.api.MessageDispatcher;
import com.netease.wbhd.app.WbApp;
import com.netease.wbhd.image.DisplayUtils;
import com.netease.wbhd.provider.AccountInfo;
import com.netease.wbhd.provider.AccountStore;

public class AccountManagerPopup implements View.OnClickListener,
        AdapterView.OnItemClickListener
{
    private LinearLayout root;

    private LinearLayout accountLayout;

    private TextView leftButton;

    private TextView titleView;

    private TextView rightButton;

    private LinearLayout accountListLayout;

    private ListView accountListView;

    private LinearLayout bottomButtonLayout;

    private TextView logoutButton;

    private TextView addButton;

    private LinearLayout addFormLayout;

    private TextView loginButton;

    private TextView registerButton;

    /**
     * Progress dialog shown while a login request is pending; cancelLogin dismisses it and sets it
     * back to null.
     */
    private ProgressDialog loginDialog;

    EditText userNameEdit;

    EditText passwordEdit;

    short pendingCode;

    private LayoutInflater inflater;

    Context context;

    PopupWindow popup;

    private static final int STATE_NONE = 0;

    private static final int STATE_VIEW = 1;

    private static final int STATE_EDIT = 2;

    private static final int STATE_ADD = 3;

    /**
     * Current layout state, one of the STATE_ constants. It starts at STATE_NONE so the first
     * setMode(STATE_VIEW) is not skipped as a no-op.
     */
    int mode = STATE_NONE;

    private AccountCursorAdapter accountAdapter;

    /**
     * Cursor over the stored accounts, opened in the constructor and kept for as long as the
     * adapter is in use.
     */
    Cursor accountCursor;

    /**
     * Row position chosen in edit state, or -1 when none is chosen; setMode resets it on every
     * state change.
     */
    int selectedIndex = -1;

    private View anchorView;

    private PopupWindow.OnDismissListener dismissListener = new LoginPopupDismissListener(
            this);

    /**
     * Registered with BlogApi in login and unregistered in cancelLogin.
     */
    private MessageDispatcher accountListener = new LoginListener(this);

    public AccountManagerPopup(Context context)
    {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        root = (LinearLayout) inflater.inflate(R.layout.pop_havetitle_frame, null);
        leftButton = (TextView) root.findViewById(R.id.title_btn_left);
        leftButton.setOnClickListener(this);
        titleView = (TextView) root.findViewById(R.id.title);
        titleView.setText(R.string.account_manager);
        rightButton = (TextView) root.findViewById(R.id.title_btn_right);
        rightButton.setOnClickListener(this);

        accountLayout = (LinearLayout) inflater.inflate(R.layout.account_manager_lay,
                null);
        // Index 1 places the account layout directly after the frame's first child, so the frame
        // layout must already contain that child.
        root.addView(accountLayout, 1);

        // addView has already assigned layout params, so they can be edited in place to make the
        // content fill the frame.
        ViewGroup.LayoutParams params = accountLayout.getLayoutParams();
        params.width = ViewGroup.LayoutParams.FILL_PARENT;
        params.height = ViewGroup.LayoutParams.FILL_PARENT;

        accountListLayout = (LinearLayout) accountLayout
                .findViewById(R.id.account_list_lay);
        accountListView = (ListView) accountLayout.findViewById(R.id.accmgr_list);

        bottomButtonLayout = (LinearLayout) accountLayout
                .findViewById(R.id.list_bottm_btn_lay);
        logoutButton = (TextView) accountLayout.findViewById(R.id.accmgr_logout);
        logoutButton.setOnClickListener(this);
        addButton = (TextView) accountLayout.findViewById(R.id.accmgr_add);
        addButton.setOnClickListener(this);

        addFormLayout = (LinearLayout) accountLayout.findViewById(R.id.account_add_lay);
        userNameEdit = (EditText) accountLayout.findViewById(R.id.UserName);
        passwordEdit = (EditText) accountLayout.findViewById(R.id.PassWord);
        loginButton = (TextView) accountLayout.findViewById(R.id.accmgr_login);
        loginButton.setOnClickListener(this);
        registerButton = (TextView) accountLayout.findViewById(R.id.accmgr_reg);
        registerButton.setOnClickListener(this);

        accountListView.setOnItemClickListener(this);

        accountCursor = AccountStore.queryAccount(context, null);
        accountAdapter = new AccountCursorAdapter(this, context, accountCursor);
        accountListView.setAdapter(accountAdapter);
    }

    /**
     * View state: the list with its logout and add buttons is shown, the form is hidden, and the
     * right title button offers edit.
     */
    private void showViewMode()
    {
        leftButton.setVisibility(View.GONE);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(R.string.edit);
        accountListLayout.setVisibility(View.VISIBLE);
        bottomButtonLayout.setVisibility(View.VISIBLE);
        addFormLayout.setVisibility(View.GONE);
    }

    private void setMode(int newMode)
    {
        // Returning early keeps a repeated request from resetting selectedIndex or replaying the
        // slide animations.
        if (newMode == mode)
            return;

        selectedIndex = -1;

        switch (newMode)
        {
        case STATE_VIEW:
        {
            showViewMode();
            break;
        }
        case STATE_EDIT:
        {
            showEditMode();
            break;
        }
        case STATE_ADD:
        {
            showAddMode();
            break;
        }
        }

        // Only changes between view and add state slide. This check reads the old mode, which is
        // why mode is assigned last.
        if ((newMode == STATE_VIEW) && (mode == STATE_ADD))
        {
            addFormLayout.startAnimation(AnimationUtils.loadAnimation(context,
                    R.anim.push_right_out));
            accountListLayout.startAnimation(AnimationUtils.loadAnimation(context,
                    R.anim.push_right_in));
        }
        else if ((mode == STATE_VIEW) && (newMode == STATE_ADD))
        {
            addFormLayout.startAnimation(AnimationUtils.loadAnimation(context,
                    R.anim.push_left_in));
            accountListLayout.startAnimation(AnimationUtils.loadAnimation(context,
                    R.anim.push_left_out));
        }

        mode = newMode;
    }

    void login(String userName, String password)
    {
        // A null argument means the value is read from the form. A non-null one is copied into the
        // form so the form shows the account being used; for example, a row tap passes that row's
        // stored name and password.
        if (userName == null)
        {
            userName = userNameEdit.getText().toString();
        }
        else
        {
            userNameEdit.setText(userName);
        }

        if (password == null)
        {
            password = passwordEdit.getText().toString();
        }
        else
        {
            passwordEdit.setText(password);
        }

        // Empty values stop here with a toast, before any dialog or listener is set up.
        if (TextUtils.isEmpty(userName))
        {
            ToastUtil.showToast(context, context.getString(R.string.input_user_name));
            return;
        }

        if (TextUtils.isEmpty(password))
        {
            ToastUtil.showToast(context, context.getString(R.string.input_password));
            return;
        }

        loginDialog = DialogUtil.showProgress(context,
                context.getString(R.string.wait), context.getString(R.string.log_in));

        // Registers the listener before calling login, which pairs with the removal in
        // cancelLogin.
        BlogApi.getInstance().addListener(this.accountListener);
        BlogApi.getInstance().login(userName, password, false);
    }

    /**
     * Edit state keeps the list but hides the bottom buttons, and the right title button becomes
     * complete.
     */
    private void showEditMode()
    {
        leftButton.setVisibility(View.GONE);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(R.string.complete);
        accountListLayout.setVisibility(View.VISIBLE);
        bottomButtonLayout.setVisibility(View.GONE);
        addFormLayout.setVisibility(View.GONE);
    }

    /**
     * Add state hides the list and shows the form, with the left title button leading back to the
     * account manager.
     */
    private void showAddMode()
    {
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setText(R.string.account_manager);
        rightButton.setVisibility(View.GONE);
        accountListLayout.setVisibility(View.GONE);
        addFormLayout.setVisibility(View.VISIBLE);
        // The form is cleared each time add state is entered.
        userNameEdit.setText("");
        passwordEdit.setText("");
    }

    private void confirmLogout()
    {
        AlertDialog.Builder builder = DialogUtil.createAlertBuilder(this.context);
        builder.setTitle(R.string.account_manager);
        builder.setMessage(R.string.confirm_logout);

        builder.setPositiveButton(R.string.sure, new LoginDialogConfirmListener(this))
                .setNegativeButton(R.string.cancel, new AccountDialogNoopListener(this));

        builder.show();
    }

    /**
     * Deletes the last-login account from the store, then reads the last-login account again. If
     * another account now counts as last login, it logs in with that account's saved credentials;
     * otherwise it closes the popup and logs the app out through WbApp. A last-login account must
     * exist on entry, because its account field is read straight away.
     */
    final void onAccountSwitched()
    {
        AccountInfo accountB = AccountStore.getInstance(context).getLastLoginAccount();

        AccountStore.getInstance(context).deleteAccount(accountB.account);
        accountB = AccountStore.getInstance(context).getLastLoginAccount();
        if (accountB != null)
        {
            login(accountB.account, accountB.password);
            return;
        }


        if (popup != null)
        {
            popup.dismiss();
        }

        WbApp.initCache().logout();
    }

    /**
     * Works when no dialog is open: the null check skips the dismiss, and the listener is still
     * removed.
     */
    final void cancelLogin()
    {
        if (loginDialog != null)
        {
            loginDialog.dismiss();
            loginDialog = null;
        }

        BlogApi.getInstance().removeListener(this.accountListener);
    }

    /**
     * Moves a shown popup so it is centred on x with its bottom edge at y, the same placement rule
     * as showAt; -1 keeps the current size.
     */
    public void updatePosition(int x, int y) {
        if (popup != null) {
            int width = popup.getWidth();
            int height = popup.getHeight();
            popup.update(x - width / 2, y - height, -1, -1);
        }
    }

    public void showAt(View topic, int dx, int dy)
    {
        // A popup that is already showing is left as it is; otherwise a new PopupWindow is created
        // on each call.
        if ((popup != null) && (popup.isShowing()))
            return;

        setMode(STATE_VIEW);

        anchorView = topic;
        // The size is fixed at 280 by 320 dip, converted to pixels. The popup is centred
        // horizontally on dx and sits above dy; for example, a width of 420 pixels and a dx of 500
        // give a left edge of 290.
        int width = DisplayUtils.dipToPx(this.context, 280.0F);
        int height = DisplayUtils.dipToPx(this.context, 320.0F);

        popup = new PopupWindow(root, width, height);
        // PopupWindow needs a background drawable to close on outside touches and on the back key.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setTouchable(true);
        popup.setFocusable(true);
        popup.setAnimationStyle(android.R.style.Animation_Toast);

        popup.showAtLocation(topic, Gravity.NO_GRAVITY, dx - width / 2, dy - height);
        popup.setOnDismissListener(dismissListener);
    }

    @Override
    public void onClick(View view)
    {
        if (view.equals(leftButton))
        {
            if (mode == STATE_ADD)
            {
                setMode(STATE_VIEW);
            }
        }
        else if (view.equals(rightButton))
        {
            // The right button toggles between view and edit state, and notifyDataSetChanged makes
            // the list rebuild its rows for the new state.
            if (mode == STATE_VIEW)
            {
                setMode(STATE_EDIT);
                accountAdapter.notifyDataSetChanged();
            }
            else if (mode == STATE_EDIT)
            {
                setMode(STATE_VIEW);
                accountAdapter.notifyDataSetChanged();
            }

        }
        else if (view.equals(logoutButton))
        {
            confirmLogout();
        }
        else if (view.equals(addButton))
        {
            // Opening the add-account screen closes this popup.
            AddAccountActivity.start(context);
            this.popup.dismiss();
        }
        else if (view.equals(loginButton))
        {
            login(null, null);
        }
        else if (view.equals(registerButton))
        {

        }
    }

    @Override
    public void onItemClick(AdapterView parent, View itemView, int position, long id)
    {
        // In view state, a tap logs in to the tapped account only when its lastlogin column is 0;
        // tapping the account marked as last login does nothing.
        if (mode == STATE_VIEW)
        {
            if (accountAdapter != null)
            {
                Cursor cursor = (Cursor) accountAdapter.getItem(position);
                if (cursor != null)
                {
                    String account = cursor
                            .getString(cursor.getColumnIndex("account"));
                    String password = cursor.getString(cursor
                            .getColumnIndex("password"));

                    int islastlogin = cursor.getInt(cursor
                            .getColumnIndex("lastlogin"));
                    if (islastlogin == 0)
                    {
                        login(account, password);
                    }
                }
            }
        }
        else if (mode == STATE_EDIT)
        {
            // In edit state, a tap only records the row and redraws the list so the row can show
            // as selected.
            selectedIndex = position;
            accountAdapter.notifyDataSetChanged();
        }
    }

}
