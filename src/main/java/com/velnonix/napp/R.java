package com.velnonix.napp;

public final class R {
    public static final class styleable {
        public static final int[] ChattingSelfHelpMenuBar = {
                0x7f01001f, 0x7f010020, 0x7f010021, 0x7f010022,
                0x7f010023, 0x7f010024
        };

        public static final int ChattingSelfHelpMenuBar_menuMaxTextLength = 5;

        public static final int ChattingSelfHelpMenuBar_menuTextColor = 2;

        public static final int ChattingSelfHelpMenuBar_menuTextSize = 0;

        public static final int ChattingSelfHelpMenuBar_subMenuMaxTextLength = 4;

        public static final int ChattingSelfHelpMenuBar_subMenuTextColor = 3;

        public static final int ChattingSelfHelpMenuBar_subMenuTextSize = 1;

        public static final int[] CircleImageView = {
                0x7f010025, 0x7f010026, 0x7f010027
        };

        public static final int CircleImageView_border_color = 1;

        public static final int CircleImageView_border_overlay = 2;

        public static final int CircleImageView_border_width = 0;

        public static final int[] HelloGallery = {
                0x0101004c
        };

        public static final int HelloGallery_android_galleryItemBackground = 0;

        public static final int[] PagerSlidingTabStrip = {
                0x7f010028, 0x7f010029, 0x7f01002a, 0x7f01002b,
                0x7f01002c, 0x7f01002d, 0x7f01002e, 0x7f01002f,
                0x7f010030, 0x7f010031, 0x7f010032, 0x7f010033
        };

        public static final int PagerSlidingTabStrip_pstsDividerColor = 2;

        public static final int PagerSlidingTabStrip_pstsDividerPadding = 5;

        public static final int PagerSlidingTabStrip_pstsIndicatorColor = 0;

        public static final int PagerSlidingTabStrip_pstsIndicatorHeight = 3;

        public static final int PagerSlidingTabStrip_pstsScrollOffset = 7;

        public static final int PagerSlidingTabStrip_pstsShouldExpand = 9;

        public static final int PagerSlidingTabStrip_pstsTabBackground = 8;

        public static final int PagerSlidingTabStrip_pstsTabPaddingLeftRight = 6;

        public static final int PagerSlidingTabStrip_pstsTextAllCaps = 10;

        public static final int PagerSlidingTabStrip_pstsUnderlineColor = 1;

        public static final int PagerSlidingTabStrip_pstsUnderlineHeight = 4;

        public static final int PagerSlidingTabStrip_selectedTabTextColor = 11;

        public static final int[] RoundImageView = {
                0x7f010034, 0x7f010035, 0x7f010036, 0x7f010037
        };

        public static final int RoundImageView_borderColor = 2;

        public static final int RoundImageView_borderRadius = 1;

        public static final int RoundImageView_borderWidth = 0;

        public static final int RoundImageView_hoverColor = 3;

        public static final int[] RoundedImageView = {
                0x0101011d, 0x7f010038, 0x7f010039, 0x7f01003a,
                0x7f01003b, 0x7f01003c, 0x7f01003d, 0x7f01003e,
                0x7f01003f, 0x7f010040, 0x7f010041, 0x7f010042,
                0x7f010043
        };

        public static final int RoundedImageView_android_scaleType = 0;

        public static final int RoundedImageView_riv_border_color = 7;

        public static final int RoundedImageView_riv_border_width = 6;

        public static final int RoundedImageView_riv_corner_radius = 1;

        public static final int RoundedImageView_riv_corner_radius_bottom_left = 4;

        public static final int RoundedImageView_riv_corner_radius_bottom_right = 5;

        public static final int RoundedImageView_riv_corner_radius_top_left = 2;

        public static final int RoundedImageView_riv_corner_radius_top_right = 3;

        public static final int RoundedImageView_riv_mutate_background = 8;

        public static final int RoundedImageView_riv_oval = 9;

        public static final int RoundedImageView_riv_tile_mode = 10;

        public static final int RoundedImageView_riv_tile_mode_x = 11;

        public static final int RoundedImageView_riv_tile_mode_y = 12;

