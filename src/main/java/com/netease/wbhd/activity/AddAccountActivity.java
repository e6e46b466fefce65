/*
 * Signs in an additional account from a fixed-width form. attemptLogin checks the two fields,
 * registers loginListener with the shared BlogApi, starts a login and locks the form while a
 * spinner runs. The AddAccountLoginCallback built with this activity leads to handleLoginResult,
 * which unregisters the listener and then either closes the screen or restores the button. Cancel
 * closes the screen, and register opens a fixed registration address through an ACTION_VIEW
 * intent.
 */
package com.netease.wbhd.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.frame.activity.ActivityBase;
import com.netease.frame.util.ToastUtil;
import com.netease.wbhd.R;
import com.netease.wbhd.api.BlogApi;
import com.netease.wbhd.api.MessageDispatcher;
import com.netease.wbhd.image.DisplayUtils;

public class AddAccountActivity extends ActivityBase implements View.OnClickListener {

    private LinearLayout rootLayout;
    EditText userNameInput;
    EditText passwordInput;
    private TextView loginButton;
    private ProgressBar progressBar;
    private TextView cancelButton;
    private TextView registerButton;

    private void attemptLogin() {
        String userName = userNameInput.getText().toString();
        String password = passwordInput.getText().toString();

        // Name is checked before password, so with both fields empty only the user-name prompt
        // shows and no request is sent.
        if (TextUtils.isEmpty(userName)) {
            ToastUtil.showToast(this, getString(R.string.input_user_name));
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil.showToast(this, getString(R.string.input_password));
        } else {
            // The listener is added before login() so that a result delivered during the call
            // still reaches it; each add here is matched by the remove in handleLoginResult.
            BlogApi.getInstance().addListener(loginListener);
            BlogApi.getInstance().login(userName, password, false);
            progressBar.setVisibility(View.VISIBLE);
            // The button text is blanked so the now-visible progress bar shows in its place;
            // handleLoginResult puts the label back after a failure.
            loginButton.setText("");
            rootLayout.setEnabled(false);
        }
    }

    private MessageDispatcher loginListener = new AddAccountLoginCallback(this);

    public static void start(Context context) {
        Intent i = new Intent(context, AddAccountActivity.class);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater i = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated without a parent, so its size has to be set here: 540 dp
        // converted to pixels wide, and full height.
        rootLayout = (LinearLayout) i.inflate(R.layout.add_account_layout, null, false);
        int w = DisplayUtils.dipToPx(this, 540.0F);
        LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(w, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayout.setLayoutParams(l);
        setContentView(rootLayout);

        userNameInput = (EditText) rootLayout.findViewById(R.id.UserName);
        passwordInput = (EditText) rootLayout.findViewById(R.id.PassWord);

        loginButton = (TextView) rootLayout.findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.GONE);

        cancelButton = (TextView) rootLayout.findViewById(R.id.btn_cancle);
        cancelButton.setOnClickListener(this);
        registerButton = (TextView) rootLayout.findViewById(R.id.btn_reg);
        registerButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the three bound views trigger anything; a click from any other view is ignored.
        if (v.equals(loginButton)) {
            attemptLogin();
        } else if (v.equals(cancelButton)) {
            finish();
        } else if (v.equals(registerButton)) {
            Uri uri = Uri.parse("http://reg.163.com/reg/reg.jsp");
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    @Override
    protected void onDestroy() {
        progressBar.setVisibility(View.GONE);
        super.onDestroy();
    }

    /**
     * Receives the outcome of the login begun in attemptLogin. On success the activity finishes;
     * on failure the spinner is hidden and the login label returns so the user can try again.
     */
    final void handleLoginResult(boolean result) {
        BlogApi.getInstance().removeListener(loginListener);

        if (result) {
            finish();
        } else {
            progressBar.setVisibility(View.GONE);
            loginButton.setText(R.string.login);
        }
    }
}
