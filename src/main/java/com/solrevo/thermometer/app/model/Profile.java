/*
 * Describes one family member who is measured, with both a local id and a separate server-side id.
 * The class is Parcelable, so it can travel in a Parcel. writeToParcel and
 * CREATOR.createFromParcel handle the seven fields in the same order. The birth date goes through
 * Java serialization because Parcel has no method for Date.
 */
package com.solrevo.thermometer.app.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * 家庭成员（被测对象）
 */
public class Profile implements Parcelable {

	private int id; // 本地主键，profile 表的 id

	private String name;

	/**
	 * 1 = girl, 2 = boy.
	 */
	private int gender;

	private Date birth;

	/**
	 * A file path, or one of the pseudo paths "/drawable/baby_girl.png" and
	 * "/drawable/baby_boy.png".
	 */
	private String avatarPath;

	private int profileId; // 服务器端的人员ID

	private int userId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getGender() {
		return gender;
	}

	/**
	 * Any int is accepted; only 1 and 2 carry a meaning.
	 */
	public void setGender(int gender) {
		this.gender = gender;
	}

	public Date getBirth() {
		return birth;
	}

	public void setBirth(Date birth) {
		this.birth = birth;
	}

	public String getAvatarPath() {
		return avatarPath;
	}

	public void setAvatarPath(String avatarPath) {
		this.avatarPath = avatarPath;
	}

	public int getProfileId() {
		return profileId;
	}

	public void setProfileId(int profileId) {
		this.profileId = profileId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	@Override
	public int describeContents() {
		// Returns 0 because no field holds a file descriptor.
		return 0;
	}

	/**
	 * The field order here must match createFromParcel below.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeInt(gender);
		// Date has no Parcel method of its own, so it goes through Java serialization instead.
		dest.writeSerializable(birth);
		dest.writeString(avatarPath);
		dest.writeInt(profileId);
		dest.writeInt(userId);
	}

	public static final Parcelable.Creator<Profile> CREATOR = new Parcelable.Creator<Profile>() {

		@Override
		public Profile createFromParcel(Parcel source) {
			Profile profile = new Profile();
			profile.id = source.readInt();
			profile.name = source.readString();
			profile.gender = source.readInt();
			// The cast holds only because this read sits at the same place as
			// writeSerializable(birth) in writeToParcel; reordering either method breaks it.
			profile.birth = (Date) source.readSerializable();
			profile.avatarPath = source.readString();
			profile.profileId = source.readInt();
			profile.userId = source.readInt();
			return profile;
		}

		@Override
		public Profile[] newArray(int size) {
			// Parcel uses this to size arrays of profiles; every slot starts out null.
			return new Profile[size];
		}
	};
}
