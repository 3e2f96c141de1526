/*
 * Adapts the Downjoy SDK to the DorvaZoSDK contract. The constructor reads config.properties from
 * the assets, and init builds the Downjoy instance from its DL_* keys, then sends message 1 to the
 * game handler. Login runs OtherPlatformLogin, then checkNetWork, then either the no-network
 * dialog or sdkLogin. A successful login fills uid, nickName and token, which the getters return
 * as "" until then. Logout, payment and the member center report outcomes as numeric codes on the
 * bean passed in, and lifecycle calls forward resume, pause and destroy to Downjoy.
 */
package com.DorvaZo.wdqk.d.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;

import com.DorvaZo.sdk.DorvaZoTools;
import com.DorvaZo.sdk.bean.DorvaZoCommonBean;
import com.DorvaZo.sdk.bean.DorvaZoCustomMethodBean;
import com.DorvaZo.sdk.bean.DorvaZoPayInfoBean;
import com.DorvaZo.sdk.bean.DorvaZoRoleInfoBean;
import com.DorvaZo.sdk.bean.DorvaZoServerInfoBean;
import com.DorvaZo.sdk.platform.impl.DorvaZo2AsMsg;
import com.DorvaZo.sdk.platform.impl.DorvaZoSDK;
import com.DorvaZo.wdqk.d.R;
import com.downjoy.CallbackListener;
import com.downjoy.Downjoy;
import com.downjoy.DownjoyError;
import com.downjoy.util.Util;

import java.io.IOException;
import java.util.Properties;

/**
 * Downjoy platform adapter for DorvaZoSDK. It maps login, logout, payment, member center and
 * lifecycle calls onto Downjoy and reports outcomes through DorvaZo2AsMsg codes.
 */
public class DorvaZoDLIMPL extends DorvaZoSDK{
	
	/**
	 * Set when the user presses the "已经设置了~" button. After that, checkNetWork goes on to sdkLogin
	 * even when the network type is 0. A successful logout clears it.
	 */
	private boolean networkSetted = false; 
	private Downjoy mDownjoy;
	protected String uid;
	protected String username;
	protected String nickName;
	protected String token;
	private Properties properties = new Properties();
	/**
	 * Bean from the latest OtherPlatformLogin. Login callbacks report to it only when its event
	 * pointer is non-zero.
	 */
	private DorvaZoCommonBean loginEventPointer;
	
	public DorvaZoDLIMPL(
			Activity gameActivity,
			Handler baseGameActivtiyHandler) {
		super(gameActivity, baseGameActivtiyHandler);
		try {
			// init needs the DL_* keys from this file, so the process exits with status 1 when it
			// cannot be read.
			properties.load(gameActivity.getAssets().open("config.properties"));
		} catch (IOException e) {
			e.printStackTrace();
			System.exit(1);
		}
	}

	@Override
	public void init() {
		// Any missing key is passed as an empty string.
		mDownjoy = Downjoy.getInstance(
						this.getGameActivity(),
						properties.getProperty("DL_MERCHANT_ID", ""), 
						properties.getProperty("DL_APPID", ""),
						properties.getProperty("DL_SERVER_SEQ_NUM", ""),
						properties.getProperty("DL_APPKEY", ""));
		mDownjoy.showDownjoyIconAfterLogined(true);
		mDownjoy.setInitLocation(7);
		if (mDownjoy != null) {
			mDownjoy.resume(this.getGameActivity());
		}
		this.getGameHandler().sendEmptyMessage(1);
	}

	@Override
	public String getPlatformFlag(String arg) {
		return "DJ:ANDROID";
	}

	@Override
	public void OtherPlatformLogin(DorvaZoCommonBean commonInfo) {
		this.loginEventPointer = commonInfo;
		checkNetWork();
	}
	
	private void checkNetWork(){
		//1. 检查网络 2。开始登陆
		switch (DorvaZoTools.getNetworkType(this.getGameActivity())) 
		{
		case 0:{
			if(!networkSetted){
				gotoSetting();
			}else{
				sdkLogin();
			}
		}
			break;
		default:
		{
			sdkLogin();
		}
		}
	}
	
