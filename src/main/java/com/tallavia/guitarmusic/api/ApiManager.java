/*
 * Builds one Retrofit client for the app's REST API and gives each endpoint a wrapper that takes
 * an RxJava Subscriber. The constructor sets Gson date parsing, OkHttp timeouts, the token
 * interceptor, and the converter and call-adapter factories, then lets Retrofit generate
 * ApiManagerService. getInstance creates the manager lazily and returns the stored one on later
 * calls. Each wrapper gets an Observable from the service and passes it through subscribe, so the
 * request has already started by the time the wrapper returns.
 */
package com.tallavia.guitarmusic.api;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tallavia.guitarmusic.bean.Blog;
import com.tallavia.guitarmusic.bean.BlogCollect;
import com.tallavia.guitarmusic.bean.BlogComment;
import com.tallavia.guitarmusic.bean.BlogPraise;
import com.tallavia.guitarmusic.bean.BlogQueryParams;
import com.tallavia.guitarmusic.bean.Feedback;
import com.tallavia.guitarmusic.bean.HomePageData;
import com.tallavia.guitarmusic.bean.LoginDto;
import com.tallavia.guitarmusic.bean.LoginResult;
import com.tallavia.guitarmusic.bean.Message;
import com.tallavia.guitarmusic.bean.MessageNotRead;
import com.tallavia.guitarmusic.bean.RelationType;
import com.tallavia.guitarmusic.bean.TabTopic;
import com.tallavia.guitarmusic.bean.User;
import com.tallavia.guitarmusic.bean.UserSetting;
import com.tallavia.guitarmusic.bean.UserSociality;
import com.tallavia.guitarmusic.bean.UserView;
import com.tallavia.guitarmusic.core.CommonResult;
import com.garvorio.base.bean.SystemConfig;
import com.garvorio.base.util.ConstantManager;

import app.session.UserSession;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 描述：App接口请求工具类. Every request carries the session token, and every wrapper subscribes on
 * the io scheduler and delivers on the main thread.
 */
public class ApiManager {

    /**
     * The application context supplied by getInstance, held for as long as the manager lives.
     */
    public Context context;
    /**
     * Retrofit-generated implementation of ApiManagerService; every wrapper below calls into it.
     */
    public ApiManagerService apiManagerService;
    /**
     * Set by getInstance on its first call and null until then.
     */
    public static ApiManager instance;

    public ApiManager(Context context) {
        this.context = context;

        // Dates in responses are parsed with this pattern.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();
        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        // Connects and writes give up after 30 seconds and reads after 40, so a stalled request
        // ends up in the subscriber's onError instead of hanging.
        httpClient.connectTimeout(30, TimeUnit.SECONDS);
        httpClient.writeTimeout(30, TimeUnit.SECONDS);
        httpClient.readTimeout(40, TimeUnit.SECONDS);
        // Registered as an application interceptor, so every endpoint gets the token header
        // without per-method code.
        httpClient.interceptors().add(new TokenInterceptor());
        Retrofit.Builder builder = new Retrofit.Builder();
        // Endpoint paths declared in ApiManagerService are resolved against this base URL.
        builder.baseUrl(ConstantManager.getInstance().getApiBaseUrl());
        builder.client(httpClient.build());
        // Scalars is registered before Gson because Retrofit uses the first factory that accepts a
        // type. String bodies, as in feedback or deleteBlog, therefore arrive as raw text, and all
        // other types go to Gson.
        builder.addConverterFactory(ScalarsConverterFactory.create());
        builder.addConverterFactory(GsonConverterFactory.create(gson));
        // Lets service methods return rx Observables, which subscribe then schedules.
        builder.addCallAdapterFactory(RxJavaCallAdapterFactory.create());

        Retrofit retrofit = builder.build();
        apiManagerService = retrofit.create(ApiManagerService.class);
    }

