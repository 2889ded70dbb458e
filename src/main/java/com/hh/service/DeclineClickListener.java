/*
 * Handles a click on an AlertDialog's decline button: it passes true to MyService.setRefused,
 * dismisses the dialog, then reports "ask_push_decline" through MyService.trackAskEvent.
 */
package com.hh.service;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

final class DeclineClickListener implements View.OnClickListener {
	private final Context context;
	private final AlertDialog dialog;

	DeclineClickListener(Context context, AlertDialog dialog) {
		this.context = context;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		MyService.setRefused(context, true);
		dialog.dismiss();
		MyService.trackAskEvent(context, "ask_push_decline", "DECLINE");
	}
}
