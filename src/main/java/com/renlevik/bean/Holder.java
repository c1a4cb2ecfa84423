/*
 * Groups two TextViews and a CheckBox as public fields, without behavior.
 */
package com.renlevik.bean;

import android.widget.CheckBox;
import android.widget.TextView;

public class Holder {
	public TextView iText2;//标题
	public TextView iText1;//标题
	public CheckBox iCheck1;
}
