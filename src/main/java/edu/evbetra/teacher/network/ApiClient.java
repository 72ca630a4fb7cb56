/*
 * Builds the Retrofit service that the shared getService call returns, and declares the server
 * endpoints as annotated interfaces. initialize must run first: it stores the application context,
 * lets stored preference values override the default host and image base URL, and only then
 * creates the TeacherApi proxy. The default client and any client made through createRetrofit
 * share one lazily created 10 MB disk cache. Both attach a sessionid cookie through an application
 * interceptor and set a request Cache-Control through a network interceptor. Interface methods
 * return RxJava Observables, or Calls for the password calls, and Gson parses each JSON body into
 * the declared model type.
 */
package edu.evbetra.teacher.network;

import android.content.Context;
import android.text.TextUtils;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

import edu.evbetra.library.util.PreferenceUtils;
import edu.evbetra.main.model.QestionType;
import edu.evbetra.main.model.TeacherLoginResponse;
import edu.evbetra.teacher.model.AllStudentList;
import edu.evbetra.teacher.model.ArticleClassifyInfo;
import edu.evbetra.teacher.model.ArticleCommentInfo;
import edu.evbetra.teacher.model.ArticleDetailInfo;
import edu.evbetra.teacher.model.ArticleReplyInfo;
import edu.evbetra.teacher.model.CanAddStudentInfo;
import edu.evbetra.teacher.model.ClassNewGroupInfo;
import edu.evbetra.teacher.model.GroupListInfo;
import edu.evbetra.teacher.model.FetchAddressInfo;
import edu.evbetra.teacher.model.InComeListInfo;
import edu.evbetra.teacher.model.TeacherInfomationInfo;
import edu.evbetra.teacher.model.ClassNoticeContentInfo;
import edu.evbetra.teacher.model.ClassNoticeInfo;
import edu.evbetra.teacher.model.ClassPublishNoticeInfo;
import edu.evbetra.teacher.model.ClassStuWeakPointInfo;
import edu.evbetra.teacher.model.CollectStuTaskListInfo;
import edu.evbetra.teacher.model.CollectionStudentInfo;
import edu.evbetra.teacher.model.AnalysisInfo;
import edu.evbetra.teacher.model.ClassMineInfo;
import edu.evbetra.teacher.model.DiligentInfo;
import edu.evbetra.teacher.model.HomeworkDetailInfo;
import edu.evbetra.teacher.model.RankCollectInfo;
import edu.evbetra.teacher.model.StudentAnswerInfo;
import edu.evbetra.teacher.model.StudentHomeWorkInfo;
import edu.evbetra.teacher.model.StudentSubjectRankInfo;
import edu.evbetra.teacher.model.SubjectStatisticsInfo;
import edu.evbetra.teacher.model.TeacherStatisInfo;
import edu.evbetra.teacher.model.ExchangeRecordInfo;
import edu.evbetra.teacher.model.FollowReadDetailInfo;
import edu.evbetra.teacher.model.FollowReadInfo;
import edu.evbetra.teacher.model.HomeworkDescripInfo;
import edu.evbetra.teacher.model.HomeworkTaskDetail;
import edu.evbetra.teacher.model.HomeworkTaskList;
import edu.evbetra.teacher.model.IdentificationInfo;
import edu.evbetra.teacher.model.MessageListInfo;
import edu.evbetra.teacher.model.NoticeUnReadCountInfo;
import edu.evbetra.teacher.model.OneCommentDetailInfo;
import edu.evbetra.teacher.model.OneQuestionDetailInfo;
import edu.evbetra.teacher.model.OneQuestionInfo;
import edu.evbetra.teacher.model.OneStudentOneQuestionInfo;
import edu.evbetra.teacher.model.OneYjLessonsDetailInfo;
import edu.evbetra.teacher.model.OperateCommentInfo;
import edu.evbetra.teacher.model.PercentWeakInfo;
import edu.evbetra.teacher.model.QuestionDetailInfo;
import edu.evbetra.teacher.model.QuestionKnowledgeInfo;
import edu.evbetra.teacher.model.ReadDetailInfo;
import edu.evbetra.teacher.model.ResourceHomeInfo;
import edu.evbetra.teacher.model.SearchByPicResult;
import edu.evbetra.teacher.model.SearchHomeworkInfo;
import edu.evbetra.teacher.model.SearchQuestionResult;
import edu.evbetra.teacher.model.SendCommentInfo;
import edu.evbetra.teacher.model.SheetAnswerInfo;
import edu.evbetra.teacher.model.ShoppingProductInfo;
import edu.evbetra.teacher.model.SomeStudents;
import edu.evbetra.teacher.model.SpecialDetailInfo;
import edu.evbetra.teacher.model.SubjectHomeworkResultInfo2;
import edu.evbetra.teacher.model.TeacherMessageListInfo;
import edu.evbetra.teacher.model.TeacherWeikeTopInfo;
import edu.evbetra.teacher.model.TestPaperInfo;
import edu.evbetra.teacher.model.VersionTextBookDetailInfo;
import edu.evbetra.teacher.model.VersionTextBookInfo;
import edu.evbetra.teacher.model.WaitBookInfo;
import edu.evbetra.teacher.model.WeakLessonInfo;
import edu.evbetra.teacher.model.WeikeCommentInfo;
import edu.evbetra.teacher.model.WrongQuestionListInfo;
import edu.evbetra.teacher.model.YjLessonsListInfo;
import edu.evbetra.teacher.model.common.BaseResponse;
import edu.evbetra.teacher.model.common.StatusCode;
import edu.evbetra.teacher.model.WeakPaperInfo;
import edu.evbetra.teacher.model.parents.common.QiNiuToken;
import edu.evbetra.teacher.model.student.NoticeInfo;

