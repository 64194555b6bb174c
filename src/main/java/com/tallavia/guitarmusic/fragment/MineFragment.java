/*
 * Renders the profile tab: it shows login state and profile details from the cached UserSession
 * user, then fresh counts and an unread-message badge from the API. Login and logout broadcasts
 * keep the header in step with the session; their receivers are registered in onCreateView and
 * unregistered in onDestroyView. Channel checks hide the report entry unless the channel is
 * huawei, and hide posting, messages and personal-page parts on the Tencent channel. onSelect does
 * its first-time work only while inited is false, and onClick sends each entry to its activity,
 * with the user-specific ones gated behind ensureLoggedIn.
 */
package com.tallavia.guitarmusic.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.activity.FeedbackActivity;
import com.tallavia.guitarmusic.activity.JubaoActivity;
import com.tallavia.guitarmusic.activity.LoginActivity;
import com.tallavia.guitarmusic.activity.MessageListActivity;
import com.tallavia.guitarmusic.activity.PersonalActivity;
import com.tallavia.guitarmusic.activity.SettingActivity;
import com.tallavia.guitarmusic.activity.UserCollectActivity;
import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.bean.Identity;
import com.tallavia.guitarmusic.bean.MessageNotRead;
import com.tallavia.guitarmusic.bean.User;
import com.tallavia.guitarmusic.view.LevelView;
import com.garvorio.base.fragment.SelectableFragment;
import com.garvorio.base.util.CommonUtil;
import com.garvorio.base.util.ParamsHolder;
import com.garvorio.base.view.MoreAppsView;

import app.session.UserSession;
import app.media.ChannelChecker;
import app.media.UserHeaderLoader;
import app.widget.DropDownWindow;

import rx.Subscriber;

public class MineFragment extends SelectableFragment implements View.OnClickListener {

    /**
     * onClick compares the tappable entries by identity. The display views are written by the two
     * receivers and the two update methods.
     */
    public View headerLayout;
    public View userInfoLayout;

    public TextView goToLoginTv;
    public ImageView headerImage;
    public TextView nameTv;
    public TextView signTv;
    public TextView blogCountTv;
    public TextView careCountTv;
    public TextView fansCountTv;

    public View fansCountLayout;
    public View blogCountLayout;
    public View careCountLayout;
    public View messageLayout;
    public TextView messageNotReadCountTv;
    public View collectionLayout;
    public TextView connectionCountTv;

    public View shareLayout;
    public View settingLayout;
    public View feedbackLayout;
    public View supportLayout;

    public View jubaoLayout;

    public View addBlogLayout;

    public LevelView levelView;

