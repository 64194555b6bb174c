/*
 * Declares the backend's REST endpoints as a Retrofit service interface. Each method pairs an HTTP
 * verb and a path relative to the base URL with an RxJava 1 Observable of the decoded response.
 * @Body arguments are serialized into the request body by the configured converter. @Query
 * arguments become URL query parameters, and @Path arguments replace the matching {placeholder} in
 * the path. Paged listings take page and pageSize and return Page wrappers;
 * PlayTaskInfo.loadMorePage asks for blog pages starting at 0 and then the last page's number plus
 * one.
 */
package com.tallavia.guitarmusic.api;

import com.tallavia.guitarmusic.bean.Blog;
import com.tallavia.guitarmusic.bean.BlogCollect;
import com.tallavia.guitarmusic.bean.BlogComment;
import com.tallavia.guitarmusic.bean.BlogPraise;
import com.tallavia.guitarmusic.bean.BlogQueryParams;
import com.tallavia.guitarmusic.bean.Feedback;
import com.tallavia.guitarmusic.bean.ForgetResetPasswordDto;
import com.tallavia.guitarmusic.bean.ForgetValidateRequestDto;
import com.tallavia.guitarmusic.bean.ForgetValidateReturnDto;
import com.tallavia.guitarmusic.bean.HomePageData;
import com.tallavia.guitarmusic.bean.LoginDto;
import com.tallavia.guitarmusic.bean.LoginResult;
import com.tallavia.guitarmusic.bean.Message;
import com.tallavia.guitarmusic.bean.MessageNotRead;
import com.tallavia.guitarmusic.bean.QQLoginDto;
import com.tallavia.guitarmusic.bean.RelationType;
import com.tallavia.guitarmusic.bean.SendCaptchaDto;
import com.garvorio.base.bean.SystemConfig;
import com.tallavia.guitarmusic.bean.TabTopic;
import com.tallavia.guitarmusic.bean.User;
import com.tallavia.guitarmusic.bean.UserEditDto;
import com.tallavia.guitarmusic.bean.UserSetting;
import com.tallavia.guitarmusic.bean.UserSociality;
import com.tallavia.guitarmusic.bean.UserView;
import com.tallavia.guitarmusic.core.CommonResult;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import java.util.List;

import rx.Observable;

/**
 * Every method is a declaration only; the annotation on each gives the verb and relative path that
 * the generated implementation requests.
 */
public interface ApiManagerService {

	/**
	 * Posts the credentials in LoginDto as the request body and emits the LoginResult the server
	 * sends back.
	 */
	@POST("v1/user/login")
	Observable<LoginResult> login(@Body LoginDto loginDto);

	/**
	 * Answers with the same LoginResult type as login but posts a QQLoginDto, so callers of both
	 * can handle the result the same way.
	 */
	@POST("v1/user/login-qq")
	Observable<LoginResult> loginByQq(@Body QQLoginDto loginDto);

	/**
	 * Shares the LoginDto request type with login and also answers with a LoginResult.
	 */
	@POST("v1/user/register")
	Observable<LoginResult> register(@Body LoginDto loginDto);

	/**
	 * Takes no parameters; the reply is read as a plain String.
	 */
	@GET("v1/user/update-login-time")
	Observable<String> updateUserLoginTime();

    /**
     * PUT to the current user's own record under "mine": only the fields carried by UserEditDto
     * are sent, and the updated User is emitted.
     */
    @PUT("v1/user/mine")
    Observable<User> editUserInfo(@Body UserEditDto dto);

    /**
     * Uses the same SendCaptchaDto as sendRegisterCaptcha; only the path differs, v1/user/forget
     * instead of v1/user/register.
     */
    @POST("v1/user/forget/forget-captcha-sms")
	Observable<String> sendForgetPwdCaptcha(@Body SendCaptchaDto dto);

    /**
     * Same request body type as sendForgetPwdCaptcha, posted to the registration captcha path; the
     * reply is read as a String.
     */
    @POST("v1/user/register/register-captcha-sms")
    Observable<String> sendRegisterCaptcha(@Body SendCaptchaDto dto);

    /**
     * Emits a ForgetValidateReturnDto rather than a String, so this step under v1/user/forget
     * gives callers structured data back.
     */
    @POST("v1/user/forget/validate")
	Observable<ForgetValidateReturnDto> validateForgetPwdCaptcha(@Body ForgetValidateRequestDto dto);

    /**
     * Last of the v1/user/forget endpoints; its ForgetResetPasswordDto body is a separate type
     * from the validate request's DTO.
     */
    @POST("v1/user/forget/reset-password")
	Observable<String> forgetRestPassword(@Body ForgetResetPasswordDto dto);

    /**
     * 获取首页数据
     * @return
     */
    @GET("v1/front/home-data")
    Observable<HomePageData> getHomePageData();

    /**
     * 获取热门搜索关键字
     * @return
     */
    @GET("v1/front/keywords-hot")
    Observable<List<String>> getHotKeywords();



    /**
     * 根据名称获取系统配置
     */
    @GET("v1/system-config/find-name")
    Observable<SystemConfig> getSystemConfigByNmae(@Query("name") String name);

    /**
     * 获取后台切回前台时，手机显示广告的时间长度
     * @return
     */
    @GET("v1/system-config/app-backtofront-advtime")
    Observable<SystemConfig> getAppBackToFrontAdvTime();

    /*博客*/

    @POST("v1/blog/create")
    Observable<Blog> createBlog(@Body Blog blog);

    /**
     * The id goes into the {id} path segment, whereas the comment, praise and collect endpoints
     * below send blogId as a query parameter; getBlogDetail fills the same kind of slot with a
     * primitive long.
     */
    @DELETE("v1/blog/delete/{id}")
	Observable<String> deleteBlog(@Path("id") Long id);

