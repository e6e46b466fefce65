package com.netease.wbhd.activity;

import android.view.View;

/**
 * The clear button shows only while the field has focus and the password field holds text. Losing
 * focus always hides it.
 */
class LoginFocusListener implements View.OnFocusChangeListener {
    final LoginActivity loginActivity;

    LoginFocusListener(LoginActivity loginActivity2) {
        loginActivity = loginActivity2;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (loginActivity.passwordEdit.getEditableText().length() > 0)
                loginActivity.clearButton.setVisibility(View.VISIBLE);
            else
                loginActivity.clearButton.setVisibility(View.GONE);
        } else {
            loginActivity.clearButton.setVisibility(View.GONE);
        }
    }
}
