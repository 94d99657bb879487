/*
 * Connects the game's SDK layer to YSDKApi. It reads the config, registers listeners for login,
 * anti-addiction, crash data and screen capture, and passes each login to UserManager as a JSON of
 * appid, openid, openkey and userip. Payment first asks the backend whether the balance covers the
 * product. If it does, a signed deduction is posted; otherwise YSDKApi.recharge runs and the
 * deduction follows a successful recharge. Login details (openid, pf, pfKey, pay token, isQqLogin)
 * are kept on the shared instance and read later by every pay request, so initSDK with config must
 * run before login, and login before pay.
 */
package com.dorrivan.integrate.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.dorrivan.integrate.adapter.ActivityListenerAdapter;
import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.bean.PayParams;
import com.dorrivan.integrate.bean.SDKConfigData;
import com.dorrivan.integrate.bean.SubmitExtraDataParams;
import com.dorrivan.integrate.dlg.AntiAddictDialog;
import com.dorrivan.integrate.dlg.BaseDialogFragment;
import com.dorrivan.integrate.dlg.QzonePayDialog;
import com.dorrivan.integrate.dlg.SwitchLoginDlg;
import com.dorrivan.integrate.helper.SDKHelper;
import com.dorrivan.integrate.network.HttpConnectionUtil;
import com.dorrivan.integrate.userApi.UserManager;
import com.dorrivan.integrate.util.CryptogramUtil;
import com.dorrivan.integrate.util.LifecycleCallbacks;
import com.dorrivan.integrate.util.LogUtil;
import com.dorrivan.integrate.utils.TimerUtil;
import com.dorrivan.integrate.utils.TrackIOUtils;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.share.impl.IScreenImageCapturer;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class YSDKSDK {
	public static String TAG = "YSDKTAG";

	/**
	 * Created lazily by getInstance; every caller shares this one instance, so it holds the login
	 * state between the login and pay flows.
	 */
	private static YSDKSDK instance = null;
	private String qqAppId; // QQ支付、QQ登陆、QQ分享的APPID
	private String wxAppId; // 微信支付、微信登陆、微信分享的APPID
	/**
	 * Set by each login callback, by the login picker buttons and by the stored-record auto-login;
	 * it chooses the appid in the login JSON and gates qzonePay.
	 */
	private boolean isQqLogin = true; // 是否使用QQ登录
	private String mPf; // 平台信息
	private String mPfKey; // 鉴权key
	/**
	 * Holds the pay token after a QQ login and the access token after any other platform; it is
	 * sent as "openkey" in each backend pay request.
	 */
	private String mPayToken; // QQ或微信的OpenKey

	public static YSDKSDK getInstance() {
		if (instance == null) {
			instance = new YSDKSDK();
		}
		return instance;
	}

	private String appKey;
	private String appSecret;
	/**
	 * Both URLs are built by plain concatenation with logUrl, so logUrl must end with the path
	 * separator. For example, logUrl ".../" gives ".../api/queryYsdkBalance".
	 */
	private String restMoneyUrl;
	private String payMoneyUrl;
	private static final String PAY_MONEY_PATH = "api/pay"; // 支付
	private static final String REST_MONEY_PATH = "api/queryYsdkBalance"; // 查询货币余额
	private static final String YSDK_LOGIN_KEY = "ysdLoginKey";
	private String mOpenId;
	private String mAdvChannel;
	private String trackIOAppKey;
	private String trackIOChannelId;
	/**
	 * Incremented once per unknown-result balance query; retries are scheduled only while it is at
	 * most 5.
	 */
	private int mQueryCount;
	/**
	 * Used by the unknown-result query and the anti-addiction dialogs, which receive no activity
	 * argument.
	 */
	private Activity mActivity;

	private void parseSDKParams(SDKConfigData params) {
		qqAppId = params.getValue("thirdQQAppId");
		wxAppId = params.getValue("thirdWXAppId");
		appKey = params.getValue("logKey");
		appSecret = params.getValue("logSecret");
		String url = params.getValue("logUrl");
		restMoneyUrl = url + REST_MONEY_PATH;
		payMoneyUrl = url + PAY_MONEY_PATH;
		mAdvChannel = params.getValue("advChannel");
		trackIOAppKey = params.getValue("trackIOAppKey");
		trackIOChannelId = params.getValue("trackIOChannelId");
		// The TrackIO channel falls back to "dyb" when the config leaves it empty.
		if (TextUtils.isEmpty(trackIOChannelId)) {
			trackIOChannelId = "dyb";
		}
		mQzonePayUrl = params.getValue("qzonePayUrl");
		mQzonePayKey = params.getValue("qzonePayKey");
	}

	/**
	 * This is the entry point that loads config; the one-argument overload registers listeners
	 * only and assumes the config fields are already filled.
	 */
	public void initSDK(final Activity activity, SDKConfigData params) {
		mActivity = activity;
		parseSDKParams(params);
		initSDK(activity);
	}

	public void initSDK(final Activity activity) {
		YSDKApi.init();
		// Back press opens the exit confirmation. Activity results go to YSDKApi so that its login
		// and share flows can finish.
		SDKDYB.getInstance().setActivityCallback(new ActivityListenerAdapter() {
			@Override
			public void onBackPressed() {
				exit(activity);
			}

			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				super.onActivityResult(requestCode, resultCode, data);
				System.out.println("YSDKApi onActivityResult");
				YSDKApi.onActivityResult(requestCode, resultCode, data);
			}

		});

		mActivity = activity;

		// Returning null from both methods attaches no extra data to crash reports.
		YSDKApi.setBuglyListener(new BuglyListener() {
			public byte[] OnCrashExtDataNotify() {
				return null;
			}

			@Override
			public String OnCrashExtMessageNotify() {
				return null;
			}
		});

		YSDKApi.setUserListener(new UserListener() {
			@Override
			public void OnWakeupNotify(WakeupRet wakeupRet) {
			}

			@Override
			public void OnRelationNotify(UserRelationRet relationRet) {
			}

			@Override
			public void OnLoginNotify(UserLoginRet loginRet) {
				Log.i(TAG, "login OnLoginNotify: " + loginRet.toString());
				// Flag 0 is success. Flags 3101 and 3103 are logged as accounts without real-name
				// verification and reported as login failure. Flag 3105 runs a full logout, and
				// any other flag is a failure.
				switch (loginRet.flag) {
				case 0: {
					String accessToken = loginRet.getAccessToken();
					String openid = loginRet.open_id;
					mOpenId = openid;
					mPf = loginRet.pf;
					mPfKey = loginRet.pf_key;

					// Only the QQ platform has a separate pay token; other platforms reuse the
					// access token as the pay openkey.
					if (ePlatform.QQ == ePlatform.getEnum(loginRet.platform)) {
						LogUtil.i("QQ登录");
						mPayToken = loginRet.getPayToken();
						isQqLogin = true;
					} else {
						isQqLogin = false;
						mPayToken = loginRet.getAccessToken();
						LogUtil.i("微信登录");
					}

					JSONObject json = new JSONObject();
					try {
						// The appid follows the isQqLogin value set just above, while openkey is
						// always the access token, whatever the platform.
						json.put("appid", isQqLogin ? qqAppId : wxAppId);
						json.put("openid", openid);
						json.put("openkey", accessToken);
						json.put("userip", "203.0.113.194");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					UserManager.getInstance().login(json.toString(), activity);
					break;
				}
				case 3101:
				case 3103:
					Log.i(TAG, "OnLoginNotify: 账号未实名");
					SDKHelper.loginFail();
					break;
				case 3105:
					Log.d(TAG, "Login_User_Logout");
					logout(activity);
					break;
				default:
					SDKHelper.loginFail();
					break;
				}
			}
		});

		// 防沉迷回调
		YSDKApi.setAntiAddictListener(new AntiAddictListener() {
			@Override
			public void onTimeLimitNotify(AntiAddictRet ret) {
				// Only notifications with ret == 0 are acted on; executeInstruction then shows at
				// most one dialog until the state is reset.
				if (ret.ret == 0) {
					executeInstruction("onTimeLimitNotify", ret);
				}
			}

			@Override
			public void onLoginLimitNotify(AntiAddictRet ret) {
				if (ret.ret == 0) {
					executeInstruction("onLoginLimitNotify", ret);
				}
			}
		});

		// 分享截图
		YSDKApi.setScreenCapturer(new IScreenImageCapturer() {
			// Copies the decor view's drawing cache and crops off the status bar, whose height is
			// the visible frame's top. For example, a 1080x1920 screen with a 72px bar gives a
			// 1080x1848 bitmap taken from y=72. The cache is destroyed and disabled afterwards so
			// the view does not keep the full-screen bitmap.
			@Override
			public Bitmap caputureImage() {
				// 获取当前窗口
				View currentWindow = activity.getWindow().getDecorView();
				// 设置当前窗口缓存
				currentWindow.setDrawingCacheEnabled(true);
				// 构建当前窗口缓存
				currentWindow.buildDrawingCache();

				Rect frame = new Rect();
				currentWindow.getWindowVisibleDisplayFrame(frame);
				int statusBarHeight = frame.top;

				WindowManager windowManager = activity.getWindowManager();
				DisplayMetrics outMetrics = new DisplayMetrics();
				windowManager.getDefaultDisplay().getMetrics(outMetrics);
				// 屏幕宽度
				int screenWidth = outMetrics.widthPixels;
				// 屏幕高度
				int screenHeight = outMetrics.heightPixels;
				// 获取当前窗口的快照
				// 参数1：起始点的X坐标 参数2：起始点的Y坐标
				// 参数3：要获取的宽度 参数4：要获取的高度 返回:Bitmap(图片)
				Bitmap bitmap = Bitmap.createBitmap(currentWindow.getDrawingCache(), 0, statusBarHeight, screenWidth,
						screenHeight - statusBarHeight);
				// 销毁缓存
				currentWindow.destroyDrawingCache();
				currentWindow.setDrawingCacheEnabled(false);
				return bitmap;
			}
		});
		// TrackIO reads the config-derived key and channel, so parseSDKParams must have run first.
		// initSuccess is reported only after every listener is registered.
		TrackIOUtils.init(activity, trackIOAppKey, trackIOChannelId);
		SDKHelper.initSuccess();
	}

	/**
	 * Auto-login: if cached login params exist, YSDK's stored login record is read. A record with
	 * flag 0 is sent straight to UserManager with the cached appid. Otherwise, or when the cache
	 * is empty, the platform picker is shown on the UI thread.
	 */
	public void login(final Activity activity) {
		JSONObject jsonParams = readLoginParams(activity);
		LogUtil.i("login params=" + jsonParams);
		if (jsonParams != null) {
			UserLoginRet ret = new UserLoginRet();
			YSDKApi.getLoginRecord(ret);
			String accessToken = ret.getAccessToken();
			String openid = ret.open_id;
			mOpenId = openid;
			mPf = ret.pf;
			mPfKey = ret.pf_key;

			// The fields are overwritten from the record even when its flag is non-zero; a later
			// OnLoginNotify replaces them again after the user picks a platform.
			if (ePlatform.QQ == ePlatform.getEnum(ret.platform)) {
				LogUtil.i("QQ自动登录");
				mPayToken = ret.getPayToken();
				isQqLogin = true;
			} else {
				isQqLogin = false;
				mPayToken = ret.getAccessToken();
				LogUtil.i("微信自动登录");
			}
			Log.e(TAG, "openId=" + openid + ",flag=" + ret.flag);
			if (ret.flag != 0) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showSelectLoginDlg(activity);
					}
				});
			} else {
				JSONObject json = new JSONObject();
				try {
					json.put("appid", jsonParams.getString("appid"));
					json.put("openid", openid);
					json.put("openkey", accessToken);
					json.put("userip", "203.0.113.194");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				UserManager.getInstance().login(json.toString(), activity);
			}
		} else {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showSelectLoginDlg(activity);
				}
			});
		}
	}

	/**
	 * The WX button starts login at once. The QQ button first checks that the QQ platform is
	 * installed and otherwise only shows a toast. Results arrive in OnLoginNotify. Exceptions from
	 * showing the fragment are logged and not rethrown.
	 */
	private void showSelectLoginDlg(final Activity activity) {
		try {
			SwitchLoginDlg switchLoginDlg = new SwitchLoginDlg();
			switchLoginDlg.setWxClickListener(new BaseDialogFragment.MyDialogClickListener() {
				@Override
				public void onClickListener() {
					isQqLogin = false;
					YSDKApi.login(ePlatform.WX);
				}
			});
			switchLoginDlg.setQqClickListener(new BaseDialogFragment.MyDialogClickListener() {
				@Override
				public void onClickListener() {
					if (YSDKApi.isPlatformInstalled(ePlatform.QQ)) {
						isQqLogin = true;
						YSDKApi.login(ePlatform.QQ);
					} else {
						Toast.makeText(activity, "请先安装QQ", Toast.LENGTH_SHORT).show();
					}
				}
			});
			switchLoginDlg.show(activity.getFragmentManager(), "switchLoginDlg");
		} catch (Exception e) {
			LogUtil.i("game showSelectLoginDlg error " + e.getMessage());
		}
	}

	/**
	 * The amount is multiplied by 10 for YSDK. "5" gives "50". For "5.5", parseInt throws, and the
	 * float path casts to int before multiplying, so (int)5.5*10 gives "50".
	 */
	private void recharge(final Activity activity, final PayParams data) {
		String money = null;
		try {
			money = String.valueOf(Integer.parseInt(data.getMoney()) * 10);
		} catch (Exception e) {
			e.printStackTrace();
			float m = Float.parseFloat(data.getMoney());
			money = String.valueOf((int) m * 10);
		}
		// The same zone "1" is sent as "zoneid" in each backend ExInfo.
		String zoneId = "1";
		// 角色扮演类游戏填"1"
		boolean isCanChange = false; // 游戏是否需要支持道具寄售功能
		byte[] appResData = new byte[0]; // 游戏传递给应用宝的数据
		String ysdkExt = "ysdkExt"; // 该字段传递一些拓展的信息
		// 调起支付，手Q充值界面
		YSDKApi.recharge(zoneId, money, isCanChange, appResData, ysdkExt, new PayListener() {
			@Override
			public void OnPayNotify(PayRet ret) {
				// With ret 0: payState 0 leads to a deduction, 1 to cancel, 2 to failure, and -1
				// starts the balance-query retry loop. Otherwise flag -1 and unlisted flags report
				// failure, while 4001, 4002 and 3100 are only logged and fire no SDKHelper
				// callback.
				if (ret.ret == 0) {
					// 调用正常返回，侦听状态，ret.payState
					switch (ret.payState) {
					case 0:
						// 支付成功
						Log.d(TAG, "支付成功");
						chargebacks(activity, data);
						break;
					case 1:
						// 支付取消
						Log.d(TAG, "支付取消");
						SDKHelper.payCancel();
						break;
					case 2:
						// 支付失败
						Log.d(TAG, "支付失败");
						SDKHelper.payFail();
						break;
					case -1:
						// 结果未知，需要查询余额
						Log.d(TAG, "结果未知，需要查询余额");
						queryUserBalanceByPayResultUnknown(data);
						break;
					default:
						break;
					}
				} else {
					// 非正常返回， ret.flag返回异常原因
					switch (ret.flag) {
					case -1:
						Log.d(TAG, "支付异常");
						SDKHelper.payFail();
						break;
					case 4001:
						Log.d(TAG, "支付取消");
						break;
					case 4002:
						Log.d(TAG, "支付参数错误");
						break;
					case 3100:
						Log.d(TAG, "登陆过期，重新登陆");
						break;
					default:
						SDKHelper.payFail();
						break;
					}
				}
			}
		});
	}

	/**
	 * Posts the deduction for an order. readLoginParams must return stored JSON with "appid" for
	 * ExInfo to be built.
	 */
	private void chargebacks(Activity activity, final PayParams data) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("advChannel", mAdvChannel);
		map.put("appKey", appKey);
		map.put("userId", SDKDYB.getInstance().getLoginResult().getUserId());
		map.put("gameOrderId", data.getOrderId());
		map.put("amt", data.getMoney());

		JSONObject exInfoJson = new JSONObject();
		try {
			exInfoJson.put("appid", readLoginParams(activity).getString("appid"));
			exInfoJson.put("openid", mOpenId);
			exInfoJson.put("openkey", mPayToken);
			exInfoJson.put("pf", mPf);
			exInfoJson.put("pfkey", mPfKey);
			exInfoJson.put("zoneid", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		map.put("ExInfo", exInfoJson.toString());

		// The sign is the MD5 of userId, orderId, money, advChannel, appKey and appSecret joined
		// with no separators, in this order. For example, user "u1", order "o1" and money "6"
		// start the string as "u1o16". The secret goes only into the sign, never into the map.
		StringBuffer md5Str = new StringBuffer();
		md5Str.append(SDKDYB.getInstance().getLoginResult().getUserId());
		md5Str.append(data.getOrderId());
		md5Str.append(data.getMoney());
		md5Str.append(mAdvChannel);
		md5Str.append(appKey);
		md5Str.append(appSecret);
		String sign = CryptogramUtil.encryptMD5(md5Str.toString());
		map.put("sign", sign);

		Log.w(TAG, map.toString());
		// A response with code "200" reports success and records the payment in TrackIO; any other
		// response reports failure. onFault only logs, so no pay callback fires on a network
		// failure.
		HttpConnectionUtil.asyncConnect(payMoneyUrl, map, HttpConnectionUtil.HttpMethod.POST, "costom",
				new HttpConnectionUtil.HttpConnectionCallback() {

					@Override
					public void onFault() {
						Log.e(TAG, "pay money failed");
					}

					@Override
					public void onComplete(String response, Object custom) {
						if (isRechargeSuccess(response)) {
							SDKHelper.paySuccess(data);
							TrackIOUtils.setPayment(data.getOrderId(), "alipay", "CNY",
									Float.valueOf(data.getMoney()));
						} else {
							SDKHelper.payFail();
						}
					}
				});
	}

	/**
	 * Records the order in TrackIO, then asks the balance endpoint about the product. canPay true
	 * deducts directly, and false opens the YSDK recharge. A response that does not parse shows an
	 * expired-ticket toast on the UI thread.
	 */
	public void pay(final Activity activity, final PayParams data) {
		TrackIOUtils.setOrder(data.getOrderId(), "alipay", Float.valueOf(data.getMoney()));
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("advChannel", mAdvChannel);
		map.put("appKey", appKey);
		map.put("userId", SDKDYB.getInstance().getLoginResult().getUserId());
		map.put("productId", data.getProductId());
		JSONObject exInfoJson = new JSONObject();
		try {
			exInfoJson.put("appid", readLoginParams(activity).getString("appid"));
			exInfoJson.put("openid", mOpenId);
			exInfoJson.put("openkey", mPayToken);
			exInfoJson.put("pf", mPf);
			exInfoJson.put("pfkey", mPfKey);
			exInfoJson.put("zoneid", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		map.put("ExInfo", exInfoJson.toString());
		Log.d(TAG, "recharge=" + map.toString());
		/*
		 * 1，查询余额能否支持充值 2，能, 直接扣款; 不能, 调起支付
		 */
		HttpConnectionUtil.asyncConnect(restMoneyUrl, map, HttpConnectionUtil.HttpMethod.POST, "costom",
				new HttpConnectionUtil.HttpConnectionCallback() {
					@Override
					public void onFault() {
						Log.d(TAG, "query rest money failed");
					}

					@Override
					public void onComplete(String response, Object custom) {
						try {
							if (canPay(response)) {
								// 余额足够
								chargebacks(activity, data);
							} else {
								// 余额不足
								recharge(activity, data);
							}
						} catch (JSONException e) {
							System.out.println("query rest money failed: " + e.getMessage());
							activity.runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(activity, "支付票据过期，请注销登录后重试~", Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				});

	}

	/**
	 * Runs when the recharge result is unknown. Each call increments mQueryCount and queries the
	 * balance. canPay true deducts; otherwise, and on parse or network failure, the timer is
	 * cancelled and restarted with the same data while the count is at most 5. Counts 1 to 5
	 * therefore reschedule and the sixth does not. The method returns false in every case, because
	 * the outcome arrives asynchronously.
	 */
	public boolean queryUserBalanceByPayResultUnknown(final PayParams data) {
		mQueryCount++;
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("advChannel", mAdvChannel);
		map.put("appKey", appKey);
		map.put("userId", SDKDYB.getInstance().getLoginResult().getUserId());
		map.put("productId", data.getProductId());
		map.put("extension", "PayResultUnknow: " + mQueryCount);
		JSONObject exInfoJson = new JSONObject();
		try {
			exInfoJson.put("appid", readLoginParams(mActivity).getString("appid"));
			exInfoJson.put("openid", mOpenId);
			exInfoJson.put("openkey", mPayToken);
			exInfoJson.put("pf", mPf);
			exInfoJson.put("pfkey", mPfKey);
			exInfoJson.put("zoneid", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		map.put("ExInfo", exInfoJson.toString());
		Log.d(TAG, "recharge=" + map.toString());
		HttpConnectionUtil.asyncConnect(restMoneyUrl, map, HttpConnectionUtil.HttpMethod.POST, "costom",
				new HttpConnectionUtil.HttpConnectionCallback() {
					@Override
					public void onComplete(String response, Object custom) {
						TimerUtil.getInstance().cancel();
						try {
							if (canPay(response)) {
								chargebacks(mActivity, data);
							} else {
								// mQueryCount is re-read inside the callback, so the retry
								// decision uses its value when the response arrives.
								if (mQueryCount <= 5) {
									TimerUtil.getInstance().start(data);
								}
							}
						} catch (JSONException e) {
							TimerUtil.getInstance().cancel();
							if (mQueryCount <= 5) {
								TimerUtil.getInstance().start(data);
							}
							e.printStackTrace();
						}
					}

					@Override
					public void onFault() {
						TimerUtil.getInstance().cancel();
						if (mQueryCount <= 5) {
							TimerUtil.getInstance().start(data);
						}
					}
				});
		return false;
	}

	/**
	 * Expects {"data":{"canPay":true|false}}; a missing "data" or "canPay" throws JSONException to
	 * the caller, which treats it as a failure branch.
	 */
	private boolean canPay(String response) throws JSONException {
		Log.i(TAG, "canPay: " + response);
		JSONObject jsonObject = new JSONObject(response);
		jsonObject = jsonObject.getJSONObject("data");
		return jsonObject.getBoolean("canPay");
	}

	/**
	 * Compares the top-level "code" as text; org.json's getString coerces a numeric 200 to "200"
	 * as well. Malformed JSON or a missing code gives false.
	 */
	private boolean isRechargeSuccess(String response) {
		Log.i(TAG, "canPay: " + response);
		try {
			JSONObject jsonObject = new JSONObject(response);
			return TextUtils.equals("200", jsonObject.getString("code"));
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Anti-addiction timing is ended before the YSDK logout. Clearing the cache makes the next
	 * login() show the platform picker.
	 */
	public void logout(Activity activity) {
		// 退出登录前, 先调用退出防沉迷
		YSDKApi.setAntiAddictGameEnd();
		YSDKApi.logout();
		SDKHelper.onLogout();
		clearLoginParams(activity);
	}

	/**
	 * The negative button has a null listener and only closes the dialog. The positive button
	 * reports the exit to TrackIO, closes tracked activities and ends the process.
	 */
	public void exit(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				new AlertDialog.Builder(activity).setTitle("退出游戏").setMessage("您确定要退出游戏?").setNegativeButton("取消", null)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								TrackIOUtils.exitSdk();
								LifecycleCallbacks.getInstance().closeAllActivity();
								System.exit(0);
							}
						}).show();
			}
		});

	}

	/**
	 * Same as logout, except that the anti-addiction game-end report is not sent.
	 */
	public void switchAccount(Activity activity) {
		Log.e(TAG, "切换账号");
		YSDKApi.logout();
		SDKHelper.onLogout();
		clearLoginParams(activity);
	}

	public void saveLoginParams(Activity activity, String json) {
		Log.d(TAG, "saveLoginParams");
		SharedPreferences s = activity.getSharedPreferences(YSDK_LOGIN_KEY, Activity.MODE_PRIVATE);
		// commit writes synchronously; its result is only logged.
		boolean result = s.edit().putString(YSDK_LOGIN_KEY, json.toString()).commit();
		LogUtil.i("saveLoginParams:" + result);
	}

	/**
	 * Returns null when the stored string does not parse, which includes the empty value written
	 * by clearLoginParams.
	 */
	private JSONObject readLoginParams(Activity activity) {
		Log.d(TAG, "readLoginParams");
		SharedPreferences s = activity.getSharedPreferences(YSDK_LOGIN_KEY, Activity.MODE_PRIVATE);
		String str = s.getString(YSDK_LOGIN_KEY, "");
		try {
			return new JSONObject(str);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void clearLoginParams(Activity activity) {
		Log.d(TAG, "clearLoginParams");
		SharedPreferences s = activity.getSharedPreferences(YSDK_LOGIN_KEY, Activity.MODE_PRIVATE);
		SharedPreferences.Editor edit = s.edit();
		// Writes an empty value instead of removing the key, so readLoginParams then yields null.
		edit.putString(YSDK_LOGIN_KEY, "");
		boolean result = edit.commit();
		LogUtil.i("clearLoginParams:" + result);
	}

	private String mRoleId;

	/**
	 * The balance defaults to "0". Any submit type except 1 starts anti-addiction timing, and any
	 * type except 4 reports role info.
	 */
	public void setData(SubmitExtraDataParams params) {
		if (TextUtils.isEmpty(params.getRoleBalance())) {
			params.setRoleBalance("0");
		}
		if (params.getSubmitType() != 1) {
			YSDKApi.setAntiAddictGameStart();
		}
		mRoleId = params.getRoleId();
		if (params.getSubmitType() != 4) {
			long roleCTime = 0;
			long roleLevel = 1;
			// If the level does not parse, level stays 1 and creation time becomes now in seconds.
			// If the level parses but rExInfo does not, the parsed level is kept with the current
			// time.
			try {
				roleLevel = Long.parseLong(params.getRoleLevel());
				roleCTime = Long.parseLong(params.getrExInfo());
			} catch (Exception e) {
				roleCTime = System.currentTimeMillis() / 1000;
			}
			YSDKApi.reportGameRoleInfo(params.getServerId(), params.getServerName(), params.getRoleId(),
					params.getRoleName(), roleCTime, roleLevel, System.currentTimeMillis() / 1000, null);
		}
	}

	/**
	 * Needs a configured URL and a QQ login; it opens a dialog with the signed query appended to
	 * the URL.
	 */
	public void qzonePay(Activity context, String serviceId, String roleId) {
		if (TextUtils.isEmpty(mQzonePayUrl)) {
			showToast(context, "黄钻侧活动地址不能为空！");
			return;
		}
		if (isQqLogin) {
			UserLoginRet ret = new UserLoginRet();
			YSDKApi.getLoginRecord(ret);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("appid", qqAppId);
			map.put("openid", ret.open_id);
			map.put("accesstoken", ret.getAccessToken());
			map.put("roleid", roleId);
			map.put("partition", serviceId);
			String params = parseParams(map);
			String payUrl = mQzonePayUrl;
			int lastSlash = payUrl.lastIndexOf("/");
			// 最后一段路径中没有查询串时用"?"拼接，否则用"&"
			if (payUrl.substring(lastSlash + 1).indexOf("?") == -1) {
				payUrl = payUrl + "?" + params;
			} else {
				payUrl = payUrl + "&" + params;
			}
			LogUtil.i("qzonePay url: " + payUrl);
			QzonePayDialog payDialog = new QzonePayDialog(context, payUrl);
			payDialog.show();
		} else {
			showToast(context, "当前不是QQ登录，无法购买！");
		}
	}

	private String mQzonePayUrl;
	private String mQzonePayKey;

	/**
	 * Keys are sorted and emitted as "k=v&", then "appkey=" is appended, and sig is the MD5 of the
	 * whole string including appkey. For example, {appid:a, openid:o} gives
	 * "appid=a&openid=o&appkey=K&sig=" followed by the hash.
	 */
	private String parseParams(HashMap<String, String> map) {
		List<String> keys = new ArrayList<String>();
		for (String key : map.keySet()) {
			keys.add(key);
		}
		Collections.sort(keys);
		StringBuffer buffer = new StringBuffer();
		for (String key : keys) {
			buffer.append(key + "=" + map.get(key));
			buffer.append("&");
		}

		buffer.append("appkey=" + mQzonePayKey);

		buffer.append("&sig=" + md5(buffer.toString()));
		return buffer.toString();
	}

	/**
	 * Produces lowercase hex with two digits per byte. Byte -1 becomes 255, which prints "ff"; 10
	 * prints "0a". Text is encoded with the platform default charset.
	 */
	public static String md5(String plainText) {
		LogUtil.i("qzonePay md5");
		StringBuffer buf = null;
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(plainText.getBytes());
			byte b[] = md.digest();
			int i;
			buf = new StringBuffer("");
			for (int offset = 0; offset < b.length; offset++) {
				i = b[offset];
				if (i < 0)
					i += 256;
				if (i < 16)
					buf.append("0");
				buf.append(Integer.toHexString(i));
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return buf.toString();
	}

	public boolean isLoginByQQ() {
		LogUtil.i("是否为QQ登录：" + String.valueOf(isQqLogin));
		return isQqLogin;
	}

	public void showToast(final Activity context, final String msg) {
		if (context != null) {
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	public void qqVipPay(final Activity context, HashMap<String, String> params) {
		UserLoginRet ret = new UserLoginRet();
		YSDKApi.getLoginRecord(ret);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("appid", qqAppId);
		map.put("openid", ret.open_id);
		String openkey = ret.getAccessToken();
		// An empty access token is replaced by "dyb". roleid and partition come from the "roleId"
		// and "serviceId" entries of params.
		map.put("openkey", TextUtils.isEmpty(openkey) ? "dyb" : openkey);
		map.put("roleid", params.get("roleId"));
		map.put("partition", params.get("serviceId"));
		String paramStr = parseVipParams(map);
		String vipUrl = "";
		int lastSlash = vipUrl.lastIndexOf("/");
		if (vipUrl.substring(lastSlash + 1).indexOf("?") == -1) {
			vipUrl = vipUrl + "?" + paramStr;
		} else {
			vipUrl = vipUrl + "&" + paramStr;
		}
		LogUtil.d("qq_vip pay url: " + vipUrl);
		QzonePayDialog payDialog = new QzonePayDialog(context, vipUrl);
		payDialog.show();
	}

	/**
	 * Same sorted "k=v&" string as parseParams but without appkey; the signature is the MD5 of
	 * that string, trailing "&" included.
	 */
	private String parseVipParams(HashMap<String, String> map) {
		List<String> keys = new ArrayList<String>();
		for (String key : map.keySet()) {
			keys.add(key);
		}
		Collections.sort(keys);
		StringBuffer buffer = new StringBuffer();
		for (String key : keys) {
			buffer.append(key + "=" + map.get(key));
			buffer.append("&");
		}
		buffer.append("&signature=" + md5(buffer.toString()));
		return buffer.toString();
	}

	/**
	 * Static, so one flag covers all instances. Showing any anti-addiction dialog sets it, and
	 * later notifications are ignored until changeExecuteState(false).
	 */
	private static boolean mAntiAddictExecuteState = false;

	public void executeInstruction(String function, AntiAddictRet ret) {
		System.out.println("executeInstruction: " + function);
		System.out.println("type: " + ret.type);
		System.out.println("modal: " + ret.modal);
		System.out.println("flag: " + ret.flag);
		System.out.println("msg: " + ret.msg);
		System.out.println("ruleFamily: " + ret.ruleFamily);
		System.out.println("content: " + ret.content);

		// Type 1 shows a dialog that does not force exit, type 2 one that forces exit, and type 3
		// a QzonePayDialog built from ret. Each reports the execution time to YSDK, and other
		// types are ignored.
		switch (ret.type) {
		case 1: // 弹出提示
			if (!mAntiAddictExecuteState) {
				mAntiAddictExecuteState = true;
				AntiAddictDialog dialog = new AntiAddictDialog(mActivity, ret, false);
				dialog.show();
				YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
			}
			break;
		case 2: // 弹出提示并强制退出游戏
			if (!mAntiAddictExecuteState) {
				mAntiAddictExecuteState = true;
				AntiAddictDialog dialog = new AntiAddictDialog(mActivity, ret, true);
				dialog.show();
				YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
			}
			break;
		case 3:
			if (!mAntiAddictExecuteState) {
				mAntiAddictExecuteState = true;
				QzonePayDialog dialog = new QzonePayDialog(mActivity, ret);
				dialog.show();
				YSDKApi.reportAntiAddictExecute(ret, System.currentTimeMillis());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Passing false re-enables dialogs for the next anti-addiction notification.
	 */
	public void changeExecuteState(boolean b) {
		mAntiAddictExecuteState = b;
	}

}
