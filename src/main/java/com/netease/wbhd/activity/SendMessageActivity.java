/*
 * Shows a pop-up for writing a direct message to one named recipient. start puts the optional
 * starting text and the name into the Intent. onCreate inflates a root of fixed width, reads those
 * extras and wires the views, then registers a result listener with the shared BlogApi; onDestroy
 * removes it. A send click checks the text, calls sendDirectMessage and keeps the returned request
 * id, then shows progress and disables rootLayout, so further sends are ignored until rootLayout
 * is enabled again. The helper listener classes get this activity and use its package-visible
 * fields.
 */
package com.netease.wbhd.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.frame.activity.ActivityBase;
import com.netease.frame.util.ToastUtil;
import com.netease.util.StringUtils;
import com.netease.wbhd.R;
import com.netease.wbhd.api.BlogApi;
import com.netease.wbhd.api.MessageDispatcher;
import com.netease.wbhd.image.DisplayUtils;
import com.netease.wbhd.widget.EmotEdit;
import com.netease.wbhd.widget.EmoticonGrid;
import com.netease.wbhd.widget.OnTextClickListener;

public class SendMessageActivity extends ActivityBase implements View.OnClickListener {
	
	/**
	 * Request id returned by the last sendDirectMessage call. Each send overwrites it.
	 */
	int pendingSendId;
	
	private TextView titleView;
	private TextView emotionButton;
	TextView textLenView;
	private TextView cancelButton;
	TextView sendButton;
	ProgressBar progressBar;

	private String initialText;
	private String recipientName;
	LinearLayout rootLayout;
	EmotEdit contentEdit;
	private static final int TEXT_LIMIT = 163;

	TextWatcher textWatcher = new SendMessageCharCounterWatcher(this);
    private OnTextClickListener emoticonCallback = new SendMessageInsertListener(this);

	private MessageDispatcher messageListener = new SendMessageResultCallback(this);

	public static void start(Context context, String text, String recipientName) {
		Intent intent = new Intent(context, SendMessageActivity.class);
		if (text != null) {
			intent.putExtra("ini_str", text);
		}
		intent.putExtra("name", recipientName);
		context.startActivity(intent);
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.txt_title);
		contentEdit = (EmotEdit) findViewById(R.id.edit_content);
		emotionButton = (TextView) findViewById(R.id.select_emotion);
		textLenView = (TextView) findViewById(R.id.text_len);
		cancelButton = (TextView) findViewById(R.id.btn_cancle);
		sendButton = (TextView) findViewById(R.id.btn_send);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		titleView.setText(getString(R.string.send_message_to) + " " + recipientName);
		// The watcher is attached before the starting text is set, so it also sees that text.
		contentEdit.addTextChangedListener(textWatcher);
		if (initialText != null) {
			contentEdit.setText(initialText);
			// Puts the caret after the starting text so typing adds to its end.
			contentEdit.setSelection(contentEdit.length());
		}
		emotionButton.setOnClickListener(this);
		textLenView.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);
	}
    
    private void showEmoticonPicker() {
    	int[] position = new int[2];
    	// Window coordinates; adding the button height to y gives the grid its anchor below the
    	// button.
    	emotionButton.getLocationInWindow(position);
    	// open the grid just below the emoticon button
    	EmoticonGrid.show(this, 
		emotionButton, 
		position[0], 
		position[1] + emotionButton.getHeight(), 
		1, 
		new SendMessageEmojiInsertListener(this));
    }

	@Override
	public void onClick(View v) {
		if (v.equals(emotionButton)) {
			showEmoticonPicker();
		} else if (v.equals(textLenView)) {
			// Clicking the length counter clears the whole message.
			contentEdit.setText("");
		} else if (v.equals(cancelButton)) {
			finish();
		} else if (v.equals(sendButton) && rootLayout.isEnabled()) {
			String message = contentEdit.getText().toString();
			boolean messageValidCheck = StringUtils.isValidContent(message);
			// Valid text with an empty or null recipient does nothing and shows no toast.
			if (messageValidCheck && !StringUtils.isEmpty(recipientName)) {
				pendingSendId = BlogApi.getInstance().sendDirectMessage(recipientName, message);
				progressBar.setVisibility(View.VISIBLE);
				sendButton.setText("");
				rootLayout.setEnabled(false);
			} else if (!messageValidCheck){
				ToastUtil.showToast(this, R.string.please_input_valid_content);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		rootLayout = (LinearLayout) inflater.inflate(R.layout.send_message_popup_layout, null, false);
		// A width of 540 dp is converted to pixels for this display, so the pop-up keeps the same
		// physical width across screen densities.
		int width = DisplayUtils.dipToPx(this, 540);
		LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.MATCH_PARENT);
		rootLayout.setLayoutParams(rootParams);
		setContentView(rootLayout);

		Intent intent = getIntent();
		initialText = intent.getStringExtra("ini_str");
		recipientName = intent.getStringExtra("name");

		// initViews must run after the extras are read, because the title uses recipientName and
		// the editor uses initialText.
		initViews();
		BlogApi.getInstance().addListener(messageListener);
	}

	@Override
	protected void onDestroy() {
		BlogApi.getInstance().removeListener(messageListener);
		super.onDestroy();
	}
}