	/**
	 * 获取博客论坛话题
	 * @return
	 */
	@GET("v1/blog/forum-topics")
	Observable<List<TabTopic>> getFriendCircleTopics();

    //朋友圈blog分页
    @POST("v1/blog/blog-get")
    Observable<Page<Blog>> searchBlogPage(@Query("page") int page,
                                          @Query("pageSize") int pageSize,
                                          @Body BlogQueryParams params);

    /*博客评论*/

    /**
     * 获取博客评论
     */
    @GET("v1/blog-comment")
    Observable<Page<BlogComment>> getBlogComments(@Query("page") int page,
		@Query("pageSize") int pageSize,
		@Query("blogId") Long blogId);

    /**
     * 添加博客评论
     */
    @POST("v1/blog-comment/create")
    Observable<BlogComment> createBlogComments(@Body BlogComment blogComment);

    /**
	 * 赞博客
	 * @param blogPraise
     * @return
     */
	@POST("v1/blog-praise/create")
	Observable<BlogPraise> createBlogPraise(@Body BlogPraise blogPraise);

	/**
	 * 获取赞博客人列表
	 * @return
	 */
	@GET("v1/blog-praise")
    Observable<Page<BlogPraise>> blogPraiseList(@Query("blogId") Long blogId,
					 @Query("page") int page,
					 @Query("pageSize") int pageSize);

	/**
	 * 赞博客评论
	 * @param blogId
	 * @param commentId
	 * @return
     */
	@POST("v1/blog-comment/create-comment-praise")
	Observable<CommonResult> createBlogCommentPraise(@Query("blogId") Long blogId,@Query("commentId") Long commentId);

	/**
	 * 取消赞博客评论
	 * @param blogId
	 * @param commentId
	 * @return
     */
	@DELETE("v1/blog-comment/cancel-comment-praise")
	Observable<CommonResult> cancellogCommentPraise(@Query("blogId") Long blogId,@Query("commentId") Long commentId);


	/**
	 * 博文更新计分
	 * @param blogid
	 * @param score
     * @return
     */
	@GET("v1/blog/update-score")
	Observable<String> updateScore(@Query("blogId") Long blogid,
								   @Query("score") int score);

    /**
     * 获取当前用户的详细信息(自己的)
     */
    @GET("v1/user/current-user")
    Observable<User> getCurrentUser();

    /**
     * 根据用户id获取用户信息
	 * @param userId
     * @return
     */
    @GET("v1/user/user-info")
    Observable<User> getUserInfo(@Query("userId") Long userId);


    /*关注和粉丝用户*/
    @GET("v1/sociality/list")
    Observable<Page<UserSociality>> getUserSocialityList(@Query("page") int page,
                                               @Query("pageSize") int pageSize,
                                               @Query("userId") Long userId,
                                               @Query("relationType") RelationType relationType);


    /*关注用户*/
	@POST("v1/sociality/create")
	Observable<String> createUserCare(@Query("relationUserId") Long relationUserId);

    /*取消关注用户*/
    @DELETE("v1/sociality/cancel")
    Observable<String> cancelUserCare(@Query("relationUserId") Long relationUserId);

    /*浏览用户*/
    @GET("v1/user-view")
    Observable<Page<UserView>> getUserViewList(@Query("userId") Long userId,
                                            @Query("page") int page,
                                            @Query("pageSize") int pageSize);

    /**
     * 搜索包含关键字的用户
     * @param page
     * @param pageSize
     * @param keyword
     * @return
     */
    @GET("v1/user/search")
    Observable<Page<User>> searchUser(@Query("page") int page,
                                      @Query("pageSize") int pageSize,
                                      @Query("keyword") String keyword);

    /**
     * 收藏博客
     */
    @POST("v1/blog-collect")
    Observable<BlogCollect> createBlogCollect(@Body BlogCollect blogCollect);

    /**
     * 取消收藏博客
     */
    @DELETE("v1/blog-collect/cancel")
    Observable<String> cancelBlogCollect(@Query("blogId") Long blogId);

    /**
     * 分页获取用户收藏的博客
     */
    @GET("v1/blog/user-collect")
    Observable<Page<BlogCollect>> getUserCollectBlogs(@Query("userId") Long userId,
                                                      @Query("page") int page,
                                                      @Query("pageSize") int pageSize);


    /*根据id查询blog的详细信息*/
    @GET("v1/blog/{id}/detail")
    Observable<Blog> getBlogDetail(@Path("id") long blogId);

    /**
     * 反馈意见
     * @param dto
     * @return
     */
    @POST("v1/feedback")
    Observable<String> feedback(@Body Feedback dto);

    /**
     * 删除自己的账户
     * @return
     */
    @GET("v1/user/delete-me")
    Observable<String> deleteMe();

    /**
     * 获取七牛token
     * @return
     */
    @GET("v1/core/qiniu-uptoken")
    Observable<QiniuToken> qiniuUptoken();


    /**
     * 获取未读消息条数
     * @return
     */
    @GET("v1/message/notread-count")
    Observable<MessageNotRead> getMessageNotReadCount();

    /**
     * 获取消息列表
     * @param page
     * @param pageSize
     * @return
     */
    @GET("v1/message/mine")
    Observable<Page<Message>> getMessages(@Query("page") int page,
                                          @Query("pageSize") int pageSize);

    /**
     * 获取我的设置
     * @return
     */
    @GET("v1/user-setting/mine")
    Observable<UserSetting> myUserSetting();

    /**
     * 编辑用户设置（根据id）
     * @return
     */
    @PUT("v1/user-setting/{id}/edit")
    Observable<UserSetting> editUserSetting(@Path("id") Long id,
                                            @Body UserSetting userSetting);
}
