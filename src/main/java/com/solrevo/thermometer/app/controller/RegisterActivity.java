/*
 * onCreate picks the member to edit, or builds a new one, and copies its gender, birthday and
 * avatar into working fields. findViews shows those fields and wires the gender group, photo area,
 * birthday field and finish button to this activity. onClick sends taps to the gallery picker, the
 * date picker or save. A picked picture comes back through onActivityResult, which copies it with
 * copyAvatar. save checks the input and then writes the working fields into mProfile and through
 * ProfileDao.
 */
package com.solrevo.thermometer.app.controller;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solrevo.thermometer.app.AppContext;
import com.solrevo.thermometer.app.R;
import com.solrevo.thermometer.app.constant.Constants;
import com.solrevo.thermometer.app.db.biz.ProfileDao;
import com.solrevo.thermometer.app.model.Profile;
import com.solrevo.thermometer.app.util.OperateBitmap;
import com.solrevo.thermometer.app.util.OperateDate;
import com.solrevo.thermometer.app.util.T;
import com.solrevo.thermometer.app.view.CircleAvatorView;
import com.flurry.android.FlurryAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;

/**
 * Adds a family member ("operate" = "menuadd" or "mainadd") or edits one ("update", with the
 * Parcelable "profile" or else the member in AppContext.theOpPerson): name, gender, birthday and
 * avatar. Saving ends with result code 9999, on which the callers reload their member lists.
 */
public class RegisterActivity extends Activity implements OnClickListener {

	/**
	 * onActivityResult matches this code to know the result comes from the ACTION_GET_CONTENT
	 * picker.
	 */
	private static final int PICK_AVATAR_REQUESTCODE = 3333;
	/**
	 * Both default avatars start with "/drawable/", the prefix the gender listener uses to tell a
	 * default picture from one the user picked.
	 */
	private static final String GIRL_AVATAR = "/drawable/baby_girl.png";
	private static final String BOY_AVATAR = "/drawable/baby_boy.png";

	private Activity mContext;
	/**
	 * Only "update" is tested; any other value, null included, creates a new member on saving.
	 */
	private String mOperate;
	private Profile mProfile;

	// The edits are kept here and go into mProfile only on saving, so leaving the screen changes
	// nothing, not even AppContext's member.
	private int mGender;
	private Date mBirth;
	private String mAvatarPath;

	private CircleAvatorView ivAvatar;
	private EditText etName;
	private TextView tvBirthday;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		mContext = this;
		getActionBar().setDisplayShowHomeEnabled(false);

