/*
 * Groups String and int constants in nested classes and maps an int post type to a drawable
 * resource id. The nested classes hold only static final constants, so values are read as
 * Columns.PostType.QUESTION without creating any instance.
 */
package com.velnonix.entity;

import com.velnonix.napp.R;

public class Columns {

	/**
	 * Starts from topic_sbss and replaces it only when postType matches one of four codes: 1 gives
	 * topic_question, 2 topic_share, 4 topic_case, while 3 and any unmatched value, such as SHUO
	 * 6, keep topic_sbss.
	 */
	public static int PostTypeImageResource(int postType){
		/**	帖子类型：1、社区提问 2、分享交流 3、自定义 4、病例PK */
		int topicResource = R.drawable.topic_sbss;
		if(postType==PostType.QUESTION){
			topicResource = R.drawable.topic_question;
		}else if(postType==PostType.SHARE){
			topicResource = R.drawable.topic_share;
			
		}else if(postType==PostType.CUSTOM){
			topicResource = R.drawable.topic_sbss;
			
		}else if(postType==PostType.CASES){
			topicResource = R.drawable.topic_case;
			
		}
		return topicResource;
	}
	
	/**	圈子类型  */
	public class CircleType{
		/**
		 * These codes are Strings, so compare them with equals rather than ==.
		 */
		public static final String PO_MEI = "357";//医美
		public static final String PO_BI="258";//鼻
		public static final String PO_YAN="186";//眼
		public static final String PO_MIAN="586";//面
		public static final String PO_XIONG="229";//胸
		public static final String PO_ER="1863";//耳
		public static final String PO_WEI="2799";//微整
		public static final String PO_FU="1991";//腹
		public static final String PO_CHUN="1400";//唇
		public static final String PO_SHENGZHI="2331";//生殖整形
		public static final String PO_XIZHI="2769";//吸脂塑形
		public static final String PO_PIFU="2800";//皮肤
		public static final String PO_MAOFA="2260";//毛发
		public static final String PO_QITA="2816";//其他
		public static final String PO_SIZHI="2048";//私织
		public static final String PO_ADD="0000";//默认加号
		
	}
	/**	帖子类型：1、社区提问 2、分享交流 3、自定义 4、病例PK */
	public class PostType{
		/**
		 * This constant is a String, unlike the int codes beside it, so it cannot be compared with
		 * a postType int.
		 */
		public static final String PostType = "PostType";
		public static final int SHUO = 6; //说一说
		public static final int QUESTION = 1;//社区提问
		public static final int SHARE = 2;//分享交流
		public static final int CUSTOM = 3;//自定义
		public static final int CASES = 4;//病例PK(医美)
		
	}
	
	public class Result{
		public static final String Success = "Success";
		public static final String Msg = "Msg";
		public static final String Data = "Data";
		public static final String PostId = "PostId";
		public static final String TableInfoId = "TableInfoId";
		public static final String doctor = "doctor";
		public static final String hospital = "hospital";
		public static final String price = "price";
		public static final String service = "service";
		/**
		 * SHARE_ID and SHARE_ID_1 differ only in the case of the first letter, so lookups by key
		 * must use the exact spelling.
		 */
		public static final String SHARE_ID = "shareId";
		public static final String SHARE_ID_1 = "ShareId";
	}
	
}
