/*
 * Shows the "债权转让协议" agreement as one fixed block of text in a TextView, under a title bar set up
 * like the other screens: the right button is hidden, and the left button and the back key finish
 * the activity. Nothing is filled in from user or loan data, so the agreement's blanks stay as
 * empty brackets. No state is kept, so each onCreate rebuilds the screen from the layout and the
 * string literal.
 */
package com.belletro.forthactivity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belletro.vivibank.R;
import com.renlevik.activity.BaseActivity;

public class ZhaiQuanZhuanRangActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhaiquanzhuanrang_activity);
		TextView tv_title = (TextView) findViewById(R.id.title_textview);
		tv_title.setText("债权转让协议");
		Button bt_left = (Button) findViewById(R.id.title_left_btn);
		bt_left.setVisibility(View.VISIBLE);
		Button bt_right = (Button) findViewById(R.id.title_right_btn);
		bt_right.setVisibility(View.GONE);
		// The left title button acts as an on-screen back. It closes only this activity and
		// returns to whatever started it.
		bt_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// zhaiquanzhuanrang_activity must contain this id. A missing view gives null, and the
		// setText call throws.
		TextView zhaiquanzhuanrangtext = (TextView) findViewById(R.id.zhaiquanzhuanrangtext);
		zhaiquanzhuanrangtext.setText(
				  "       出让人：\u00a0[\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0] (会员号：[\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0])（以下简称“甲方”）\n"
				+ "       受让人：\u00a0[\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0] (会员号：[\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0])（以下简称“乙方”）\n"
				+ "       （以下统称“协议双方”）\n"
				+ "       居间服务人：（以下简称“丙方”）\n"
				+ "       营业执照编号：\n"
				+ "       签订日期： [\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0]年[\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0]月[\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0]日\n"
				+ "       签订地：\n"
				+ "       鉴于：\n"
				+ "       1、乙方愿意以自有合法资金受让甲方通过样例网 （www.lending.example）与借款人于 [\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0]年[\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0]月[\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0]日 签署并生效的编号为[\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0]\u00a0《借款协议》（以下简称“《借款协议》”）项下全部或部分债权（以下简称“转让债权”）。\n"
				+ "       2、乙方同意接受《借款协议》之全部条款，并受《借款协议》之约束。\n"
				+ "       现甲、乙双方经过友好协商，在平等、自愿的基础上就债权转让事宜达成如下协议，以兹共守：\n"
				+ "       1、转让债权\n"
				+ "       甲方同意以人民币 [\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0]\u00a0（以下简称“债权转让费用”） 向乙方转让《借款协议》项下人民币 [\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0]\u00a0的债权；"
				+ " 乙方同意以人民币 [\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0]\u00a0受让甲方《借款协议》项下人民币 [\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0]\u00a0的债权。\n"
				+ "       2、支付方式及期限\n"
				+ "       乙方应当于本协议签订后的3个工作日内将本协议第一条约定之受让债权的费用全额通过其在样例金融注册的出借人账户支付至下列甲方指定的在样例金融注册的用户名账户：\n"
				+ "       用户名：[\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0] (会员号：[\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0])\n"
				+ "       3、转让债权的基本情况\n"
				+ "       4、乙方收益账户\n"
				+ "       本协议生效后，转让债权对应的《借款协议》项下借款本金及利息应当支付至下列乙方于样例金融注册的出借人用户名账户：\n"
				+ "       用户名：[\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0] (会员号：[\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0])\n"
				+ "       5、债权转让通知及方式\n"
				+ "       甲方应于本协议生效后7个工作日内以书面形式通知《借款协议》的借款人，告知本协议项下债权转让行为的发生。\n"
				+ "       6、协议的生效及效力\n"
				+ "       本协议自甲方指定账户全额收到乙方支付的债权转让费用之日起生效。\n"
				+ "       协议生效后，协议双方以本协议为依据形成真实、合法、有效的债权转让行为。任何法定或《借款协议》约定的与转让债权相关之权利及义务应于本协议生效后一并由乙方享有及承担。\n"
				+ "       7、协议的解除及终止\n"
				+ "       本协议一经生效即不可解除或终止。\n"
				+ "       如乙方超过 3 个工作日未按本协议第一条约定向甲方全额支付债权转让费用的，甲方有权终止本协议。\n"
				+ "       8、保密\n"
				+ "       协议方应对在本协议签订过程中所获悉的其他方信息，包括但不限于身份、财务及商业信息等，承担保密义务。非经书面同意，任何一方均不得将上述信息向其他第三方进行披露。\n"
				+ "       9、居间服务费用\n"
				+ "       协议双方同意向丙方按照本协议第一条约定的债权转让费用总额 1% 支付本协议项下债权转让的居间服务费用，且该居间服务费用应当由甲方承担。\n"
				+ "       10、违约责任\n"
				+ "       本协议任意一方未按协议约定履行义务或违反约定的，应当承担由此给守约方造成的一切损失，包括但不限于守约方为实现权利支付的律师费、诉讼费等。\n"
				+ "       11、争议解决\n"
				+ "       协议方在履行本协议中发生任何争议应当友好协商解决，争议发生15个工作日后仍无法协商解决的，任何一方均有权向本协议签订地：哈尔滨市道里区人民法院提起诉讼。\n"
				+ "       12、附件\n"
				+ "       甲方与借款人于 [\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0]年[\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0]月[\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0]日 签订的编号为\u00a0[\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0]《借款协议》。（复印件）\n"
				+ "       甲方向借款人发出的《债权转让通知函》。（复印件）\n"
				+ "       13、其他\n"
				+ "       本协议与附件不可分割，任何本协议无约定之事项均应适用《借款协议》之约定。\n"
				+ "       任何在协议履行过程中产生的争议均不影响本协议其他条款的履行及效力。\n"
				+ "       如本协议中的任何一条或多条因违反适用的法律法规被认定无效的，均不影响其他条款、本协议及《借款协议》的效力。\n"
				+ "       本协议各条款的标题仅为参照方便而设，并不限制或从其他角度影响本协议条款的含义和诠释。\n"
				+ "       协议各方同意本协议以电子版本生成，并受其约束。"
				);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back finishes the screen and is reported as handled. All other keys fall through to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			handled = true;
		}
		if (!handled) {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
}