import java.io.File;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

public class ApiClient {
    /**
     * Public so other code can build image addresses from it; initialize replaces this default
     * with the stored value whenever that value is non-null and non-empty.
     */
    public static String imageBaseUrl = "http://cdn-web-img.zgyjyx.com/";
    /**
     * Holds only the host part; baseUrl is derived from it, so assigning host alone does not
     * change where requests go.
     */
    public static String host = "www.zgyjyx.com";
    public static String baseUrl = "https://" + host + "/api/";

    /**
     * The single shared proxy; it stays null until initialize has run and is replaced each time
     * initialize runs again.
     */
    private static TeacherApi service;
    /**
     * Package-visible because both cookie interceptors read the stored session id through it. It
     * is set before createService because createDefaultClient passes it to getHttpCache, which
     * calls getCacheDir on it when no cache exists yet.
     */
    static Context appContext;
    /**
     * Created at most once, by getHttpCache, and then reused by every client this class builds.
     */
    private static Cache httpCache;

    /**
     * The order of steps matters. The context is stored first, then the overrides update host,
     * baseUrl and imageBaseUrl, and only then is the service built, so it binds to the overridden
     * base URL. Calling this again after the stored values change rebuilds the service against the
     * new base URL but keeps the first cache.
     */
    public static void initialize(Context context) {
        appContext = context;
        // TextUtils.isEmpty treats null and the empty string alike, so a missing or blank stored
        // value keeps the current host.
        String newHost = PreferenceUtils.getString3(context, PreferenceUtils.webServerKey);
        if (!TextUtils.isEmpty(newHost)) {
            host = newHost;
            baseUrl = "https://" + host + "/api/";
        }
        // Taken verbatim, without adding a scheme or path as is done for the host override.
        String newImageBaseUrl = PreferenceUtils.getString3(context, PreferenceUtils.qiniuServerKey);
        if (!TextUtils.isEmpty(newImageBaseUrl)) {
            imageBaseUrl = newImageBaseUrl;
        }

        createService();
    }

    /**
     * Returns null if called before initialize; callers get the same proxy until initialize runs
     * again.
     */
    public static TeacherApi getService() {
        return service;
    }

    /**
     * Retrofit.create returns a dynamic proxy; each interface call builds a new request from the
     * method's annotations and the arguments it is given.
     */
    private static void createService() {
        Retrofit retrofit = createDefaultRetrofit();

        service = retrofit.create(TeacherApi.class);
    }

    /**
     * 创建自定义的 retrofit
     */
    public static Retrofit createRetrofit(Context context) {
        // Builds a fresh instance on every call. It shares the one disk cache with the default
        // client and uses CookieInterceptor with CacheInterceptor instead of the pair used by the
        // default client. baseUrl is read now, so a later host change needs a new call.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(createClient(context))
                .build();
    }

    /**
     * Gson turns each JSON response body into the method's declared model type, and the RxJava
     * adapter lets interface methods return Observable. An Observable from this adapter sends its
     * request on subscription, not when the interface method is called.
     */
    private static Retrofit createDefaultRetrofit() {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(createDefaultClient())
                .build();
    }

