package com.netease.wbhd.activity;

import android.view.View;

/**
 * Empties the password field when its clear button is tapped.
 */
class ClearTextClickListener implements View.OnClickListener {
    final LoginActivity loginActivity;

    ClearTextClickListener(LoginActivity loginActivity2) {
        loginActivity = loginActivity2;
    }

    @Override
    public void onClick(View v) {
        loginActivity.passwordInput.setText("");
    }
}
