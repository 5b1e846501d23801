/*
 * Holds the endpoint addresses the app calls, as public static strings grouped by host. One host
 * serves the user-center, login, registration and hospital endpoints. The other serves a parallel
 * set of thread, reply, focus-picture and hot-thread scripts, and those scripts also exist under
 * the same names on the first host. Because none of the fields is final, any caller can reassign
 * them at runtime, and every later reader sees the new value.
 */
package cn.albevex.gzcity.util;

public class ApiUrls {
	public static  String wakeUrl ="http://wake.city-one.example/api/wake/wake";
	
	public static  String USER_POSTS_LIST ="http://api.city-one.example/cityquan/v1_0_0/api/mamaquan/mmq_usercenter_feed.php";
	
	public static  String reportUrl ="http://stats.city-two.example/api/app_visit.php";
	
	public static  String PUBLISH_POSTS_LIST ="http://api.city-one.example/cityquan/v1_0_0/api/mamaquan/mmq_my_thread_list.php";
	public static  String NEWS_LIST = "http://api.city-one.example/cityquan/v1_0_0/api/mamaquan/mmq_usercenter_friendfeed.php";
	public static  String LOGIN = "http://api.city-one.example/cityquan/v1_0_0/api/mamaquan/login.php";
	public static  String REGISTER = "http://api.city-one.example/cityquan/v1_0_0/api/mamaquan/register.php";
	public static  String userImproveUrl = "http://api.city-one.example/cityquan/v1_0_0/api/mamaquan/user_improve.php";
	public static  String HOSPITAL_LIST_URL = "http://api.city-one.example/cityquan/v1_0_0/api/mamaquan/tlq_hospital.php";
	/**
	 * Copies the value HOSPITAL_LIST_URL holds at class initialization, so a later reassignment of
	 * either field leaves the other unchanged.
	 */
	public static  String HOSPITAL_LIST = HOSPITAL_LIST_URL;
	public static  String HOSPITAL_POSTS = "http://api.city-one.example/cityquan/v1_0_0/api/mamaquan/tlq_thread_list_hospital.php";
	/**
	 * The scripts from here through focusPicUrl sit on the second host, and POSTS_URL onward
	 * repeats the same script names on the first host, so pick the field by host as well as by
	 * script name.
	 */
	public static  String HIGHLIGHT_POSTS_URL = "http://api.city-two.example/cityquan/v1_0_0/api/mamaquan/thread_list.php";
	
	public static  String threadUrl = "http://api.city-two.example/cityquan/v1_0_0/api/mamaquan/thread.php";
	public static  String THREAD_URL_GZ = "http://api.city-two.example/cityquan/v1_0_0/api/mamaquan/new_thread.php";
	public static  String HIGHLIGHT_SEND = "http://api.city-two.example/cityquan/v1_0_0/api/mamaquan/new_reply.php";
	public static  String focusPicUrl = "http://api.city-two.example/cityquan/v1_0_0/api/mamaquan/focus_pic.php";
	public static  String headlineListHighlightUrl = "http://api.city-two.example/cityquan/v1_0_0/api/mamaquan/hot_thread.php";
	/**
	 * Like HOSPITAL_LIST, this takes headlineListHighlightUrl's value once at class initialization
	 * and does not follow later changes to it.
	 */
	public static  String HEADLINE_LIST_URL = headlineListHighlightUrl;
	
	public static  String POSTS_URL = "http://api.city-one.example/cityquan/v1_0_0/api/mamaquan/thread_list.php";
	
	public static  String POSTS_DETAIL = "http://api.city-one.example/cityquan/v1_0_0/api/mamaquan/thread.php";
	public static  String THREAD_URL = "http://api.city-one.example/cityquan/v1_0_0/api/mamaquan/new_thread.php";
	public static  String SEND = "http://api.city-one.example/cityquan/v1_0_0/api/mamaquan/new_reply.php";
	public static  String headlineImgUrl = "http://api.city-one.example/cityquan/v1_0_0/api/mamaquan/focus_pic.php";
	public static  String headlineListUrl = "http://api.city-one.example/cityquan/v1_0_0/api/mamaquan/hot_thread.php";
	
	public static  String HEADLINE_IMG_URL = "http://api.city-one.example/cityquan/v1_0_0/api/mamaquan/mmq_focus_pic.php";//妈妈圈-广告-列表
	public static  String HEADLINE_LIST_URL_ALT = "http://api.city-one.example/cityquan/v1_0_0/api/mamaquan/mmq_hot_thread_list.php";//妈妈圈-论坛帖子-列表

}
