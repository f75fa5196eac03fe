/*
 * Supplies a view pager with one ProfileFragment per month, where each page's data is one inner
 * list of examinations. getItem reads the month of the first examination on the page and on the
 * following page, and passes both months with the list to the fragment. curM and nextM are fields
 * kept between calls, so a page whose list is empty keeps the month left by the previous getItem
 * call.
 */
package com.solrevo.thermometer.app.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.solrevo.thermometer.app.model.Examination;
import com.solrevo.thermometer.app.util.OperateDate;

import java.util.Date;
import java.util.List;

public class ProfilePageAdapter extends FragmentStatePagerAdapter {
	private Context mContext;
	private List<List<Examination>> datas;
	private int curM, nextM;

	public ProfilePageAdapter(FragmentManager fm, Context context,
			List<List<Examination>> list) {
		super(fm);
		mContext = context;
		datas = list;
	}

	@Override
	public Fragment getItem(int position) {
		List<Examination> curMonth = datas.get(position);
		if (curMonth.size() > 0) {
			Date dt = OperateDate.stringToDate(curMonth.get(0).getCreate_date(), 5);
			curM = OperateDate.getMonth(dt);
		}
		// The last page has no following month, so its next month repeats its own month; so does
		// a page whose following month is empty.
		if (position < getCount() - 1 && datas.get(position + 1).size() > 0) {
			List<Examination> next = datas.get(position + 1);
			Date dt = OperateDate.stringToDate(next.get(0).getCreate_date(), 5);
			nextM = OperateDate.getMonth(dt);
		} else {
			nextM = curM;
		}
		return ProfileFragment.getInstance(curMonth, curM, nextM);
	}

	@Override
	public int getCount() {
		return datas.size();
	}

}
