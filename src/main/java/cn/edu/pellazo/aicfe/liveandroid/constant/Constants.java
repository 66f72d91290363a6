/*
 * App-wide constants, grouped into nested interfaces: MsgWhat ids, SPKey and IntentKey string
 * keys, ResponseStatus strings, roles, leave reasons, live types, delays and room tip ids, plus a
 * few top-level values. All fields are implicitly public static final compile-time constants, so
 * other classes embed the values and must be recompiled when one changes. DAY_MS is 24 × 60 × 60 ×
 * 1000 = 86,400,000; the L suffix makes it a long, so DAY_MS × 30 = 2,592,000,000 stays exact
 * instead of overflowing int.
 */
package cn.edu.pellazo.aicfe.liveandroid.constant;

public interface Constants {

    /**************************************Global Id Start**************************************/
    String JOIN = "join";
    /**
     * JOIN and LEFT are plain lower-case tokens; string comparison against them is case-sensitive,
     * so "Join" would not match.
     */
    String LEFT = "left";
    /**************************************Global Id End**************************************/
    
    /**************************************MsgWhat Id Start**************************************/
    interface MsgWhat {
        /**
         * Ids fall in two blocks, 1001–1007 and 2001–2038, and no two share a value, so one switch
         * can tell them apart. They overlap RequestCode's 1001–1006 range, so the two sets must
         * not be compared with each other.
         */
        int MSG_TEST_API = 1001;
        int MSG_TEST_PERMISSION = 1002;
        int MSG_TEST_PROGRESS = 1003;
        int MSG_KEEP_COACHING = 1004;
        int MSG_KEEP_LESSON = 1005;
        int MSG_KEEP_CHECK_LESSON = 1006;
        int MSG_KEEP_WEB_VIEW = 1007;
        int MSG_SEND_MESSAGE = 2001;
        int MSG_HIDE_MENU = 2002;
        int MSG_LARGE_VIDEO_PREPARED = 2003;
        int MSG_UPDATE_LIST = 2004;
        int MSG_LOGOUT = 2005;
        int MSG_LIVE_DISMISS = 2006;
        int MSG_LIVE_LEAVE = 2007;
        int MSG_SET_IMAGE = 2008;
        int MSG_TURN_PAGE = 2009;
        int MSG_STOP_PUSH = 2010;
        int MSG_INVITE_CALL = 2011;
        int MSG_REMOTE_INVITE_CALL = 2012;
        int MSG_RECORDING_QUERY = 2013;
        int MSG_LIVE_KICK_OUT = 2014;
        int MSG_LIVE_KICK_OUT_FOREVER = 2015;
        int MSG_LIVE_END_TRIAL = 2016;
        int MSG_END_COACH_5 = 2017;
        int MSG_END_COACH = 2018;
        int MSG_SET_LARGE_NULL = 2019;
        int MSG_APPLY_LIVE = 2020;
        int MSG_INVITE_CALL_DISMISS = 2021;
        int MSG_REMOTE_INVITE_CALL_DISMISS = 2022;
        /**
         * LOADING_DIALOG_SHOW and LOADING_DIALOG_DISMISS lack the MSG_ prefix but continue the
         * same numbering at 2023 and 2024.
         */
        int LOADING_DIALOG_SHOW = 2023;
        int LOADING_DIALOG_DISMISS = 2024;
        int MSG_PEER_OFFLINE = 2025;
        int MSG_LIVE_REMOVE_USER = 2026;
        int MSG_LIVE_LIST_REFRESH = 2027;
        int MSG_RECEIVE_RTM = 2028;
        int MSG_SEND_RTM = 2029;
        int MSG_LEAVE_RTM = 2030;
        int MSG_LIVE_FINISH = 2031;
        int MSG_WEB_VIEW_RELOAD = 2032;
        int MSG_LIVE_EXIT = 2033;
        int MSG_LIVE_MAIN_ABORTED = 2034;
        int MSG_UPDATE_CHAT = 2035;
        int MSG_GET_RTM_MEMBER = 2036;
        int MSG_REOPEN_VIDEO_URL = 2037;
        int MSG_CLOSE_WAIT_SHARE = 2038;
    }
    
