/*
 * Lets the user pick a province and then one of its cities, pre-selecting the pair given in the
 * "left_select" and "right_select" extras. Checking a province rebuilds the city group from that
 * province's row in SHENG. The confirm button checks both groups and broadcasts ids and names as
 * strings with action "selectCity". addChoice is shared with SelectBankActivity, which uses the
 * same scheme of view id equals number.
 */
package com.belletro.firstactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.belletro.vivibank.R;
import com.renlevik.activity.BaseActivity;

/**
 * Picks a province and a city and answers with the "selectCity" broadcast. A province's id is
 * its place in SHENG plus one: 1 to 4 are the municipalities and 32, 33 the special
 * administrative regions, which have no cities to pick. A city's id is its place in its
 * province's list.
 */
public class SelectCityActivity extends BaseActivity {

	/**
	 * Each row holds the province name at index 0, followed by its cities. So a one-element row
	 * has no cities. Example: in the 吉林 row, 长春 is city id 0 and 吉林 city id 1.
	 */
	static final String[][] SHENG = { { "北京" }, { "天津" }, { "上海" }, { "重庆" },
			{ "河北", "石家庄", "唐山", "保定", "邯郸" }, { "山西", "太原", "大同", "长治" },
			{ "辽宁", "沈阳", "大连", "鞍山" }, { "吉林", "长春", "吉林", "四平" },
			{ "黑龙江", "哈尔滨", "齐齐哈尔", "大庆", "牡丹江" }, { "江苏", "南京", "苏州", "无锡", "徐州" },
			{ "浙江", "杭州", "宁波", "温州" }, { "安徽", "合肥", "芜湖", "蚌埠" },
			{ "福建", "福州", "厦门", "泉州" }, { "江西", "南昌", "九江", "赣州" },
			{ "山东", "济南", "青岛", "烟台" }, { "河南", "郑州", "洛阳", "开封" },
			{ "湖北", "武汉", "宜昌", "襄阳" }, { "湖南", "长沙", "株洲", "岳阳" },
			{ "广东", "广州", "深圳", "珠海", "佛山" }, { "海南", "海口", "三亚" },
			{ "四川", "成都", "绵阳", "宜宾" }, { "贵州", "贵阳", "遵义" }, { "云南", "昆明", "大理" },
			{ "陕西", "西安", "宝鸡", "咸阳" }, { "甘肃", "兰州", "天水" }, { "青海", "西宁" },
			{ "内蒙古", "呼和浩特", "包头" }, { "广西", "南宁", "桂林", "柳州" }, { "西藏", "拉萨" },
			{ "宁夏", "银川" }, { "新疆", "乌鲁木齐", "克拉玛依" }, { "香港" }, { "澳门" },
			{ "台湾", "台北", "高雄" } };

	private RadioGroup sheng_radioGroup;
	private RadioGroup city_radioGroup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectcity_activity);

		Bundle bundle = getIntent().getExtras();
		TextView vTitle = (TextView) findViewById(R.id.title_textview);
		vTitle.setText(bundle.getString("title"));
		Button bt_left = (Button) findViewById(R.id.title_left_btn);
		bt_left.setVisibility(View.VISIBLE);
		Button bt_Right = (Button) findViewById(R.id.title_right_btn);
		bt_Right.setVisibility(View.GONE);
		bt_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		sheng_radioGroup = (RadioGroup) findViewById(R.id.sheng_radioGroup);
		city_radioGroup = (RadioGroup) findViewById(R.id.city_radioGroup);
		for (int i = 0; i < SHENG.length; i++) {
			addChoice(sheng_radioGroup, i + 1, SHENG[i][0]);
		}
		// Set before the pre-selection below, so that the initial check also fills the city group.
		sheng_radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Clearing comes before removing the buttons so that the group cannot go on
				// reporting a city id from the previous province.
				city_radioGroup.clearCheck();
				city_radioGroup.removeAllViews();
				// checkedId is the province's button id, so one less is its row. For 广东 (id 19),
				// the cities 广州 to 佛山 get button ids 1 to 4.
				String[] sheng = SHENG[checkedId - 1];
				for (int i = 1; i < sheng.length; i++) {
					addChoice(city_radioGroup, i, sheng[i]);
				}
			}
		});
		// Zero or below means no preset province. right_select is a city id as broadcast, so one
		// is added to reach its button: "1" checks button 2.
		int left_select = Integer.parseInt(bundle.getString("left_select"));
		if (left_select > 0) {
			sheng_radioGroup.check(left_select);
			// right_select is parsed only for provinces that have cities, so it may be absent for
			// the others.
			if (SHENG[left_select - 1].length > 1) {
				city_radioGroup.check(Integer.parseInt(bundle.getString("right_select")) + 1);
			}
		}

		Button selectcity_queding = (Button) findViewById(R.id.selectcity_queding);
		selectcity_queding.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// -1 means nothing is checked in that group.
				int shengId = sheng_radioGroup.getCheckedRadioButtonId();
				int city = city_radioGroup.getCheckedRadioButtonId();
				if (shengId == -1) {
					Toast.makeText(SelectCityActivity.this, "请选择省份~", Toast.LENGTH_LONG).show();
					return;
				}
				String[] sheng = SHENG[shengId - 1];
				// A province with cities needs a city checked; the others pass with city still at
				// -1.
				if (sheng.length > 1 && city == -1) {
					Toast.makeText(SelectCityActivity.this, "请选择城市~", Toast.LENGTH_LONG).show();
				} else {
					Intent intent = new Intent("selectCity");
					intent.putExtra("shengId", shengId + "");
					// A city's id is one below its button id. A province without cities sends
					// cityId 0 and repeats its own name as cityName. Examples: 上海 sends shengId 3,
					// cityId 0, cityName 上海; 广东 with 深圳 (button 2) sends cityId 1, cityName 深圳.
					intent.putExtra("cityId", (sheng.length > 1 ? city - 1 : 0) + "");
					intent.putExtra("shengName", sheng[0]);
					// Button ids start at 1, which matches each city's index in its row, so
					// sheng[city] is the checked city's name.
					intent.putExtra("cityName", sheng.length > 1 ? sheng[city] : sheng[0]);
					sendBroadcast(intent);
					finish();
				}
			}
		});
	}

	/** A radio button whose view id is the choice's number. */
	static void addChoice(RadioGroup group, int id, String text) {
		RadioButton button = new RadioButton(group.getContext());
		// Ids must be positive and unique within a group, because getCheckedRadioButtonId returns
		// this value and -1 means nothing is checked.
		button.setId(id);
		button.setText(text);
		group.addView(button);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
