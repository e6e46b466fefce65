/*
 * Shows a settings screen with four radio tabs: message reminders, voice reminder, about and
 * feedback. onCreate registers a result listener with BlogApi and sets the layout. It then calls
 * initViews, bindListeners and loadSettings in that order, because the later steps use the views
 * the first one finds. Reminder flags and quiet hours are read from AppSettings into fields and
 * check boxes, and saveSettings writes the check boxes and quiet-hour fields back. The new-mail
 * reminder is handled separately: sendNewEmailRequest turns it on or off with a server request
 * whose id goes into pendingEmailRequest. Helper classes built with this activity handle clicks,
 * tab changes and results.
 */
package com.netease.wbhd.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.netease.frame.activity.ActivityBase;
import com.netease.frame.util.DialogUtil;
import com.netease.util.StringUtils;
import com.netease.wbhd.R;
import com.netease.wbhd.api.BlogApi;
import com.netease.wbhd.api.MessageDispatcher;
import com.netease.wbhd.app.AppSettings;
import com.netease.wbhd.provider.AccountInfo;
import com.netease.wbhd.provider.AccountStore;

public class SettingPerferenceActivity extends ActivityBase {
	
	private View backView;
	
	//message reminder
	private RadioGroup tabGroup;
	RadioButton messRemindRadio;
	RadioButton voiceRemindRadio;
	RadioButton aboutRadio;
	RadioButton feedbackRadio;
	View messTab;
	View voiceTab;
	View aboutTab;
	View feedbackTab;
	/**
	 * Starts on the message tab, which matches the tab shown first.
	 */
	View currentTab;
	
	private View atMeItem;
	private View mailItem;
	private View commentItem;
	private View followItem;
	private View newEmailItem;
	CheckBox atMeCheck;
	CheckBox mailCheck;
	CheckBox commentCheck;
	CheckBox followCheck;
	CheckBox newEmailCheck;
	private TextView quietTimeView;
	private boolean atMeEnabled;
	private boolean commentEnabled;
	private boolean mailEnabled;
	private boolean followEnabled;
	private boolean newEmailEnabled;
	private boolean voiceEnabled;
	
	//voice remind
	private View voiceItem;
	CheckBox voiceCheck;
	
	private LinearLayout newEmailLayout;
	
	//about
	private TextView versionDescView;
	private TextView versionLinkView;
	
	//feedback
	EditText feedbackEdit;
	private TextView feedbackSendView;
	
	/**
	 * Quiet-hour values being edited. They are loaded in loadSettings and persisted by
	 * saveSettings.
	 */
	int quietStartHour;
	int quietStartMinute;
	int quietEndHour;
	int quietEndMinute;
	int reserved;
	
	// dialog
	int pendingEmailRequest;
	ProgressDialog progressDialog;
	
	View.OnClickListener clickListener = new SettingClickListener(this);
	RadioGroup.OnCheckedChangeListener tabCheckListener = new SettingCheckedChangeListener(this);
	private MessageDispatcher messageListener = new SettingResultCallback(this);
	
