/*
 * Dispatches clicks on the settings screen by view id. Each "_item" row toggles its checkbox and
 * stores the new state through AppSettings, while a click on the checkbox itself only stores the
 * state the box already switched to. Other ids close the screen, request the new-email setting,
 * open dialog 0, open a web page, or post the feedback text through BlogApi. The feedback request
 * id is kept in activity.reserved.
 */
package com.netease.wbhd.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.netease.wbhd.R;
import com.netease.wbhd.api.BlogApi;
import com.netease.wbhd.app.AppSettings;

class SettingClickListener implements  View.OnClickListener {

	final SettingPerferenceActivity activity;
	
	SettingClickListener(SettingPerferenceActivity activity){
		this.activity = activity;
	}
    @Override
    public void onClick(View v) {
    	switch (v.getId()) {
		case R.id.back:
			activity.finish();
			break;
		case R.id.at_me_item:
			// A row click flips the box by hand and then saves isChecked, so the saved value is
			// the new state.
			activity.atMeCheck.setChecked(activity.atMeCheck.isChecked() ? false:true);
			AppSettings.setNewAtEnabled(activity, activity.atMeCheck.isChecked());
			break;
		// A direct checkbox click has already toggled the box, so only saving is needed.
		case R.id.at_me:
			AppSettings.setNewAtEnabled(activity, activity.atMeCheck.isChecked());
			break;
		case R.id.follow_item:
			activity.followCheck.setChecked(activity.followCheck.isChecked() ? false:true);
			AppSettings.setNewFollowersEnabled(activity, activity.followCheck.isChecked());
			break;
		case R.id.follow:
			AppSettings.setNewFollowersEnabled(activity, activity.followCheck.isChecked());
			break;
		case R.id.mail_item:
			activity.mailCheck.setChecked(activity.mailCheck.isChecked() ? false:true);
			AppSettings.setNewMessageEnabled(activity, activity.mailCheck.isChecked());
			break;
		case R.id.mail:
			AppSettings.setNewMessageEnabled(activity, activity.mailCheck.isChecked());
			break;
		case R.id.comment_item:
			activity.commentCheck.setChecked(activity.commentCheck.isChecked() ? false:true);
			AppSettings.setNewCommentEnabled(activity, activity.commentCheck.isChecked());
			break;
		case R.id.comment:
			AppSettings.setNewCommentEnabled(activity, activity.commentCheck.isChecked());
			break;
		case R.id.new_email_item:{
			activity.sendNewEmailRequest();
				}
			break;
		case R.id.edit_time:
			activity.showDialog(0);
			break;
		// The voice row's checkbox is saved as the home-refresh setting.
		case R.id.voice_item:
			activity.voiceCheck.setChecked(activity.voiceCheck.isChecked() ? false:true);
			AppSettings.setHomeRefreshNew(activity,activity.voiceCheck.isChecked());
			break;
		case R.id.voice:
			AppSettings.setHomeRefreshNew(activity,activity.voiceCheck.isChecked());
			break;
		case R.id.version_link:
			Uri uri = Uri.parse("http://t.microblog.example");
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			// EXTRA_APPLICATION_ID lets the browser reuse one window for this app's links instead
			// of opening a new one each time.
			it.putExtra(Browser.EXTRA_APPLICATION_ID, activity.getPackageName());
			activity.startActivity(it);
			break;
		case R.id.feedback_send:
			// The keyboard is hidden before the feedback is posted.
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(
			Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(activity.feedbackEdit.getWindowToken(), 0);
			// SettingResultCallback.onEvent513 later matches this id to toast success.
			activity.reserved = BlogApi.getInstance()
        			.postStatus(activity.feedbackEdit.getText().toString(), null, null, "", true, null, null, null);
			break;
		default:
			break;
		}
    }

}
