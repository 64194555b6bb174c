/*
 * Signs a user in with an account and a password. onCreate prefills both fields from UserSession.
 * login checks the fields, builds a LoginDto and calls ApiManager.login while the loading dialog
 * is shown. Success stores the result in the session and closes the screen; failure closes the
 * dialog and passes the error on.
 */
package com.tallavia.guitarmusic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.session.UserSession;

import com.garvorio.base.api.ApiHandleUtil;
import com.garvorio.base.dialog.LoadingDialog;
import com.garvorio.base.util.CommonUtil;
import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.bean.LoginDto;
import com.tallavia.guitarmusic.bean.LoginResult;

import rx.Subscriber;

/**
 * 帐号密码登录。成功后保存token和帐号密码，并广播"action_login_success"，"我的"页收到后刷新。
 */
public class LoginActivity extends BaseAppCompatActivity implements View.OnClickListener {

    public View backImage;
    public EditText accountEdit;
    public EditText passwordEdit;
    public View loginBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        CommonUtil.setToolBarPaddingAndHeight(this, findViewById(R.id.toolbar));

        backImage = findViewById(R.id.backImage);
        backImage.setOnClickListener(this);
        accountEdit = (EditText) findViewById(R.id.accountEdit);
        passwordEdit = (EditText) findViewById(R.id.passwordEdit);
        loginBtn = findViewById(R.id.loginBtn);
        loginBtn.setOnClickListener(this);

        // 上次登录成功时保存的帐号和密码
        UserSession session = UserSession.getInstance(this);
        accountEdit.setText(session.readUserName());
        passwordEdit.setText(session.readUserPassword());
    }

    @Override
    public void onClick(View v) {
        if (v == backImage) {
            finish();
        } else if (v == loginBtn) {
            login();
        }
    }

    public final void login() {
        // The account is trimmed, but the password is sent exactly as typed, so its spaces count.
        // Both are final because onNext saves them after the request succeeds.
        final String account = accountEdit.getText().toString().trim();
        final String password = passwordEdit.getText().toString();
        // If either field is empty, no request is sent. A password of only spaces still passes
        // this check.
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            Toast.makeText(this, "请输入帐号和密码", Toast.LENGTH_SHORT).show();
            return;
        }

        LoginDto dto = new LoginDto();
        dto.setLoginName(account);
        dto.setPassword(password);

        LoadingDialog.getInstance(this).show();
        ApiManager.getInstance(this).login(dto, new Subscriber<LoginResult>() {
            @Override
            public void onCompleted() {
                // On success onCompleted follows onNext, so the dialog is dismissed after finish
                // has already been called.
                LoadingDialog.getInstance(LoginActivity.this).dismiss();
            }

            @Override
            public void onError(Throwable e) {
                Log.e("peace", "login onError " + e.getMessage());
                LoadingDialog.getInstance(LoginActivity.this).dismiss();
                // 帐号或密码错误时显示后台返回的提示
                ApiHandleUtil.httpException(e, LoginActivity.this, true);
            }

            @Override
            public void onNext(LoginResult result) {
                UserSession session = UserSession.getInstance(LoginActivity.this);
                // The session is updated before the broadcast, so receivers that read UserSession
                // already see the new token and user.
                session.login(result.getToken(), result.getUser(), true);
                session.saveUserCredentials(account, password);
                sendBroadcast(new Intent("action_login_success"));
                Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }
}
