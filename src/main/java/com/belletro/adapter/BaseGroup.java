package com.belletro.adapter;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

/**
 * A tab: an ActivityGroup that shows one child activity at a time inside its ViewFlipper.
 */
public class BaseGroup extends ActivityGroup {

	/** The container the tab's child activities are shown in; set by the subclass. */
	ViewFlipper containerFlipper;

	/**
	 * Starts (or brings back) the child activity under id and shows its window. inAnim and outAnim
	 * are animation resources, or -1 for no animation.
	 */
	public void switchActivity(String id, Intent intent, int inAnim, int outAnim) {
		View view = getLocalActivityManager().startActivity(id, intent).getDecorView();
		if (inAnim != -1 && outAnim != -1) {
			containerFlipper.setInAnimation(this, inAnim);
			containerFlipper.setOutAnimation(this, outAnim);
		}
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		containerFlipper.removeAllViews();
		containerFlipper.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** The children hand BACK here: it offers to leave the app, as the welcome screen does. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage("您确定要退出程序吗？");
		builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent startMain = new Intent(Intent.ACTION_MAIN);
				startMain.addCategory(Intent.CATEGORY_HOME);
				startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(startMain);
				System.exit(0);
			}
		});
		builder.setNegativeButton("取消", null);
		builder.show();
		return true;
	}
}
