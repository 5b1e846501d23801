/*
 * Holds int IDs for the app's layout resources, the values that setContentView and
 * LayoutInflater.inflate take. All share the high half 0x7f03, and the low half counts up by one
 * in name order, from 0x0000 for about to 0x00ce for writeposts, giving 207 entries with no gaps.
 * The fields are compile-time constants, so each reader gets the number copied in when it is
 * itself compiled. The R class in this package declares no members, so these IDs are reached
 * through R$layout itself.
 */
package cn.albevex.bjcity.activity;

public final class R$layout {
    /**
     * about is index 0 because it sorts before every abs__ name: at the third letter, 'o' comes
     * before 's'.
     */
    public static final int about=0x7f030000;

    /**
     * The abs__ layouts take indices 0x01 through 0x17, the 23 entries from abs__action_bar_home
     * to abs__simple_dropdown_hint.
     */
    public static final int abs__action_bar_home=0x7f030001;

    public static final int abs__action_bar_tab=0x7f030002;

    public static final int abs__action_bar_tab_bar_view=0x7f030003;

    public static final int abs__action_bar_title_item=0x7f030004;

    public static final int abs__action_menu_item_layout=0x7f030005;

    public static final int abs__action_menu_layout=0x7f030006;

    public static final int abs__action_mode_bar=0x7f030007;

    public static final int abs__action_mode_close_item=0x7f030008;

    public static final int abs__activity_chooser_view=0x7f030009;

    public static final int abs__activity_chooser_view_list_item=0x7f03000a;

    public static final int abs__dialog_title_holo=0x7f03000b;

    public static final int abs__list_menu_item_checkbox=0x7f03000c;

    public static final int abs__list_menu_item_icon=0x7f03000d;

    public static final int abs__list_menu_item_layout=0x7f03000e;

    public static final int abs__list_menu_item_radio=0x7f03000f;

    public static final int abs__popup_menu_item_layout=0x7f030010;

    public static final int abs__screen_action_bar=0x7f030011;

    public static final int abs__screen_action_bar_overlay=0x7f030012;

    public static final int abs__screen_simple=0x7f030013;

    public static final int abs__screen_simple_overlay_action_mode=0x7f030014;

    public static final int abs__search_dropdown_item_icons_2line=0x7f030015;

    public static final int abs__search_view=0x7f030016;

    public static final int abs__simple_dropdown_hint=0x7f030017;

    /**
     * all_same_age_circle_list follows at 0x18, right after the last abs__ entry, since "ab" sorts
     * before "al".
     */
    public static final int all_same_age_circle_list=0x7f030018;

    public static final int all_same_age_circle_list_item=0x7f030019;

    public static final int allhospital_list_item=0x7f03001a;

    public static final int allhospitalcircle_list=0x7f03001b;

    public static final int app_recommend=0x7f03001c;

    public static final int app_recommend_list=0x7f03001d;

    public static final int app_recommend_list_item=0x7f03001e;

    public static final int app_recommend_umeng=0x7f03001f;

    public static final int atlas=0x7f030020;

    public static final int attention_fans_list=0x7f030021;

    public static final int attention_list_item=0x7f030022;

    public static final int bind=0x7f030023;

    public static final int blank=0x7f030024;

    public static final int chat_face=0x7f030025;

    public static final int chat_face_icon_grid=0x7f030026;

    public static final int chat_face_icon_view=0x7f030027;

    /**
     * child (0x28) and child2 (0x29) are adjacent because a name that is a prefix of another sorts
     * first.
     */
    public static final int child=0x7f030028;

    public static final int child2=0x7f030029;

    public static final int choose_city=0x7f03002a;

    public static final int choose_city_list_item=0x7f03002b;

    public static final int circle_list=0x7f03002c;

    public static final int circle_list_footer=0x7f03002d;

    public static final int circle_list_item=0x7f03002e;

