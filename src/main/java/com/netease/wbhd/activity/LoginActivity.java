/*
 * Presents the sign-in form with user-name autocompletion and clear buttons. onCreate reads the
 * launch extras, then calls bindViews, restoreAccount and setListeners in that order, and can
 * press the login area itself when asked to log in automatically. The listener classes built with
 * this activity reach back into its package-visible fields. setLoggingInState and resetLoginState
 * are a pair that locks and unlocks the inputs and buttons while a login is pending. Unless the
 * launch set no_params, the back key asks for confirmation before exiting.
 */
package com.netease.wbhd.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.util.StringUtils;
import com.netease.frame.activity.ActivityBase;
import com.netease.wbhd.R;
import com.netease.wbhd.api.BlogApi;
import com.netease.wbhd.api.MessageDispatcher;
import com.netease.wbhd.provider.AccountInfo;
import com.netease.wbhd.provider.AccountStore;

import java.util.LinkedList;

public class LoginActivity extends ActivityBase {

    /**
     * Intent extra keys read in onCreate: the no-params flag, a preset name and password, and a
     * request to log in at once.
     */
    public static final String EXTRA_NO_PARAMS = "no_params";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_PASSWORD = "password";
    public static final String EXTRA_LOGIN = "login";

    /**
     * Ten address suffixes, each starting with @.
     */
    public static final String[] EMAIL_SUFFIXES = new String[]{"@163.com",
            "@126.com", "@yeah.net", "@qq.com", "@vip.163.com",
            "@vip.126.com", "@188.com", "@gmail.com", "@sina.com", "@hotmail.com"};

    AutoCompleteTextView userNameInput;
    EditText passwordInput;
    private TextView forgetPwdButton;
    private TextView registerButton;
    LinearLayout loginLayout;
    private TextView loginButton;
    private ProgressBar progressBar;
    TextView deleteUserNameButton;
    TextView deletePwdButton;
    boolean noParams;
    private String presetName = null;
    private String presetPassword = null;
    boolean autoLogin = false;
    LinkedList history = new LinkedList();
    private TextWatcher userNameWatcher = new LoginUsernameTextWatcher(this);
    private View.OnKeyListener keyListener = new LoginEnterKeyListener(this);
    MessageDispatcher accountListener = new LoginResultCallback(this);


    private void bindViews() {
        userNameInput = (AutoCompleteTextView) this.findViewById(R.id.UserName);
        passwordInput = (EditText) this.findViewById(R.id.PassWord);
        forgetPwdButton = (TextView) this.findViewById(R.id.btn_forget_pwd);
        registerButton = (TextView) this.findViewById(R.id.btn_reg);
        loginLayout = (LinearLayout) this.findViewById(R.id.login_layout);
        loginButton = (TextView) findViewById(R.id.login);
        progressBar = (ProgressBar) findViewById(R.id.login_pgsbar);

        // A threshold of 1 lets the suggestion list open after a single typed character.
        userNameInput.setThreshold(1);
        userNameInput
                .setDropDownBackgroundResource(R.drawable.login_list_bg);
        // The watcher is attached here, before restoreAccount fills the field, so restored text
        // also passes through it.
        userNameInput.addTextChangedListener(userNameWatcher);
        userNameInput.setDropDownVerticalOffset(10);
        userNameInput.setTextColor(getResources().getColor(R.color.black));
        userNameInput.setOnFocusChangeListener(new LoginFocusListener(this));

        passwordInput.setOnFocusChangeListener(new LoginPasswordFocusListener(this));
        passwordInput.addTextChangedListener(new LoginPasswordTextWatcher(this));

        deleteUserNameButton = (TextView) findViewById(R.id.delete_username);
        deletePwdButton = (TextView) findViewById(R.id.delete_pwd);
    }