    private static OkHttpClient createDefaultClient() {
        // Both client builders share one Cache instance in the "http" folder, so the default
        // client and those from createRetrofit never open that directory twice.
        /*创建Cache对象，设置缓存目录和缓存大小(10M=10*1024*1024)，这里设置10M的缓存*/
        Cache cache = getHttpCache(appContext);
        // Connect, write and read each time out after 10000 ms, that is 10 seconds. The session
        // interceptor is an application interceptor, so it runs once per call even when the
        // response comes from the cache. The cache interceptor is a network interceptor, so it
        // sees only requests that actually go to the server.
        return new OkHttpClient()
                .newBuilder()
                .connectTimeout(10000, TimeUnit.MILLISECONDS)
                .writeTimeout(10000, TimeUnit.MILLISECONDS)
                .readTimeout(10000, TimeUnit.MILLISECONDS)
                .addInterceptor(new SessionCookieInterceptor())
                .addNetworkInterceptor(new NetworkCacheInterceptor())
                .cache(cache)
                .build();
    }

    /**
     * synchronized so that two threads building clients at once cannot both see null and open the
     * http directory twice. The first caller fixes the location and the size, 10 * 1024 * 1024 =
     * 10485760 bytes; later calls return that instance and ignore their context.
     */
    private static synchronized Cache getHttpCache(Context context) {
        if (httpCache == null) {
            httpCache = new Cache(new File(context.getCacheDir(), "http"), 10 * 1024 * 1024);
        }
        return httpCache;
    }

    private static OkHttpClient createClient(Context context) {
        // Reuses the shared cache; the given context is only used if no cache exists yet.
        // CookieInterceptor still reads appContext whenever AppConfig.deviceId is empty.
        /*创建Cache对象，设置缓存目录和缓存大小(10M=10*1024*1024)*/
        Cache cache = getHttpCache(context);
        // Uses the same 10-second limits as the default client, so calls through either client
        // time out alike.
        return new OkHttpClient()
                .newBuilder()
                .connectTimeout(10000, TimeUnit.MILLISECONDS)
                .writeTimeout(10000, TimeUnit.MILLISECONDS)
                .readTimeout(10000, TimeUnit.MILLISECONDS)
                .addInterceptor(new CookieInterceptor())
                .addNetworkInterceptor(new CacheInterceptor())
                .cache(cache)
                .build();
    }

    public interface TeacherApi {

        /**
         * The role argument fills the single path segment. The result is the library's StatusCode
         * model, not the teacher model of the same name imported above.
         */
        @GET("{role}/version/")
        Observable<edu.evbetra.library.model.StatusCode> getVersion(@Path("role") String role, @QueryMap Map<String, String> params);

        /**
         * Sends no parameters; the session is identified through the Cookie header that the
         * client's interceptor adds.
         */
        @POST("teacher/mobile/logout/")
        Observable<StatusCode> logout();

        @FormUrlEncoded
        @POST("device/")
        Observable<StatusCode> registerDevice(@FieldMap Map<String, String> params);

        /**
         * The login values travel as form fields in the request body, not in the URL.
         */
        @FormUrlEncoded
        @POST("teacher/mobile/login/")
        Observable<TeacherLoginResponse> login(@FieldMap Map<String, String> params);

        /**
         * Both SMS calls put their parameters in the query string of a GET, and each returns only
         * a status model.
         */
        @GET("sms/sendcode/")
        Observable<StatusCode> sendSmsCode(@QueryMap Map<String, String> params);

        @GET("sms/checkcode/")
        Observable<StatusCode> checkSmsCode(@QueryMap Map<String, String> params);

        /**
         * action is the only query parameter, and Retrofit leaves a null action out of the URL.
         */
        @GET("teacher/yj_notice/")
        Observable<NoticeInfo> getNoticeByAction(@Query("action") String action);

        @GET("teacher/qiniu/")
        Observable<QiNiuToken> getQiniuToken(@QueryMap Map<String, String> params);

        /**
         * GETs to teacher/yj_lessons/ parse three different models, here and in getYjLessonsList
         * and getYjLessonDetail, and modifyLesson POSTs to the same path.
         */
        @GET("teacher/yj_lessons/")
        Observable<ResourceHomeInfo> getResourceHome(@QueryMap Map<String, String> params);

        //----------------------------------习题相关接口---------------------------------------
        // 版本接口
        @GET("teacher/vgsv/")
        Observable<VersionTextBookInfo> getVersionTextBooks(@QueryMap Map<String, String> params);

        // 版本、教材详情接口
        @GET("teacher/vgsv/")
        Observable<VersionTextBookDetailInfo> getVersionTextBookDetail(@QueryMap Map<String, String> params);

        // 版本、教材详情接口
        @GET("teacher/vgsv/")
        Observable<VersionTextBookDetailInfo> getVersionBookDetail(@QueryMap Map<String, String> params);

