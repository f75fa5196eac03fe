/*
 * Shows the settings screen: app version, an alarm sound switch, login and logout via QQ or Weibo,
 * the disclaimer, common questions, an update check, a feedback email and an external shop page.
 * The alarm switch keeps its state in the "thermometer.setting" preferences. The same state can
 * change through EventBus Boolean events, received only between onStart and onStop. The login
 * label shows the nickname from the "account" preferences. QQ and Weibo callbacks and
 * onActivityResult rewrite that label. Clicks from both the screen views and the login dialog
 * buttons all go to the single onClick switch.
 */
package com.solrevo.thermometer.app.controller;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrevo.thermometer.app.AppContext;
import com.solrevo.thermometer.app.R;
import com.solrevo.thermometer.app.UpdateManager;
import com.solrevo.thermometer.app.http.SinaWeiboSSOHelper;
import com.solrevo.thermometer.app.http.TencentQQHelper;
import com.flurry.android.FlurryAgent;

import de.greenrobot.event.EventBus;

import java.util.List;

public class SettingActivity extends MenuActivity implements View.OnClickListener {
    private SharedPreferences mSPAlarm;
    private boolean isOpenAlarm;

    private TextView tvstatement; // 声明按钮
    private TextView tvhelp; // 帮助按钮
    private TextView tvLogin;// 登录按钮
    private TextView tvQuestion;// 常见问题
    private TextView tvCheckUpdate;// 版本更新事件
    private TextView tvVersion;// 版本显示
    /**
     * Always this activity. It is assigned in onCreate before findViews, because findViews
     * registers it as a click listener.
     */
    private SettingActivity mContext;
    private ImageView sbBt, ivTaoBao;// 声音开关

