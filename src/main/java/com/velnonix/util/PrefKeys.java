/*
 * Defines string constants for preference keys and package names, so that code writing a value and
 * code reading it share one spelling instead of repeating literals.
 */
package com.velnonix.util;

public class PrefKeys {

	/**
	 * Keys come in pairs, one ending in _1 and one in _2, for each of the mall, doctor and
	 * hospital sections.
	 */
	public final static String MALL_CLASS_POSITION_1 = "mall_class_position_1";
	public final static String MALL_CLASS_POSITION_2 = "mall_class_position_2";

	public final static String DOCTOR_CLASS_POSITION_1 = "doctor_class_position_1";
	public final static String DOCTOR_CLASS_POSITION_2 = "doctor_class_position_2";

	public final static String HOSPITAL_CLASS_POSITION_1 = "hospital_class_position_1";
	public final static String HOSPITAL_CLASS_POSITION_2 = "hospital_class_position_2";

	/**
	 * These three values are package-name strings, not preference keys.
	 */
	public static final String INFOR_PACKAGE = "com.velnonix.infor";
	public final static String PROTOCOL_PACKAGE = "com.velnonix.infor.protocol";
	public final static String INFOR3_PACKAGE = "com.velnonix.infor3";

	/**
	 * Changing the string value of any key below leaves data saved under the old string
	 * unreachable through these constants. The Java constant name can be renamed without that
	 * effect.
	 */
	public static final String USER_ID_KEY = "UserId";//用户ID
	public static final String NICK_NAME_KEY = "NickName";//昵称
	public static final String USER_NAME_KEY = "UserName";//用户名
	public static final String LAST_VERSION_KEY = "lastVersion";
	public static final String OUT_TRADE_NO_KEY = "out_trade_no";
	public static final String ENTER_TYPE_KEY = "enter_type";
	public static final String IS_ADD_SHORTCUT_KEY = "isAddShortcut";//是否添加快捷方式
	public static final String REPLY_COUNT_KEY = "replyCount";
	public static final String PUSH_MSG_COUNT_KEY = "pushMsgCount";
	public static final String ALI_KEFU_KEY = "ali_kefu";
	public static final String ALI_KEFU_PHONE_KEY = "ali_kefu_phone";
	public static final String ALI_KEFU_LOGIN_KEY = "ali_kefu_login";
	public static final String CURRENT_KEY = "Current";
	public static final String SEND_SIGN_TIME_KEY = "send_sign_time";
	public static final String PER_SIGNATURE_KEY = "persignature";//个人秀签名
	public static final String LAST_OPEN_TIME_KEY = "last_open_time";//用户上次打开软件的时间
	public static final String MESSAGE_COUNT_KEY = "message_count";
	public static final String ALI_UNREAD_ALL_COUNT_KEY = "ali_unreadall_count";

	/**
	 * These constants fix only the key names; the type of the stored value is decided by the code
	 * that reads and writes it.
	 */
	public static final String IS_VOUCHER_DIALOG_KEY = "is_voucher_dialog";
	public static final String IS_MALL_ADSRULE_KEY = "is_mall_adsrule";

	public static final String USER_FACE_KEY = "UserFace";
	public static final String SEX_KEY = "Sex";

	public static final String LAST_CUSTOMER_KEY = "last_customer";
}
