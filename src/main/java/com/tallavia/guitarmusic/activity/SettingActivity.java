/*
 * Builds the settings screen: account actions (logout and account deletion), links to the message
 * settings and to the privacy and agreement pages, an update check, and a recommendation switch
 * kept in the "setting_recommend" preferences. One onClick handles every view by comparing it with
 * the stored fields, except the switch image, which is matched by its id. Deleting the account
 * goes through a confirmation dialog and then a server call that logs out and clears user files on
 * success. A hidden tap counter on the content area shows channel and version text.
 */
package com.tallavia.guitarmusic.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import app.media.ChannelChecker;
import app.session.UserSession;

import com.tallavia.guitarmusic.R;
import com.garvorio.base.api.ApiHandleUtil;
import com.tallavia.guitarmusic.api.ApiManager;
import com.garvorio.base.dialog.LoadingDialog;
import com.garvorio.base.util.CommonUtil;

import rx.Subscriber;

public class SettingActivity extends BaseAppCompatActivity implements View.OnClickListener {

    public View contentLayout;
    public View backImage;
    public View logoutBtn;
    public View messageLayout;
    public View updatePwdLayout;
    public View checkUpdateLayout;
    public View privacyLayout;
    public View cancelAccountLayout;
    public View agreementLayout;

    //推荐开关状态
    public SharedPreferences recommendPrefs;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        View toolbar = findViewById(R.id.toolbar);
        CommonUtil.setToolBarPaddingAndHeight(this, toolbar);

        contentLayout=findViewById(R.id.contentLayout);
        contentLayout.setOnClickListener(this);
        backImage = findViewById(R.id.backImage);
        backImage.setOnClickListener(this);

        logoutBtn = findViewById(R.id.logoutBtn);
        logoutBtn.setOnClickListener(this);

        messageLayout = findViewById(R.id.messageLayout);
        messageLayout.setOnClickListener(this);

        updatePwdLayout = findViewById(R.id.updatePwdLayout);
        updatePwdLayout.setOnClickListener(this);

        checkUpdateLayout = findViewById(R.id.checkUpdateLayout);
        checkUpdateLayout.setOnClickListener(this);

        privacyLayout = findViewById(R.id.privacyLayout);
        privacyLayout.setOnClickListener(this);

        agreementLayout = findViewById(R.id.agreementLayout);
        agreementLayout.setOnClickListener(this);

        cancelAccountLayout = findViewById(R.id.zhuxiaoLayout);
        cancelAccountLayout.setOnClickListener(this);

        // The account-deletion row is shown by default and hidden together with the message row
        // only when ChannelChecker reports that channel.
        cancelAccountLayout.setVisibility(View.VISIBLE);
        if (ChannelChecker.isTencentChannel(this)) {
            cancelAccountLayout.setVisibility(View.GONE);
            messageLayout.setVisibility(View.GONE);
        }

        // The logout button is made visible only for a logged-in session and is never hidden again
        // here.
        if (UserSession.getInstance(this).isLoggedIn()) {
            logoutBtn.setVisibility(View.VISIBLE);
        }

        recommendPrefs = getSharedPreferences("setting_recommend", Context.MODE_PRIVATE);
        ImageView recommendImg = findViewById(R.id.recommendImg);
        recommendImg.setOnClickListener(this);
        // The preference defaults to true (on), so only the off state needs a different image at
        // startup.
        if (!recommendPrefs.getBoolean("recommend_state", true)) {
            recommendImg.setImageResource(R.drawable.sltz_base_switch_close);
        }
    }

    /**
     * State for the hidden tap gesture on contentLayout. It is kept across clicks and never reset
     * to zero time, so only the first tap ever just records a timestamp.
     */
    public int clickCount;
    public long lastClickTime;

    @Override
    public void onClick(View v) {
        if (v == logoutBtn) {
            UserSession.getInstance(this).logout(this);
            Toast.makeText(this, "您已退出当前帐号", Toast.LENGTH_SHORT).show();
            finish();
        } else if (v == backImage) {
            finish();
        } else if (v == messageLayout) {
            startActivity(new Intent(this, MessageSettingActivity.class));
        } else if (v == updatePwdLayout) {
        } else if (v == checkUpdateLayout) {
            CommonUtil.checkAppUpdate(this);
        } else if (v == contentLayout) {
            // A tap more than 500 ms after the previous one resets the count, and a faster one
            // adds one. Starting from a fresh count, five quick taps after the first reach 5, show
            // the toast and reset the count, while lastClickTime keeps the latest tap.
            if (lastClickTime == 0) {
                lastClickTime = System.currentTimeMillis();
            } else {
                if (System.currentTimeMillis() - lastClickTime > 500) {
                    clickCount = 0;
                } else {
                    clickCount++;
                }
                lastClickTime = System.currentTimeMillis();

                if (clickCount >= 5) {
                    Toast.makeText(this, CommonUtil.getUmengChanel(this) + CommonUtil.getVersion(this) , Toast.LENGTH_LONG).show();
                    clickCount = 0;
                }
            }
        } else if (v == privacyLayout) {
            startActivity(new Intent(this, PrivacyActivity.class));
        } else if (v == agreementLayout) {
            // Opens the same page as the privacy row, with the extra "type" set to 1 to pick the
            // agreement.
            Intent intent = new Intent(new Intent(this, PrivacyActivity.class));
            intent.putExtra("type", 1);
            startActivity(intent);
        } else if (v == cancelAccountLayout) {
            // Deletion needs a logged-in session; otherwise only a toast is shown.
            if (!UserSession.getInstance(this).isLoggedIn()) {
                Toast.makeText(this, "您还没有登录，请先登录", Toast.LENGTH_LONG).show();
            } else {
                showCancelAccountDialog();
            }
        } else if (v.getId() == R.id.recommendImg) {
            ImageView imageView = (ImageView) v;
            boolean recommendState = recommendPrefs.getBoolean("recommend_state", true);
            if (recommendState) {
                imageView.setImageResource(R.drawable.sltz_base_switch_close);
                recommendPrefs.edit().putBoolean("recommend_state", false).commit();
            } else {
                imageView.setImageResource(R.drawable.sltz_base_switch_open);
                recommendPrefs.edit().putBoolean("recommend_state", true).commit();
            }
        }
    }

    /**
     * The loading dialog is closed on both completion and error. On success the session is logged
     * out and user files are cleared before the screen closes, and errors go to ApiHandleUtil. The
     * cancel button does nothing beyond the dialog's own dismissal.
     */
    public final void showCancelAccountDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("注销账号提醒");
        builder.setMessage("注销账号将导致该账号所有数据丢失，确定要注销当前账号吗？");

        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LoadingDialog.getInstance(SettingActivity.this).show();
                ApiManager.getInstance(SettingActivity.this)
                        .deleteMe(new Subscriber<String>() {
                            @Override
                            public void onCompleted() {
                                LoadingDialog.getInstance(SettingActivity.this).dismiss();
                            }

                            @Override
                            public void onError(Throwable e) {
                                LoadingDialog.getInstance(SettingActivity.this).dismiss();
                                ApiHandleUtil.httpException(e, SettingActivity.this, true);
                            }

                            @Override
                            public void onNext(String s) {
                                UserSession.getInstance(SettingActivity.this).logout(SettingActivity.this);
                                UserSession.getInstance(SettingActivity.this).clearUserFiles();
                                Toast.makeText(SettingActivity.this, "您已注销当前帐号", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        });
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

}
