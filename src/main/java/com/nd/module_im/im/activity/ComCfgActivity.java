/*
 * A settings screen for chat notifications, with switches for new-message alerts, sound, vibration
 * and the light reminder. Each switch is stored as an integer flag in the CommonConfig singleton.
 * Every setting has a row and a toggle that share one click listener. A row click flips the toggle
 * itself, while a toggle click reads the state the toggle has already changed to. Turning off
 * new-message alerts greys out and disables the sound and vibration controls.
 */
package com.nd.module_im.im.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.nd.commonResource.activity.BaseHeaderActivity;
import com.nd.module_im.R;
import com.nd.module_im.common.singleton.CommonConfig;

/**
 * 聊天通用配置界面
 */
public class ComCfgActivity extends BaseHeaderActivity
{
	private RelativeLayout rlNewMsgNotify = null;
	private ToggleButton cbNewMsgNotify = null;
	private RelativeLayout rlEnableSound = null;
	private ToggleButton tbEnableSound = null;
	private TextView tvEnableSound = null;
	private RelativeLayout rlTouchVibrate = null;
	private ToggleButton tbTouchVibrate = null;
	private TextView tvTouchVibrate = null;
	private RelativeLayout rlLightReminder = null;
	private ToggleButton tbLightReminder = null;

	/**
	 * 初始化组件
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat_activity_com_cfg);
		// The views must be found before their values are set, and the listeners are attached
		// last, so loading the initial state writes nothing back.
		initComponent();
		initComponentValue();
		initEvent();
	}
	
	@Override
	protected void initComponent() {
		super.initComponent();
		rlEnableSound = (RelativeLayout) findViewById(R.id.rl_sound);
		tbEnableSound = (ToggleButton) findViewById(R.id.tb_sound);
		rlNewMsgNotify = (RelativeLayout) findViewById(R.id.rl_new_msg_notification);
		cbNewMsgNotify = (ToggleButton) findViewById(R.id.tb_new_msg_notification);
		rlTouchVibrate = (RelativeLayout) findViewById(R.id.rl_touch_vibrate);
		tbTouchVibrate = (ToggleButton) findViewById(R.id.tb_touch_vibrate);
		tvEnableSound = (TextView) findViewById(R.id.tv_enable_sound);
		tvTouchVibrate = (TextView) findViewById(R.id.tv_enable_vibrate);
		
		//增加灯光提醒
		tbLightReminder = (ToggleButton) findViewById(R.id.tb_light_reminder);
		rlLightReminder = (RelativeLayout) findViewById(R.id.rl_light_reminder);
	}
	
	@Override
	protected void initComponentValue() {
		super.initComponentValue();
		setActivityTitle(R.string.chat_common_config);
		mIvHeaderBack.setVisibility(View.VISIBLE);
		// Any stored value other than 1 counts as off, so an unset or unexpected value shows
		// alerts as disabled.
		if (com.nd.module_im.common.singleton.CommonConfig.getInstance().getNewMsgNotify() != 1)
		{
			cbNewMsgNotify.setChecked(false);
			setEnabled(false);
		}
		else
		{
			cbNewMsgNotify.setChecked(true);
			setEnabled(true);
		}
		// A stored silent flag of 1 checks the sound toggle, and vibrate works the same way.
		tbEnableSound.setChecked(com.nd.module_im.common.singleton.CommonConfig.getInstance().getSilent() == 1);
		tbTouchVibrate.setChecked(com.nd.module_im.common.singleton.CommonConfig.getInstance().getVibrate() == 1);
		// The light reminder is stored inverted: 0 checks the toggle, and the handlers below write
		// 0 when it is checked and 1 when it is not.
		tbLightReminder.setChecked(com.nd.module_im.common.singleton.CommonConfig.getInstance().getLedRemind() == 0);

	}
	
	@Override
	protected void initEvent() {
		super.initEvent();
		rlEnableSound.setOnClickListener(onclicklistener);
		tbEnableSound.setOnClickListener(onclicklistener);
		rlNewMsgNotify.setOnClickListener(onclicklistener);
		cbNewMsgNotify.setOnClickListener(onclicklistener);
		rlTouchVibrate.setOnClickListener(onclicklistener);
		tbTouchVibrate.setOnClickListener(onclicklistener);
		
		rlLightReminder.setOnClickListener(onclicklistener);
		tbLightReminder.setOnClickListener(onclicklistener);
	}

	
	/**
	 * 各配置栏位及开关的点击处理
	 */
	protected View.OnClickListener onclicklistener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			// A row click leaves its toggle unchanged, so the row branches flip it by hand. A
			// ToggleButton has already switched state before onClick runs, so the toggle branches
			// store the new isChecked value as it is.
			int i = v.getId();
			if (i == R.id.rl_new_msg_notification) {
				if (cbNewMsgNotify.isChecked()) {
					cbNewMsgNotify.setChecked(false);
					setEnabled(false);
					com.nd.module_im.common.singleton.CommonConfig.getInstance().setNewMsgNotify(0);
				} else {
					cbNewMsgNotify.setChecked(true);
					setEnabled(true);
					com.nd.module_im.common.singleton.CommonConfig.getInstance().setNewMsgNotify(1);
				}

			} else if (i == R.id.tb_new_msg_notification) {
				// The toggle has already flipped, so checked means alerts were just turned on.
				if (cbNewMsgNotify.isChecked()) {
					setEnabled(true);
					com.nd.module_im.common.singleton.CommonConfig.getInstance().setNewMsgNotify(1);
				} else {
					setEnabled(false);
					com.nd.module_im.common.singleton.CommonConfig.getInstance().setNewMsgNotify(0);
				}
			} else if (i == R.id.rl_sound) {
				if (tbEnableSound.isChecked()) {
					tbEnableSound.setChecked(false);
					com.nd.module_im.common.singleton.CommonConfig.getInstance().setSilent(0);
				} else {
					tbEnableSound.setChecked(true);
					com.nd.module_im.common.singleton.CommonConfig.getInstance().setSilent(1);
				}
			} else if (i == R.id.tb_sound) {
				if (tbEnableSound.isChecked()) {
					com.nd.module_im.common.singleton.CommonConfig.getInstance().setSilent(1);
				} else {
					com.nd.module_im.common.singleton.CommonConfig.getInstance().setSilent(0);
				}
			} else if (i == R.id.rl_touch_vibrate) {
				if (tbTouchVibrate.isChecked()) {
					tbTouchVibrate.setChecked(false);
					com.nd.module_im.common.singleton.CommonConfig.getInstance().setVibrate(0);
				} else {
					tbTouchVibrate.setChecked(true);
					com.nd.module_im.common.singleton.CommonConfig.getInstance().setVibrate(1);
				}
			} else if (i == R.id.tb_touch_vibrate) {
				if (tbTouchVibrate.isChecked()) {
					com.nd.module_im.common.singleton.CommonConfig.getInstance().setVibrate(1);
				} else {
					com.nd.module_im.common.singleton.CommonConfig.getInstance().setVibrate(0);
				}
			} else if (i == R.id.rl_light_reminder) {
				// The row sees the old state, so checked means the light is being turned off,
				// which is stored as 1.
				if (tbLightReminder.isChecked()) {
					tbLightReminder.setChecked(false);
					com.nd.module_im.common.singleton.CommonConfig.getInstance().setLedremind(1);
				} else {
					tbLightReminder.setChecked(true);
					com.nd.module_im.common.singleton.CommonConfig.getInstance().setLedremind(0);
				}
			} else if (i == R.id.tb_light_reminder) {
				// The toggle shows the new state, so checked is stored as 0 to match the inverted
				// meaning.
				if (tbLightReminder.isChecked()) {
					com.nd.module_im.common.singleton.CommonConfig.getInstance().setLedremind(0);
				} else {
					com.nd.module_im.common.singleton.CommonConfig.getInstance().setLedremind(1);
				}
			}

		}
	};


	
	/**
	 *根据新消息提醒标志设置栏位可用性。
	 * @param enabled 是否可用
	 */
	private void setEnabled(boolean enabled)
	{
		// Enabled labels use a dark text colour and disabled ones a grey colour.
		if (enabled)
		{
			tvEnableSound.setTextColor(0xFF3A3F43);
			tvTouchVibrate.setTextColor(0xFF3A3F43);
		}
		else
		{
			tvEnableSound.setTextColor(0xFF888888);
			tvTouchVibrate.setTextColor(0xFF888888);
		}
		// Disabled views get no click events, so neither the rows nor the toggles can change sound
		// or vibration while alerts are off. Their stored values are left as they are.
		tbEnableSound.setEnabled(enabled);
		rlEnableSound.setEnabled(enabled);
		tbTouchVibrate.setEnabled(enabled);
		rlTouchVibrate.setEnabled(enabled);
	}
}