        public static final int[] SwitchButton = {
                0x7f010044
        };

        public static final int SwitchButton_onOff = 0;

        public static final int[] TagFlowLayout = {
                0x7f010045, 0x7f010046, 0x7f010047
        };

        public static final int TagFlowLayout_auto_select_effect = 0;

        public static final int TagFlowLayout_gravity = 2;

        public static final int TagFlowLayout_max_select = 1;

        public static final int[] aliwx_PullToRefresh = {
                0x7f010048
        };

        public static final int aliwx_PullToRefresh_aliwx_ptrShowIndicator = 0;

        public static final int[] arc_ArcLayout = {
                0x7f01001e, 0x7f010049, 0x7f01004a, 0x7f01004b,
                0x7f01004c, 0x7f01004d
        };

        public static final int[] arc_ArcLayout_Layout = {
                0x7f01001e, 0x7f01004e
        };

        public static final int arc_ArcLayout_Layout_arc_angle = 1;

        public static final int arc_ArcLayout_Layout_arc_origin = 0;

        public static final int arc_ArcLayout_arc_axisRadius = 3;

        public static final int arc_ArcLayout_arc_color = 1;

        public static final int arc_ArcLayout_arc_freeAngle = 4;

        public static final int arc_ArcLayout_arc_origin = 0;

        public static final int arc_ArcLayout_arc_radius = 2;

        public static final int arc_ArcLayout_arc_reverseAngle = 5;
    }

    public static final class style {
        public static final int ACPLDialog = 0x7f070001;

        public static final int Aliwx_ChattingDetailStyle_default = 0x7f070002;

        public static final int Aliwx_ChattingDetailStyle_green = 0x7f070003;

        public static final int Aliwx_ChattingDetailStyle_orange = 0x7f070004;

        public static final int Aliwx_ContentOverlay = 0x7f070005;

        public static final int Aliwx_ContentOverlay_default = 0x7f070006;

        public static final int Aliwx_ConverationStyle_default = 0x7f070007;

        public static final int Aliwx_DialogWindowTitle = 0x7f070008;

        public static final int Aliwx_Theme_Translucent = 0x7f070009;

        public static final int Aliwx_WXAnimation_Activity = 0x7f07000a;

        public static final int AppBaseTheme = 0x7f070000;

        public static final int AppTheme = 0x7f07000b;

        public static final int BaseText = 0x7f07000c;

        public static final int Dialog = 0x7f07000d;

        public static final int DialogActivity = 0x7f07000e;

        public static final int Edit_Text_UnifyHeight = 0x7f07000f;

        public static final int Text_View_WH_Wrap_Match = 0x7f070010;

        public static final int Text_View_WrapContent = 0x7f070011;

        public static final int Theme_UMDefault = 0x7f070012;

        public static final int Theme_UMDialog = 0x7f070013;

        public static final int UnifyHeight = 0x7f070014;

        public static final int WH_Wrap_Match = 0x7f070015;

        public static final int WH_Wrap_Wrap = 0x7f070016;

        public static final int aliwx_My_Theme_Dialog_Alert = 0x7f070017;

        public static final int aliwx_chatting_detail_chat_send_style = 0x7f070018;

        public static final int aliwx_chatting_detail_expand_style = 0x7f070019;

        public static final int aliwx_chatting_detail_input_text_style = 0x7f07001a;

        public static final int aliwx_chatting_detail_item_style = 0x7f07001b;

        public static final int aliwx_chatting_detail_phrase_style = 0x7f07001c;

        public static final int aliwx_chatting_detail_record_button_style = 0x7f07001d;

        public static final int aliwx_chatting_detail_record_style = 0x7f07001e;

        public static final int aliwx_chatting_detail_show_time_style = 0x7f07001f;

        public static final int aliwx_chatting_detail_sysmsg_style = 0x7f070020;

        public static final int aliwx_chatting_detail_text_left_style = 0x7f070021;

        public static final int aliwx_chatting_detail_text_right_style = 0x7f070022;

        public static final int aliwx_check_code_question_style = 0x7f070023;

        public static final int aliwx_column_first_grade_style = 0x7f070024;

