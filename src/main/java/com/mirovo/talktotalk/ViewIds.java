package com.mirovo.talktotalk;

/**
 * Constant table of view ids, one int per name. Each field is a static final int set to a literal,
 * so the compiler copies the number into every class that reads it. A class compiled against an
 * older value keeps that old number until it is rebuilt. These fields can also serve as switch
 * case labels. The class declares no constructor, so Java supplies a public no-argument one, and
 * instances carry no state.
 */
public final class ViewIds {
    /**
     * No two fields in this class share a value, so an id found at runtime maps back to exactly
     * one name. All values fall between 2131230720 (0x7F080000) and 2131231208 (0x7F0801E8).
     */
    public static final int aboutTv = 2131230726;
    /**
     * This group skips numbers, and the missing ones belong to the second group. For example,
     * 2131230727 to 2131230779 between aboutTv and adIv are the accessibility_* and action* names,
     * which sort between these two.
     */
    public static final int adIv = 2131230780;
    public static final int appLogoIv = 2131230787;
    public static final int appVersionTv = 2131230788;
    /**
     * autoRcv is 2131230791 because async (2131230789) and auto (2131230790) from the second group
     * sort just before it.
     */
    public static final int autoRcv = 2131230791;
    public static final int blueKeySpeakRb = 2131230795;
    public static final int blueKeyVoiceRb = 2131230796;
    public static final int blueSwitch = 2131230797;
    public static final int blueTv = 2131230798;
    public static final int cameraBt = 2131230804;
    public static final int changeHeadPicLl = 2131230810;
    public static final int changeNameLl = 2131230811;
    public static final int changePasswordLl = 2131230812;
    public static final int changeSpeakModelIv = 2131230813;
    public static final int channelNameEt = 2131230814;
    public static final int channelNameTv = 2131230815;
    public static final int channelPswEt = 2131230816;
    public static final int chatNameTv = 2131230821;
    public static final int codeEt = 2131230830;
    public static final int codeLoginLl = 2131230831;
    public static final int codeTv = 2131230832;
    public static final int createIdTv = 2131230839;
    public static final int currentPPtTv = 2131230840;
    public static final int currentVoiceTv = 2131230841;
    public static final int deleteFriendTv = 2131230846;
    public static final int dialogCancelBt = 2131230852;
    public static final int dialogMessageTv = 2131230853;
    public static final int dialogOkBt = 2131230854;
    public static final int dialogRcv = 2131230855;
    public static final int dialogTitleTv = 2131230856;
    public static final int editMyInfoCl = 2131230861;
    public static final int emojiBt = 2131230863;
    public static final int errorTv = 2131230878;
    public static final int friendRcv = 2131230891;
    public static final int fullSpeakView = 2131230893;
    public static final int groupIdTv = 2131230898;
    public static final int groupMemberTypeTv = 2131230900;
    public static final int groupRcv = 2131230902;
    public static final int groupTypeTv = 2131230904;
    public static final int headPicIv = 2131230908;
    public static final int helpTv = 2131230909;
    public static final int helperFab = 2131230910;
    public static final int helperLoading = 2131230911;
    public static final int helperPb = 2131230912;
    public static final int helperWebView = 2131230914;
    public static final int homeBottomMenuLl = 2131230917;
    public static final int homeFriend = 2131230918;
    public static final int homeGroup = 2131230919;
    public static final int homeMy = 2131230920;
    public static final int homeNumUnReadTv = 2131230921;
    public static final int homeVp = 2131230922;
    public static final int inviteFriendTv = 2131230938;
    public static final int isNeedPswCb = 2131230939;
    public static final int isPrivateCb = 2131230940;
    public static final int joinAppToWhiteListTv = 2131230948;
    public static final int joinGroupTv = 2131230949;
    public static final int listenGroupTv = 2131230961;
    public static final int loadingRootView = 2131230966;
    public static final int loginBt = 2131230967;
    public static final int logoutBt = 2131230968;
    public static final int longClickRb = 2131230969;
    public static final int manageGroupTv = 2131230971;
    public static final int mapBt = 2131230972;
    public static final int mapFlParent = 2131230974;
    public static final int memberRcv = 2131230979;
    public static final int moreSpeakModeIv = 2131230986;
    public static final int moreSpeakModeLl = 2131230987;
    public static final int myDesTv = 2131230993;
    public static final int myIconIv = 2131230994;
    public static final int myNameTv = 2131230995;
    public static final int nicknameEt = 2131230998;
    public static final int outputMobileRb = 2131231007;
    public static final int outputMusicRb = 2131231008;
    public static final int passwordAgainEt = 2131231014;
    public static final int passwordEt = 2131231015;
    public static final int phoneEt = 2131231017;
    public static final int phoneTv = 2131231018;
    public static final int photoBt = 2131231019;
    public static final int photoView = 2131231020;
    public static final int pptTv = 2131231032;
    public static final int privacyPolicyTv = 2131231035;
    public static final int resetDefaultTv = 2131231040;
    public static final int saveBatterySw = 2131231049;
    public static final int searchChannelEt = 2131231060;
    public static final int searchChannelResultRcv = 2131231061;
    public static final int searchIv = 2131231064;
    public static final int searchToolbar = 2131231065;
    public static final int sendFg = 2131231080;
    public static final int sendMessageBt = 2131231081;
    public static final int sendMessageFg = 2131231082;
    public static final int setNicknameBt = 2131231083;
    public static final int setPasswordBt = 2131231084;
    public static final int setSpeakRoom = 2131231085;
    public static final int shareGroupTv = 2131231086;
    public static final int shareTv = 2131231087;
    public static final int shopTv = 2131231088;
    public static final int shortClickRb = 2131231089;
    public static final int skipBt = 2131231094;
    public static final int speakBg = 2131231101;
    public static final int speakBgFull = 2131231102;
    public static final int speakBt = 2131231103;
    public static final int speakEt = 2131231104;
    public static final int swipeDeleteIv = 2131231121;
    /**
     * The trailing digit sorts after the shorter name, so swipeDeleteIv1 is exactly one above
     * swipeDeleteIv.
     */
    public static final int swipeDeleteIv1 = 2131231122;
    public static final int swipeDeleteView = 2131231123;
    public static final int switchTv = 2131231124;
    public static final int tempGroupTv = 2131231134;
    public static final int tempLl = 2131231135;
    public static final int toMyLocationBt = 2131231151;
    public static final int updateTv = 2131231187;
    public static final int userNameTv = 2131231190;
    public static final int videoListRcv = 2131231192;
    public static final int videoTv = 2131231193;
    public static final int videoView = 2131231194;
    public static final int voiceSetTv = 2131231199;
    public static final int voiceTv = 2131231200;

