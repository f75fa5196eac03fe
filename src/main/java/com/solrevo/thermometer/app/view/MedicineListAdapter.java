/*
 * Binds a list of MedicineCard items to card views inflated from R.layout.antipyretics_card,
 * reusing recycled views through a ViewHolder kept as the view tag. getView first sets padding by
 * position so the cards read as a two-column grid. It then fills the name and three prefixed text
 * fields from the card at that position.
 */
package com.solrevo.thermometer.app.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solrevo.thermometer.app.R;
import com.solrevo.thermometer.app.model.MedicineCard;
import com.solrevo.thermometer.app.util.OperateHardware;

import java.util.List;

public class MedicineListAdapter extends BaseAdapter{

	private Context context;
	/**
	 * Held by reference, so getCount and getView see later changes to the caller's list.
	 */
	private List<MedicineCard> list;
	
	public MedicineListAdapter(Context context,List<MedicineCard> list)
	{
		this.context=context;
		this.list = list;
	}
	
	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id, so an item's id shifts when items before it are inserted
		// or removed.
		return position;
	}

	@Override
	public View getView(int position,View convertView,ViewGroup parent)
	{
		
		ViewHolder holder = null;
		// A recycled view already carries its holder, so findViewById runs only when a new card is
		// inflated.
		if(convertView==null)
		{
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.antipyretics_card, null);
			holder.name = (TextView) convertView.findViewById(R.id.drugs_name);
			holder.applicable = (TextView) convertView.findViewById(R.id.drugs_applicable);
			holder.aliases = (TextView) convertView.findViewById(R.id.drugs_aliases);
			holder.evaluation = (TextView) convertView.findViewById(R.id.drugs_evaluation);
			holder.frameLayout = (FrameLayout) convertView.findViewById(R.id.drugs_layout);
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		MedicineCard medicineCard = list.get(position);
		
		// Outer edges get 12dp (via dip2px) and inner edges half of that. Even positions form the
		// left column and odd positions the right, and positions 0 and 1 get a full 12dp on top as
		// the first row. Neighbouring cards therefore sit 6 + 6 = 12dp apart, matching the outer
		// margins.
		if(position == 0)
		{
			holder.frameLayout.setPadding(
					OperateHardware.dip2px(context,12), OperateHardware.dip2px(context,12), 
					OperateHardware.dip2px(context,12)/2, OperateHardware.dip2px(context,12)/2);
			
		}else if(position == 1){
			
			holder.frameLayout.setPadding(
					OperateHardware.dip2px(context,12)/2, OperateHardware.dip2px(context,12), 
					OperateHardware.dip2px(context,12), OperateHardware.dip2px(context,12)/2);
			
		}else if(position%2 == 0){
			
			holder.frameLayout.setPadding(
					OperateHardware.dip2px(context,12), OperateHardware.dip2px(context,12)/2, 
					OperateHardware.dip2px(context,12)/2, OperateHardware.dip2px(context,12)/2);
			
		}else{
			
			holder.frameLayout.setPadding(
					OperateHardware.dip2px(context,12)/2, OperateHardware.dip2px(context,12)/2, 
					OperateHardware.dip2px(context,12), OperateHardware.dip2px(context,12)/2);
		}
		
		holder.name.setText(medicineCard.getName());
		holder.applicable.setText("适用："+medicineCard.getAdapter());
		holder.aliases.setText("别名："+medicineCard.getComName());
		holder.evaluation.setText("评价："+medicineCard.getComment());
		
		return convertView;
	}
	
	

	private static class ViewHolder
	{
		TextView name,applicable,aliases,evaluation;
		FrameLayout frameLayout;
	}
}
