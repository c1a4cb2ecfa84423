/*
 * Shows a static text page and loads no data: onCreate sets the title bar, hides its right button,
 * makes the left button close the screen, and fills the body TextView with a hard-coded
 * multi-paragraph text, while the back key also closes it.
 */
package com.belletro.forthactivity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belletro.vivibank.R;
import com.renlevik.activity.BaseActivity;

public class BenXiBaoZhangActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must contain the title bar ids and benxibaozhangtext, or findViewById returns
		// null and the calls below fail.
		setContentView(R.layout.benxibaozhang_activity);

		// Title bar
		TextView title = (TextView) this.findViewById(R.id.title_textview);
		title.setText("本息保障");
		Button bt_left = (Button) this.findViewById(R.id.title_left_btn);
		bt_left.setVisibility(View.VISIBLE);
		Button bt_right = (Button) this.findViewById(R.id.title_right_btn);
		bt_right.setVisibility(View.GONE);
		// The left title button is the on-screen way back, and it finishes the activity just as
		// the back key does.
		bt_left.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				BenXiBaoZhangActivity.this.finish();
			}
		});

		TextView tvBenXi = (TextView) this
				.findViewById(R.id.benxibaozhangtext);
		// The whole text is one literal, with paragraphs split by \n and indented by leading
		// spaces, so any wording or layout change means editing this string directly.
		tvBenXi
				.setText("       “本息保障计划”是安盈贷(www.lending-site.example)为保护平台全体投资人的共同权益而建立的信用风险共担机制。平台的所有投资人经过平台身份认证后，在平台的投资行为均适用于“本息保障计划”，投资人无需为此支付任何费用。“本息保障计划”是指在平台每笔借款成交时，提取一定比例的金额放入“风险备用金账户”。当投资人投资的借款出现逾期（每月还款日24:00前，甲方未足额支付当月应还款的，则视为逾期），安盈贷平台将根据“风险备用金账户使用规则”通过“风险备用金”向投资人垫付此笔借款的剩余出借本金或本息。“本息保障计划”为投资人提供了有效的风险共担机制，分散了投资人投资行为所带来的信用风险，营造了一个安全健康的投资环境，保障了投资人的权益。\n       “风险备用金账户”是指安盈贷为所服务的所有投资人的共同利益考虑，以安盈贷名义单独开设并由其管理的一个专款专用账户，服务于安盈贷平台的本息保障计划。\n       一、“风险备用金账户”资金来源\n       “风险备用金账户”资金来源于安盈贷根据其与借款人签署的协议向其所服务的借款人所收取的服务费（以下简称“服务费”），安盈贷依协议向借款人收取服务费，服务费将按照借款人的信用等级来收取，信用等级所对应的风险备用金的计提标准和方式由安盈贷制定并解释，安盈贷有权根据实际业务需要对相关内容进行调整，如作修改，安盈贷将及时进行披露。\n       安盈贷收取的借款服务费将全部存于风险准备金账户用于安盈贷的本息保障计划，服务费将按照借款人的信用等级来收取。\n       二、“风险备用金账户”资金用途\n       “风险备用金账户”资金将专门用于在一定限额内补偿安盈贷平台所服务的投资人（债权人）由于借款人（债务人）的违约所遭受的本金或本息的损失，即当借款人（债务人）逾期时，安盈贷平台将按照“风险备用金账户资金使用规则”从该账户中提取相应资金用于偿付投资人（债权人）应收取的本金或本息金额。\n       三、“风险备用金账户”资金使用规则\n       “风险备用金账户”资金使用遵循以下规则：\n        1、违约偿付规则，即当借款人（债务人）逾期时，方才从“风险备用金账户”资金中抽取相应资金偿付投资人（债权人）逾期应收赔付金额。\n        2、时间顺序规则，即“风险备用金账户”资金对投资人（债权人）逾期应收赔付金额的偿付按照该债权发生的时间顺序进行偿付分配。先偿付时间发生在前的债权，后偿付时间发生在后的债权。\n        3、债权比例规则，即“风险备用金账户”资金对同一借款协议下的不同投资人（债权人）逾期应收赔付金额的偿付按照各债权金额占同协议内发生的债权总额的比例进行偿付分配；或当“风险备用金账户”资金当期余额不足以支付当期（每月为一期）所有应享受该账户的投资人所对应的逾期赔付金额时，则当期应享受该账户的投资人按照各自对应的逾期应收赔付金额占当期所有投资人对应的逾期应收赔付总额的比例进行偿付分配。\n        4、风险备用金金额下限规则，即当“风险备用金账户”内金额低于一百万人民币时，安盈贷平台会在24小时内向其账户里补充资金至一百万人民币。\n        5、风险备用金金额上限规则，即当“风险备用金帐户”内金额超过当时平台上所有债权本金金额的10%时，安盈贷平台有权将超出部分转出该账户，转出部分归安盈贷所有。\n        四、“风险备用金账户”资金管理原则\n        安盈贷将审慎管理“风险备用金账户”资金，并就账户及资金使用情况对投资人进行定期（按季度/月）披露。具体披露方式及解释权归安盈贷所有。");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Back always finishes and returns true, consuming the event so the base class never sees
		// it; other keys are passed up and their result is returned.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back key closes this screen
			flag = true;
			finish();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