    /**
     * cricle_postslist is placed by its spelling as written, at 0x2f, right after the circle_*
     * entries at 0x2c to 0x2e.
     */
    public static final int cricle_postslist=0x7f03002f;

    public static final int dialog_error_content=0x7f030030;

    public static final int dialoghead=0x7f030031;

    public static final int dialogremind=0x7f030032;

    public static final int error_content=0x7f030033;

    public static final int error_promote=0x7f030034;

    public static final int essence_list=0x7f030035;

    public static final int essence_list_content=0x7f030036;

    /**
     * essence_list_item1 to essence_list_item3 take the consecutive IDs 0x37 to 0x39, so each ID
     * is 0x36 plus the digit suffix; item2, for example, is 0x36 + 2 = 0x38.
     */
    public static final int essence_list_item1=0x7f030037;

    public static final int essence_list_item2=0x7f030038;

    public static final int essence_list_item3=0x7f030039;

    public static final int exitdialog=0x7f03003a;

    public static final int face_pop=0x7f03003b;

    public static final int fanslist=0x7f03003c;

    public static final int feedback=0x7f03003d;

    public static final int foot_load_more_view=0x7f03003e;

    public static final int good_gravidity_gift=0x7f03003f;

    public static final int group=0x7f030040;

    public static final int guide=0x7f030041;

    public static final int head_refresh_view=0x7f030042;

    public static final int headimage=0x7f030043;

    /**
     * headimage_test is 0x44, one above headimage at 0x43, by the same prefix rule.
     */
    public static final int headimage_test=0x7f030044;

    public static final int headline=0x7f030045;

    public static final int headline_lv_header=0x7f030046;

    /**
     * headline_lv_header (0x46) and headline_lv_item (0x47) sort before headlinelist (0x48)
     * because '_' (0x5F) is lower than 'l' (0x6C) in character order.
     */
    public static final int headline_lv_item=0x7f030047;

    public static final int headlinelist=0x7f030048;

    public static final int hot_essence_list=0x7f030049;

    public static final int hot_essence_list_item=0x7f03004a;

    /**
     * The hot_ layouts, 0x49 to 0x4d, come before hotpoint at 0x4e because '_' sorts before 'p'.
     */
    public static final int hot_list=0x7f03004b;

    public static final int hot_list_item=0x7f03004c;

    public static final int hot_lv_header=0x7f03004d;

    public static final int hotpoint=0x7f03004e;

    public static final int image_rotate=0x7f03004f;

    public static final int iphone_timeui=0x7f030050;

    public static final int ishavebb=0x7f030051;

    public static final int keyword_fragment_lay=0x7f030052;

    public static final int launch=0x7f030053;

    public static final int list=0x7f030054;

    public static final int load=0x7f030055;

    public static final int load_dialog=0x7f030056;

    public static final int login=0x7f030057;

    public static final int login_share=0x7f030058;

    /**
     * main (0x59) and main_frame (0x5a), like menu (0x5b) and menu_frame (0x5c), are adjacent
     * pairs because each shorter name is a prefix of the longer one.
     */
    public static final int main=0x7f030059;

    public static final int main_frame=0x7f03005a;

    public static final int menu=0x7f03005b;

    public static final int menu_frame=0x7f03005c;

    public static final int message_list_item=0x7f03005d;

    public static final int messageinfo=0x7f03005e;

    public static final int messageinfo_from_item=0x7f03005f;

    public static final int messageinfo_to_item=0x7f030060;

    /**
     * messagelist follows the messageinfo entries, at 0x61, since after the shared "message" the
     * letter 'i' sorts before 'l'.
     */
    public static final int messagelist=0x7f030061;

    public static final int mine_action=0x7f030062;

    public static final int mine_do_list_item=0x7f030063;

    public static final int mine_fragment=0x7f030064;

    public static final int mine_hospital_list=0x7f030065;

    public static final int mine_hospital_list_item=0x7f030066;