	private void sdkLogin() {
		mDownjoy.openLoginDialog(this.getGameActivity(), new CallbackListener() {

			@Override
			public void onLoginSuccess(Bundle loginBundle) {
				// username is stored, but OtherPlatformGetUserName returns nickName.
				uid = loginBundle.getString("dj_mid");
				username = loginBundle.getString("dj_username");
				nickName = loginBundle.getString("dj_nickname");
				token = loginBundle.getString("dj_token");
				if(loginEventPointer.getEventPointer()!=0){
					DorvaZo2AsMsg.send2AsMsg(loginEventPointer, 9000, null);
				}
			}

			@Override
			public void onLoginError(DownjoyError downjoyError) {
				// Only error code 100 is reported, as 9002. Other codes and onError send nothing.
				if(downjoyError.getMErrorCode() == 100){
					if(loginEventPointer.getEventPointer()!=0){
						DorvaZo2AsMsg.send2AsMsg(loginEventPointer, 9002, null);
					}
				}
			}
			@Override
			public void onError(Error error) {
			}

		});

		
	}

	private void gotoSetting(){
		//创建对话框
		final AlertDialog.Builder builder = new AlertDialog.Builder(this.getGameActivity());
		builder.setCancelable(false);
		builder.setTitle("无网络");
        builder.setMessage("当前没有可用的网络连接,是否去设置可用网络?");
        builder.setPositiveButton("去设置~", new DialogInterface.OnClickListener() {
        	@Override
			public void onClick(DialogInterface dialog, int which) {
        		Intent intent ;
        		// Above API 10 the wireless settings action is used. Older versions open the
        		// settings app's WirelessSettings component directly.
        		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 ) {
                    intent =  new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS); 
                }else{    
                    intent =  new Intent(); 
                    ComponentName com  =   new  ComponentName( "com.android.settings" , "com.android.settings.WirelessSettings" );
                    intent.setComponent(com);
                    intent.setAction( Intent.ACTION_VIEW );
                }
            	dialog.dismiss();
            	DorvaZoDLIMPL.this.getGameActivity().startActivity(intent);
            	// The check runs at once rather than after the user returns from settings, so with
            	// still no network the dialog appears again.
            	checkNetWork();
			}
		});
        builder.setNegativeButton("已经设置了~", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				networkSetted = true;
				checkNetWork();
			}
		});		
        // The dialog is created and shown from a runnable posted to the game handler.
        this.getGameHandler().post(new Runnable(){
        	@Override
			public void run() {
        		builder.create().show();
        	}
        });
	}
	
	@Override
	public void OtherPlatformLogout(final DorvaZoCommonBean commonInfo) {
		mDownjoy.logout(this.getGameActivity(), new CallbackListener(){
			@Override
			public void onLogoutSuccess() {
				networkSetted=false;
				DorvaZo2AsMsg.send2AsMsg(commonInfo, 9003, null);
			}
			@Override
			public void onLogoutError(DownjoyError error) {
				DorvaZo2AsMsg.send2AsMsg(commonInfo, 9004, null);
			}

			@Override
			public void onError(Error error) {
				DorvaZo2AsMsg.send2AsMsg(commonInfo, 9004, null);
			}});
	}

	@Override
	public String OtherPlatformGetUID(DorvaZoCommonBean commonInfo) {
		return uid == null ? "" : uid;
	}

	@Override
	public String OtherPlatformGetUserName(DorvaZoCommonBean commonInfo) {
		return nickName == null ? "" : nickName;
	}

	@Override
	public String OtherPlatformSessionID(DorvaZoCommonBean commonInfo) {
		return token == null ? "" : token;
	}

	@Override
	public void OtherPlatformPostSrever(DorvaZoServerInfoBean serverInfo) {
		
	}

	@Override
	public void OtherPlatformPostCreateRole(DorvaZoRoleInfoBean roleInfo) {
		
	}

	@Override
	public void OtherPlatformPostLoginRole(DorvaZoRoleInfoBean roleInfo) {
		
	}
	@Override
	public void OtherPlatformPay(final DorvaZoPayInfoBean payInfo) {
		// When the user is not logged in, a toast is shown and no result code is sent.
		if (!Util.isLogined(this.getGameActivity())) {
            Util.showToast(this.getGameActivity(), "请重新登录");
        } else {
        	// Only the text before the first comma of custom is kept and is sent as
        	// "<serverid>,<custom>". For example, custom "abc,xyz" with server 3 gives "3,abc".
        	// The amount is price times count, so 6 × 2 = 12.
        	String[] splitStrs = payInfo.getCustom().split(",");
        	String customInfo =splitStrs[0];
        	mDownjoy.openPaymentDialog(this.getGameActivity(),  payInfo.getPrice()*payInfo.getCount(),payInfo.getWares(),""+payInfo.getServerid()+","+customInfo, new CallbackListener() {

                @Override
                public void onPaymentSuccess(String orderId) {
                	// The result string is "<game order id>:<Downjoy order id>".
                	DorvaZo2AsMsg.send2AsMsg(payInfo, 9007, payInfo.getOrderid()+":"+orderId);
                }

                @Override
                public void onPaymentError(DownjoyError downjoyError, String orderId) {
                	// A payment error with a null message sends 9009, and one with a message sends
                	// 9010. onError sends 9010 with only the game order id.
                	if(downjoyError.getMessage()==null){
                		DorvaZo2AsMsg.send2AsMsg(payInfo, 9009, payInfo.getOrderid()+":"+orderId);
                	}else{
                		DorvaZo2AsMsg.send2AsMsg(payInfo, 9010, payInfo.getOrderid()+":"+orderId);
                	}
                }

                @Override
                public void onError(Error error) {
                	DorvaZo2AsMsg.send2AsMsg(payInfo, 9010, payInfo.getOrderid());
                }
            });
        }
	}
	@Override
	public void OtherPlatformExpandNative(DorvaZoCustomMethodBean customMethodInfo) {
		
	}

	@Override
	public void OtherPlatformFeedBack(DorvaZoCommonBean commonInfo) {
		
	}

	@Override
	public void OtherPlatformBBS(DorvaZoCommonBean commonInfo) {
		
	}

	@Override
	public void exitApp() {
    	AlertDialog.Builder builder = new AlertDialog.Builder(this.getGameActivity());
        builder.setMessage("您确定退出" + this.getGameActivity().getString(R.string.app_name) + "吗？");
        builder.setTitle("退出");
        builder.setCancelable(false);
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The activity finishes 200 ms after the dialog closes. The isFinishing
                        // check skips finish if the activity is already finishing.
                        DorvaZoDLIMPL.this.getGameHandler().postDelayed(new Runnable() {
							@Override
							public void run() {
		                        //退出游戏
								if(!DorvaZoDLIMPL.this.getGameActivity().isFinishing())
									DorvaZoDLIMPL.this.getGameActivity().finish();
							}
                        }, 200);
                    }
                });

        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
	}
	@Override
	public void OtherPlatformPersonalCenter(final DorvaZoCommonBean commonInfo) {
		mDownjoy.openMemberCenterDialog(this.getGameActivity(), new CallbackListener() {

			@Override
			public void onMemberCenterBack() {
				DorvaZo2AsMsg.send2AsMsg(commonInfo, 9005, null);
			}

			@Override
			public void onMemberCenterError(DownjoyError downjoyError) {
				// Member center errors are only shown as an alert; no code is sent to commonInfo.
				int errorCode = downjoyError.getMErrorCode();
				String errorMsg = downjoyError.getMErrorMessage();
				Util.alert(getGameActivity(), "onMemberCenterError:"+errorCode+"|"+errorMsg);
			}

			@Override
			public void onError(Error error) {
				String errorMessage = error.getMessage();
				Util.alert(getGameActivity(), "onError:"+errorMessage);
			}

		});
	}

	@Override
	public void onRestart(Activity activity) {
	}

	@Override
	public void onStart(Activity activity) {
	}

	@Override
	public void onResume(Activity activity) {
		if (mDownjoy != null) {
			mDownjoy.resume(activity);
		}
	}

	@Override
	public void onPause(Activity activity) {
		if (mDownjoy != null) {
			mDownjoy.pause();
		}
	}

	@Override
	public void onStop(Activity activity) {
		
	}

	@Override
	public void onDestroy(Activity activity) {
		// On destroy, the session is logged out with empty callbacks and the Downjoy instance is
		// then destroyed.
		mDownjoy.logout(activity, new CallbackListener(){
			@Override
			public void onLogoutSuccess() {
			}
			@Override
			public void onLogoutError(DownjoyError error) {
			}

			@Override
			public void onError(Error error) {
			}});
		if(mDownjoy != null){
			mDownjoy.destroy();
		}
	}

	@Override
	public String getPlatformVersion() {
		return "1.1.3&2.0";
	}

	@Override
	public void onGameActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