    /**
     * Returns true only for a non-null string that starts with 1 and contains ASCII digits alone.
     * "13800000000" passes; "1380-000" fails at the dash, and "" fails at the startsWith check.
     */
    boolean isPhoneNumber(String name) {
        if (null == name) {
            return false;
        }

        if (!name.startsWith("1")) {
            return false;
        }

        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c >= '0' && c <= '9') {
                continue;
            }
            return false;
        }

        return true;
    }

    private void restoreAccount() {

        // With noParams set nothing is pre-filled. Otherwise preset extras win over the stored
        // last account.
        if (!noParams) {
            if (!StringUtils.isEmpty(presetName)) {
                userNameInput.setText(presetName);
                // The preset password is set together with the name, without a separate emptiness
                // check of its own.
                passwordInput.setText(presetPassword);
            } else {
                // 使用最后成功登陆的账号填充

                AccountInfo info = AccountStore.getInstance(this).getLastLoginAccount();
                if (info != null) {
                    String name = info.account;
                    if (!TextUtils.isEmpty(name)) {
                        userNameInput.setText(name);
                    }

                    boolean remind = info.savePwd;
                    String pwd = info.password;

                    // 点击记住密码
                    if (remind && !TextUtils.isEmpty(pwd)) {
                        // The stored password is filled only when the account was saved with
                        // password remembering on and the password is non-empty.
                        passwordInput.setText(pwd);
                    }
                }
            }
        }
    }

    private void setListeners() {
        // 点击登录按钮
        loginLayout.setOnClickListener(new LoginSubmitClickListener(this));

        //忘记密码
        forgetPwdButton.setOnClickListener(new ForgotPasswordClickListener(this));

        registerButton.setOnClickListener(new RegisterClickListener(this));

        //删除密码
        deletePwdButton.setOnClickListener(new ClearTextClickListener(this));
        deleteUserNameButton.setOnClickListener(new LoginClearClickListener(this));
        userNameInput.setOnKeyListener(keyListener);
        passwordInput.setOnKeyListener(keyListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            noParams = intent.getBooleanExtra(EXTRA_NO_PARAMS, false);
            presetName = intent.getStringExtra(EXTRA_NAME);
            presetPassword = intent.getStringExtra(EXTRA_PASSWORD);
            autoLogin = intent.getBooleanExtra(EXTRA_LOGIN, false);
        }

        setContentView(R.layout.login);

        bindViews();

        // Views must be bound before they can be filled, and listeners are attached afterwards.
        restoreAccount();

        setListeners();

        // This runs last so the submit listener is already attached when the click is simulated.
        if (autoLogin) {
            loginLayout.performClick();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops accountListener from BlogApi, then unlocks the form and hides the spinner.
        BlogApi.getInstance().removeListener(accountListener);
        resetLoginState();
    }

    /**
     * Shows the spinner with the logging-in label and disables the same eight controls that
     * resetLoginState enables again.
     */
    final void setLoggingInState() {
        progressBar.setVisibility(View.VISIBLE);
        loginButton.setText(R.string.log_in);
        forgetPwdButton.setEnabled(false);
        loginButton.setEnabled(false);
        loginLayout.setEnabled(false);
        passwordInput.setEnabled(false);
        registerButton.setEnabled(false);
        userNameInput.setEnabled(false);
        deleteUserNameButton.setEnabled(false);
        deletePwdButton.setEnabled(false);
    }

    final void resetLoginState() {
        progressBar.setVisibility(View.GONE);
        loginButton.setText(R.string.login);

        loginLayout.setEnabled(true);
        forgetPwdButton.setEnabled(true);
        loginButton.setEnabled(true);
        passwordInput.setEnabled(true);
        registerButton.setEnabled(true);
        userNameInput.setEnabled(true);
        deleteUserNameButton.setEnabled(true);
        deletePwdButton.setEnabled(true);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With noParams set, keys behave normally. Otherwise back opens a confirmation dialog, and
        // returning true consumes the key so the activity is not closed by it.
        if (noParams) {
            return super.onKeyDown(keyCode, event);
        } else {
            //按返回键提示退出
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                new AlertDialog.Builder(this).setMessage(
                        getString(R.string.confirm_exit)).setPositiveButton(R.string.sure,
                        new LoginExitDialogListener(this)).setNegativeButton(
                        R.string.cancel, new LoginCancelDialogListener(this)).show();
                return true;
            }
            else {
                return super.onKeyDown(keyCode, event);
            }
        }
    }
}