    public static final int mine_no_load=0x7f030067;

    public static final int mine_on_load=0x7f030068;

    public static final int mmq_header=0x7f030069;

    public static final int modify_info=0x7f03006a;

    public static final int more_circle_list=0x7f03006b;

    public static final int more_circle_list_footer=0x7f03006c;

    public static final int more_circle_list_item=0x7f03006d;

    public static final int nearby_mama_item=0x7f03006e;

    public static final int nearly_mama=0x7f03006f;

    public static final int new_yes_load_header=0x7f030070;

    /**
     * new_yes_load_header (0x70) comes before news_no_load (0x71) because, after "new", '_' sorts
     * before 's'.
     */
    public static final int news_no_load=0x7f030071;

    public static final int notification=0x7f030072;

    public static final int pager_item=0x7f030073;

    /**
     * perfecteinfo (0x74) and perfectinfo (0x75) are two separate layouts whose order is fixed at
     * the eighth letter, where 'e' sorts before 'i'.
     */
    public static final int perfecteinfo=0x7f030074;

    public static final int perfectinfo=0x7f030075;

    public static final int popup_window=0x7f030076;

    public static final int post_list_head_go=0x7f030077;

    public static final int postdetail_item=0x7f030078;

    public static final int posts_detail=0x7f030079;

    public static final int posts_detail_header=0x7f03007a;

    public static final int posts_type1=0x7f03007b;

    public static final int posts_type2=0x7f03007c;

    public static final int postslist=0x7f03007d;

    public static final int postslist_lv_item=0x7f03007e;

    public static final int prompt_writer=0x7f03007f;

    public static final int public_refresh_list=0x7f030080;

    public static final int publish_lv_item=0x7f030081;

    public static final int register=0x7f030082;

    public static final int remindlist=0x7f030083;

    public static final int remindlist_item=0x7f030084;

    /**
     * remindlist_item (0x84) and remindlist_item1 (0x85) differ only by the trailing digit, so
     * passing one for the other inflates a different layout without any compile error.
     */
    public static final int remindlist_item1=0x7f030085;

    public static final int reply_posts=0x7f030086;

    /**
     * The same_ layouts run from same_circle_posts_list at 0x87 to same_hospital_list_head at
     * 0x8f, nine entries.
     */
    public static final int same_circle_posts_list=0x7f030087;

    public static final int same_city_list=0x7f030088;

    public static final int same_city_list_content=0x7f030089;

    public static final int same_city_list_head=0x7f03008a;

    public static final int same_hospital_content=0x7f03008b;

    public static final int same_hospital_detail_head=0x7f03008c;

    public static final int same_hospital_detail_list=0x7f03008d;

    public static final int same_hospital_list=0x7f03008e;

    public static final int same_hospital_list_head=0x7f03008f;

    public static final int score_popupwindow=0x7f030090;

    public static final int scrollview_content=0x7f030091;

    public static final int search=0x7f030092;

    public static final int search_city_item=0x7f030093;

    public static final int sendmessage=0x7f030094;

    public static final int setting=0x7f030095;

    public static final int shadow=0x7f030096;

    public static final int share_mmq_pw=0x7f030097;

    public static final int share_pw=0x7f030098;

    /**
     * The two sherlock_spinner_ layouts, 0x99 and 0x9a, are not grouped with the abs__ block,
     * because placement follows the name alone.
     */
    public static final int sherlock_spinner_dropdown_item=0x7f030099;

    public static final int sherlock_spinner_item=0x7f03009a;

    public static final int slidingmenumain=0x7f03009b;

    public static final int slidingmenumainlist=0x7f03009c;

    public static final int slidingmenurow=0x7f03009d;

    public static final int test=0x7f03009e;

    public static final int toast=0x7f03009f;

