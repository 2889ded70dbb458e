/*
 * Accept button handler for the push permission dialog: clears the refused flag, which also starts
 * the push service, closes the dialog and records an ASK4PUSH accept event.
 */
package com.hh.service;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;

final class AcceptClickListener implements View.OnClickListener {
	private final Context context;
	private final AlertDialog dialog;

	AcceptClickListener(Context context, AlertDialog dialog) {
		this.context = context;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		MyService.setRefused(context, false);
		dialog.dismiss();
		MyService.trackAskEvent(context, "ask_push_accept", "ACCEPT");
	}
}