        // 专题详情首页版本详情接口
        @GET("teacher/mobile/yj_special_topic/")
        Observable<VersionTextBookDetailInfo> getSpecialTopicVersionDetail(@QueryMap Map<String, String> params);

        // 获取练习题
        @GET("teacher/mobile/yj_special_topic/")
        Observable<SpecialDetailInfo> getSpecialTopicDetail(@QueryMap Map<String, String> params);

        // 专题详情搜索按钮接口
        @GET("teacher/mobile/yj_special_topic/")
        Observable<SearchQuestionResult> searchSpecialTopicQuestions(@QueryMap Map<String, String> params);

        /**
         * This is one of three GETs on teacher/mobile/question/, beside searchQuestions and
         * getQuestionDetail; each parses a different model from the same path.
         */
        @GET("teacher/mobile/question/")
        Observable<QuestionKnowledgeInfo> getQuestionKnowledge(@QueryMap Map<String, String> params);

        // 搜素按钮接口
        @GET("teacher/mobile/question/")
        Observable<SearchQuestionResult> searchQuestions(@QueryMap Map<String, String> params);

        //题目详情接口
        @GET("teacher/mobile/question/")
        Observable<QuestionDetailInfo> getQuestionDetail(@QueryMap Map<String, String> params);

        /**
         * postQuestion and postQuestionUpdate send identical requests for identical maps; only the
         * map contents tell the server which action to take.
         */
        @FormUrlEncoded
        @POST("teacher/mobile/question/")
        Observable<StatusCode> postQuestion(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("teacher/mobile/question/")
        Observable<StatusCode> postQuestionUpdate(@FieldMap Map<String, String> params);
        // -------------------------------------------------------------------------

        @GET("teacher/yj_lessons/")
        Observable<YjLessonsListInfo> getYjLessonsList(@QueryMap Map<String, String> params);

        /**
         * getYjLessonDetail and getExamDetail read different paths into the same
         * OneYjLessonsDetailInfo model, so a change to that model affects both calls.
         */
        @GET("teacher/yj_lessons/")
        Observable<OneYjLessonsDetailInfo> getYjLessonDetail(@QueryMap Map<String, String> params);

        @GET("teacher/mobile/exams/")
        Observable<OneYjLessonsDetailInfo> getExamDetail(@QueryMap Map<String, String> params);

        /**
         * teacher/mobile/lesson/ serves three GET models (comments, top list, weak lessons) and
         * three POST results (sent comment, status, comment operation), all chosen by the params.
         */
        @GET("teacher/mobile/lesson/")
        Observable<WeikeCommentInfo> getWeikeComments(@QueryMap Map<String, String> params);

        @FormUrlEncoded
        @POST("teacher/mobile/lesson/")
        Observable<SendCommentInfo> postWeikeComment(@FieldMap Map<String, String> params);

        /**
         * Four POSTs to teacher/mobile/general_task/ share this signature and the StatusCode
         * result: postGeneralTask, postGeneralTaskResult, postGeneralTaskSubmit and
         * postGeneralTaskUpdate. They therefore produce the same request for the same map.
         */
        @FormUrlEncoded
        @POST("teacher/mobile/general_task/")
        Observable<StatusCode> postGeneralTask(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("teacher/mobile/lesson/")
        Observable<StatusCode> postLesson(@FieldMap Map<String, String> params);

        /**
         * Four GETs on teacher/exchange_withdraw/ parse into four models: products, exchange
         * records, balance records and an address.
         */
        @GET("teacher/exchange_withdraw/")
        Observable<ShoppingProductInfo> getExchangeProducts(@QueryMap Map<String, String> params);

        @GET("teacher/exchange_withdraw/")
        Observable<ExchangeRecordInfo> getExchangeRecords(@QueryMap Map<String, String> params);

        @GET("teacher/exchange_withdraw/")
        Observable<InComeListInfo> getBalanceRecords(@QueryMap Map<String, String> params);

        @GET("teacher/exchange_withdraw/")
        Observable<FetchAddressInfo> fetchAddress(@QueryMap Map<String, String> params);

        /**
         * addAddress, exchangeGoods and postExchange all POST to teacher/mobile/exchange/, but
         * they expect StatusCode, ClassNewGroupInfo and ExchangeRecordInfo respectively.
         */
        @FormUrlEncoded
        @POST("teacher/mobile/exchange/")
        Observable<StatusCode> addAddress(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("teacher/mobile/exchange/")
        Observable<ClassNewGroupInfo> exchangeGoods(@FieldMap Map<String, String> params);

        /**
         * getMyBasicInfo and getStudentBasicInfo have the same request shape and the same
         * TeacherInfomationInfo result. teacher/mobile/yj_teachers/ also backs several student and
         * weak-point GETs below.
         */
        @GET("teacher/mobile/yj_teachers/")
        Observable<TeacherInfomationInfo> getMyBasicInfo(@QueryMap Map<String, String> params);

        @GET("teacher/mobile/yj_teachers/")
        Observable<TeacherInfomationInfo> getStudentBasicInfo(@QueryMap Map<String, String> params);

        /**
         * A PUT with a form-encoded body; putTeacher and putClassPublishNotice use the same path
         * and encoding.
         */
        @FormUrlEncoded
        @PUT("teacher/mobile/yj_teachers/")
        Observable<StatusCode> modifyMyInfo(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("teacher/mobile/lesson/")
        Observable<OperateCommentInfo> postWeikeCommentOperation(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("teacher/mobile/exchange/")
        Observable<ExchangeRecordInfo> postExchange(@FieldMap Map<String, String> params);

        /**
         * The GET reads from teacher/yj_identityauthentication/ while the matching POST writes to
         * teacher/mobile/identityauthentication/, so the two paths are not interchangeable.
         */
        @GET("teacher/yj_identityauthentication/")
        Observable<IdentificationInfo> getIdentification(@QueryMap Map<String, String> params);

        @FormUrlEncoded
        @POST("teacher/mobile/identityauthentication/")
        Observable<StatusCode> postIdentification(@FieldMap Map<String, String> params);

        @GET("teacher/mobile/lesson/")
        Observable<TeacherWeikeTopInfo> getTeacherWeikeTop(@QueryMap Map<String, String> params);

        @GET("teacher/yj_exams/")
        Observable<TestPaperInfo> getTestPapers(@QueryMap Map<String, String> params);

        @FormUrlEncoded
        @POST("teacher/yj_lessons/")
        Observable<StatusCode> modifyLesson(@FieldMap Map<String, String> params);

        /**
         * The response type is written fully qualified because WeikeDetailInfo is not among the
         * imports.
         */
        @GET("teacher/mobile/task/")
        Observable<edu.evbetra.teacher.model.WeikeDetailInfo> queryTaskLessonDetail(@QueryMap Map<String, String> params);

        //---------------------------------消息接口---------------------------------------------
        @FormUrlEncoded
        @POST("teacher/tpnotice/")
        Observable<StatusCode> postNotice(@FieldMap Map<String, String> params);
        //---------------------------------通知接口---------------------------------------------


        //---------------------------------文章接口---------------------------------------------
        @GET("news/")
        Observable<MessageListInfo> getMessageList(@QueryMap Map<String, String> params);

        /**
         * news/ backs six GETs with distinct models plus three POSTs (comment, add thumb, revoke
         * thumb), all told apart only by their parameters.
         */
        @GET("news/")
        Observable<ArticleCommentInfo> getArticleComments(@QueryMap Map<String, String> params);

        @FormUrlEncoded
        @POST("news/")
        Observable<SendCommentInfo> postArticleComment(@FieldMap Map<String, String> params);

        @GET("news/")
        Observable<ArticleClassifyInfo> getArticleClassify(@QueryMap Map<String, String> params);

        @GET("news/")
        Observable<ArticleDetailInfo> getArticleDetail(@QueryMap Map<String, String> params);


        @GET("news/")
        Observable<ArticleReplyInfo> getArticleReply(@QueryMap Map<String, String> params);

        @GET("news/")
        Observable<OneCommentDetailInfo> getOneCommentDetail(@QueryMap Map<String, String> params);

        //---------------------------------作业接口---------------------------------------------
        //学生列表
        @GET("teacher/mobile/yj_teachers/")
        Observable<AllStudentList> getStudentList(@QueryMap Map<String, String> params);

        //全部学生列表
        @GET("teacher/mobile/yj_teachers/")
        Observable<AllStudentList> getAllStudents(@QueryMap Map<String, String> params);

        //所有老师底下选定的学生列表
        @GET("teacher/mobile/yj_teachers/")
        Observable<SomeStudents> getSomeStudents(@QueryMap Map<String, String> params);

        //作业列表
        @GET("teacher/mobile/task/")
        Observable<HomeworkTaskList> getHomeworkTaskList(@QueryMap Map<String, String> params);

        //作业列表具体情况
        @GET("teacher/mobile/task/")
        Observable<HomeworkTaskDetail> getHomeworkTaskDetail(@QueryMap Map<String, String> params);

        //错题本列表
        @GET("teacher/stats/")
        Observable<WrongQuestionListInfo> getWrongQuestionList(@QueryMap Map<String, String> params);

        //单个练习具体情况
        @GET("teacher/mobile/task/")
        Observable<OneQuestionDetailInfo> getOneQuestionDetail(@QueryMap Map<String, String> params);

        //新建作业增加学生可选的作业列表
        @GET("teacher/mobile/general_task/")
        Observable<CanAddStudentInfo> getCanAddStudent(@QueryMap Map<String, String> params);

        //新建作业
        @FormUrlEncoded
        @POST("teacher/mobile/general_task/")
        Observable<StatusCode> postGeneralTaskResult(@FieldMap Map<String, String> params);

        //学科作业结果
        @GET("teacher/mobile/task/")
        Observable<SubjectHomeworkResultInfo2> getSubjectHomeworkResult(@QueryMap Map<String, String> params);

        //具体学生一个题的完成情况
        @GET("teacher/mobile/task/")
        Observable<OneStudentOneQuestionInfo> getStudentQuestionDetail(@QueryMap Map<String, String> params);

        //具体学生一个题的完成情况
        @GET("teacher/mobile/task/")
        Observable<OneStudentOneQuestionInfo> getOneStudentOneQuestion(@QueryMap Map<String, String> params);

        /**
         * The other POSTs to teacher/mobile/task/ expect StatusCode or ClassNewGroupInfo, but this
         * one parses the reply as BaseResponse.
         */
        @FormUrlEncoded
        @POST("teacher/mobile/task/")
        Observable<BaseResponse> postTaskResult(@FieldMap Map<String, String> params);

        /**
         * getCollectionStudentStats and getStudentStats have the same path, signature and result
         * type.
         */
        @GET("teacher/stats/")
        Observable<CollectionStudentInfo> getCollectionStudentStats(@QueryMap Map<String, String> params);
        //---------------------------------作业接口---------------------------------------------
        //task列表
        @GET("teacher/mobile/task/")
        Observable<CollectStuTaskListInfo> getStudentTaskCollection(@QueryMap Map<String, String> params);

        //stats 统计数据放在collectionStudentInfo
        @GET("teacher/stats/")
        Observable<CollectionStudentInfo> getStudentStats(@QueryMap Map<String, String> params);

        @GET("teacher/mobile/lesson/")
        Observable<WeakLessonInfo> getWeakLessons(@QueryMap Map<String, String> params);
        //---------------------------------阅读---------------------------------------------
        @GET("teacher/tpnotice/")
        Observable<NoticeUnReadCountInfo> getNoticeUnreadCount(@QueryMap Map<String, String> params);

        /**
         * teacher/tpnotice/ is read by four GETs with different models and written by three POSTs,
         * including postNotice above.
         */
        @GET("teacher/tpnotice/")
        Observable<ClassNoticeInfo> getClassNotice(@QueryMap Map<String, String> params);

        /**
         * Takes Map<String, Object>, unlike the other form calls. Retrofit turns each value into a
         * field through a string converter, and with the Gson factory that falls back to toString,
         * so a nested object is sent as its toString text.
         */
        @FormUrlEncoded
        @POST("teacher/tpnotice/")
        Observable<ClassPublishNoticeInfo> publishClassNotice(@FieldMap Map<String, Object> params);

        @GET("teacher/tpnotice/")
        Observable<TeacherMessageListInfo> getTeacherMessageList(@QueryMap Map<String, String> params);

        @FormUrlEncoded
        @POST("teacher/tpnotice/")
        Observable<StatusCode> reportMessageChecked(@FieldMap Map<String, String> params);

        /**
         * addThumb and revokeThumb build identical requests; the map contents alone decide which
         * action the server takes.
         */
        @FormUrlEncoded
        @POST("news/")
        Observable<StatusCode> addThumb(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("news/")
        Observable<StatusCode> revokeThumb(@FieldMap Map<String, String> params);

        @GET("teacher/weekly/")
        Observable<WeakPaperInfo> getWeakPaperList(@QueryMap Map<String, String> params);

        @GET("teacher/tpnotice/")
        Observable<ClassNoticeContentInfo> getClassNoticeContent(@QueryMap Map<String, String> params);

        /**
         * Same path, parameters and CollectStuTaskListInfo result as getStudentTaskCollection.
         */
        @GET("teacher/mobile/task/")
        Observable<CollectStuTaskListInfo> getCollectStuTaskList(@QueryMap Map<String, String> params);

        //学生某学科的排名（get_child_rank_by_grade）
        @GET("teacher/stats/")
        Observable<StudentSubjectRankInfo> fetchStudentSubjectRank(@QueryMap Map<String, String> params);

        //学生某学科按年级的统计（get_child_statistics_by_grade）
        @GET("teacher/stats/")
        Observable<SubjectStatisticsInfo> fetchStudentSubjectStatistics(@QueryMap Map<String, String> params);

        //勤奋榜（integral_rank）
        @GET("teacher/stats/")
        Observable<DiligentInfo> getIntegralRank(@QueryMap Map<String, String> params);

        //作业的年级班级排名（m_get_grade_rank_list_by_resource）
        @GET("teacher/stats/")
        Observable<TeacherStatisInfo> getGradeRankList(@QueryMap Map<String, String> params);

        //我的班级（get_my_class_list）
        @GET("teacher/stats/")
        Observable<ClassMineInfo> getMyClassList(@QueryMap Map<String, String> params);

        //学情诊断（get_task_diagnosis）
        @GET("teacher/mobile/task/")
        Observable<AnalysisInfo> getTaskDiagnosis(@QueryMap Map<String, String> params);

        //作业薄弱点（get_task_weaks）
        @GET("teacher/mobile/task/")
        Observable<HomeworkDetailInfo> getTaskWeaks(@QueryMap Map<String, String> params);

        //学生一次作业的结果（get_tasktrack_info）
        @GET("teacher/mobile/task/")
        Observable<RankCollectInfo> getTaskTrackInfo(@QueryMap Map<String, String> params);

        //学生一次作业各题的正确率（get_tasktrack_ratio_info）
        @GET("teacher/mobile/task/")
        Observable<StudentHomeWorkInfo> getTaskTrackRatioInfo(@QueryMap Map<String, String> params);

        //学生一次作业的作答情况（gettaskonestudentdetail）
        @GET("teacher/mobile/task/")
        Observable<StudentAnswerInfo> queryStudentAnswer(@QueryMap Map<String, String> params);

        /**
         * The follow-read list and detail come from different paths: teacher/yj_booktext/ and
         * teacher/tasks/. The latter is distinct from teacher/mobile/task/.
         */
        @GET("teacher/yj_booktext/")
        Observable<FollowReadInfo> getFollowReadList(@QueryMap Map<String, String> params);

        @GET("teacher/tasks/")
        Observable<FollowReadDetailInfo> getFollowReadDetail(@QueryMap Map<String, String> params);

        @GET("teacher/mobile/general_task/")
        Observable<ReadDetailInfo> getReadDetail(@QueryMap Map<String, String> params);

        @FormUrlEncoded
        @POST("teacher/mobile/general_task/")
        Observable<StatusCode> postGeneralTaskSubmit(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("teacher/mobile/general_task/")
        Observable<StatusCode> postGeneralTaskUpdate(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("teacher/mobile/task/")
        Observable<StatusCode> postTask(@FieldMap Map<String, String> params);

        @GET("teacher/mobile/task/")
        Observable<SearchHomeworkInfo> searchHomework(@QueryMap Map<String, String> params);

        @GET("teacher/mobile/task/")
        Observable<HomeworkDescripInfo> queryTaskBasic(@QueryMap Map<String, String> params);

        @GET("teacher/mobile/task/")
        Observable<SheetAnswerInfo> queryQuestionSummary(@QueryMap Map<String, String> params);

        @GET("teacher/mobile/task/")
        Observable<OneQuestionInfo> getTaskFinishStatus(@QueryMap Map<String, String> params);

        /**
         * Expects ClassNewGroupInfo from teacher/mobile/task/, the same model that the study-group
         * create and delete calls and exchangeGoods return.
         */
        @FormUrlEncoded
        @POST("teacher/mobile/task/")
        Observable<ClassNewGroupInfo> revokeTask(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("teacher/mobile/task/")
        Observable<StatusCode> postTaskUpdate(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("feedback/")
        Observable<StatusCode> postFeedback(@FieldMap Map<String, String> params);

        /**
         * QestionType comes from the main model package, not the teacher one. It shares
         * teacher/yj_questions/ with the wait-book, picture-search and upload calls.
         */
        @GET("teacher/yj_questions/")
        Observable<QestionType> getQuestionTypes(@QueryMap Map<String, String> params);

        /**
         * Creating and deleting groups are the same POST to teacher/mobile/study_group/ with the
         * same result type; only the map distinguishes them.
         */
        @FormUrlEncoded
        @POST("teacher/mobile/study_group/")
        Observable<ClassNewGroupInfo> postNewStudyGroup(@FieldMap Map<String, String> params);

        @GET("teacher/mobile/study_group/")
        Observable<GroupListInfo> getGroupList(@QueryMap Map<String, String> params);

        @FormUrlEncoded
        @POST("teacher/mobile/study_group/")
        Observable<ClassNewGroupInfo> deleteGroups(@FieldMap Map<String, String> params);

        @GET("teacher/mobile/yj_teachers/")
        Observable<ClassStuWeakPointInfo> getClassStuWeakPoints(@QueryMap Map<String, String> params);

        //---------------------------------设置---------------------------------------------

        @FormUrlEncoded
        @PUT("teacher/mobile/yj_teachers/")
        Observable<StatusCode> putTeacher(@FieldMap Map<String, String> params);

        @GET("teacher/mobile/yj_teachers/")
        Observable<PercentWeakInfo> getPercentWeak(@QueryMap Map<String, String> params);

        @GET("teacher/yj_questions/")
        Observable<WaitBookInfo> getWaitBooks(@QueryMap Map<String, String> params);

        @GET("teacher/yj_questions/")
        Observable<SearchByPicResult> searchQuestionByPic(@QueryMap Map<String, String> params);

        @FormUrlEncoded
        @POST("teacher/yj_questions/")
        Observable<StatusCode> uploadQuestion(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("teacher/mobile/task/")
        Observable<StatusCode> publishHomework(@FieldMap Map<String, String> params);

        /**
         * groupid fills a path segment, so groupid "12" yields teacher/mobile/study_group/12/.
         * Retrofit percent-encodes the value and throws if it is null.
         */
        @FormUrlEncoded
        @POST("teacher/mobile/study_group/{groupid}/")
        Observable<ClassPublishNoticeInfo> postStudyGroupNotice(@Path("groupid") String groupid,
                                                                @FieldMap Map<String, String> params);

        /**
         * Same path, verb and signature as postStudyGroupNotice; the two differ only in name.
         */
        @FormUrlEncoded
        @POST("teacher/mobile/study_group/{groupid}/")
        Observable<ClassPublishNoticeInfo> updateStudyGroup(@Path("groupid") String groupid,
                                                            @FieldMap Map<String, String> params);

        @FormUrlEncoded
        @PUT("teacher/mobile/yj_teachers/")
        Observable<ClassPublishNoticeInfo> putClassPublishNotice(@FieldMap Map<String, String> params);

        /**
         * This method and the eleven after it are identical POSTs to teacher/setting/ returning
         * StatusCode. Only their names differ, so the map must carry whatever selects the setting.
         */
        @FormUrlEncoded
        @POST("teacher/setting/")
        Observable<StatusCode> updateSettingFirst(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("teacher/setting/")
        Observable<StatusCode> updateSettingSecond(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("teacher/setting/")
        Observable<StatusCode> updateSettingThird(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("teacher/setting/")
        Observable<StatusCode> updateSettingFourth(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("teacher/setting/")
        Observable<StatusCode> updateSettingFifth(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("teacher/setting/")
        Observable<StatusCode> updateSettingSixth(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("teacher/setting/")
        Observable<StatusCode> updateSettingSeventh(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("teacher/setting/")
        Observable<StatusCode> updateSettingEighth(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("teacher/setting/")
        Observable<StatusCode> updateSettingNinth(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("teacher/setting/")
        Observable<StatusCode> updateSettingTenth(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("teacher/setting/")
        Observable<StatusCode> updateSettingEleventh(@FieldMap Map<String, String> params);

        @FormUrlEncoded
        @POST("teacher/setting/")
        Observable<StatusCode> updateSettingTwelfth(@FieldMap Map<String, String> params);

        //---------------------------------设置---------------------------------------------
    }

    /**
     * Returns plain Retrofit Calls rather than Observables; Retrofit supports these without a call
     * adapter, and the caller runs each one with execute or enqueue.
     */
    public interface PasswordApi {

        /**
         * username is URL-encoded into the query string, and Retrofit omits it if it is null.
         */
        @GET("utils/password/get_reset_password_sms/")
        Call<StatusCode> sendResetCode(@Query("username") String username);

        @GET("utils/password/get_user_phone/")
        Call<StatusCode> getUserPhone(@Query("username") String username);

        @FormUrlEncoded
        @POST("utils/password/reset_password/")
        Call<StatusCode> resetPassword(@Field("username") String username, @Field("smscode") String code,
                                       @Field("password") String password);
    }
}
