package com.tallavia.guitarmusic.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.tallavia.guitarmusic.R;
import com.garvorio.base.api.ApiHandleUtil;
import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.bean.UserSetting;
import com.garvorio.base.util.CommonUtil;

import rx.Subscriber;

public class MessageSettingActivity extends BaseAppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    public View backButton;
    public CheckBox commentCheck, praiseCheck, atMeCheck, careCheck, careBlogCheck;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_setting);
        CommonUtil.setToolBarPaddingAndHeight(this, findViewById(R.id.toolbar));
        backButton = findViewById(R.id.backImage);
        backButton.setOnClickListener(this);
        commentCheck = findViewById(R.id.commentCheck);
        praiseCheck = findViewById(R.id.praiseCheck);
        atMeCheck = findViewById(R.id.atMeCheck);
        careCheck = findViewById(R.id.newFansCheck);
        careBlogCheck = findViewById(R.id.careBlogCheck);
        loadSettings();
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        }
    }

    public final void loadSettings() {
        ApiManager.getInstance(this).myUserSetting(new Subscriber<UserSetting>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ApiHandleUtil.httpException(e, MessageSettingActivity.this, true);
            }

            @Override
            public void onNext(UserSetting userSetting) {
                MessageSettingActivity.this.userSetting = userSetting;
                commentCheck.setChecked(userSetting.getMessageCommentOn());
                praiseCheck.setChecked(userSetting.getMessagePraiseOn());
                atMeCheck.setChecked(userSetting.getMessageAtMeOn());
                careCheck.setChecked(userSetting.getMessageCareOn());
                careBlogCheck.setChecked(userSetting.getMessageCareBlogOn());
                commentCheck.setOnCheckedChangeListener(MessageSettingActivity.this);
                praiseCheck.setOnCheckedChangeListener(MessageSettingActivity.this);
                atMeCheck.setOnCheckedChangeListener(MessageSettingActivity.this);
                careCheck.setOnCheckedChangeListener(MessageSettingActivity.this);
                careBlogCheck.setOnCheckedChangeListener(MessageSettingActivity.this);
            }
        });
    }

    public UserSetting userSetting;

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        saveSettings();
    }

    public final void saveSettings() {
        if (userSetting == null) {
            return;
        }
        userSetting.setMessageCommentOn(commentCheck.isChecked());
        userSetting.setMessagePraiseOn(praiseCheck.isChecked());
        userSetting.setMessageAtMeOn(atMeCheck.isChecked());
        userSetting.setMessageCareOn(careCheck.isChecked());
        userSetting.setMessageCareBlogOn(careBlogCheck.isChecked());
        ApiManager.getInstance(this).editUserSetting(userSetting.getId(), userSetting, new Subscriber<UserSetting>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ApiHandleUtil.httpException(e, MessageSettingActivity.this, true);
            }

            @Override
            public void onNext(UserSetting userSetting) {
            }
        });
    }

}