    /**************************************MsgWhat Id End**************************************/
    
    /**************************************SPKey Start**************************************/
    interface SPKey {
    
        /**
         * Each SPKey value is a distinct lower-case string key; changing a value changes the key,
         * so lookups under the old string no longer find it.
         */
        String USER_NAME = "user_name";
        String USER_PASSWORD = "user_password";
        String USER_REMEMBER_PASSWORD = "user_remember_password";
        String LOGIN_SUCCESS = "login_success";
        String AGREEMENT_CHECKED = "agreement_checked";
        String INTERNET_MODE = "internet_mode";
        String INTERNET_MODE_VERIFY = "internet_mode_verify";
        String INTERNET_MODE_18_VPN = "internet_mode_18_vpn";
        String INTERNET_MODE_18 = "internet_mode_18";
        String INTERNET_MODE_RELEASE = "internet_mode_release";
        String INTERNET_MODE_DEBUG = "internet_mode_debug";
        String INTERNET_MODE_33 = "internet_mode_33";
        /**
         * ACCESS_TOKEN and CLIENT_TOKEN each have their own expiry timestamp key, besides the
         * separate ACCESS_TOKEN_EXPIRES_IN key.
         */
        String ACCESS_TOKEN = "access_token";
        String ACCESS_TOKEN_EXPIRES_IN = "access_token_expires_in";
        String CLIENT_TOKEN = "client_token";
        String TOKEN_ACCESS_EXPIRED_TIMESTAMP = "token_access_expired_timestamp";
        String TOKEN_CLIENT_EXPIRED_TIMESTAMP = "token_client_expired_timestamp";
    }
    /**************************************SPKey End**************************************/
    
    /**************************************IntentKey Start**************************************/
    interface IntentKey {
        /**
         * Each IntentKey value is a distinct string; using the constant on both sides of a lookup,
         * rather than retyping the text, keeps them on the same key.
         */
        String STATUS = "status";
        String RECORDING = "recording";
        String GUIDE_ID = "guide_id";
        String ROOM_ID = "room_id";
        String IS_CHECK = "is_check";
        String CHECK_ID = "check_id";
        String RECEIVER_ID = "receiver_id";
        String IS_BOARD_CONNECT = "is_board_connect";
        String CREATOR = "creator";
        String LESSON_INFO = "lesson_info";
        String MUTE_ALL_AUDIO = "mute_all_audio";
        String TITLE = "title";
        String USER_INFO = "user_info";
        String WEB_VIEW_URL = "web_view_url";
        String LIVE_AUDIO_USERS = "live_audio_users";
        String LIVE_VIDEO_USERS = "live_video_users";
        String LIVE_OPEN_USERS = "live_open_users";
        String MAIN_USER = "main_user";
        String AID_USER = "aid_user";
        String IS_MAIN_SPEAKER = "is_main_speaker";
        /**
         * RESOURCE_ID is the one camelCase value, "resourceId", unlike the snake_case of its
         * neighbours, and must be matched exactly as written.
         */
        String RESOURCE_ID = "resourceId";
        String LIVE_TYPE = "live_type";
        String ROOM_ROLE = "room_role";
        String DURATION = "duration";
        String IS_ABORTED = "is_aborted";
        String OTHER_USER_INFO = "other_user_info";
        String WEB_VIEW_REFRESH = "web_view_refresh";
    }
    /**************************************IntentKey End**************************************/
    
    /**************************************ResponseStatus Start**************************************/
    interface ResponseStatus {
        /**
         * Status values mix two styles: upper-case codes from SUCCESS to INITIAL, then lower-case
         * or camelCase ones from OVERTIME on, such as "busyLine". Comparison is case-sensitive, so
         * "BUSYLINE" matches none of them.
         */
        String SUCCESS = "SUCCESS";
        String COURSE_CODE_INVALID = "COURSE_CODE_INVALID";
        String ACCOUNT_NOT_FUND = "ACCOUNT_NOT_FUND";
        String PASSWORD_ERROR = "PASSWORD_ERROR";
        String COURSE_FULL = "COURSE_FULL";
        String IN_PROGRESS = "IN_PROGRESS";
        String COURSE_ERROR = "COURSE_ERROR";
        String CLOSED = "CLOSED";
        String COURSE_NOT_START = "COURSE_NOT_START";
        String INITIAL = "INITIAL";
        String OVERTIME = "overtime";
        String BUSY_LINE = "busyLine";
        String CONNECT = "connect";
        String NO_RESPONSE = "no_response";
        String REFUSE = "refuse";
    }
    /**************************************ResponseStatus End**************************************/
    