        public static final int aliwx_column_first_grade_with_click_style = 0x7f070025;

        public static final int aliwx_column_msg_style_1_line = 0x7f070026;

        public static final int aliwx_column_msg_time_style = 0x7f070027;

        public static final int aliwx_column_msg_title_style = 0x7f070028;

        public static final int aliwx_column_second_grade_style = 0x7f070029;

        public static final int aliwx_column_second_grade_with_click_style = 0x7f07002a;

        public static final int aliwx_column_third_grade_style = 0x7f07002b;

        public static final int aliwx_column_third_grade_with_click_style = 0x7f07002c;

        public static final int aliwx_common_first_text_style = 0x7f07002d;

        public static final int aliwx_common_head_style = 0x7f07002e;

        public static final int aliwx_common_head_view_style = 0x7f07002f;

        public static final int aliwx_common_head_view_style_external = 0x7f070030;

        public static final int aliwx_common_popup_bg_animation = 0x7f070031;

        public static final int aliwx_common_text_shadow_white_offset_0_2_75_down = 0x7f070032;

        public static final int aliwx_common_title_left_btn_shadow = 0x7f070033;

        public static final int aliwx_common_title_left_btn_shadow_white = 0x7f070034;

        public static final int aliwx_common_title_right_btn_shadow = 0x7f070035;

        public static final int aliwx_common_title_right_btn_shadow_white = 0x7f070036;

        public static final int aliwx_common_title_style = 0x7f070037;

        public static final int aliwx_common_title_style_blue = 0x7f070038;

        public static final int aliwx_common_title_text_shadow = 0x7f070039;

        public static final int aliwx_common_title_text_shadow_white = 0x7f07003a;

        public static final int aliwx_common_white_btn_text_style = 0x7f07003b;

        public static final int aliwx_dividedListStyle = 0x7f07003c;

        public static final int aliwx_messageactivity_menu_animation = 0x7f07003d;

        public static final int aliwx_pull_to_refresh_text_sytle = 0x7f07003e;

        public static final int aliwx_radio_button_style = 0x7f07003f;

        public static final int aliwx_self_title_text_shadow = 0x7f070040;

        public static final int common_btn_style = 0x7f070041;

        public static final int create_new_share_left = 0x7f070042;

        public static final int create_new_share_right = 0x7f070043;

        public static final int dialog_basic = 0x7f070044;

        public static final int goods_focus_price_style = 0x7f070045;

        public static final int home_tab_textview = 0x7f070046;

        public static final int home_title_imageview = 0x7f070047;

        public static final int home_title_textview = 0x7f070048;

        public static final int home_title_textview1 = 0x7f070049;

        public static final int line = 0x7f07004a;

        public static final int loading_dialog = 0x7f07004b;

        public static final int loading_network = 0x7f07004c;

        public static final int loading_small = 0x7f07004d;

        public static final int loding_dialog = 0x7f07004e;

        public static final int login_editText_style = 0x7f07004f;

        public static final int main_style_loading = 0x7f070050;

        public static final int mine_collect_text = 0x7f070051;

        public static final int mine_follow_text = 0x7f070052;

        public static final int mine_list = 0x7f070053;

        public static final int mine_money_text = 0x7f070054;

        public static final int myDialogTheme = 0x7f070055;

        public static final int order_focus_grey_style = 0x7f070056;

        public static final int order_focus_id_grey_style = 0x7f070057;

        public static final int order_focus_id_style = 0x7f070058;

        public static final int pull_to_refresh_text_sytle = 0x7f070059;

        public static final int ringup_progressbar_N = 0x7f07005a;

        public static final int share_text = 0x7f07005b;

        public static final int star_ratingBar = 0x7f07005c;

        public static final int star_ratingbar_new = 0x7f07005d;

        public static final int tab = 0x7f07005e;

        public static final int tab_imgae = 0x7f07005f;

        public static final int tab_text = 0x7f070060;

        public static final int trade_focus_title_style = 0x7f070061;

        public static final int umeng_socialize_action_bar_item_im = 0x7f070062;

