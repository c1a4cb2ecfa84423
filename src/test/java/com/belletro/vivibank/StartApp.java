package com.belletro.vivibank;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;

import com.renlevik.info.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): runs the app in its host against the backend stand-in, from the launcher
 * through the guide into the five tabs, printing what each screen shows and writing a PNG of it
 * under target/screens. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppHost.setUp();
		System.out.println("backend stand-in: " + Constants.new_url);

		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setComponent(new ComponentName("com.belletro.vivibank", WelcomeActivity.class.getName()));
		WelcomeActivity welcome = AppHost.launch(WelcomeActivity.class, launcher);
		show("welcome", welcome, welcome);
		AppHost.pass(3000);
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.viewpager);
		LinearLayout dots = (LinearLayout) welcome.findViewById(R.id.ll);
		for (int i = 0; i < 3; i++) {
			dots.getChildAt(i).performClick();
			AppHost.pass(1000);
			show("guide" + (i + 1), welcome, welcome);
		}
		AppHost.page(pager).performClick();

		MainTabActivity main = (MainTabActivity) AppHost.next();
		for (int i = 0; i < 5; i++) {
			ActivityGroup tab = AppHost.openTab(main, i);
			AppHost.settle();
			show("tab" + (i + 1), main, AppHost.shown(tab));
		}
	}

	private static void show(String name, Activity window, Activity screen) throws Exception {
		System.out.println("\n== " + name + ": " + screen.getClass().getSimpleName() + " ==");
		System.out.print(AppHost.describe(screen.getWindow().getDecorView()));
		System.out.println("(" + AppHost.screenshot(window, name) + ")");
	}
}