    /**
     * The umeng_ layouts fill 0xa0 through 0xc9: umeng_common_ is at 0xa0, umeng_fb_ runs 0xa1 to
     * 0xa8, umeng_share_ runs 0xa9 to 0xab and umeng_xp_ runs 0xac to 0xc9.
     */
    public static final int umeng_common_download_notification=0x7f0300a0;

    public static final int umeng_fb_atom=0x7f0300a1;

    public static final int umeng_fb_conversation=0x7f0300a2;

    public static final int umeng_fb_conversation_item=0x7f0300a3;

    public static final int umeng_fb_conversations=0x7f0300a4;

    public static final int umeng_fb_conversations_item=0x7f0300a5;

    public static final int umeng_fb_list_item=0x7f0300a6;

    public static final int umeng_fb_new_reply_alert_dialog=0x7f0300a7;

    public static final int umeng_fb_send_feedback=0x7f0300a8;

    public static final int umeng_share_shareto=0x7f0300a9;

    public static final int umeng_share_topics=0x7f0300aa;

    public static final int umeng_share_update=0x7f0300ab;

    public static final int umeng_xp_banner=0x7f0300ac;

    public static final int umeng_xp_clould_dialog=0x7f0300ad;

    public static final int umeng_xp_component_back_bottom=0x7f0300ae;

    public static final int umeng_xp_component_back_top=0x7f0300af;

    public static final int umeng_xp_component_flipper_content=0x7f0300b0;

    public static final int umeng_xp_component_focus_banner=0x7f0300b1;

    public static final int umeng_xp_component_foucused_app=0x7f0300b2;

    public static final int umeng_xp_container_banner=0x7f0300b3;

    public static final int umeng_xp_container_banner_more=0x7f0300b4;

    public static final int umeng_xp_download_dialog=0x7f0300b5;

    /**
     * umeng_xp_download_dialog and its _landscape variant are separate IDs, 0xb5 and 0xb6, and the
     * choice between them is left to the code that inflates them.
     */
    public static final int umeng_xp_download_dialog_landscape=0x7f0300b6;

    public static final int umeng_xp_fimageview_landscape=0x7f0300b7;

    public static final int umeng_xp_fimageview_portrait=0x7f0300b8;

    public static final int umeng_xp_floatdialog_content=0x7f0300b9;

    public static final int umeng_xp_full_screen_focus=0x7f0300ba;

    public static final int umeng_xp_full_screen_list=0x7f0300bb;

    public static final int umeng_xp_full_screen_list_layout=0x7f0300bc;

    public static final int umeng_xp_handler_gallery=0x7f0300bd;

    public static final int umeng_xp_handler_grid_item=0x7f0300be;

    public static final int umeng_xp_handler_template=0x7f0300bf;

    public static final int umeng_xp_highlight_banner=0x7f0300c0;

    public static final int umeng_xp_highlight_banner_more=0x7f0300c1;

    public static final int umeng_xp_large_gallery=0x7f0300c2;

    public static final int umeng_xp_large_gallery_item=0x7f0300c3;

    public static final int umeng_xp_normal_banner=0x7f0300c4;

    public static final int umeng_xp_partners_banner=0x7f0300c5;

    public static final int umeng_xp_partners_banner_grid_item=0x7f0300c6;

    public static final int umeng_xp_recom_header=0x7f0300c7;

    public static final int umeng_xp_scroll_view_list=0x7f0300c8;

    public static final int umeng_xp_webview_landing_page=0x7f0300c9;

    /**
     * userinfo (0xca) and the userinfo_list_* entries follow the umeng_ block because "us" sorts
     * after "um".
     */
    public static final int userinfo=0x7f0300ca;

    public static final int userinfo_list_header=0x7f0300cb;

    public static final int userinfo_list_item=0x7f0300cc;

    public static final int view4=0x7f0300cd;

    /**
     * writeposts is the last entry, at 0xce, which is 206, so with about at 0 there are 207 layout
     * IDs.
     */
    public static final int writeposts=0x7f0300ce;

}