	private void initViews() {
		backView = findViewById(R.id.back);
		
		tabGroup = (RadioGroup) findViewById(R.id.tab_container);
		messRemindRadio = (RadioButton) findViewById(R.id.mess_remind);
		voiceRemindRadio = (RadioButton) findViewById(R.id.voice_remind);
		aboutRadio = (RadioButton) findViewById(R.id.about);
		feedbackRadio = (RadioButton) findViewById(R.id.feedback);
		
		messTab = findViewById(R.id.mess_tab);
		voiceTab = findViewById(R.id.voice_tab);
		aboutTab = findViewById(R.id.about_tab);
		feedbackTab = findViewById(R.id.feedback_tab);
		currentTab = messTab;
		
		atMeItem = findViewById(R.id.at_me_item);
		mailItem = findViewById(R.id.mail_item);
		commentItem = findViewById(R.id.comment_item);
		followItem = findViewById(R.id.follow_item);
		newEmailItem = findViewById(R.id.new_email_item);
		voiceItem = findViewById(R.id.voice_item);
		
		atMeCheck = (CheckBox) findViewById(R.id.at_me);
		mailCheck = (CheckBox) findViewById(R.id.mail);
		commentCheck = (CheckBox) findViewById(R.id.comment);
		followCheck = (CheckBox) findViewById(R.id.follow);
		newEmailCheck = (CheckBox) findViewById(R.id.new_email);
		voiceCheck = (CheckBox) findViewById(R.id.voice);
		
		quietTimeView = (TextView) findViewById(R.id.edit_time);
		
		versionDescView = (TextView) findViewById(R.id.version_desc);
		versionLinkView = (TextView) findViewById(R.id.version_link);
		
		feedbackEdit = (EditText) findViewById(R.id.feedback_content);
		feedbackSendView = (TextView) findViewById(R.id.feedback_send);
		
		newEmailLayout = (LinearLayout) findViewById(R.id.new_email_Lay);

		String currentAccount = AccountStore.getInstance(this).getCurrentAccount();
		// The new-mail row is shown, and the tab title changed, only for accounts that AppSettings
		// reports as supported.
		if (AppSettings.isNewEmailSupported(currentAccount)) {
			newEmailLayout.setVisibility(View.VISIBLE);
			messRemindRadio.setText(R.string.message_mail_prompt);
		} else {
			newEmailLayout.setVisibility(View.GONE);
			messRemindRadio.setText(R.string.message_prompt);
		}
	}
	
	/**
	 * Pads only the minutes with a leading "0" when they are below 10; hours are never padded. The
	 * four branches cover each mix of padded and unpadded minutes. Example: 22, 5, 7, 30 passes
	 * "22", "05", "7", "30" to the format string.
	 */
	final void showQuietTime(int quietStartHour, int quietStartMinute,
			                 int quietEndHour, int quietEndMinute) {
		if (quietStartMinute < 10) {
			if (quietEndMinute < 10) {
				quietTimeView.setText(getString(R.string.setting_time, "" + quietStartHour, 
						       "0" + quietStartMinute, "" + quietEndHour, "0" + quietEndMinute));
			} else {
				quietTimeView.setText(getString(R.string.setting_time, "" + quietStartHour, 
						       "0" + quietStartMinute, "" + quietEndHour, "" + quietEndMinute));
			}
		} else {
			if (quietEndMinute < 10) {
				quietTimeView.setText(getString(R.string.setting_time, "" + quietStartHour, 
						       "" + quietStartMinute, "" + quietEndHour, "0" + quietEndMinute));
			} else {
				quietTimeView.setText(getString(R.string.setting_time, "" + quietStartHour, 
						       "" + quietStartMinute, "" + quietEndHour, "" + quietEndMinute));
			}
		}
	}
	
	private void bindListeners() {
		tabGroup.setOnCheckedChangeListener(tabCheckListener);
		backView.setOnClickListener(clickListener);
		
		feedbackSendView.setOnClickListener(clickListener);
		quietTimeView.setOnClickListener(clickListener);
		versionLinkView.setOnClickListener(clickListener);
		
		// The new-mail row gets the click listener here, while its check box, unlike the others,
		// is not bound.
		atMeItem.setOnClickListener(clickListener);
		mailItem.setOnClickListener(clickListener);
		commentItem.setOnClickListener(clickListener);
		followItem.setOnClickListener(clickListener);
		newEmailItem.setOnClickListener(clickListener);
		voiceItem.setOnClickListener(clickListener);
		
		atMeCheck.setOnClickListener(clickListener);
		mailCheck.setOnClickListener(clickListener);
		commentCheck.setOnClickListener(clickListener);
		followCheck.setOnClickListener(clickListener);
		voiceCheck.setOnClickListener(clickListener);
	}
	