    /**
     * The second group shares the numbering with the first rather than starting a new range. Taken
     * together, the two groups rise by one in the order the names sort by character code.
     * Upper-case letters sort before lower-case ones, so ALT takes the lowest value, 2131230720.
     * Adding or removing a name in this sequence would shift every value that sorts after it.
     */
    public static final int ALT = 2131230720;
    public static final int CTRL = 2131230721;
    public static final int FUNCTION = 2131230722;
    public static final int META = 2131230723;
    public static final int SHIFT = 2131230724;
    /**
     * SYM ends the upper-case run at 2131230725. The next value, 2131230726, is aboutTv in the
     * first group, followed by accessibility_action_clickable_span at 2131230727.
     */
    public static final int SYM = 2131230725;
    public static final int accessibility_action_clickable_span = 2131230727;
    public static final int accessibility_custom_action_0 = 2131230728;
    public static final int accessibility_custom_action_1 = 2131230729;
    /**
     * Names are compared as text, not as numbers. So accessibility_custom_action_10 (2131230730)
     * comes right after _1 (2131230729), ahead of _2.
     */
    public static final int accessibility_custom_action_10 = 2131230730;
    public static final int accessibility_custom_action_11 = 2131230731;
    public static final int accessibility_custom_action_12 = 2131230732;
    public static final int accessibility_custom_action_13 = 2131230733;
    public static final int accessibility_custom_action_14 = 2131230734;
    public static final int accessibility_custom_action_15 = 2131230735;
    public static final int accessibility_custom_action_16 = 2131230736;
    public static final int accessibility_custom_action_17 = 2131230737;
    public static final int accessibility_custom_action_18 = 2131230738;
    public static final int accessibility_custom_action_19 = 2131230739;
    /**
     * Text ordering puts _2 after _19, giving 2131230740 rather than the value right after _1.
     */
    public static final int accessibility_custom_action_2 = 2131230740;
    public static final int accessibility_custom_action_20 = 2131230741;
    public static final int accessibility_custom_action_21 = 2131230742;
    public static final int accessibility_custom_action_22 = 2131230743;
    public static final int accessibility_custom_action_23 = 2131230744;
    public static final int accessibility_custom_action_24 = 2131230745;
    public static final int accessibility_custom_action_25 = 2131230746;
    public static final int accessibility_custom_action_26 = 2131230747;
    public static final int accessibility_custom_action_27 = 2131230748;
    public static final int accessibility_custom_action_28 = 2131230749;
    public static final int accessibility_custom_action_29 = 2131230750;
    public static final int accessibility_custom_action_3 = 2131230751;
    /**
     * _3 follows _29 and _4 follows _31 for the same text-ordering reason.
     */
    public static final int accessibility_custom_action_30 = 2131230752;
    public static final int accessibility_custom_action_31 = 2131230753;
    public static final int accessibility_custom_action_4 = 2131230754;
    public static final int accessibility_custom_action_5 = 2131230755;
    public static final int accessibility_custom_action_6 = 2131230756;
    public static final int accessibility_custom_action_7 = 2131230757;
    public static final int accessibility_custom_action_8 = 2131230758;
    public static final int accessibility_custom_action_9 = 2131230759;
    /**
     * The digit '0' has a lower character code than '_', so action0 (2131230760) sorts before
     * action_bar (2131230761).
     */
    public static final int action0 = 2131230760;
    public static final int action_bar = 2131230761;
    public static final int action_bar_activity_content = 2131230762;
    public static final int action_bar_container = 2131230763;
    public static final int action_bar_root = 2131230764;
    public static final int action_bar_spinner = 2131230765;
    public static final int action_bar_subtitle = 2131230766;
    public static final int action_bar_title = 2131230767;
    public static final int action_container = 2131230768;
    public static final int action_context_bar = 2131230769;
    public static final int action_divider = 2131230770;
    public static final int action_image = 2131230771;
    public static final int action_menu_divider = 2131230772;
    public static final int action_menu_presenter = 2131230773;
    public static final int action_mode_bar = 2131230774;
    public static final int action_mode_bar_stub = 2131230775;
    public static final int action_mode_close_button = 2131230776;
    public static final int action_text = 2131230777;
    public static final int actions = 2131230778;
    public static final int activity_chooser_view_content = 2131230779;
    /**
     * add is 2131230781, one above adIv (2131230780) in the first group, because "adI" sorts
     * before "add".
     */
    public static final int add = 2131230781;
    public static final int alertTitle = 2131230782;
    public static final int alignBounds = 2131230783;
    public static final int alignMargins = 2131230784;
    public static final int all = 2131230785;
    public static final int always = 2131230786;
    public static final int async = 2131230789;
    public static final int auto = 2131230790;
    public static final int barrier = 2131230792;
    public static final int beginning = 2131230793;
    public static final int blocking = 2131230794;
    public static final int bottom = 2131230799;
    public static final int btn_cancel = 2131230800;
    public static final int btn_commit = 2131230801;
    public static final int buttonPanel = 2131230802;
    public static final int camera = 2131230803;
    public static final int cancel_action = 2131230805;
    public static final int center = 2131230806;
    public static final int center_horizontal = 2131230807;
    public static final int center_vertical = 2131230808;
    public static final int chains = 2131230809;
    /**
     * chatContentIv (2131230817) comes after channelPswEt (2131230816) in the first group, since
     * "chan" sorts before "chat".
     */
    public static final int chatContentIv = 2131230817;
    public static final int chatContentTv = 2131230818;
    public static final int chatFgFl = 2131230819;
    public static final int chatHeadIv = 2131230820;
    public static final int chatTimeTv = 2131230822;
    public static final int chatVoiceTv = 2131230823;
    public static final int check = 2131230824;
    public static final int checkbox = 2131230825;
    public static final int checked = 2131230826;
    public static final int chronometer = 2131230827;
    public static final int clip_horizontal = 2131230828;
    public static final int clip_vertical = 2131230829;
    public static final int collapseActionView = 2131230833;
    public static final int container = 2131230834;
    public static final int content = 2131230835;
    public static final int contentPanel = 2131230836;
    public static final int coordinator = 2131230837;
    public static final int createChannelMenu = 2131230838;
    public static final int custom = 2131230842;
    public static final int customPanel = 2131230843;
    public static final int decor_content_parent = 2131230844;
    public static final int default_activity_button = 2131230845;
    public static final int design_bottom_sheet = 2131230847;
    public static final int design_menu_item_action_area = 2131230848;
    public static final int design_menu_item_action_area_stub = 2131230849;
    public static final int design_menu_item_text = 2131230850;
    public static final int design_navigation_view = 2131230851;
    public static final int dialog_button = 2131230857;
    public static final int dimensions = 2131230858;
    public static final int direct = 2131230859;
    public static final int disableHome = 2131230860;
    public static final int edit_query = 2131230862;
    public static final int emojiPopupWindowSkinPopupContainer = 2131230864;
    public static final int emojiViewDivider = 2131230865;
    public static final int emojiViewPager = 2131230866;
    public static final int emojiViewTab = 2131230867;
    public static final int emptyHintIv = 2131230868;
    public static final int emptyHintTv = 2131230869;
    public static final int emptyHintTv1 = 2131230870;
    /**
     * end (2131230871) follows emptyHintTv1 (2131230870). Within the emptyHint* names, the
     * trailing-digit variant again sorts last.
     */
    public static final int end = 2131230871;
    public static final int end_padder = 2131230872;
    public static final int enterAlways = 2131230873;
    public static final int enterAlwaysCollapsed = 2131230874;
    public static final int errorHintIv = 2131230875;
    public static final int errorHintTv = 2131230876;
    public static final int errorHintTv1 = 2131230877;
    public static final int exitUntilCollapsed = 2131230879;
    public static final int expand_activities_button = 2131230880;
    public static final int expanded_menu = 2131230881;
    public static final int fill = 2131230882;
    public static final int fill_horizontal = 2131230883;
    public static final int fill_vertical = 2131230884;
    public static final int filled = 2131230885;
    public static final int first_image = 2131230886;
    public static final int fixed = 2131230887;
    public static final int fl_content = 2131230888;
    public static final int folder_list = 2131230889;
    public static final int forever = 2131230890;
    public static final int fullScreenMenu = 2131230892;
    public static final int ghost_view = 2131230894;
    public static final int glide_custom_view_target_tag = 2131230895;
    public static final int gone = 2131230896;
    public static final int groupDesTv = 2131230897;
    public static final int groupLogoIv = 2131230899;
    public static final int groupNameTv = 2131230901;
    public static final int groupSpeakTv = 2131230903;
    public static final int group_divider = 2131230905;
    public static final int groups = 2131230906;
    public static final int guideline = 2131230907;
    public static final int helperRootView = 2131230913;
    public static final int home = 2131230915;
    public static final int homeAsUp = 2131230916;
    public static final int horizontal = 2131230923;
    public static final int icon = 2131230924;
    public static final int icon_group = 2131230925;
    public static final int id_ll_ok = 2131230926;
    public static final int id_ll_root = 2131230927;
    public static final int id_titleBar = 2131230928;
    public static final int ifRoom = 2131230929;
    public static final int image = 2131230930;
    public static final int image_num = 2131230931;
    public static final int image_view_crop = 2131230932;
    public static final int image_view_state_aspect_ratio = 2131230933;
    public static final int image_view_state_rotate = 2131230934;
    public static final int image_view_state_scale = 2131230935;
    public static final int info = 2131230936;
    public static final int invisible = 2131230937;
    /**
     * italic is 2131230941 because isNeedPswCb (2131230939) and isPrivateCb (2131230940) from the
     * first group sort just before it.
     */
    public static final int italic = 2131230941;
    public static final int item_touch_helper_previous_elevation = 2131230942;
    public static final int iv_delete = 2131230943;
    public static final int iv_dot = 2131230944;
    public static final int iv_photo = 2131230945;
    public static final int iv_picture = 2131230946;
    public static final int iv_play = 2131230947;
    public static final int labeled = 2131230950;
    public static final int largeLabel = 2131230951;
    public static final int layout_aspect_ratio = 2131230952;
    public static final int layout_rotate_wheel = 2131230953;
    public static final int layout_scale_wheel = 2131230954;
    public static final int left = 2131230955;
    public static final int left_back = 2131230956;
    public static final int line1 = 2131230957;
    public static final int line3 = 2131230958;
    public static final int listMode = 2131230959;
    public static final int list_item = 2131230960;
    public static final int ll_check = 2131230962;
    public static final int ll_root = 2131230963;
    public static final int loading = 2131230964;
    public static final int loadingMessageTv = 2131230965;
    public static final int longImg = 2131230970;
    /**
     * Upper-case 'F' (70) sorts before '_' (95). So mapFlParent (2131230974) comes ahead of
     * map_fragment_frameLayout (2131230975), and mapBt (2131230972) comes ahead of both. No field
     * holds 2131230973.
     */
    public static final int map_fragment_frameLayout = 2131230975;
    public static final int markTitleTv = 2131230976;
    public static final int masked = 2131230977;
    public static final int media_actions = 2131230978;
    public static final int menu_crop = 2131230980;
    public static final int menu_loader = 2131230981;
    public static final int message = 2131230982;
    public static final int messageNumber = 2131230983;
    public static final int middle = 2131230984;
    public static final int mini = 2131230985;
    public static final int mtrl_child_content_container = 2131230988;
    public static final int mtrl_internal_children_alpha_tag = 2131230989;
    public static final int multiply = 2131230990;
    public static final int musicSeekBar = 2131230991;
    /**
     * mvvmDefaultLoadingView (2131230992) sits between multiply/musicSeekBar and the first group's
     * myDesTv (2131230993), since "mv" sorts before "my".
     */
    public static final int mvvmDefaultLoadingView = 2131230992;
    public static final int navigation_header_container = 2131230996;
    public static final int never = 2131230997;
    public static final int none = 2131230999;
    public static final int normal = 2131231000;
    public static final int notification_background = 2131231001;
    public static final int notification_main_column = 2131231002;
    public static final int notification_main_column_container = 2131231003;
    public static final int off = 2131231004;
    public static final int on = 2131231005;
    public static final int outline = 2131231006;
    public static final int packed = 2131231009;
    public static final int parallax = 2131231010;
    public static final int parent = 2131231011;
    public static final int parentPanel = 2131231012;
    public static final int parent_matrix = 2131231013;
    public static final int percent = 2131231016;
    public static final int picture_id_preview = 2131231021;
    public static final int picture_left_back = 2131231022;
    public static final int picture_recycler = 2131231023;
    public static final int picture_right = 2131231024;
    public static final int picture_title = 2131231025;
    public static final int picture_tv_cancel = 2131231026;
    public static final int picture_tv_img_num = 2131231027;
    public static final int picture_tv_ok = 2131231028;
    public static final int picture_tv_photo = 2131231029;
    public static final int picture_tv_video = 2131231030;
    public static final int pin = 2131231031;
    public static final int preview_image = 2131231033;
    public static final int preview_pager = 2131231034;
    public static final int progress_circular = 2131231036;
    public static final int progress_horizontal = 2131231037;
    public static final int radio = 2131231038;
    public static final int recyclerView = 2131231039;
    public static final int right = 2131231041;
    public static final int right_icon = 2131231042;
    public static final int right_side = 2131231043;
    public static final int rl_bottom = 2131231044;
    public static final int rl_first_image = 2131231045;
    public static final int rl_picture_title = 2131231046;
    public static final int rl_title = 2131231047;
    public static final int rotate_scroll_wheel = 2131231048;
    public static final int save_image_matrix = 2131231050;
    public static final int save_non_transition_alpha = 2131231051;
    public static final int save_scale_type = 2131231052;
    public static final int scale_scroll_wheel = 2131231053;
    public static final int screen = 2131231054;
    public static final int scroll = 2131231055;
    public static final int scrollIndicatorDown = 2131231056;
    public static final int scrollIndicatorUp = 2131231057;
    public static final int scrollView = 2131231058;
    public static final int scrollable = 2131231059;
    public static final int searchFriendMenu = 2131231062;
    public static final int searchGroupMenu = 2131231063;
    public static final int search_badge = 2131231066;
    public static final int search_bar = 2131231067;
    public static final int search_button = 2131231068;
    public static final int search_close_btn = 2131231069;
    public static final int search_edit_frame = 2131231070;
    public static final int search_go_btn = 2131231071;
    public static final int search_mag_icon = 2131231072;
    public static final int search_plate = 2131231073;
    public static final int search_src_text = 2131231074;
    public static final int search_voice_btn = 2131231075;
    public static final int select_bar_layout = 2131231076;
    public static final int select_dialog_listview = 2131231077;
    public static final int selected = 2131231078;
    /**
     * send is 2131231079, right below sendFg (2131231080). The shorter name sorts first when it is
     * a prefix of the longer one.
     */
    public static final int send = 2131231079;
    /**
     * shortcut (2131231090) directly follows shortClickRb (2131231089), because 'C' (67) sorts
     * before 'c' (99).
     */
    public static final int shortcut = 2131231090;
    public static final int showCustom = 2131231091;
    public static final int showHome = 2131231092;
    public static final int showTitle = 2131231093;
    public static final int smallLabel = 2131231095;
    public static final int snackbar_action = 2131231096;
    public static final int snackbar_text = 2131231097;
    public static final int snap = 2131231098;
    public static final int snapMargins = 2131231099;
    public static final int spacer = 2131231100;
    /**
     * speakLl is 2131231105, one above the first group's speakEt (2131231104). The following
     * split_action_bar starts with "spl", which sorts after "spe".
     */
    public static final int speakLl = 2131231105;
    public static final int split_action_bar = 2131231106;
    public static final int spread = 2131231107;
    public static final int spread_inside = 2131231108;
    public static final int src_atop = 2131231109;
    public static final int src_in = 2131231110;
    public static final int src_over = 2131231111;
    public static final int standard = 2131231112;
    public static final int start = 2131231113;
    public static final int state_aspect_ratio = 2131231114;
    public static final int state_rotate = 2131231115;
    public static final int state_scale = 2131231116;
    public static final int status_bar_latest_event_content = 2131231117;
    public static final int stretch = 2131231118;
    public static final int submenuarrow = 2131231119;
    public static final int submit_area = 2131231120;
    public static final int tabMode = 2131231125;
    public static final int tag_accessibility_actions = 2131231126;
    public static final int tag_accessibility_clickable_spans = 2131231127;
    public static final int tag_accessibility_heading = 2131231128;
    public static final int tag_accessibility_pane_title = 2131231129;
    public static final int tag_screen_reader_focusable = 2131231130;
    public static final int tag_transition_group = 2131231131;
    public static final int tag_unhandled_key_event_manager = 2131231132;
    public static final int tag_unhandled_key_listeners = 2131231133;
    public static final int text = 2131231136;
    public static final int text2 = 2131231137;
    public static final int textSpacerNoButtons = 2131231138;
    public static final int textSpacerNoTitle = 2131231139;
    public static final int textStart = 2131231140;
    public static final int text_input_password_toggle = 2131231141;
    public static final int text_view_rotate = 2131231142;
    public static final int text_view_scale = 2131231143;
    public static final int textinput_counter = 2131231144;
    public static final int textinput_error = 2131231145;
    public static final int textinput_helper_text = 2131231146;
    public static final int time = 2131231147;
    public static final int title = 2131231148;
    public static final int titleDividerNoCustom = 2131231149;
    public static final int title_template = 2131231150;
    public static final int toolbar = 2131231152;
    public static final int toolbar_title = 2131231153;
    public static final int top = 2131231154;
    public static final int topPanel = 2131231155;
    public static final int touch_outside = 2131231156;
    public static final int transition_current_scene = 2131231157;
    public static final int transition_layout_save = 2131231158;
    public static final int transition_position = 2131231159;
    public static final int transition_scene_layoutid_cache = 2131231160;
    public static final int transition_transform = 2131231161;
    /**
     * Upper-case letters sort before lower-case ones here too. tv_PlayPause, tv_Quit and tv_Stop
     * (2131231162 to 2131231164) come before tv_content (2131231165).
     */
    public static final int tv_PlayPause = 2131231162;
    public static final int tv_Quit = 2131231163;
    public static final int tv_Stop = 2131231164;
    public static final int tv_content = 2131231165;
    public static final int tv_duration = 2131231166;
    public static final int tv_empty = 2131231167;
    public static final int tv_folder_name = 2131231168;
    public static final int tv_img_num = 2131231169;
    public static final int tv_isGif = 2131231170;
    public static final int tv_long_chart = 2131231171;
    public static final int tv_musicStatus = 2131231172;
    public static final int tv_musicTime = 2131231173;
    public static final int tv_musicTotal = 2131231174;
    public static final int tv_ok = 2131231175;
    public static final int tv_sign = 2131231176;
    public static final int tv_title = 2131231177;
    public static final int tv_title_camera = 2131231178;
    public static final int ucrop = 2131231179;
    public static final int ucrop_frame = 2131231180;
    public static final int ucrop_mulit_photobox = 2131231181;
    public static final int ucrop_photobox = 2131231182;
    public static final int unchecked = 2131231183;
    public static final int uniform = 2131231184;
    public static final int unlabeled = 2131231185;
    public static final int up = 2131231186;
    /**
     * urlTv (2131231188) sits between updateTv (2131231187) and useLogo (2131231189), following
     * plain character order of "upd", "url", "use".
     */
    public static final int urlTv = 2131231188;
    public static final int useLogo = 2131231189;
    public static final int vertical = 2131231191;
    public static final int video_view = 2131231195;
    public static final int view_offset_helper = 2131231196;
    public static final int view_overlay = 2131231197;
    public static final int visible = 2131231198;
    public static final int volumeMenu = 2131231201;
    public static final int withText = 2131231202;
    public static final int wrap = 2131231203;
    public static final int wrap_content = 2131231204;
    public static final int wrapper_controls = 2131231205;
    public static final int wrapper_reset_rotate = 2131231206;
    public static final int wrapper_rotate_by_angle = 2131231207;
    /**
     * wrapper_states holds the highest value, 2131231208, because it sorts last among all names in
     * both groups.
     */
    public static final int wrapper_states = 2131231208;
}
