package com.tallavia.guitarmusic.activity;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tallavia.guitarmusic.R;
import com.tallavia.guitarmusic.api.ApiManager;
import com.tallavia.guitarmusic.audioplayer.AudioPlayerManager;
import com.tallavia.guitarmusic.bean.Blog;
import com.tallavia.guitarmusic.bean.MessageNotRead;
import com.tallavia.guitarmusic.fragment.HomeFragment;
import com.tallavia.guitarmusic.fragment.MineFragment;
import com.garvorio.base.activity.SltzBaseMainActivity;
import com.garvorio.base.bean.SystemConfig;
import com.garvorio.base.fragment.SelectableFragment;
import com.garvorio.base.util.AdvConfigManager;
import com.garvorio.base.util.ClickableSpannableString;
import com.garvorio.base.util.CommonUtil;
import com.garvorio.base.util.ImageHelper;
import com.garvorio.base.util.MainActionbarUtil;

import app.media.ChannelChecker;
import app.session.QiniuUploader;
import app.session.UserSession;

import java.util.Iterator;
import java.util.Map;

import rx.Subscriber;

public class MainActivity extends SltzBaseMainActivity implements View.OnClickListener,
        MineFragment.MessageCallback {
    public TextView badgeTextView;
    public ImageView playImageView;
    public ImageView coverImageView;
    public int pendingCount = 0;
    public int messageCount = 0;

    public ObjectAnimator rotateAnimator;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public int getPrivacyViewId() {
        return R.id.privacyView;
    }

    @Override
    public boolean onlyUseCacheStorage() {
        return false;
    }

    @Override
    public void onMessageRead() {
        messageCount = 0;
        updateMessageBadge();
    }

    @Override
    public CharSequence getPrivacyContent() {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        final String start = "欢迎来到";
        final String apcName = CommonUtil.getAppName(this);
        String content =
                "为了缓存故事音频提高流畅度我们将向您申请读写文件权限，为了让故事可以后台流畅播放我们将向您申请手机状态权限。具体内容请详阅";
        ssb.append(start + apcName + "，感谢您对" + apcName + "的信任和支持！");
        ssb.append(content);
        ssb.append(new ClickableSpannableString("《" + apcName + "隐私政策》",
                Color.parseColor("#285c95"), new ClickableSpannableString.OnSpanClickListener() {
            @Override
            public void onSpanClick() {
                startActivity(new Intent(MainActivity.this,
                        PrivacyActivity.class));
            }
        }));
        ssb.append("和");
        ssb.append(new ClickableSpannableString("《" + apcName + "用户协议》",
                Color.parseColor("#285c95"), new ClickableSpannableString.OnSpanClickListener() {
            @Override
            public void onSpanClick() {
                Intent intent = new Intent(MainActivity.this,
                        PrivacyActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        }));

        ssb.append("全文，我们已采取业内先进的信息保护措施，并会持续优化信息保护技术和安全管理流程，来保护您的个人信息安全。");
        return ssb;
    }

    @Override
    public String getPrivacyTitle() {
        return "欢迎使用" + CommonUtil.getAppName(this);
    }

    @Override
    public void onClick(View v) {
        if (v == playImageView) {
            Blog blog = AudioPlayerManager.getInstance(this).getCurrentBlog();
            if (blog == null) {
                HomeFragment fragment = HomeFragment.instance;
                if (fragment != null) {
                    if (fragment.getPageData() != null
                            && fragment.getPageData().getDefaultPlayStories() != null
                            && fragment.getPageData().getDefaultPlayStories().size() > 0) {
                        blog = fragment.getPageData().getDefaultPlayStories().get(0);
                        AudioPlayerManager.getInstance(this).playBlogList(fragment.getPageData().getDefaultPlayStories(), blog.getId());
                    }
                }
            } else {
                AudioPlayerManager.getInstance(this).resumeCurrentBlog();
            }
            if (blog != null) {
                StoryPlayActivity.startWithBlog(this, blog, false);
            } else {
                Toast.makeText(this, "暂无播放的故事", Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    public void onDestroy() {
        Log.e("peace", "mainactivity destory");
        // Unregisters so the app-wide manager stops calling into this destroyed screen.
        if (playerListener != null)
            AudioPlayerManager.getInstance(this).unRegisterListener(playerListener);
        super.onDestroy();
    }

    @Override
    public void onFunctionSwithApiResult() {
        if (ChannelChecker.isTencentChannel(this)) {
            findViewById(R.id.blogLayout).setVisibility(View.GONE);
            findViewById(R.id.categoryLayout).setVisibility(View.GONE);
        }
    }

    @Override
    public void onInited() {
        Log.e("peace", "onInited");
        Map<View, SelectableFragment> fragmentMap = MainActionbarUtil.initNavs(this, R.id.content, (ViewGroup) findViewById(R.id.actionBar), getResources().getColor(R.color.nav_text_click), getResources().getColor(R.color.nav_text));
        Iterator<SelectableFragment> iterator = fragmentMap.values().iterator();
        while (iterator.hasNext()) {
            SelectableFragment fragment = iterator.next();
            if (fragment instanceof MineFragment) {
                ((MineFragment) fragment).setCallback(this);
                break;
            }
        }
        MainActionbarUtil.onClickNav(findViewById(R.id.homeLayout));
        badgeTextView = (TextView) findViewById(R.id.messageCountTv);
        playImageView = (ImageView) findViewById(R.id.playImg);
        coverImageView = (ImageView) findViewById(R.id.playCoverImg);
        playImageView.setOnClickListener(this);
        updateMessageBadge();
        UserSession.getInstance(MainActivity.this).loadTokenFromFile();
        UserSession.getInstance(MainActivity.this).loginFromLocal(new UserSession.LoginCallback() {
            @Override
            public void onLoggedIn() {
                loadUnreadCount();
            }
        });
        QiniuUploader.getInstance(this);
        ApiManager.getInstance(this).getAppBackToFrontAdvTime(new Subscriber<SystemConfig>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Log.e("peace", "getAppBackToFrontAdvTime error " + e);
            }

            @Override
            public void onNext(SystemConfig config) {
                // An unreadable value throws here and ends in onError, so the default time stays.
                AdvConfigManager.advConfig.backToFrontAdvTime = Integer.parseInt(config.getValue());
            }
        });
        initRotateAnimator();
        registerPlayerListener();
        Blog currentBlog = AudioPlayerManager.getInstance(this).getCurrentBlog();
        if(currentBlog != null){
            ImageHelper.getInstance(this).disPlayQiniuImageWithImageStyle(currentBlog.getCoverAvailable(), playImageView, "center200.jpg");
        }
    }

    public final void initRotateAnimator() {
        rotateAnimator = ObjectAnimator.ofFloat(playImageView, "rotation",
                0f, 360f);
        rotateAnimator.setDuration(12000);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);//设置动画重复次数
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);//动画重复模式
    }

    public void loadUnreadCount() {
        if (UserSession.getInstance(this).isLoggedIn()) {
            ApiManager.getInstance(MainActivity.this).getMessageNotReadCount(new Subscriber<MessageNotRead>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(MessageNotRead messageNotRead) {
                    if (messageNotRead.getCount() > 0) {
                        messageCount = messageNotRead.getCount().intValue();
                        updateMessageBadge();
                    }
                }
            });
        }
    }

    public AudioPlayerManager.AuidoPlayManagerLister playerListener;

    public final void registerPlayerListener() {
        playerListener = new AudioPlayerManager.AuidoPlayManagerLister() {
            @Override
            public void onProgress(Blog currMedia, int currentDuration, int maxDuration) {

            }

            @Override
            public void onPlayerStart(Blog blog) {
                playImageView.setTag("1");
                if (blog != null) {
                    ImageHelper.getInstance(MainActivity.this).disPlayQiniuImageWithImageStyle(blog.getCoverAvailable(), playImageView, "center200.jpg");
                } else {
                    playImageView.setImageResource(R.drawable.icon_circle);
                }
                coverImageView.setVisibility(View.GONE);
                if (rotateAnimator.isPaused()) {
                    rotateAnimator.resume();
                } else if (rotateAnimator.isRunning()) {

                } else {
                    rotateAnimator.start();
                }
            }

            @Override
            public void onStop(Blog blog) {
                rotateAnimator.pause();
                playImageView.setTag("0");
                coverImageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPlayerPause(Blog blog) {
                playImageView.setTag("0");
                coverImageView.setVisibility(View.VISIBLE);
                rotateAnimator.pause();
            }

            @Override
            public void onStartPrepare(Blog blog) {

            }

            @Override
            public void onPrepared(Blog blog) {

            }

            @Override
            public void onPalyerCompletion(Blog blog) {
                rotateAnimator.pause();
                playImageView.setTag("0");
                coverImageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadError(Blog blog) {
                rotateAnimator.pause();
                playImageView.setTag("0");
                coverImageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPlayerBufferingUpdate(Blog blog, int percent) {

            }

            @Override
            public void onPlayTimeEnd() {

            }

            @Override
            public void onPlayTime(int type, int count, String timeMsg) {

            }

            @Override
            public void onStartPlayNext(Blog blog) {
                ImageHelper.getInstance(MainActivity.this).disPlayQiniuImageWithImageStyle(blog.getCoverAvailable(), playImageView, "center200.jpg");
            }

            @Override
            public void onOrderType(int type) {

            }
        };
        AudioPlayerManager.getInstance(this).registerListener(playerListener);
    }

    public final void updateMessageBadge() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (messageCount + pendingCount > 0) {
                    badgeTextView.setVisibility(View.VISIBLE);
                    badgeTextView.setText("" + (messageCount + pendingCount));
                } else {
                    badgeTextView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }


}