	final void sendNewEmailRequest() {
		// Dismisses any progress dialog still showing, so only one is shown at a time.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = DialogUtil.showProgress(SettingPerferenceActivity.this, getString(R.string.setting_new_email), getString(R.string.operating));
		// If no account is stored, the progress dialog stays up and pendingEmailRequest keeps its
		// old value.
		AccountInfo account = AccountStore.getInstance(this).getAccount(AccountStore.getInstance(this).getCurrentAccount());
		if (account != null) {
			// The address is the account name followed by the domain AppSettings binds to that
			// account.
			String email = account.account + AppSettings.getAccountBindDomain(this, account.account);
			// switch the new-mail reminder to the opposite of its current state
			if (AppSettings.isNewEmailEnabled(this, AccountStore.getInstance(this).getDisplayName())) {
				// A disable request needs only the address, while an enable request also sends the
				// account password.
				pendingEmailRequest = BlogApi.getInstance().disableNewEmailNotify(email);
			} else {
				pendingEmailRequest = BlogApi.getInstance().requestMailSettingWithPassword(email, account.password);
			}
		}
	}
	
	private void loadSettings() {
		atMeEnabled = AppSettings.isAtMeRemind(this);
		commentEnabled = AppSettings.isCommentRemind(this);
		mailEnabled = AppSettings.isMailRemind(this);
		followEnabled = AppSettings.isFollowRemind(this);
		// The new-mail reminder is stored per mail address (the display name), where the email
		// callbacks write it. The other reminders are read without an account.
		newEmailEnabled = AppSettings.isNewEmailEnabled(this, AccountStore.getInstance(this).getDisplayName());
		voiceEnabled = AppSettings.isVoiceRemind(this);
		
		quietStartHour = AppSettings.getQuietStartHour(this);
		quietStartMinute = AppSettings.getQuietStartMinute(this);
		quietEndHour = AppSettings.getQuietEndHour(this);
		quietEndMinute = AppSettings.getQuietEndMinute(this);
		
		// The boxes take the stored values, so an unchanged screen saves the same values back.
		atMeCheck.setChecked(atMeEnabled);
		mailCheck.setChecked(mailEnabled);
		commentCheck.setChecked(commentEnabled);
		followCheck.setChecked(followEnabled);
		newEmailCheck.setChecked(newEmailEnabled);
		voiceCheck.setChecked(voiceEnabled);
		// Shows the quiet-time range using the stored hours and minutes.
		showQuietTime(quietStartHour, quietStartMinute, quietEndHour, quietEndMinute);
		
		String versionNumber = StringUtils.getVersionName(this);
		String versionDesc = String.format(getString(R.string.netease_version_fmt).toString(), versionNumber);
		versionDescView.setText(versionDesc);
		
		// Fills the feedback text with the app version, device model and OS release, then puts the
		// caret after it.
		String feedbackContent = getString(R.string.back_feed_content, StringUtils.getVersionName(this),
				Build.MODEL, android.os.Build.VERSION.RELEASE);
		feedbackEdit.setText(feedbackContent);
		feedbackEdit.setSelection(feedbackEdit.getText().length());
	}
	
	/**
	 * The new-mail flag is not written here; its state changes through sendNewEmailRequest
	 * instead.
	 */
	private void saveSettings() {
		AppSettings.setAtMeRemind(this, atMeCheck.isChecked());
		AppSettings.setMailRemind(this, mailCheck.isChecked());
		AppSettings.setCommentRemind(this, commentCheck.isChecked());
		AppSettings.setFollowRemind(this, followCheck.isChecked());
		AppSettings.setVoiceRemind(this, voiceCheck.isChecked());
		
		AppSettings.setQuietStartHour(this, quietStartHour);
		AppSettings.setQuietStartMinute(this, quietStartMinute);
		AppSettings.setQuietEndHour(this, quietEndHour);
		AppSettings.setQuietEndMinute(this, quietEndMinute);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The listener is registered before the views exist, so any callback that arrives early
		// would run before initViews.
		BlogApi.getInstance().addListener(messageListener);
		setContentView(R.layout.hd_setting_preference);
		
		initViews();
		bindListeners();
		loadSettings();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dlg = null;
		switch (id) {
		// Id 0 builds the quiet-time dialog with no title bar. The title feature is requested
		// before the dialog is shown, which Android requires. Any other id returns null, so no
		// dialog is made.
		case 0:
			dlg = new SettingTimeDialog(this, this);
			dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
			break;
		default:
			break;
		}
		return dlg;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops BlogApi from sending results to this finished activity.
		BlogApi.getInstance().removeListener(messageListener);
	}
}
