/*
 * Shows the bank names from SelectBankActivity.BANKS as a list. A tap hands the caller the chosen
 * name and a one-based id through the activity result, then closes the screen.
 */
package com.example.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belletro.firstactivity.SelectBankActivity;
import com.belletro.vivibank.R;

/** The payment form's bank list: a tap returns that bank's bank_name and bank_id. */
public class BankListActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_finance_bank_list);
		ListView my_bank_list = (ListView) findViewById(R.id.my_bank_list);
		my_bank_list.setAdapter(new ArrayAdapter<String>(this, R.layout.fragment_finance_bank_list_item,
				R.id.bank_name, SelectBankActivity.BANKS));
		my_bank_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.putExtra("bank_name", SelectBankActivity.BANKS[position]);
				// The id is the list position plus one, sent as a string: the first bank gives
				// "1", the third gives "3".
				data.putExtra("bank_id", (position + 1) + "");
				// The result is set before finish, so the caller's onActivityResult receives
				// RESULT_OK with these extras.
				setResult(RESULT_OK, data);
				finish();
			}
		});
	}
}
