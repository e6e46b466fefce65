package com.netease.wbhd.activity;

import android.view.View;

/**
 * The clear button shows only while the field has focus and holds text. Losing focus always hides
 * it.
 */
class LoginFocusListener implements View.OnFocusChangeListener {
    final LoginActivity loginActivity;

    LoginFocusListener(LoginActivity loginActivity2) {
        loginActivity = loginActivity2;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (loginActivity.userNameInput.getEditableText().length() > 0)
                loginActivity.deleteUserNameButton.setVisibility(View.VISIBLE);
            else
                loginActivity.deleteUserNameButton.setVisibility(View.GONE);
        } else {
            loginActivity.deleteUserNameButton.setVisibility(View.GONE);
        }
    }
}