        public static final int umeng_socialize_action_bar_item_tv = 0x7f070063;

        public static final int umeng_socialize_action_bar_itemlayout = 0x7f070064;

        public static final int umeng_socialize_dialog_anim_fade = 0x7f070065;

        public static final int umeng_socialize_dialog_animations = 0x7f070066;

        public static final int umeng_socialize_divider = 0x7f070067;

        public static final int umeng_socialize_edit_padding = 0x7f070068;

        public static final int umeng_socialize_list_item = 0x7f070069;

        public static final int umeng_socialize_popup_dialog = 0x7f07006a;

        public static final int umeng_socialize_popup_dialog_anim = 0x7f07006b;

        public static final int umeng_socialize_shareboard_animation = 0x7f07006c;
    }

    public static final class string {
        public static final int Immediately_order = 0x7f08001b;

        public static final int RMB = 0x7f08001c;

        public static final int UMAppUpdate = 0x7f080000;

        public static final int UMBreak_Network = 0x7f080001;

        public static final int UMDialog_InstallAPK = 0x7f080002;

        public static final int UMGprsCondition = 0x7f080003;

        public static final int UMIgnore = 0x7f080004;

        public static final int UMNewVersion = 0x7f080005;

        public static final int UMNotNow = 0x7f080006;

        public static final int UMTargetSize = 0x7f080007;

        public static final int UMToast_IsUpdating = 0x7f080008;

        public static final int UMUpdateCheck = 0x7f08001d;

        public static final int UMUpdateContent = 0x7f080009;

        public static final int UMUpdateNow = 0x7f08000a;

        public static final int UMUpdateSize = 0x7f08000b;

        public static final int UMUpdateTitle = 0x7f08000c;

        public static final int accept_code = 0x7f08001e;

        public static final int activity_join_count = 0x7f08001f;

        public static final int activity_level_nodata = 0x7f080020;

        public static final int activity_main_join_count = 0x7f080021;

        public static final int activity_start_nodata = 0x7f080022;

        public static final int address_text = 0x7f080023;

        public static final int aliwx_add_friend = 0x7f080024;

        public static final int aliwx_add_friend_processing = 0x7f080025;

        public static final int aliwx_aliwangwang = 0x7f080026;

        public static final int aliwx_app_name = 0x7f080027;

        public static final int aliwx_at_message_all_read = 0x7f080028;

        public static final int aliwx_at_message_all_unread = 0x7f080029;

        public static final int aliwx_at_message_at_again = 0x7f08002a;

        public static final int aliwx_at_message_detail_title = 0x7f08002b;

        public static final int aliwx_at_message_mark_all_read = 0x7f08002c;

        public static final int aliwx_at_message_read = 0x7f08002d;

        public static final int aliwx_at_message_read_time = 0x7f08002e;

        public static final int aliwx_at_message_read_unread = 0x7f08002f;

        public static final int aliwx_at_message_receive = 0x7f080030;

        public static final int aliwx_at_message_receive_title_read = 0x7f080031;

        public static final int aliwx_at_message_receive_title_unread = 0x7f080032;

        public static final int aliwx_at_message_send = 0x7f080033;

        public static final int aliwx_at_message_title = 0x7f080034;

        public static final int aliwx_at_message_unread = 0x7f080035;

        public static final int aliwx_at_msg_notify = 0x7f080036;

        public static final int aliwx_at_msg_unread_count = 0x7f080037;

        public static final int aliwx_back = 0x7f080038;

        public static final int aliwx_blacklist_send_msg_toast = 0x7f080039;

        public static final int aliwx_buy = 0x7f08003a;

        public static final int aliwx_camera_fail = 0x7f08003b;

        public static final int aliwx_cancel = 0x7f08003c;

        public static final int aliwx_cannot_launch_album = 0x7f08003d;

        public static final int aliwx_cannot_launch_video = 0x7f08003e;

        public static final int aliwx_chatting_msg_cleared = 0x7f08003f;

        public static final int aliwx_check_code_and = 0x7f080040;

        public static final int aliwx_check_code_cancel = 0x7f080041;

        public static final int aliwx_check_code_change = 0x7f080042;

