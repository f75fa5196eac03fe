/*
 * Activity whose onCreate attaches an overlay MenuDrawer, holding navigation entries and a list of
 * stored profiles, and sets up the action bar. Navigation from the drawer goes through GoToAsync,
 * which waits 390 ms off the UI thread. It then calls goToActivity, which starts the target and
 * finishes the current screen unless that screen is MainActivity or TemMeasureActivity. Profiles
 * come from ProfileDao through an AvatarAdapter: a tap stores the profile in AppContext and opens
 * ProfileActivity, and a long press offers edit or delete. loadProfile rebuilds the list after a
 * delete or after a 9999 result.
 */
package com.solrevo.thermometer.app.controller;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solrevo.thermometer.app.AppContext;
import com.solrevo.thermometer.app.R;
import com.solrevo.thermometer.app.db.biz.ProfileDao;
import com.solrevo.thermometer.app.model.Profile;
import com.solrevo.thermometer.app.util.OperateHardware;
import com.solrevo.thermometer.app.view.AvatarAdapter;
import com.flurry.android.FlurryAgent;

import java.lang.reflect.Field;
import java.util.List;

import net.simonvt.menudrawer.MenuDrawer;

public class MenuActivity extends FragmentActivity {

    private ImageView menuTempDot;
    private TextView menuTempText;
    private ImageView menuFamilyDot;
    private ImageView menuKnowDot;
    private ImageView menuSettingDot;
    private ListView profileItem;
    /**
     * Public, so other classes can toggle or configure the drawer; it is created in LoadMenu.
     */
    public MenuDrawer mDrawer;
    private menuClickListener menuListener;
    /**
     * Set to this in onCreate before LoadMenu attaches the drawer to it; the instanceof checks
     * below test the running activity's type through it.
     */
    protected Activity mContext;
    /**
     * Request codes for the RegisterActivity launches. onActivityResult switches on the result
     * code, not on these.
     */
    public static final int MENU_ADD_PROFILE_REQUESTCODE = 2222;
    public static final int PROFILE_UPDATE_REQUESTCODE = 20001;
    private ActionBar mActionBar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext must be set first, because LoadMenu attaches the drawer to it and the menu's
        // click handlers read it.
        mContext = this;
        // Passing null leaves the activity's own content in place; a non-null view would become
        // the drawer's content.
        LoadMenu(null);
        setOverflowShowingAlways();
        initBar();
    }

    private void initBar() {
        mActionBar = getActionBar();
        mActionBar.setIcon(R.drawable.icon_37);
        getActionBar().setDisplayShowHomeEnabled(false);
        mActionBar.setTitle(R.string.app_actionbar_title);
    }

    /**
     * Works only after initBar has run, since mActionBar is assigned there.
     */
    public void setBarName(String name) {
        mActionBar.setTitle(name);
    }

    public void setSlideDrawableBack() {
        mDrawer.setSlideDrawable(R.drawable.android_icon_back);
    }

    public void setTouch() {
        mDrawer.setTouchMode(0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        // Each title is rebuilt as a span covering its full length, so the whole item text takes
        // the tertiary light text color. Returning true keeps the menu shown.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem mi = menu.getItem(i);
            String title = mi.getTitle().toString();
            Spannable newTitle = new SpannableString(title);
            newTitle.setSpan(new ForegroundColorSpan(getResources().getColor(android.R.color.tertiary_text_light)),
                    0,
                    newTitle.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mi.setTitle(newTitle);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        switch (id) {
            // For the six listed activity types, the home button closes the screen; for any other
            // type it toggles the drawer. Either way the item is still passed to the superclass.
            case android.R.id.home:
                if (mContext instanceof FeatureActivity) {
                    mContext.finish();
                } else if (mContext instanceof MedicineActivity) {
                    mContext.finish();
                } else if (mContext instanceof LightActivity) {
                    mContext.finish();
                } else if (mContext instanceof StatementActivity) {
                    mContext.finish();
                } else if (mContext instanceof ResultsActivity) {
                    mContext.finish();
                } else if (mContext instanceof QuestionActivity) {
                    mContext.finish();
                } else
                    mDrawer.toggleMenu();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Uses reflection to set ViewConfiguration's private sHasPermanentMenuKey to false, so the
     * action bar acts as if there were no hardware menu key and shows its overflow button. Any
     * failure is printed and ignored.
     */
    private void setOverflowShowingAlways() {
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
            menuKeyField.setAccessible(true);
            menuKeyField.setBoolean(config, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the drawer in this order: a fresh listener, the drawer attached in overlay mode, the
     * inflated menu view wired by initMenu, then the width and the indicator. menuListener is
     * created first because initMenu hands it to the menu entries.
     */
    public void LoadMenu(View contentView) {
        menuListener = new menuClickListener();
        mDrawer = MenuDrawer.attach(mContext, MenuDrawer.Type.OVERLAY);
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.menuview, null);
        initMenu(view);

        mDrawer.setMenuView(view);
        if (contentView != null) {
            mDrawer.setContentView(contentView);
        }

        // The drawer is 70% of the screen width, for example 756 px on a screen 1080 px wide.
        mDrawer.setMenuSize((int) (OperateHardware.getSreenWidth(this) * 0.7));
        mDrawer.setSlideDrawable(R.drawable.android_icon_menu);
        mDrawer.setDrawerIndicatorEnabled(true);

        mDrawer.setOnInterceptMoveEventListener(new MenuDrawer.OnInterceptMoveEventListener() {
            @Override
            public boolean isViewDraggable(View v, int dx, int x, int y) {
                // SeekBars report themselves as draggable, so a drag that starts on a slider moves
                // the slider instead of being taken by the drawer.
                return v instanceof SeekBar;
            }

        });
    }

    /**
     * Both overloads need initMenu to have found menuTempText first.
     */
    public void setMenuTempText(String menuText) {
        menuTempText.setText(menuText);
    }

    public void setMenuTempText(int res) {
        menuTempText.setText(res);
    }

    private void initMenu(View view) {
        LinearLayout temLinear = (LinearLayout) view.findViewById(R.id.menu_temMeasure);
        LinearLayout familyLinear = (LinearLayout) view.findViewById(R.id.menu_family);
        RelativeLayout profileRelative = (RelativeLayout) view.findViewById(R.id.menu_profile_add);
        LinearLayout knowLinear = (LinearLayout) view.findViewById(R.id.menu_knowledge);
        LinearLayout settingLinear = (LinearLayout) view.findViewById(R.id.menu_setting);
        menuTempDot = (ImageView) view.findViewById(R.id.menu_temMeasure_dot);
        menuTempText = (TextView) view.findViewById(R.id.menu_temMeasure_text);
        menuFamilyDot = (ImageView) view.findViewById(R.id.menu_family_dot);
        menuKnowDot = (ImageView) view.findViewById(R.id.menu_knowledge_dot);
        menuSettingDot = (ImageView) view.findViewById(R.id.menu_setting_dot);
        profileItem = (ListView) view.findViewById(R.id.menu_profilelist);

        temLinear.setOnClickListener(menuListener);
        familyLinear.setOnClickListener(menuListener);
        profileRelative.setOnClickListener(menuListener);
        knowLinear.setOnClickListener(menuListener);
        settingLinear.setOnClickListener(menuListener);

        // The profile list is filled while the menu is built, so it shows the profiles stored at
        // that moment.
        loadProfile(profileItem);

    }

	/**
	 * Reads all profiles, binds them through a new AvatarAdapter and fixes the list height to fit
	 * every row. The listeners capture this profiles list, so after any change the method is run
	 * again to get a fresh list and fresh listeners.
	 */
	private void loadProfile(final ListView profileItem) {
		final List<Profile> profiles = ProfileDao.getAllProfile(mContext);

        final AvatarAdapter avatarAdapter = new AvatarAdapter(mContext, profiles);

        profileItem.setAdapter(avatarAdapter);
        // Must follow setAdapter, since the height is measured from the adapter's rows.
        setListViewHeightBasedOnChildren(profileItem);
        profileItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

                // The tapped index and profile are stored in AppContext before the drawer closes.
                // ProfileActivity opens after GoToAsync's delay.
                AppContext.setTheProfileItem(pos);

                Profile mProfile = profiles.get(pos);
                AppContext.theOpPerson.setProfile(mProfile);
                mDrawer.toggleMenu();

                AppContext.theOpPerson.setProfile(mProfile);

                new GoToAsync().execute(ProfileActivity.class);

            }

        });
        profileItem.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position,
                                           long id) {
                final Profile mProfile = profiles.get(position);
                final int mProfileId = mProfile.getId();
                AlertDialog.Builder builder = new AlertDialog.Builder(MenuActivity.this, R.style.HoloDialog);
                builder.setTitle(mProfile.getName());
                // The index passed to onClick follows this array: 0 edit, 1 delete, 2 cancel.
                builder.setItems(new String[] {
                        getString(R.string.edit), getString(R.string.delete),
                        getString(R.string.cancel)
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        switch (which) {
                            case 0:
                                goToUpdateRegister(mProfile);
                                break;
                            case 1:
                                // The row is deleted by the profile's id. loadProfile then reads
                                // the list again and sets a new adapter and new listeners.
                                ProfileDao.deleteProfile(getApplicationContext(),
                                        mProfileId);
                                AvatarAdapter simpleAdapter = (AvatarAdapter) profileItem
                                        .getAdapter();
                                Log.i("删除", position + "");

                                simpleAdapter.notifyDataSetChanged();

                                loadProfile(profileItem);
                                break;
                            case 2:
                                dialog.dismiss();
                                break;
                        }
                    }
                }).show();
                // Returning true consumes the long press, so no item click follows it.
                return true;
            }
        });
	}

    /**
     * Sizes a list view to show every row without scrolling, by measuring each row unconstrained
     * and adding the dividers between rows. For example, three rows of 100 px with 2 px dividers
     * give 300 + 2 * 2 = 304 px. Without an adapter it changes nothing.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        for (int i = 0, len = listAdapter.getCount(); i < len; i++) { // listAdapter.getCount()返回数据项的数目
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED for both dimensions, so each row reports its
            // natural size.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // 参数值将作用于ListView
        listView.setLayoutParams(params);
    }

    /**
     * Handles the drawer's menu entries by view id. The navigation entries close the drawer and
     * then move on, mostly through GoToAsync. The add-profile entry opens RegisterActivity for a
     * result and leaves the drawer as it is.
     */
    private class menuClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.menu_temMeasure:
                    mDrawer.toggleMenu();
                    // When TemMeasureActivity reports itself active, it is opened at once without
                    // the delay. Otherwise MainActivity is opened, unless it is already the
                    // current screen.
                    if (TemMeasureActivity.getActive()) {
                        goToActivity(TemMeasureActivity.class);
                    } else {
                        if (!(mContext instanceof MainActivity)) {
                            new GoToAsync().execute(MainActivity.class);
                        }
                    }
                    break;
                case R.id.menu_profile_add:
                    Intent intent = new Intent();
                    intent.setClass(mContext, RegisterActivity.class);
                    // Adding and editing both open RegisterActivity; they differ by the operate
                    // extra, menuadd here and update in goToUpdateRegister, which also passes the
                    // profile.
                    intent.putExtra("operate", "menuadd");
                    startActivityForResult(intent, MENU_ADD_PROFILE_REQUESTCODE);
                    break;
                case R.id.menu_knowledge:
                    mDrawer.toggleMenu();
                    if (!(mContext instanceof KnowledgeActivity)) {
                        new GoToAsync().execute(KnowledgeActivity.class);
                    }
                    break;
                case R.id.menu_setting:
                    mDrawer.toggleMenu();
                    if (!(mContext instanceof SettingActivity)) {
                        new GoToAsync().execute(SettingActivity.class);
                    }
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Shows the dot beside one drawer entry and hides the other three: 0 temperature, 1 family, 2
     * knowledge, 3 settings. Any other value leaves all four dots unchanged.
     */
    public void showDot(int item) {
        switch (item) {
            case 0:
                menuTempDot.setVisibility(View.VISIBLE);
                menuFamilyDot.setVisibility(View.INVISIBLE);
                menuKnowDot.setVisibility(View.INVISIBLE);
                menuSettingDot.setVisibility(View.INVISIBLE);
                break;
            case 1:
                menuTempDot.setVisibility(View.INVISIBLE);
                menuFamilyDot.setVisibility(View.VISIBLE);
                menuKnowDot.setVisibility(View.INVISIBLE);
                menuSettingDot.setVisibility(View.INVISIBLE);
                break;
            case 2:
                menuTempDot.setVisibility(View.INVISIBLE);
                menuFamilyDot.setVisibility(View.INVISIBLE);
                menuKnowDot.setVisibility(View.VISIBLE);
                menuSettingDot.setVisibility(View.INVISIBLE);
                break;
            case 3:
                menuTempDot.setVisibility(View.INVISIBLE);
                menuFamilyDot.setVisibility(View.INVISIBLE);
                menuKnowDot.setVisibility(View.INVISIBLE);
                menuSettingDot.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    public void changeItemColor(int position) {
        // getChildAt indexes the list's current child views, so position must name a child view
        // that exists.
        profileItem.getChildAt(position).setSelected(true);
        profileItem.getChildAt(position).setPressed(true);
    }

    /**
     * Starts the target with a fade transition. The current activity is finished unless it is
     * MainActivity or TemMeasureActivity, so those two stay beneath the new screen while any other
     * is replaced.
     */
    public void goToActivity(Class<?> activityClass) {
        Intent intent = new Intent();
        intent.setClass(mContext, activityClass);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        if (!(mContext instanceof MainActivity)
                && !(mContext instanceof TemMeasureActivity)) {
            mContext.finish();
        }
    }

    private void goToUpdateRegister(Profile pf) {
        Intent intent = new Intent(this, RegisterActivity.class);
        intent.putExtra("operate", "update");
        Bundle bundle = new Bundle();
        bundle.putParcelable("profile", pf);
        intent.putExtras(bundle);
        startActivityForResult(intent, PROFILE_UPDATE_REQUESTCODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads the profile list when the result code is 9999, whichever request code came back;
        // any other result changes nothing.
        switch (resultCode) {
            case 9999:
                loadProfile(profileItem);
                break;
        }
    }

    @Override
    public ActionMode onWindowStartingActionMode(final ActionMode.Callback callback) {
        return super.onWindowStartingActionMode(callback);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registers this activity with AppContext on each start.
        AppContext.addActivity(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Ends the Flurry session for this activity on each stop.
        FlurryAgent.onEndSession(this);
    }

	/**
	 * Returns true when no activity with the given class name in this app's package can be
	 * resolved, and false when one can.
	 */
	public boolean checkAct(String actName) {
		Intent intent=new Intent();
		intent.setClassName("com.solrevo.thermometer.app", actName);
		if(getPackageManager().resolveActivity(intent, 0) == null){
			return true;
		}
		return false;
	}
	
	/**
	 * Delays navigation: the background thread sleeps 390 ms and then hands the class back.
	 * onPostExecute, which runs on the UI thread, passes it to goToActivity. Callers toggle the
	 * drawer first, so the switch comes after that toggle has begun, and only the first class
	 * given to execute is used.
	 */
	class GoToAsync extends AsyncTask<Class<?>,Void,Class<?>>{

		@Override
		protected Class<?> doInBackground(Class<?>... params) {
			try {
				Thread.sleep(390);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return params[0];
		}
		
		@Override
		protected void onPostExecute(Class<?> result){  
			MenuActivity.this.goToActivity(result);  
	         super.onPostExecute(result);  
	    }
	}
}
