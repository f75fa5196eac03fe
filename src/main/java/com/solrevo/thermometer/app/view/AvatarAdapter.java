/*
 * Feeds a list of profiles to a list view, one row each with a round avatar built by OperateBitmap
 * and the profile's name. The list is held by reference, so after the caller changes it,
 * notifyDataSetChanged is needed for the rows to follow.
 */
package com.solrevo.thermometer.app.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrevo.thermometer.app.R;
import com.solrevo.thermometer.app.model.Profile;
import com.solrevo.thermometer.app.util.OperateBitmap;

import java.util.List;

/**
 * The drawer's family members: a round avatar and the name of each.
 */
public class AvatarAdapter extends BaseAdapter {
	private Context mContext;
	private List<Profile> mProfiles;

	public AvatarAdapter(Context context, List<Profile> profiles) {
		mContext = context;
		mProfiles = profiles;
	}

	@Override
	public int getCount() {
		return mProfiles.size();
	}

	@Override
	public Object getItem(int position) {
		return mProfiles.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the profile's local id, so the id passed to an item click is the profile table id
		// rather than the position.
		return mProfiles.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused and both its icon and its name are overwritten, so nothing from
		// an earlier profile remains.
		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(R.layout.menu_profile, parent, false);
		Profile profile = mProfiles.get(position);
		((ImageView) convertView.findViewById(R.id.menu_profile_icon))
				.setImageBitmap(OperateBitmap.getRoundAvator(mContext, profile.getAvatarPath()));
		((TextView) convertView.findViewById(R.id.menu_profile_name)).setText(profile.getName());
		return convertView;
	}
}