    /**************************************RoleType Start**************************************/
    interface RoleType {
        /**
         * These roles are strings such as "speaker" and "assistant"; MessageType.RoleType uses int
         * codes 1101–1103 under the same names MAIN_SPEAKER and AID_SPEAKER, and the two sets are
         * not interchangeable.
         */
        String KICK_OUT_FOREVER = "kick_out_forever";
        String MAIN_SPEAKER = "speaker";
        String AID_SPEAKER = "assistant";
        String TRIAL = "trial";
        String NONE = "none";
    }
    /**************************************RoleType End**************************************/
    
    
    /**************************************OssType Start**************************************/
    interface OssType {
        int OSS_UPLOAD_TYPE_IMAGE = 3001;
    }
    /**************************************OssType End**************************************/
    
    /**************************************LeaveLiveReason Start**************************************/
    interface LeaveLiveReason {
        /**
         * LEAVE_LIVE_REASON is the one string entry; the rest are int reason codes numbered 1
         * through 8 with no gaps, so a new reason would take 9.
         */
        String LEAVE_LIVE_REASON = "leave_live_reason";
        int OUT_SELF = 1;
        int END_TRIAL = 2;
        int KICK_OUT_FOREVER = 3;
        int OTHER = 4;
        int FINISH = 5;
        int PEER_OFFLINE = 6;
        int LACK_POINT = 7;
        int LIVE_MAIN_ABORTED = 8;
    }
    /**************************************LeaveLiveReason End**************************************/
    
    
    /**************************************LiveType Start**************************************/
    interface LiveType {
        /**
         * Live types use 5001 and 5002, a range apart from the OssType, MsgWhat and RequestCode
         * values.
         */
        int LIVE = 5001;
        int COACH = 5002;
    }
    /**************************************LiveType End**************************************/
    
    
    /**************************************Delay Start**************************************/
    interface Delay {
        /**
         * Most names spell their value, and a _1000 suffix multiplies: DELAY_90_1000 is 90 × 1000
         * = 90,000 and DELAY_270_1000 is 270,000. Entries are not sorted by size.
         */
        int DELAY_5000 = 5000;
        int DELAY_500 = 500;
        int DELAY_10_1000 = 10_000;
        int DELAY_30_1000 = 30_000;
        int DELAY_60_1000 = 60_000;
        int DELAY_90_1000 = 90_000;
        int DELAY_15_1000 = 15_000;
        int DELAY_270_1000 = 270_000;
        int DELAY_3000 = 3000;
        int DELAY_2000 = 2000;
        int DELAY_1500 = 1500;
        int DELAY_1000 = 1000;
        int DELAY_50 = 50;
    }
    /**************************************Delay End**************************************/
    
    int NUM_100 = 100;
    int NUM_200 = 200;
    
    /**************************************numConstant Start**************************************/
    interface RoomContentId {
        /**
         * Room content ids run 10 to 14; each *_MAIN entry sits just before its counterpart, as
         * 10/11 and 12/13.
         */
        int ONE_TO_ONE_LIVE_TIP_MAIN = 10;
        int ONE_TO_ONE_LIVE_TIP = 11;
        int CHECK_LIVE_TIP_MAIN = 12;
        int CHECK_LIVE_TIP = 13;
        int LIVE_TIP = 14;
    }
    
    /**************************************numConstant End**************************************/
    
    long DAY_MS = 24 * 60 * 60 * 1000L;
    /**
     * DEL and SEND both start with a slash and are upper case, so only text with exactly "/DEL" or
     * "/SEND" matches.
     */
    String DEL = "/DEL";
    String SEND = "/SEND";
}
