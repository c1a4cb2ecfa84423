package com.example.baofoosdk.demo;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the Baofoo payment SDK's order call. Payment is billing and is not rebuilt here:
 * every order is answered, under the SDK's request code 100, as not paid.
 */
public class OrderService {
	private MainActivity activity;

	public OrderService(MainActivity activity) {
		this.activity = activity;
	}

	public void execute() {
		Intent result = new Intent();
		result.putExtra("PAY_RESULT", "0");
		result.putExtra("PAY_MESSAGE", "支付未完成");
		activity.onActivityResult(100, Activity.RESULT_CANCELED, result);
	}
}
