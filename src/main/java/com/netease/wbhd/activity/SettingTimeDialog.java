/*
 * Dialog for editing a quiet-time range with two 24-hour time pickers. Both pickers are seeded
 * from the quiet-time fields of the settings activity that owns it. Confirming copies the picked
 * values back into those fields, saves them through AppSettings and has the activity redraw its
 * summary. Cancelling puts the pickers back to the stored values, so nothing changes. The views
 * exist only after onCreate has set the layout, so initViews and bindListeners must run in that
 * order, after setContentView.
 */
package com.netease.wbhd.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.netease.wbhd.R;
import com.netease.wbhd.app.AppSettings;

/**
 * 时间设置
 * 
 */
class SettingTimeDialog extends Dialog implements View.OnClickListener {

    /** 设置起始时间 **/
    private TimePicker startPicker;

    /** 设置结束时间 **/
    private TimePicker endPicker;

    /** 确定按钮 **/
    private TextView sureButton;

    /** 取消按钮 **/
    private TextView cancelButton;
    /**
     * Owner whose four quietStart/quietEnd fields are both the source for the pickers and the
     * target on confirm.
     */
    final SettingPerferenceActivity settingActivity;

    public SettingTimeDialog(SettingPerferenceActivity settingActivity2, Context context) {
        super(context);
        settingActivity = settingActivity2;
    }

    /**
     * Reads the current quiet time from the activity, so the pickers open on the stored range
     * rather than the current clock time.
     */
    private void initViews() {
        startPicker = (TimePicker) findViewById(R.id.start_picker);
        startPicker.setIs24HourView(true);
        startPicker.setCurrentHour(settingActivity.quietStartHour);
        startPicker.setCurrentMinute(settingActivity.quietStartMinute);

        endPicker = (TimePicker) findViewById(R.id.end_picker);
        endPicker.setIs24HourView(true);
        endPicker.setCurrentHour(settingActivity.quietEndHour);
        endPicker.setCurrentMinute(settingActivity.quietEndMinute);

        sureButton = (TextView) findViewById(R.id.bt_sure);
        cancelButton = (TextView) findViewById(R.id.bt_cancel);
    }

    private void bindListeners() {
        sureButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Dispatches on the clicked view's id; only the two buttons registered in bindListeners reach
     * this method.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_cancel:
                // onCreate runs only the first time a Dialog instance is shown, so without this
                // reset a later show would still display the edits that were just discarded.
                startPicker.setCurrentHour(settingActivity.quietStartHour);
                startPicker.setCurrentMinute(settingActivity.quietStartMinute);
                endPicker.setCurrentHour(settingActivity.quietEndHour);
                endPicker.setCurrentMinute(settingActivity.quietEndMinute);
                dismiss();
                break;
            case R.id.bt_sure:
                // Focus is cleared first so that a value still being typed into a picker field is
                // applied before the hour and minute are read.
                startPicker.clearFocus();
                endPicker.clearFocus();
                settingActivity.quietStartHour = startPicker.getCurrentHour();
                settingActivity.quietStartMinute = startPicker.getCurrentMinute();
                settingActivity.quietEndHour = endPicker.getCurrentHour();
                settingActivity.quietEndMinute = endPicker.getCurrentMinute();
                // Each of the four values is written separately, and no check is made that the
                // start comes before the end.
                AppSettings.setStartHour(settingActivity, settingActivity.quietStartHour);
                AppSettings.setStartMinute(settingActivity, settingActivity.quietStartMinute);
                AppSettings.setEndHour(settingActivity, settingActivity.quietEndHour);
                AppSettings.setEndMinute(settingActivity, settingActivity.quietEndMinute);

                settingActivity.showQuietTime(settingActivity.quietStartHour, settingActivity.quietStartMinute,
                        settingActivity.quietEndHour, settingActivity.quietEndMinute);
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById there returns null
        // without it.
        setContentView(R.layout.hd_setting_perference_time_edit);
        initViews();
        bindListeners();
    }
}