    private SinaWeiboSSOHelper tWbHelper;
    private TencentQQHelper tQqHelper;
    private Button mBtn_qq;
    private Button mBtn_cancel;
    private Button mBtn_wb;
    private View mContentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContentView = LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.activity_setting, null);
        // Views are looked up in this inflated mContentView, which is the view handed to LoadMenu.
        setMenu(mContentView);
        mContext = this;
        findViews();
        try {
            String mVersionName = getApplicationContext().getPackageManager()
                    .getPackageInfo(this.getPackageName(), 0).versionName;
            // The version name is appended to the label's existing text. If the package lookup
            // fails, the label keeps only its original text.
            tvVersion.setText(tvVersion.getText() + mVersionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        initData();
    }

    private void initData() {
        initAlarm();
        showDot(3);
        String mNickname = getmName();
        // The label gets "(nickname)" only when a nickname is stored; otherwise it keeps its
        // layout text.
        if (mNickname == null || mNickname.equals("")) {

        } else {
            tvLogin.setText(getString(R.string.setting_login) + "(" + mNickname
                    + ")");
        }
    }

    /**
     * 获取昵称
     */
    private String getmName() {
        SharedPreferences mSharedPreferences = mContext
                .getSharedPreferences("account", Context.MODE_APPEND);

        // A missing key yields the empty string.
        return mSharedPreferences.getString("nickname", "");
    }

    private void setMenu(View mContentView) {
        LoadMenu(this.mContentView);
        setBarName(getString(R.string.setting));
    }

    private void initAlarm() {
        mSPAlarm = getSharedPreferences("thermometer.setting",
                Context.MODE_PRIVATE);
        // The alarm defaults to on when nothing has been stored yet.
        isOpenAlarm = mSPAlarm.getBoolean("thermometer.setting.key.alarm",
                true);
        if (isOpenAlarm) {
            sbBt.setImageResource(R.drawable.btn_on);
        } else {
            sbBt.setImageResource(R.drawable.btn_off);
        }
    }

    private void findViews() {
        tvstatement = (TextView) mContentView.findViewById(R.id.set_bt_statment);
        tvhelp = (TextView) mContentView.findViewById(R.id.setting_feedback);
        sbBt = (ImageView) mContentView.findViewById(R.id.set_slipbt_high_alarm);
        tvLogin = (TextView) mContentView.findViewById(R.id.set_tv_login);
        tvQuestion = (TextView) mContentView.findViewById(R.id.set_tv_question);
        tvCheckUpdate = (TextView) mContentView.findViewById(R.id.check_update);
        tvVersion = (TextView) mContentView.findViewById(R.id.android_version);
        ivTaoBao = (ImageView) mContentView.findViewById(R.id.setting_taobao);

        tvQuestion.setOnClickListener(this);
        tvstatement.setOnClickListener(this);
        tvhelp.setOnClickListener(this);
        sbBt.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        ivTaoBao.setOnClickListener(this);

        tvCheckUpdate.setOnClickListener(mContext);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The login_qq, login_weibo and login_cancel ids belong to buttons in the dialog built
            // by showLoginDialog. Those clicks only arrive after mLoginDialog has been assigned.
            case R.id.login_qq:
                tQqHelper = new TencentQQHelper(mContext);
                tQqHelper.login();
                // The callback rewrites the login label with the QQ nickname whenever the helper
                // reports one.
                tQqHelper
                        .setQQNick(new TencentQQHelper.MyQQNick() {

                            @Override
                            public void setQQNickName(String nickname) {
                                tvLogin.setText(getString(R.string.setting_login)
                                        + "(" + nickname + ")");
                            }
                        });
                mLoginDialog.dismiss();
                break;
            case R.id.set_tv_login:
                showLoginDialog();
                break;
            case R.id.set_slipbt_high_alarm:// 声音
                setAlarm();
                break;
            case R.id.setting_feedback:
                goEmail(this.mContext);
                break;
            case R.id.set_bt_statment:// 声明按钮的跳转
                Intent intent = new Intent();
                intent.setClass(mContext, StatementActivity.class);
                startActivity(intent);
                break;
            case R.id.set_tv_question:
                Intent in = new Intent();
                in.setClass(mContext, QuestionActivity.class);
                startActivity(in);
                break;
            case R.id.check_update:// 版本更新
                // The update check is delegated entirely to UpdateManager.
                UpdateManager manager = new UpdateManager(this);
                manager.checkUpdate();
                break;
            case R.id.setting_taobao:
                String url = "http://hi.taobao.com/market/hi/detail2014.php?id=3255"; // 商家的网址
                // ACTION_VIEW with an http URI lets the system pick a browser for the shop page.
                Intent it = new Intent(Intent.ACTION_VIEW);
                it.setData(Uri.parse(url));
                startActivity(it);
                break;

            case R.id.login_weibo:
                tWbHelper = new SinaWeiboSSOHelper(mContext);
                tWbHelper
                        .setWBNick(new SinaWeiboSSOHelper.MyWBNick() {

                            @Override
                            public void setWBNickName(String nickname) {
                                tvLogin.setText(getString(R.string.setting_login)
                                        + "(" + nickname + ")");
                            }
                        });
                mLoginDialog.dismiss();
                break;

            // Logging out clears the QQ helper's stored state and resets the label to plain login
            // text.
            case R.id.login_cancel:
                TencentQQHelper.clear(mContext);
                tvLogin.setText(R.string.setting_login);
                mLoginDialog.dismiss();
                break;
        }
    }

    private AlertDialog mLoginDialog;

    /**
     * With no stored nickname, only the QQ and Weibo buttons are active. Otherwise only the cancel
     * (logout) button is shown and wired. A new dialog is built and stored in mLoginDialog on each
     * call.
     */
    private void showLoginDialog() {
        View loginView = LayoutInflater.from(mContext).inflate(R.layout.dialog_login,
                null);
        mBtn_wb = (Button) loginView.findViewById(R.id.login_weibo);
        mBtn_qq = (Button) loginView.findViewById(R.id.login_qq);
        mBtn_cancel = (Button) loginView.findViewById(R.id.login_cancel);
        if (getmName() == null || getmName().equals("")) {
            mBtn_cancel.setVisibility(View.GONE);
            mBtn_wb.setOnClickListener(this);
            mBtn_qq.setOnClickListener(this);
        } else {
            mBtn_qq.setVisibility(View.GONE);
            mBtn_wb.setVisibility(View.GONE);
            mBtn_cancel.setVisibility(View.VISIBLE);
            mBtn_cancel.setOnClickListener(this);
        }
        mLoginDialog = new AlertDialog.Builder(mContext, R.style.IStyle)
                .setTitle(getString(R.string.login))
                .setView(loginView).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {{
        // Any returned result that carries data is treated as a login. Its "result" extra is shown
        // as the nickname.
        if(data != null){
            String result = data.getExtras().getString("result");
            tvLogin.setText(getString(R.string.setting_login) + "(" + result + ")");
            Log.i("Setting", result);
        }
    }
    }

    /**
     * Flips the alarm flag, writes it synchronously with commit under the same key initAlarm
     * reads, and swaps the switch image to match.
     */
    private void setAlarm() {
        if (isOpenAlarm) {
            isOpenAlarm = false;
            mSPAlarm.edit()
                    .putBoolean("thermometer.setting.key.alarm", false).commit();
            sbBt.setImageResource(R.drawable.btn_off);
        } else {
            isOpenAlarm = true;
            mSPAlarm.edit()
                    .putBoolean("thermometer.setting.key.alarm", true).commit();
            sbBt.setImageResource(R.drawable.btn_on);
        }
    }

    /**
     * EventBus delivers posted Boolean events here while the activity is registered. Only the flag
     * and the image change; nothing is written to preferences.
     */
    public void onEvent(Boolean isAlarm) {
        isOpenAlarm = isAlarm;
        if (isOpenAlarm) {
            sbBt.setImageResource(R.drawable.btn_on);
        } else {
            sbBt.setImageResource(R.drawable.btn_off);
        }
    }

    /**
     * SENDTO with a mailto URI targets email apps only. Checking for a handler first shows a toast
     * instead of failing when no email app is installed.
     */
    private void goEmail(Context context) {
        Intent data = new Intent(Intent.ACTION_SENDTO);
        data.setData(Uri.parse("mailto:feedback@app.example"));
        data.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.settinga_opinion));
        if (isIntentAvailable(this, data)) {
            startActivity(data);
        } else {
            Toast.makeText(getApplicationContext(), R.string.settinga_noemailapp,
                    Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Returns true when at least one activity can handle the intent.
     */
    public static boolean isIntentAvailable(Context context, Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                PackageManager.GET_ACTIVITIES);
        return list.size() > 0;
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppContext.addActivity(this);
        // Registration here is undone in onStop, so onEvent only runs while the activity is
        // started.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
        EventBus.getDefault().unregister(this);
    }

}
