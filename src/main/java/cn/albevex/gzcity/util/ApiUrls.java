package cn.albevex.gzcity.util;

public class ApiUrls {
	public static  String wakeUrl ="http://wake.city-one.example/api/wake/wake";
	
	public static  String userCenterFeedUrl ="http://api.city-one.example/cityquan/v1_0_0/api/mamaquan/mmq_usercenter_feed.php";
	
	public static  String visitStatUrl ="http://stats.city-two.example/api/app_visit.php";
	
	public static  String myThreadListUrl ="http://api.city-one.example/cityquan/v1_0_0/api/mamaquan/mmq_my_thread_list.php";
	public static  String userCenterFriendFeedUrl = "http://api.city-one.example/cityquan/v1_0_0/api/mamaquan/mmq_usercenter_friendfeed.php";
	public static  String loginUrl = "http://api.city-one.example/cityquan/v1_0_0/api/mamaquan/login.php";
	public static  String registerUrl = "http://api.city-one.example/cityquan/v1_0_0/api/mamaquan/register.php";
	public static  String userImproveUrl = "http://api.city-one.example/cityquan/v1_0_0/api/mamaquan/user_improve.php";
	public static  String hospitalUrl = "http://api.city-one.example/cityquan/v1_0_0/api/mamaquan/tlq_hospital.php";
	public static  String hospitalThreadListUrl = "http://api.city-one.example/cityquan/v1_0_0/api/mamaquan/tlq_thread_list_hospital.php";
	public static  String threadListUrl = "http://api.city-two.example/cityquan/v1_0_0/api/mamaquan/thread_list.php";
	
	public static  String threadUrl = "http://api.city-two.example/cityquan/v1_0_0/api/mamaquan/thread.php";
	public static  String newThreadUrl = "http://api.city-two.example/cityquan/v1_0_0/api/mamaquan/new_thread.php";
	public static  String newReplyUrl = "http://api.city-two.example/cityquan/v1_0_0/api/mamaquan/new_reply.php";
	public static  String focusPicUrl = "http://api.city-two.example/cityquan/v1_0_0/api/mamaquan/focus_pic.php";
	public static  String hotThreadUrl = "http://api.city-two.example/cityquan/v1_0_0/api/mamaquan/hot_thread.php";
	
	public static  String threadListCnUrl = "http://api.city-one.example/cityquan/v1_0_0/api/mamaquan/thread_list.php";
	
	public static  String threadCnUrl = "http://api.city-one.example/cityquan/v1_0_0/api/mamaquan/thread.php";
	public static  String newThreadCnUrl = "http://api.city-one.example/cityquan/v1_0_0/api/mamaquan/new_thread.php";
	public static  String newReplyCnUrl = "http://api.city-one.example/cityquan/v1_0_0/api/mamaquan/new_reply.php";
	public static  String focusPicCnUrl = "http://api.city-one.example/cityquan/v1_0_0/api/mamaquan/focus_pic.php";
	public static  String hotThreadCnUrl = "http://api.city-one.example/cityquan/v1_0_0/api/mamaquan/hot_thread.php";
	
	public static  String mmqFocusPicUrl = "http://api.city-one.example/cityquan/v1_0_0/api/mamaquan/mmq_focus_pic.php";//妈妈圈-广告-列表
	public static  String mmqHotThreadListUrl = "http://api.city-one.example/cityquan/v1_0_0/api/mamaquan/mmq_hot_thread_list.php";//妈妈圈-论坛帖子-列表

}
