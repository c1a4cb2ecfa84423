/*
 * Declares two static methods, taking SQL text or an Activity; both return immediately.
 */
package com.renlevik.db;

import android.app.Activity;

public class ExecSql {
	public static void TAB_add(String sql) {
	}

	public static void TAB_select(Activity activity) {
	}

}