        public static final int aliwx_check_code_click = 0x7f080043;

        public static final int aliwx_check_code_complete = 0x7f080044;

        public static final int aliwx_check_code_fail = 0x7f080045;

        public static final int aliwx_checkcode_fail = 0x7f080046;

        public static final int aliwx_checkcode_success = 0x7f080047;

        public static final int aliwx_clear_chatting_msg = 0x7f080048;

        public static final int aliwx_cloud_chat_pwd_hint = 0x7f080049;

        public static final int aliwx_cloud_msg_mention = 0x7f08004a;

        public static final int aliwx_cloud_password_hint = 0x7f08004b;

        public static final int aliwx_confirm = 0x7f08004c;

        public static final int aliwx_conversation_cancel_top = 0x7f08004d;

        public static final int aliwx_conversation_del = 0x7f08004e;

        public static final int aliwx_conversation_list_empty = 0x7f08004f;

        public static final int aliwx_conversation_title = 0x7f080050;

        public static final int aliwx_conversation_top = 0x7f080051;

        public static final int aliwx_conversation_top_fail_tip = 0x7f080052;

        public static final int aliwx_copy = 0x7f080053;

        public static final int aliwx_default_time = 0x7f080054;

        public static final int aliwx_del_message = 0x7f080055;

        public static final int aliwx_do_not_prompt_any_more = 0x7f080056;

        public static final int aliwx_download_image_failed = 0x7f080057;

        public static final int aliwx_download_original = 0x7f080058;

        public static final int aliwx_download_original_fail = 0x7f080059;

        public static final int aliwx_download_original_success = 0x7f08005a;

        public static final int aliwx_download_original_with_size = 0x7f08005b;

        public static final int aliwx_draft_notify = 0x7f08005c;

        public static final int aliwx_file_read_err = 0x7f08005d;

        public static final int aliwx_finish = 0x7f08005e;

        public static final int aliwx_first_new_msg_notify = 0x7f08005f;

        public static final int aliwx_forget_cloud_password = 0x7f080060;

        public static final int aliwx_forward = 0x7f080061;

        public static final int aliwx_freight = 0x7f080062;

        public static final int aliwx_friend_search = 0x7f080063;

        public static final int aliwx_goods_offline = 0x7f080064;

        public static final int aliwx_goto_chat_list_bottom = 0x7f080065;

        public static final int aliwx_goto_chat_list_bottom_with_unread_msg = 0x7f080066;

        public static final int aliwx_goto_chat_list_bottom_with_unread_msg_m = 0x7f080067;

        public static final int aliwx_image_ls_indicator = 0x7f080068;

        public static final int aliwx_image_save_fail = 0x7f080069;

        public static final int aliwx_image_saved = 0x7f08006a;

        public static final int aliwx_insert_sdcard = 0x7f08006b;

        public static final int aliwx_last_update_time = 0x7f08006c;

        public static final int aliwx_loading = 0x7f08006d;

        public static final int aliwx_mark_all_at_msg_read_failed = 0x7f08006e;

        public static final int aliwx_mark_all_at_msg_read_success = 0x7f08006f;

        public static final int aliwx_message_already_destroy = 0x7f080070;

        public static final int aliwx_message_receiving = 0x7f080071;

        public static final int aliwx_message_will_destroy = 0x7f080072;

        public static final int aliwx_more = 0x7f080073;

        public static final int aliwx_more_function = 0x7f080074;

        public static final int aliwx_move_cancel_toast = 0x7f080075;

        public static final int aliwx_msg_empty = 0x7f080076;

        public static final int aliwx_msg_not_support = 0x7f080077;

        public static final int aliwx_multi_delete_image_title = 0x7f080078;

        public static final int aliwx_multi_image_brower = 0x7f080079;

        public static final int aliwx_net_null = 0x7f08007a;

        public static final int aliwx_net_null_setting = 0x7f08007b;

        public static final int aliwx_no_enough_sdcard_size = 0x7f08007c;

        public static final int aliwx_no_microphone_permission_alert_message = 0x7f08007d;

        public static final int aliwx_no_microphone_permission_alert_title = 0x7f08007e;

