/*
 * Handles a two-entry option menu. The first entry sets the mail setting to the opposite of the
 * state captured at construction, and the second closes the menu.
 */
package com.netease.wbhd.ui.component;

class SessionOptionListener implements IntCallback {
	final MessageSessionLayout layout;
	final boolean enabled;
	SessionOptionListener(MessageSessionLayout owner, boolean enabled) {
		this.layout = owner;
		this.enabled = enabled;
	}
	
	@Override
	public void onIndex(int index) {
		switch (index) {
		case 0:
			layout.toggleMailSetting(!enabled);
			break;
		case 1:
			layout.popupMenu.dismiss();
			break;
		}
	}
}