    /**
     * Adds the header "token" with UserSession's token whenever one is held, including while the
     * saved token is being checked (v1/user/current-user) before the user is known.
     */
    public class TokenInterceptor implements Interceptor {
        /**
         * Private, so only ApiManager's own code can create one; the constructor installs it into
         * the client.
         */
        private TokenInterceptor() {}

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            String token;
            // Takes the lock of UserSession.getInstance, so a session still being built (its
            // constructor sends the first request) is waited for rather than read as absent.
            synchronized (UserSession.class) {
                // If no session has been created yet, the token is null and the request goes out
                // without the header.
                token = UserSession.instance == null ? null : UserSession.instance.getToken();
            }
            // An empty token is treated the same as none, so no empty header is ever sent.
            if (!TextUtils.isEmpty(token)) {
                request = request.newBuilder().header("token", token).build();
            }
            return chain.proceed(request);
        }
    }

    /**
     * Keeps the application context of the first call.
     */
    public static ApiManager getInstance(Context context) {
        // The application context is used instead of the caller's, so the long-lived manager does
        // not keep an activity alive. A context passed on a later call is ignored.
        if (instance == null) {
            instance = new ApiManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Returns the raw service. Observables taken from it directly are not scheduled by subscribe,
     * so the caller must choose the threads itself.
     */
    public ApiManagerService getApiManagerService() {
        return apiManagerService;
    }

    /**
     * Subscribes immediately, so the HTTP call starts here. The returned Observable is the
     * unscheduled original: subscribing to it again sends another request, on the subscriber's own
     * thread.
     */
    private <T> Observable<T> subscribe(Observable<T> observable, Subscriber<T> subscriber) {
        observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
        return observable;
    }

    /*用户*/

    public Observable<LoginResult> login(LoginDto loginDto, Subscriber<LoginResult> subscriber) {
        // The wrappers below differ only in the service method and result type; each one goes
        // through subscribe and so shares the threading and token handling above.
        return subscribe(apiManagerService.login(loginDto), subscriber);
    }

    public Observable<String> updateUserLoginTime(Subscriber<String> subscriber) {
        return subscribe(apiManagerService.updateUserLoginTime(), subscriber);
    }

    public Observable<User> getCurrentUser(Subscriber<User> subscriber) {
        return subscribe(apiManagerService.getCurrentUser(), subscriber);
    }

    public Observable<User> getUserInfo(Long userId, Subscriber<User> subscriber) {
        return subscribe(apiManagerService.getUserInfo(userId), subscriber);
    }

    public Observable<String> deleteMe(Subscriber<String> subscriber) {
        return subscribe(apiManagerService.deleteMe(), subscriber);
    }

    public Observable<Page<User>> searchUser(int page, int pageSize, String keyword, Subscriber<Page<User>> subscriber) {
        return subscribe(apiManagerService.searchUser(page, pageSize, keyword), subscriber);
    }

    public Observable<Page<UserSociality>> getUserSocialityList(int page, int pageSize, Long userId, RelationType relationType,
                                                                Subscriber<Page<UserSociality>> subscriber) {
        // relationType is passed to the service unchanged, and it selects which relation list the
        // server returns.
        return subscribe(apiManagerService.getUserSocialityList(page, pageSize, userId, relationType), subscriber);
    }

    public Observable<String> createUserCare(Long relationUserId, Subscriber<String> subscriber) {
        // createUserCare and cancelUserCare return a String body, which reaches the subscriber as
        // plain text through the scalars converter.
        return subscribe(apiManagerService.createUserCare(relationUserId), subscriber);
    }

    public Observable<String> cancelUserCare(Long relationUserId, Subscriber<String> subscriber) {
        return subscribe(apiManagerService.cancelUserCare(relationUserId), subscriber);
    }

    public Observable<Page<UserView>> getUserViewList(Long userId, int page, int pageSize, Subscriber<Page<UserView>> subscriber) {
        return subscribe(apiManagerService.getUserViewList(userId, page, pageSize), subscriber);
    }

    /*首页与配置*/

    public Observable<HomePageData> getHomePageData(Subscriber<HomePageData> subscriber) {
        return subscribe(apiManagerService.getHomePageData(), subscriber);
    }

    public Observable<SystemConfig> getSystemConfigByNmae(String name, Subscriber<SystemConfig> subscriber) {
        return subscribe(apiManagerService.getSystemConfigByNmae(name), subscriber);
    }

    public Observable<SystemConfig> getAppBackToFrontAdvTime(Subscriber<SystemConfig> subscriber) {
        return subscribe(apiManagerService.getAppBackToFrontAdvTime(), subscriber);
    }

    public Observable<QiniuToken> getQiniuToken(Subscriber<QiniuToken> subscriber) {
        // The wrapper's name differs from the service method it calls, qiniuUptoken.
        return subscribe(apiManagerService.qiniuUptoken(), subscriber);
    }

    public Observable<String> feedback(Feedback feedback, Subscriber<String> subscriber) {
        // FeedbackActivity.submit sends both feedback and reports through this wrapper.
        return subscribe(apiManagerService.feedback(feedback), subscriber);
    }

    /*博客*/

    public Observable<Blog> createBlog(Blog blog, Subscriber<Blog> subscriber) {
        return subscribe(apiManagerService.createBlog(blog), subscriber);
    }

    public Observable<String> deleteBlog(Long id, Subscriber<String> subscriber) {
        return subscribe(apiManagerService.deleteBlog(id), subscriber);
    }

    public Observable<List<TabTopic>> getFriendCircleTopics(Subscriber<List<TabTopic>> subscriber) {
        return subscribe(apiManagerService.getFriendCircleTopics(), subscriber);
    }

    public Observable<Page<Blog>> searchBlogPage(int page, int pageSize, BlogQueryParams params, Subscriber<Page<Blog>> subscriber) {
        return subscribe(apiManagerService.searchBlogPage(page, pageSize, params), subscriber);
    }

    public Observable<Blog> getBlogDetail(Long blogId, Subscriber<Blog> subscriber) {
        return subscribe(apiManagerService.getBlogDetail(blogId), subscriber);
    }

    public Observable<String> updateScore(Long blogId, int score, Subscriber<String> subscriber) {
        return subscribe(apiManagerService.updateScore(blogId, score), subscriber);
    }

    public Observable<BlogComment> createBlogComments(BlogComment blogComment, Subscriber<BlogComment> subscriber) {
        return subscribe(apiManagerService.createBlogComments(blogComment), subscriber);
    }

    public Observable<CommonResult> createBlogCommentPraise(Long blogId, Long commentId, Subscriber<CommonResult> subscriber) {
        return subscribe(apiManagerService.createBlogCommentPraise(blogId, commentId), subscriber);
    }

    public Observable<CommonResult> cancellogCommentPraise(Long blogId, Long commentId, Subscriber<CommonResult> subscriber) {
        // Pairs with createBlogCommentPraise and takes the same blog and comment ids; both deliver
        // a CommonResult rather than text.
        return subscribe(apiManagerService.cancellogCommentPraise(blogId, commentId), subscriber);
    }

    public Observable<BlogPraise> createBlogPraise(BlogPraise blogPraise, Subscriber<BlogPraise> subscriber) {
        return subscribe(apiManagerService.createBlogPraise(blogPraise), subscriber);
    }

    public Observable<Page<BlogPraise>> getBlogPraiseList(Long blogId, int page, int pageSize, Subscriber<Page<BlogPraise>> subscriber) {
        return subscribe(apiManagerService.blogPraiseList(blogId, page, pageSize), subscriber);
    }

    public Observable<BlogCollect> createBlogCollect(BlogCollect blogCollect, Subscriber<BlogCollect> subscriber) {
        return subscribe(apiManagerService.createBlogCollect(blogCollect), subscriber);
    }

    public Observable<String> cancelBlogCollect(Long blogId, Subscriber<String> subscriber) {
        return subscribe(apiManagerService.cancelBlogCollect(blogId), subscriber);
    }

    public Observable<Page<BlogCollect>> getUserCollectBlogs(int page, int pageSize, Long userId, Subscriber<Page<BlogCollect>> subscriber) {
        // The parameter order differs from the service call, which takes userId first and then
        // page and pageSize.
        return subscribe(apiManagerService.getUserCollectBlogs(userId, page, pageSize), subscriber);
    }

    /*消息*/

    public Observable<MessageNotRead> getMessageNotReadCount(Subscriber<MessageNotRead> subscriber) {
        // The message and user-setting wrappers follow the same pattern as the ones above.
        return subscribe(apiManagerService.getMessageNotReadCount(), subscriber);
    }

    public Observable<Page<Message>> getMessages(int page, int pageSize, Subscriber<Page<Message>> subscriber) {
        return subscribe(apiManagerService.getMessages(page, pageSize), subscriber);
    }

    public Observable<UserSetting> myUserSetting(Subscriber<UserSetting> subscriber) {
        return subscribe(apiManagerService.myUserSetting(), subscriber);
    }

    public Observable<UserSetting> editUserSetting(Long id, UserSetting userSetting, Subscriber<UserSetting> subscriber) {
        // The id and the edited UserSetting are passed separately, and the subscriber receives the
        // UserSetting that the service returns.
        return subscribe(apiManagerService.editUserSetting(id, userSetting), subscriber);
    }
}