		mOperate = getIntent().getStringExtra("operate");
		if ("update".equals(mOperate)) {
			mProfile = getIntent().getParcelableExtra("profile");
			// Without the "profile" extra, the edit works on the member that
			// AppContext.theOpPerson holds.
			if (mProfile == null)
				mProfile = AppContext.theOpPerson.getProfile();
			setTitle(mProfile.getName());
		} else {
			mProfile = new Profile();
			// Gender 1 is female and 2 is male, so a new member starts as female with the girl
			// picture, matching the radio group's default.
			mProfile.setGender(1);
			mProfile.setAvatarPath(GIRL_AVATAR);
			setTitle(R.string.register);
		}
		mGender = mProfile.getGender();
		mBirth = mProfile.getBirth();
		mAvatarPath = mProfile.getAvatarPath();
		findViews();
	}

	private void findViews() {
		ivAvatar = (CircleAvatorView) findViewById(R.id.register_avatar);
		RadioGroup rgGender = (RadioGroup) findViewById(R.id.register_gender);
		etName = (EditText) findViewById(R.id.register_add_name);
		tvBirthday = (TextView) findViewById(R.id.register_add_birthday);

		ivAvatar.setImageBitmap(OperateBitmap.getRoundAvator(mContext, mAvatarPath));
		// Any gender other than 2, including an unset one, shows the female button checked.
		rgGender.check(mGender == 2 ? R.id.register_male : R.id.register_female);
		etName.setText(mProfile.getName());
		// A new member has no birthday, so the field stays blank until one is picked, and save
		// refuses until then.
		if (mBirth != null)
			tvBirthday.setText(OperateDate.DateToString(mBirth, 1));

		rgGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				mGender = checkedId == R.id.register_male ? 2 : 1;
				// The gender's default picture follows the gender; a picture the user chose stays.
				if (mAvatarPath.startsWith("/drawable/")) {
					mAvatarPath = mGender == 2 ? BOY_AVATAR : GIRL_AVATAR;
					ivAvatar.setImageBitmap(OperateBitmap.getRoundAvator(mContext, mAvatarPath));
				}
			}
		});
		findViewById(R.id.register_photo_lout).setOnClickListener(this);
		tvBirthday.setOnClickListener(this);
		findViewById(R.id.register_add_finish).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_photo_lout:
			// Without mounted external storage the picker is not opened and only a notice is
			// shown.
			if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				T.showShort(mContext, R.string.registera_nosdcard);
			} else {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, PICK_AVATAR_REQUESTCODE);
			}
			break;
		case R.id.register_add_birthday:
			showBirthdayPicker();
			break;
		case R.id.register_add_finish:
			save();
			break;
		default:
			break;
		}
	}

	private void showBirthdayPicker() {
		Calendar cal = Calendar.getInstance();
		if (mBirth != null)
			cal.setTime(mBirth);
		new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {

			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				Calendar picked = Calendar.getInstance();
				// clear() zeroes the time fields, so mBirth is midnight of the picked day in the
				// default time zone. DatePicker's month is zero-based like Calendar's, so it
				// passes through unchanged.
				picked.clear();
				picked.set(year, month, day);
				mBirth = picked.getTime();
				tvBirthday.setText(OperateDate.DateToString(mBirth, 1));
			}
		}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
	}

	/**
	 * Nothing is saved without a name or a birthday, nor with a name that another member has.
	 */
	private void save() {
		String name = etName.getText().toString().trim();
		if (name.length() == 0) {
			T.showShort(mContext, R.string.registera_entername);
			return;
		}
		if (mBirth == null) {
			T.showShort(mContext, R.string.registera_enterbirthday);
			return;
		}
		// A member keeping its own name is no clash.
		if (!name.equals(mProfile.getName()) && ProfileDao.getProfileByName(mContext, name)) {
			T.showShort(mContext, R.string.registera_userexist);
			return;
		}
		mProfile.setName(name);
		mProfile.setGender(mGender);
		mProfile.setBirth(mBirth);
		mProfile.setAvatarPath(mAvatarPath);
		// The mOperate check made in onCreate also decides here between updating the existing row
		// and inserting a new one.
		if ("update".equals(mOperate))
			ProfileDao.updateProfileById(mContext, mProfile);
		else
			ProfileDao.createProfile(mContext, mProfile);
		setResult(9999);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_AVATAR_REQUESTCODE && resultCode == RESULT_OK
				&& data != null && data.getData() != null) {
			String path = copyAvatar(data.getData());
			if (path != null) {
				// mAvatarPath changes only when the copy succeeded; on failure the previous
				// picture stays.
				mAvatarPath = path;
				ivAvatar.setImageBitmap(OperateBitmap.getRoundAvator(mContext, mAvatarPath));
			}
		}
	}

	/**
	 * Copies the chosen picture into the avatar folder, named with the next counter number, and
	 * returns its path; null when it could not be copied.
	 */
	private String copyAvatar(Uri picture) {
		File dir = new File(Constants.PREVIEW_TEMP_FILE_PATH + Constants.THERMOMETER_AVATOR_DIRECTTORY);
		// mkdirs returning false because the folder already exists does no harm; the loop below
		// still runs.
		dir.mkdirs();
		File file;
		// The counter starts again with every process, so numbers that earlier avatars took are
		// skipped.
		do {
			// Example: if getNextCount gives 1 and file "1" exists from an earlier run, the loop
			// tries 2, 3 and so on until it finds a free name.
			file = new File(dir, String.valueOf(Constants.getNextCount()));
		} while (file.exists());
		InputStream in = null;
		OutputStream out = null;
		try {
			in = getContentResolver().openInputStream(picture);
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1)
				out.write(buffer, 0, n);
			// The finally block still closes both streams after this return, so the file is
			// complete before its path is used.
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			// A failed copy deletes the partial file, so no broken picture is left behind and its
			// number is free again.
			file.delete();
			return null;
		} finally {
			try {
				if (in != null)
					in.close();
				if (out != null)
					out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		AppContext.addActivity(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The analytics session is ended whenever the screen stops.
		FlurryAgent.onEndSession(this);
	}
}
