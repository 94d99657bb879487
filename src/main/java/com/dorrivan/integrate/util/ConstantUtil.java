/*
 * Shared string and integer constants for the SDK, grouped by use. Values repeat across groups,
 * such as 1 in HANDLE_FAIL, ENTER_GAME and TYPE_PY, so a code means something only next to the
 * field it is compared with.
 */
package com.dorrivan.integrate.util;

public class ConstantUtil {
	
	public static final String TAG = "DYB_SDK";
	public static final String DYB_SDK_VERSION = "rh-android-v1.3.4";
	
	public static final int PY_BY_WAP_MODE = 1 ;

	public static final int HANDLE_SUCCESS = 0 ;
	public static final int HANDLE_FAIL = 1 ;
	public static final int HANDLER_NETWORK_ERROR = 2 ;


	
	public static final int ENTER_GAME = 1;
	public static final int CREATE_ROLE = 2;
	public static final int LEVEL_UP = 3;
	public static final int EXIT = 4;
	
	/**
	 * APP_BAIDU below reuses 1001, the same value as PY_RESULT_CANCEL.
	 */
	public static final int PY_RESULT_OK = 1000 ;
	public static final int PY_RESULT_CANCEL = 1001 ;
	



	public static final int TYPE_USER = 0 ;	
	public static final int TYPE_PY = 1 ;
	public static final int TYPE_AD = 2 ;
	public static final int TYPE_CS = 3 ;
	public static final int TYPE_SHARE = 4 ;
	
	public static final int AD_CLOSE_TYPE_AUTO = 0 ;  
	public static final int AD_CLOSE_TYPE_MANUAL = 1 ; 
	
	public static final int ACCESS_CONFINE_DEVICE_NO = 1030; // 设备识别码受限标记
	public static final int ACCESS_CONFINE_IP_ADDRESS = 1031; // IP地址受限标记
	public static final int ACCESS_CONFINE_USER_ACCOUNT = 1032; // 用户账号受限标记


	public static final int APP_BAIDU = 1001 ;
	public static final int APP_UC = 1002 ;
}