    public MoreAppsView moreAppsView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_mine, null);

        CommonUtil.setToolBarPaddingAndHeight(getActivity(), rootView.findViewById(R.id.toolbar));

        headerImage = (ImageView) rootView.findViewById(R.id.header);

        addBlogLayout = rootView.findViewById(R.id.addBlog);
        addBlogLayout.setOnClickListener(this);

        headerLayout = rootView.findViewById(R.id.headerLayout);
        headerLayout.setOnClickListener(this);
        nameTv = (TextView) rootView.findViewById(R.id.nameTv);
        levelView = (LevelView) rootView.findViewById(R.id.levelView);
        signTv = (TextView) rootView.findViewById(R.id.signTv);
        goToLoginTv = (TextView) rootView.findViewById(R.id.goToLoginTv);
        userInfoLayout = rootView.findViewById(R.id.userInfoLayout);
        blogCountTv = (TextView) rootView.findViewById(R.id.blogCountTv);
        careCountTv = (TextView) rootView.findViewById(R.id.careCountTv);
        fansCountTv = (TextView) rootView.findViewById(R.id.fansCountTv);

        fansCountLayout = rootView.findViewById(R.id.fansCountLayout);
        fansCountLayout.setOnClickListener(this);
        blogCountLayout = rootView.findViewById(R.id.blogCountLayout);
        blogCountLayout.setOnClickListener(this);
        careCountLayout = rootView.findViewById(R.id.careCountLayout);
        careCountLayout.setOnClickListener(this);
        messageLayout = rootView.findViewById(R.id.messageLayout);
        messageLayout.setOnClickListener(this);
        collectionLayout = rootView.findViewById(R.id.collectionLayout);
        collectionLayout.setOnClickListener(this);
        connectionCountTv = (TextView) rootView.findViewById(R.id.connectionCountTv);
        shareLayout = rootView.findViewById(R.id.shareLayout);
        shareLayout.setOnClickListener(this);
        settingLayout = rootView.findViewById(R.id.settingLayout);
        settingLayout.setOnClickListener(this);
        messageNotReadCountTv = (TextView) rootView.findViewById(R.id.messageNotReadCountTv);

        feedbackLayout = rootView.findViewById(R.id.feedbackLayout);
        feedbackLayout.setOnClickListener(this);

        supportLayout = rootView.findViewById(R.id.supportLayout);
        supportLayout.setOnClickListener(this);

        jubaoLayout = rootView.findViewById(R.id.jubaoLayout);
        jubaoLayout.setOnClickListener(this);

        // The literal is the receiver of equals, so a null channel compares false and the report
        // entry is hidden.
        String channel = CommonUtil.getUmengChanel(getActivity());
        if ("huawei".equals(channel)) {
            jubaoLayout.setVisibility(View.VISIBLE);
        } else {
            jubaoLayout.setVisibility(View.GONE);
        }

        // Registration happens on every view creation and is paired with unregistration in
        // onDestroyView, so each view lifetime owns one pair of receivers. The views they write
        // are bound above.
        registerReceivers();

        // On the Tencent channel the posting entry, header, message entry, top section,
        // personal-page button and right layout are all hidden.
        if (ChannelChecker.isTencentChannel(getActivity())) {
            addBlogLayout.setVisibility(View.GONE);
            headerLayout.setVisibility(View.GONE);
            messageLayout.setVisibility(View.GONE);
            rootView.findViewById(R.id.topLayout).setVisibility(View.GONE);

            View personalPageButton = rootView.findViewById(R.id.personalPageBtn);
            View rightLayout = rootView.findViewById(R.id.right);

            personalPageButton.setVisibility(View.GONE);
            rightLayout.setVisibility(View.GONE);
        }

        moreAppsView = (MoreAppsView) rootView.findViewById(R.id.moreAppsView);

        // When the view is recreated after inited became true, the guarded init in onSelect no
        // longer runs, so the more-apps view is initialized here instead.
        if (inited) {
            moreAppsView.init();
        }

        return rootView;
    }

    /**
     * Both are created by registerReceivers and must be non-null when onDestroyView unregisters
     * them.
     */
    public BroadcastReceiver loginReceiver;
    public BroadcastReceiver logoutReceiver;

    public final void registerReceivers() {
        loginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A login broadcast rereads the session and re-renders everything, including the
                // server refresh.
                updateLoginView();
            }
        };

        logoutReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Resets to the logged-out look: login prompt shown, default header image, and the
                // three counters set to zero.
                userInfoLayout.setVisibility(View.GONE);
                goToLoginTv.setVisibility(View.VISIBLE);
                headerImage.setImageResource(R.drawable.header_default);

                blogCountTv.setText("0");
                careCountTv.setText("0");
                fansCountTv.setText("0");
            }
        };

        // The action strings must match those used by whatever sends the login and logout
        // broadcasts; each filter matches exactly one action.
        getActivity().registerReceiver(loginReceiver, new IntentFilter("action_login_success"));
        getActivity().registerReceiver(logoutReceiver, new IntentFilter("action_logout"));
    }

    /**
     * Lets a host learn that the message entry was tapped. setCallback stores it, and a null
     * callback means nothing is notified.
     */
    public interface MessageCallback {
        void onMessageRead();
    }

    public MessageCallback callback;

    public void setCallback(MessageCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onDestroyView() {
        // Undoes the registration from onCreateView before the views those receivers write go
        // away.
        getActivity().unregisterReceiver(loginReceiver);
        getActivity().unregisterReceiver(logoutReceiver);
        super.onDestroyView();
    }

    @Override
    public void onSelect() {
        // The first selection renders the login state. Later selections keep what the receivers
        // and the result handler last wrote.
        if (!inited) {
            updateLoginView();
        }

        // When the flag is set, the support entry and its divider are hidden. The null check skips
        // this if onSelect arrives before onCreateView has bound the entry.
        if (ParamsHolder.isAdvClose) {
            if (supportLayout != null) {
                supportLayout.setVisibility(View.GONE);
                getView().findViewById(R.id.lineSupport).setVisibility(View.GONE);
            }
        }

        // Paired with the inited check in onCreateView, so the more-apps view is initialized on
        // first selection when the view already exists.
        if (!inited && moreAppsView != null) {
            moreAppsView.init();
        }

        super.onSelect();
    }

    public final void updateLoginView() {
        // Renders in two phases: the cached session user is shown at once, then updateUserInfo
        // fetches fresh details and counts that overwrite it.
        if (UserSession.getInstance(getActivity()).isLoggedIn()) {
            goToLoginTv.setVisibility(View.GONE);
            userInfoLayout.setVisibility(View.VISIBLE);

            final User user = UserSession.getInstance(getActivity()).getUser();
            UserHeaderLoader.loadUserHeader(getActivity(), user, headerImage);
            nameTv.setText(user.getName());
            levelView.setLevel(user.getLevel(), user.getLevelName());

            // An empty description shows the layout's default text.
            if (!TextUtils.isEmpty(user.getDescription())) {
                signTv.setText(user.getDescription());
            } else {
                signTv.setText("这个人很懒，什么都没写");
            }

            updateUserInfo();
        } else {
            goToLoginTv.setVisibility(View.VISIBLE);
            userInfoLayout.setVisibility(View.GONE);
        }

        // The unread badge becomes visible only for a count above zero. A zero count or an error
        // leaves it as it was.
        if (UserSession.getInstance(getActivity()).isLoggedIn()) {
            ApiManager.getInstance(getActivity()).getMessageNotReadCount(new Subscriber<MessageNotRead>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(MessageNotRead messageNotRead) {
                    if (messageNotRead.getCount() > 0) {
                        messageNotReadCountTv.setVisibility(View.VISIBLE);
                        // Concatenation turns the int into text, so 5 becomes "5";
                        // TextView.setText(int) would read the number as a resource id instead.
                        messageNotReadCountTv.setText(messageNotRead.getCount() + "");
                    }
                }
            });
        }
    }

    /**
     * Fetches the current user by id and writes name, level, description and the four counters. It
     * does nothing when logged out or when the session holds no user, and errors are ignored,
     * which leaves the earlier values on screen.
     */
    public void updateUserInfo() {
        if (UserSession.getInstance(getActivity()).isLoggedIn()) {
            Identity identity = UserSession.getInstance(getActivity()).getUser();
            if (identity == null) {
                return;
            }

            ApiManager.getInstance(getActivity()).getUserInfo(identity.getId(), new Subscriber<User>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(User user) {
                    UserHeaderLoader.loadUserHeader(getActivity(), user, headerImage);
                    nameTv.setText(user.getName());
                    levelView.setLevel(user.getLevel(), user.getLevelName());

                    // TextUtils.isEmpty treats both null and empty as empty, so either one falls
                    // back to the fixed placeholder text.
                    if (!TextUtils.isEmpty(user.getDescription())) {
                        signTv.setText(user.getDescription());
                    } else {
                        signTv.setText("这个人很懒，什么都没写");
                    }

                    // Each count goes through string concatenation for the same reason as the
                    // unread badge, so setText receives text rather than a resource id.
                    blogCountTv.setText(user.getBlogCount() + "");
                    careCountTv.setText(user.getCareCount() + "");
                    fansCountTv.setText(user.getFansCount() + "");

                    connectionCountTv.setText(user.getCollectCount() + "");
                }
            });
        }
    }

    /**
     * ensureLoggedIn gates the launch. pageType selects which personal page opens: onClick passes
     * 0 from the header and blog count, 3 from the care count and 4 from the fans count.
     */
    public final void openPersonalPage(int pageType) {
        if (UserSession.getInstance(getActivity()).ensureLoggedIn()) {
            Intent intent = new Intent(getActivity(), PersonalActivity.class);
            User user = UserSession.getInstance(getActivity()).getUser();
            intent.putExtra("userId", user.getId());
            intent.putExtra("pageType", pageType);
            // Started for a result, so returning triggers onActivityResult and a refresh of the
            // counts.
            startActivityForResult(intent, 200);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every returning result triggers a refresh, whatever its request or result code,
        // including the 200 used by openPersonalPage.
        updateUserInfo();
    }

    @Override
    public void onClick(View v) {
        if (v == headerLayout) {
            // When logged out, the header opens the login screen. When logged in, it opens
            // personal page 0, except on the Tencent channel.
            if (!UserSession.getInstance(getActivity()).isLoggedIn()) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                getActivity().startActivity(intent);
            } else {
                if (!ChannelChecker.isTencentChannel(getActivity())) {
                    openPersonalPage(0);
                }
            }

            return;
        }

        if (v == blogCountLayout) {
            openPersonalPage(0);
            return;
        }

        if (v == careCountLayout) {
            openPersonalPage(3);
            return;
        }

        if (v == fansCountLayout) {
            openPersonalPage(4);
            return;
        }

        if (v == messageLayout) {
            if (UserSession.getInstance(getActivity()).ensureLoggedIn()) {
                // The badge is hidden before the list opens. The callback below runs after the
                // login check either way.
                messageNotReadCountTv.setVisibility(View.INVISIBLE);
                Intent intent = new Intent(getActivity(), MessageListActivity.class);
                startActivity(intent);
            }

            if (callback != null) {
                callback.onMessageRead();
            }

            return;
        }

        if (v == collectionLayout) {
            if (UserSession.getInstance(getActivity()).ensureLoggedIn()) {
                User user = UserSession.getInstance(getActivity()).getUser();
                // The collection screen opens for the session user's own id.
                UserCollectActivity.startWithUserId(getActivity(), user.getId());
            }

            return;
        }

        if (v == shareLayout) {
            CommonUtil.shareApp(getActivity());
            return;
        }

        if (v == feedbackLayout) {
            Intent intent = new Intent(getActivity(), FeedbackActivity.class);
            startActivity(intent);
            return;
        }

        // These last branches have no return, but each compares v with a different field, so a tap
        // on one entry starts only its own action.
        if (v == settingLayout) {
            Intent intent = new Intent(getActivity(), SettingActivity.class);
            startActivity(intent);
        }

        if (v == addBlogLayout) {
            // The same drop-down window the blog tab's add button uses, built anew on each tap and
            // anchored below this entry.
            DropDownWindow window = new DropDownWindow(getActivity());
            window.setup();
            window.showAsDropDown(addBlogLayout);
        }

        if (v == supportLayout) {
            // Opens the app market through the shared helper. This entry may already be hidden by
            // the flag checked in onSelect.
            CommonUtil.startMarket(getActivity());
        }

        if (v == jubaoLayout) {
            Intent intent = new Intent(getActivity(), JubaoActivity.class);
            startActivity(intent);
        }
    }
}
