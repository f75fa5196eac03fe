package com.solrevo.thermometer.app;

import android.content.Context;

// TODO(issue 8): compile-only skeleton; the settings issue gives it its behaviour.
public class UpdateManager {
	public UpdateManager(Context context) {}
	public void checkUpdate(Context context) {}
	public void checkUpdate() {}
}
