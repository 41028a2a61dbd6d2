package com.zenrizo;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.telvavik.adapter.MedicineDetailAdapter;
import com.vts.pismobileversion.R;

/**
 * One medicine: its distributors, drug info and substitutes, one tab each. The tab fragments read
 * this activity's "dist_list" and "city" extras.
 */
public class MedicineDetailActivity extends AppCompatActivity {

	CharSequence Titles[] = {"Distributors", "Drug info", "Substitutes"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_medicine_detail);
		((TextView) findViewById(R.id.md_title)).setText(getIntent().getStringExtra("Title"));
		ViewPager pager = (ViewPager) findViewById(R.id.md_pager);
		// The tab count comes from Titles, so the adapter must supply one page for each of the
		// three titles, in this order.
		pager.setAdapter(new MedicineDetailAdapter(getSupportFragmentManager(), Titles, Titles.length));
	}
}
