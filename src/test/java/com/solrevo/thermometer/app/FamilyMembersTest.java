/*
 * Robolectric tests drive the family member screens: adding a member from the drawer and from the
 * popup over the searching view, editing and deleting through a long-press menu, rejecting a
 * missing or taken name, copying a picked picture into the avatar folder, and rounding avatars.
 * Each flow clicks a control on MainActivity and checks the RegisterActivity request it started
 * with next. It then builds that screen with open, fills it with type and pickBirthday, and relays
 * its result back with save. Results are checked both in ProfileDao and in the views, whose avatar
 * colours are read as one centre pixel. NATIVE graphics mode gives the bitmaps real pixels to
 * read.
 */
package com.solrevo.thermometer.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solrevo.thermometer.app.constant.Constants;
import com.solrevo.thermometer.app.controller.MainActivity;
import com.solrevo.thermometer.app.controller.MenuActivity;
import com.solrevo.thermometer.app.controller.RegisterActivity;
import com.solrevo.thermometer.app.db.biz.ProfileDao;
import com.solrevo.thermometer.app.model.Profile;
import com.solrevo.thermometer.app.util.OperateBitmap;
import com.solrevo.thermometer.app.util.OperateDate;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FamilyMembersTest extends AppTestCase {
	/**
	 * ARGB colours compared with single pixels: the centre of the default girl and boy avatars,
	 * and the fill of the picture written by picture().
	 */
	private static final int GIRL = 0xFFF48FB1, BOY = 0xFF64B5F6, PICTURE = 0xFF00AA00;

	@Test
	public void addEditDeleteFromDrawerAndAddFromPopup() throws Exception {
		MainActivity main = (MainActivity) AppHost.launch().get();
		// The drawer's member list; its adapter count and rows are checked after each save.
		ListView family = (ListView) main.findViewById(R.id.menu_profilelist);

		// The app starts with one member, so each member added here lands at index 1.
		main.findViewById(R.id.menu_profile_add).performClick();
		IntentForResult started = next(main, MenuActivity.MENU_ADD_PROFILE_REQUESTCODE, "menuadd");
		RegisterActivity register = open(started);
		type(register, "Tom");
		register.findViewById(R.id.register_male).performClick();
		// Months are zero-based as in DatePicker, so 4 is May and the stored birth reads
		// 2019.05.06.
		pickBirthday(register, 2019, 4, 6);
		// save relays the register screen's result code to main, as the framework would when the
		// screen returns.
		save(main, started, register);
		Profile tom = ProfileDao.getAllProfile(main).get(1);
		// The male button stores gender 2; the next test flips between 1 and 2 with 3 minus the
		// gender.
		assertEquals(2, tom.getGender());
		assertEquals("2019.05.06", OperateDate.DateToString(tom.getBirth(), 1));
		assertEquals(2, family.getAdapter().getCount());
		View row = family.getAdapter().getView(1, null, family);
		assertEquals("Tom", ((TextView) row.findViewById(R.id.menu_profile_name)).getText().toString());
		assertEquals(BOY, centre((ImageView) row.findViewById(R.id.menu_profile_icon)));

		// A long-press opens a menu whose item 0 starts the register screen for editing, with
		// PROFILE_UPDATE_REQUESTCODE and operate "update".
		family.getOnItemLongClickListener().onItemLongClick(family, row, 1, tom.getId());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		started = next(main, MenuActivity.PROFILE_UPDATE_REQUESTCODE, "update");
		register = open(started);
		assertEquals("Tom", ((EditText) register.findViewById(R.id.register_add_name)).getText().toString());
		type(register, "Tommy");
		save(main, started, register);
		row = family.getAdapter().getView(1, null, family);
		assertEquals("Tommy", ((TextView) row.findViewById(R.id.menu_profile_name)).getText().toString());
		// Renaming edits the member in place, so the count stays at two.
		assertEquals(2, ProfileDao.getAllProfile(main).size());

		family.getOnItemLongClickListener().onItemLongClick(family, row, 1, tom.getId());
		// Item 1 of the same menu deletes the member from both the list and the database.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(1, family.getAdapter().getCount());
		assertEquals(1, ProfileDao.getAllProfile(main).size());

		// The searching view shows a popup; its add button closes it and starts the register
		// screen with operate "mainadd".
		main.findViewById(R.id.ble_searching_view).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.profile_pop_add).performClick();
		assertFalse(popup.isShowing());
		started = next(main, MainActivity.PPW_ADD_PROFILE_REQUESTCODE, "mainadd");
		register = open(started);
		type(register, "Amy");
		pickBirthday(register, 2020, 0, 1);
		save(main, started, register);
		PopupWindow again = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Saving on the popup path shows a new popup rather than the old one; its member icons use
		// the profile id as view id, which is how Amy's is found.
		assertNotSame(popup, again);
		assertTrue(again.isShowing());
		Profile amy = ProfileDao.getAllProfile(main).get(1);
		assertEquals("Amy", amy.getName());
		// No gender button was clicked for Amy, and her icon's centre matches GIRL.
		assertEquals(GIRL, centre((ImageView) again.getContentView().findViewById(amy.getId())));
		assertEquals(2, family.getAdapter().getCount());
	}

	@Test
	public void missingOrTakenNameSavesNothingAndOwnNameIsKept() throws Exception {
		MainActivity main = (MainActivity) AppHost.launch().get();
		Profile baby = ProfileDao.getAllProfile(main).get(0);

		// The request code is not checked here; only toasts, finishing and the database are.
		RegisterActivity add = open(new IntentForResult(register(main, "menuadd"), 0));
		// Checks run in order: name, birthday, then uniqueness. Each later click fixes one and
		// meets the next toast.
		add.findViewById(R.id.register_add_finish).performClick();
		assertEquals(main.getString(R.string.registera_entername), ShadowToast.getTextOfLatestToast());
		type(add, baby.getName());
		add.findViewById(R.id.register_add_finish).performClick();
		assertEquals(main.getString(R.string.registera_enterbirthday), ShadowToast.getTextOfLatestToast());
		pickBirthday(add, 2018, 1, 1);
		add.findViewById(R.id.register_add_finish).performClick();
		assertEquals(main.getString(R.string.registera_userexist), ShadowToast.getTextOfLatestToast());
		// A rejected save keeps the screen open and adds no row.
		assertFalse(add.isFinishing());
		assertEquals(1, ProfileDao.getAllProfile(main).size());

		// Without "profile", "update" edits the operating member; keeping its name is no clash.
		int otherGender = 3 - baby.getGender();
		AppContext.theOpPerson.setProfile(baby);
		RegisterActivity edit = open(new IntentForResult(register(main, "update"), 0));
		// Clicks the button for the gender the member does not have, so the save has a change to
		// store.
		edit.findViewById(otherGender == 2 ? R.id.register_male : R.id.register_female).performClick();
		edit.findViewById(R.id.register_add_finish).performClick();
		assertTrue(edit.isFinishing());
		// A finished edit hands result code 9999 back to its caller.
		assertEquals(9999, shadowOf(edit).getResultCode());
		List<Profile> all = ProfileDao.getAllProfile(main);
		assertEquals(1, all.size());
		assertEquals(baby.getName(), all.get(0).getName());
		assertEquals(otherGender, all.get(0).getGender());
		// With no picture picked, the avatar path follows the new gender to the matching drawable.
		assertEquals(otherGender == 2 ? "/drawable/baby_boy.png" : "/drawable/baby_girl.png",
				all.get(0).getAvatarPath());
		// The in-memory operating member is updated as well as the stored row.
		assertEquals(otherGender, AppContext.theOpPerson.getProfile().getGender());
	}

	@Test
	public void pickedPictureIsCopiedToAvatarFolderAndOutlivesGenderChange() throws Exception {
		MainActivity main = (MainActivity) AppHost.launch().get();
		RegisterActivity add = open(new IntentForResult(register(main, "menuadd"), 0));
		// Tapping the photo area asks for an image with ACTION_GET_CONTENT.
		add.findViewById(R.id.register_photo_lout).performClick();
		IntentForResult pick = shadowOf(add).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		assertEquals("image/*", pick.intent.getType());
		File picture = picture(new File(main.getCacheDir(), "gallery.png"));
		// Hands the file's Uri back as the picker's answer.
		shadowOf(add).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		// Gender is chosen after the picture, yet the saved avatar stays the picture rather than
		// switching to the boy drawable.
		add.findViewById(R.id.register_male).performClick();
		type(add, "Leo");
		pickBirthday(add, 2021, 2, 3);
		add.findViewById(R.id.register_add_finish).performClick();

		Profile leo = ProfileDao.getAllProfile(main).get(1);
		File avatar = new File(leo.getAvatarPath());
		// getParent() has no trailing slash, so one is added before comparing with the joined
		// constants.
		assertEquals(Constants.PREVIEW_TEMP_FILE_PATH + Constants.THERMOMETER_AVATOR_DIRECTTORY,
				avatar.getParent() + "/");
		// Equal bytes show the picture was copied as it is.
		assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(avatar.toPath()));
		assertEquals(2, leo.getGender());

		// With storage reported removed, the photo tap shows the no-card toast and starts no
		// picker.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		RegisterActivity noCard = open(new IntentForResult(register(main, "menuadd"), 0));
		noCard.findViewById(R.id.register_photo_lout).performClick();
		assertEquals(main.getString(R.string.registera_nosdcard), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(noCard).getNextStartedActivityForResult());
	}

	@Test
	public void roundAvatarFromAppPictureOrFileWithDefaultForMissingFile() throws Exception {
		Activity context = Robolectric.buildActivity(Activity.class).get();
		// A "/drawable/" path loads the packaged picture, whose centre matches BOY.
		Bitmap boy = OperateBitmap.getRoundAvator(context, "/drawable/baby_boy.png");
		assertEquals(BOY, boy.getPixel(boy.getWidth() / 2, boy.getHeight() / 2));

		File picture = picture(new File(context.getCacheDir(), "photo.png"));
		Bitmap round = OperateBitmap.getRoundAvator(context, picture.getPath());
		// The 60 x 90 picture comes back square at its smaller side, 60 x 60.
		assertEquals(60, round.getWidth());
		assertEquals(60, round.getHeight());
		assertEquals(PICTURE, round.getPixel(30, 30));
		// The corner lies outside the circle and is fully transparent.
		assertEquals(0, Color.alpha(round.getPixel(0, 0)));

		// A path to no file falls back to the girl avatar's colour.
		Bitmap gone = OperateBitmap.getRoundAvator(context, picture.getPath() + ".gone");
		assertEquals(GIRL, gone.getPixel(gone.getWidth() / 2, gone.getHeight() / 2));
	}

	/**
	 * Lets a test open the register screen directly, carrying the same operate extra the app's own
	 * buttons set.
	 */
	private static Intent register(Activity from, String operate) {
		return new Intent(from, RegisterActivity.class).putExtra("operate", operate);
	}

	/**
	 * Takes the next screen started for result and fails unless its request code and operate extra
	 * match. Each call consumes one started screen.
	 */
	private static IntentForResult next(Activity from, int requestCode, String operate) {
		IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(requestCode, started.requestCode);
		assertEquals(operate, started.intent.getStringExtra("operate"));
		return started;
	}

	private static RegisterActivity open(IntentForResult started) {
		// setup() runs the screen through create, start and resume, so its views and listeners
		// exist before clicks.
		return Robolectric.buildActivity(RegisterActivity.class, started.intent).setup().get();
	}

	private static void type(Activity register, String name) {
		((EditText) register.findViewById(R.id.register_add_name)).setText(name);
	}

	/**
	 * Month is zero-based, e.g. (2020, 0, 1) is 1 January 2020. Idling the main looper lets work
	 * the dialog posted run before the caller goes on.
	 */
	private static void pickBirthday(Activity register, int year, int month, int day) {
		register.findViewById(R.id.register_add_birthday).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Saves, then hands the result back to the screen that started the register screen. */
	private static void save(Activity caller, IntentForResult started, RegisterActivity register) {
		register.findViewById(R.id.register_add_finish).performClick();
		assertTrue(register.isFinishing());
		// The result code is read from the register screen's shadow and the data passed is null,
		// so callers can react only to the code.
		shadowOf(caller).receiveResult(started.intent, shadowOf(register).getResultCode(), null);
	}

	private static int centre(ImageView view) {
		// Expects the icon to hold a BitmapDrawable; any other drawable throws ClassCastException
		// here.
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	/** A 60 x 90 green picture, not round, as a camera or gallery would give. */
	private static File picture(File file) throws Exception {
		// Not square, so getRoundAvator must crop as well as round. PNG ignores the quality 100,
		// so the file decodes back to exactly PICTURE.
		Bitmap bitmap = Bitmap.createBitmap(60, 90, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(PICTURE);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		Files.write(file.toPath(), png.toByteArray());
		return file;
	}
}