        public static final int aliwx_no_more_at_msg_context = 0x7f08007f;

        public static final int aliwx_no_support_photo = 0x7f080080;

        public static final int aliwx_no_ww_friend = 0x7f080081;

        public static final int aliwx_now_price = 0x7f080082;

        public static final int aliwx_null_image = 0x7f080083;

        public static final int aliwx_origin_price = 0x7f080084;

        public static final int aliwx_packageTime = 0x7f080085;

        public static final int aliwx_password_invalid = 0x7f080086;

        public static final int aliwx_picture_mark = 0x7f080087;

        public static final int aliwx_preview = 0x7f080088;

        public static final int aliwx_profile_account = 0x7f080089;

        public static final int aliwx_public_account_update_tip = 0x7f08008a;

        public static final int aliwx_pull_to_refresh_contact_pull_label = 0x7f08008b;

        public static final int aliwx_pull_to_refresh_contact_release_label = 0x7f08008c;

        public static final int aliwx_pull_to_refresh_friend_pull_label = 0x7f08008d;

        public static final int aliwx_pull_to_refresh_from_bottom_pull_label = 0x7f08008e;

        public static final int aliwx_pull_to_refresh_from_bottom_refreshing_label = 0x7f08008f;

        public static final int aliwx_pull_to_refresh_from_bottom_release_label = 0x7f080090;

        public static final int aliwx_pull_to_refresh_pull_label = 0x7f080091;

        public static final int aliwx_pull_to_refresh_refreshing_label = 0x7f080092;

        public static final int aliwx_pull_to_refresh_release_label = 0x7f080093;

        public static final int aliwx_pull_to_refresh_tribe_members_pull_label = 0x7f080094;

        public static final int aliwx_pull_to_refresh_tribe_members_refreshing_label = 0x7f080095;

        public static final int aliwx_pull_to_refresh_tribe_members_release_label = 0x7f080096;

        public static final int aliwx_pull_up_to_load_more_at_msg_loading = 0x7f080097;

        public static final int aliwx_pull_up_to_load_more_at_msg_pull = 0x7f080098;

        public static final int aliwx_pull_up_to_load_more_at_msg_release = 0x7f080099;

        public static final int aliwx_re_send = 0x7f08009a;

        public static final int aliwx_re_send_msg = 0x7f08009b;

        public static final int aliwx_re_sync_msg = 0x7f08009c;

        public static final int aliwx_receiver_again = 0x7f08009d;

        public static final int aliwx_record_time = 0x7f08009e;

        public static final int aliwx_record_too_short = 0x7f08009f;

        public static final int aliwx_record_video_fail = 0x7f0800a0;

        public static final int aliwx_refresh_fail = 0x7f0800a1;

        public static final int aliwx_refresh_success = 0x7f0800a2;

        public static final int aliwx_release_stop_record = 0x7f0800a3;

        public static final int aliwx_releast_send = 0x7f0800a4;

        public static final int aliwx_reload_again = 0x7f0800a5;

        public static final int aliwx_remark_name = 0x7f0800a6;

        public static final int aliwx_reply_bar_album = 0x7f0800a7;

        public static final int aliwx_reply_bar_camera = 0x7f0800a8;

        public static final int aliwx_reply_bar_video = 0x7f0800a9;

        public static final int aliwx_res_version = 0x7f0800aa;

        public static final int aliwx_rmb_character = 0x7f0800ab;

        public static final int aliwx_save = 0x7f0800ac;

        public static final int aliwx_save_image = 0x7f0800ad;

        public static final int aliwx_search = 0x7f0800ae;

        public static final int aliwx_search_friend_hint = 0x7f0800af;

        public static final int aliwx_search_friend_not_found = 0x7f0800b0;

        public static final int aliwx_search_friend_not_found_message = 0x7f0800b1;

        public static final int aliwx_search_friend_processing = 0x7f0800b2;

        public static final int aliwx_search_text_hint = 0x7f0800b3;

        public static final int aliwx_send = 0x7f0800b4;

        public static final int aliwx_send_at_all_message_read = 0x7f0800b5;
    }
}
