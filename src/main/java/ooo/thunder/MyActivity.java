/*
 * Runs a native game inside a full-screen layout that puts the OpenGL view under a top banner, and
 * exposes methods that native code and the renderer call back into for ads, logins and coin
 * purchases. onCreate sets the static mainActivity used by the renderer, sends accelerometer x to
 * nativeSensorChange, and creates the billing service and its observer. OnOpenBuyCoinsUi records
 * the pending purchase in bPurchaseGold and nPurchaseItemID. DungeonsPurchaseObserver reads and
 * clears that state when the billing result arrives, and reports success or failure to native
 * code. Ad and login calls are posted to adsHandler so they run on the thread that built the
 * activity.
 */
package ooo.thunder;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.datacp.andtool.QConnect;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;
import com.nd.commplatform.NdCallbackListener;
import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.NdMiscCallbackListener;
import com.nd.commplatform.entry.NdAppInfo;
import com.nd.commplatform.entry.NdLoginStatus;
import com.nd.complatform.example.util.AppPreferences;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Timer;

public class MyActivity extends Activity implements AdListener
{
	/**
	 * Game surface, created in onCreate; pause, resume and back-key handling all forward to it.
	 */
	private MySurfaceView mGLView;

    /** Load the native thunder library */
    static {
        // Runs once when the class loads, before onCreate or any native method of this class can
        // run.
        System.loadLibrary("JNIMain");
    }

	/** Native method that on buy success **/
	private native void nativeOnBuySuccess( int goods );
	
	/** Native method that on buy fail **/
	private native void nativeOnBuyFailUI();
	
	/** Native method that passes the sensor x value **/
	private native void nativeSensorChange( float x );
	/**
	 * Called at the very start of onCreate, before super.onCreate and before the surface view
	 * exists.
	 */
	private native void nativeInitActivity();
	
	
	private final int 				TIME 	= 500;
	private boolean   				bFlag   = false;
		
	private Timer							mTimer;

	private Handler 						mHandler;
	private HandlerThread   				mSDKSetupThread;
	
	
	private DungeonsPurchaseObserver    		mDungeonsPurchaseObserver;
	private BillingService      			mBillingService;
	/**
	 * Assigned in onCreate; MyRenderer reaches the activity through it to start activities and to
	 * toggle the banner.
	 */
	public static MyActivity				mainActivity = null;
	private boolean 						mCheckUpdate;
	
	
	// AdMob part
	private InterstitialAd interstitialAd;
	private static final String LOG_TAG = "Interstitial";

	/**
	 * Builds a new interstitial on every call and requests an ad for it. The ready check runs
	 * straight after loadAd, so it logs the state at that moment. The ad is actually displayed
	 * later, from onReceiveAd, once it arrives.
	 */
	public void showme() {
		
		interstitialAd = new InterstitialAd(this,
				"YOUR_ADMOB_INTERSTITIAL_ID");
		interstitialAd.setAdListener(this);

		AdRequest adRequest = new AdRequest();
		interstitialAd.loadAd(adRequest);
		if (interstitialAd.isReady()) {
			 Log.d(LOG_TAG, "ready");
	        
		} else {
			 Log.d(LOG_TAG, "not ready");
		}
	}
	
	public MyActivity() {
	}

	@Override
	public void onDismissScreen(Ad ad) {
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode error) {
	}

	@Override
	public void onLeaveApplication(Ad ad) {
	}

	@Override
	public void onPresentScreen(Ad ad) {
	}

	@Override
	public void onReceiveAd(Ad ad) {
		// Compares by identity, so only the interstitial made by the latest showme call is shown;
		// one replaced by a later call is ignored.
		if (ad== interstitialAd) {
			interstitialAd.show();
	    }
	}
	//AdMob part end!
	
	private Object object;
    private ProgressDialog progressDialog; //加载框
	private Handler mUiHandler = new Handler();
	private Context ctx;
	
	
	/**
	 * Each call makes a new dialog and overwrites progressDialog, and hideLoading cancels only the
	 * newest one. Two calls without a hide in between therefore leave the first dialog on screen.
	 */
	protected void showLoading() {// 初始化加载框
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("正在加载...");
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	protected void showLoading(String tips) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(tips);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/**
	 * The null check lets repeated calls pass quietly, and clearing the field lets the next
	 * showLoading start fresh.
	 */
	protected void hideLoading() {
		if (progressDialog != null) {
			progressDialog.cancel();
			progressDialog = null;
		}
	}

	/** 初始化SDK 以及检查更新 **/
	private void init() {
		mSDKSetupThread = new HandlerThread("init[sdk]",
				Process.THREAD_PRIORITY_BACKGROUND);
		mSDKSetupThread.start();
		// Posting to the calling thread's looper delays initSDK until onCreate has returned, so
		// the layout and ctx are already set when it runs.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				initSDK();
			}
		});
	}

	/** 初始化SDK **/
	private void initSDK() {
		// The dialog stays up until hideLoading runs. That happens at once when mCheckUpdate is
		// false, its default; otherwise the version-update callback hides it.
		showLoading();
		// SDK的调试模式
		if (AppPreferences.isDebugMode(this)) {
			NdCommplatform.getInstance().ndSetDebugMode(0);
		}

		initApp();

		// 检查游戏版本更新
		if (mCheckUpdate) {
			updateVersion();
		} else {
			hideLoading();
		}
	}

	/** 初始化应用程序信息 **/
	private void initApp() {
		// 应用程序信息
		NdAppInfo appInfo = new NdAppInfo();
		appInfo.setCtx(this);

		// 填入您的应用的appid
		appInfo.setAppId(0);

		// 填入应用的appkey
		appInfo.setAppKey("YOUR_ND_APP_KEY");

		NdCommplatform.getInstance().initial(0, appInfo);
		int orient = 1;
		NdCommplatform.getInstance().ndSetScreenOrientation(orient);
	}

	/** 账号登录 **/
	public void accountLogin() {
		showLoading();

		// Relies on ctx, which onCreate assigns, so this must run after onCreate. A result of 0
		// finishes this activity, and the toast is still shown through ctx.
		NdCommplatform.getInstance().ndLogin(ctx,//context实例
				new NdMiscCallbackListener.OnLoginProcessListener() {
					/*登录回调接口，我们可以在这里处理登录成功之后的相关操作*/
					public void finishLoginProcess(int code) {
						hideLoading();
						String tip = "";
						switch (code) { //判断登录返回
						case 0: //登录成功
							
							MyActivity.this.finish();
							tip = "登录成功";
							break;
						case -12: //取消登录
							tip = "取消登录";
							break;
						default:
							tip = "登录失败，错误代码：" + code;
							break;
						}
						Toast.makeText(ctx, tip, Toast.LENGTH_SHORT).show();
					}
				});
	}

	public void guestLogin() {
		showLoading();
		// Unlike accountLogin, this re-runs initApp before logging in, so the SDK gets its app
		// info even if initSDK has not run yet.
		initApp();
		
		NdCommplatform.getInstance().ndLoginEx(ctx,//context实例
				new NdMiscCallbackListener.OnLoginProcessListener() {

					/**进行登录回调，我们可以在这里处理登录成功之后的相关操作*/
					
					public void finishLoginProcess(int code) {
						String tip = "";
						hideLoading();
						switch (code) {
						case 0:
						 //登录成功
						MyActivity.this.finish();
							// If the status is neither account nor guest login, tip stays empty
							// and an empty toast is shown.
							if (NdCommplatform.getInstance().ndGetLoginStatus() == NdLoginStatus.AccountLogin) {
								tip = "账号登录成功";
							} else if (NdCommplatform.getInstance().ndGetLoginStatus() == NdLoginStatus.GuestLogin) {
								tip = "游客登录成功";
							}
							break;
						case -12:
							//用户点击返回 
							tip = "取消账号登录";
							break;
						default:
							tip = "登录失败，错误代码：" + code;
							break;
						}
						Toast.makeText(ctx, tip, Toast.LENGTH_SHORT).show();
					}
				});

	}

	/**
	 * Posting instead of calling accountLogin directly moves the dialog and SDK call onto
	 * adsHandler's thread, so callers on any thread can start a login.
	 */
	public void acLogin() {	
		adsHandler.post(accountLoginRunnable);
	}
	
	public void gsLogin() {	
		adsHandler.post(guestLoginRunnable);
	}
	
	final Runnable accountLoginRunnable = new Runnable() {
		public void run() {
			accountLogin();
		}
	};
	
	final Runnable guestLoginRunnable = new Runnable() {
		public void run() {
			guestLogin();
		}
	};



	/** 更新版本 **/
	private void updateVersion() {

		NdCallbackListener<Integer> callback = new NdCallbackListener<Integer>() {

			public void callback(int code, Integer version) {
				hideLoading();
				if (code == 0) {
					// After a successful check, a returned value of 5 finishes the activity; every
					// other value leaves it running. A nonzero code only shows a long toast.
					switch (version) { // 判断返回结果回调
					case 5:
						MyActivity.this.finish();
						break;
					default:
						break;
					}

				} else {
					Toast.makeText(ctx, "网络异常或者服务端出错", Toast.LENGTH_LONG)
							.show();
				}
			}
		};
		NdCommplatform.getInstance().ndAppVersionUpdate(MyActivity.this,
				callback);
	}

    @Override
    protected void onStart() {
            super.onStart();
            // Registering here and unregistering in onStop limits billing callbacks to the time
            // the activity is started; onCreate also registers once before the first onStart.
            ResponseHandler.register(mDungeonsPurchaseObserver);
    }
    
    @Override
    protected void onStop() {
            super.onStop();
            ResponseHandler.unregister(mDungeonsPurchaseObserver);
    }
    
    @Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the billing service that onCreate created.
		mBillingService.unbind();
	}
    
    /**
     * Turns billing results into native callbacks and resets the pending-purchase fields that
     * OnOpenBuyCoinsUi set.
     */
    private class DungeonsPurchaseObserver extends PurchaseObserver {
        public DungeonsPurchaseObserver(Handler handler) {
                super(MyActivity.this, handler);
        }

        @Override
        public void onBillingSupported(boolean supported, String type) {
                Log.i("PurchaseObserver","supported: "+supported);
                
                // A null or "inapp" type follows the supported flag; any other type, including
                // "subs", turns purchasing off. Because bBillSupport starts as true, purchases are
                // attempted until this callback says otherwise.
                if (type != null && !type.equals("inapp")) {
                	if (type.equals("subs")) {
                    	bBillSupport = false;
                    	System.out.println("==========UBSCRIPTION ");
    				} else {
                    	bBillSupport = false;
                    	System.out.println("==========NULL TYPE ");
    				}               
                } else {
                	
                	if(supported) {
                		bBillSupport = true;
                		System.out.println("==========bBillSupport = true");
                    
                    } else {
                    	bBillSupport = false;
                    	System.out.println("==========bBillSupport = false");
                    }
                }
        }

        @Override
        public void onPurchaseStateChange(Consts.PurchaseState purchaseState, String itemId,
                        int quantity, long purchaseTime, String developerPayload) {
                Log.i("PurchaseObserver","onPurchaseStateChange() itemId: " + itemId + " " + purchaseState);
                // Only a PURCHASED state with a pending request reaches native code. It passes the
                // menu index from nPurchaseItemID, not itemId, so buying index 2 reports 2. Other
                // states, and purchases that arrive with nothing pending, are only logged.
                if (purchaseState == Consts.PurchaseState.PURCHASED) {
	                Log.i("PurchaseObserver","onPurchaseStateChange() PurchaseState.PURCHASED ");
	                
	                if( bPurchaseGold ) {
	                	nativeOnBuySuccess(nPurchaseItemID);
	                	bPurchaseGold = false;
        				strPurchaseItem = "";
        				nPurchaseItemID = -1;
	                }
                }
        }
        
        @Override
        public void onRequestPurchaseResponse(BillingService.RequestPurchase request,Consts.ResponseCode responseCode) {
                Log.d("------------", request.mProductId + ": " + responseCode);
                
                // RESULT_OK only means the request was sent, so the pending state stays until
                // onPurchaseStateChange. Every other code clears it and tells native code the
                // purchase failed.
                if (responseCode == Consts.ResponseCode.RESULT_OK) {
                        Log.i("-----------------", 
                                        "purchase was successfully sent to server");
                } else if (responseCode == Consts.ResponseCode.RESULT_USER_CANCELED) {
                        Log.i("PurchaseObserver","user canceled purchase");	
        				bPurchaseGold = false; 
        				strPurchaseItem = "";
        				nPurchaseItemID = -1;
        				nativeOnBuyFailUI();
                } else {
                        Log.i("---------------", "purchase failed");
    					bPurchaseGold = false; 
    					strPurchaseItem = "";
    					nPurchaseItemID = -1;
    					nativeOnBuyFailUI();
                }
        }


    	@Override
    	public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request , Consts.ResponseCode responseCode) 
    	{
        // Only logs the outcome; the purchase fields and native code are left untouched.
        if (responseCode == Consts.ResponseCode.RESULT_OK) {
            Log.d("PurchaseObserver", "completed RestoreTransactions request");
        } else {
            Log.d("PurchaseObserver", "RestoreTransactions error: " + responseCode);
        }  
	
		}  
        
        
    }
    
    /**
     * Takes a menu index from 0 to 5, each mapped to one product id; for example, 3 requests
     * "thunder_gold_9.99". If billing is unsupported, native code gets a failure at once. If
     * billing is supported, an index outside 0..5 does nothing and sends no failure. The pending
     * fields are set before requestPurchase so the observer can report the index.
     */
    public void OnOpenBuyCoinsUi(int nBuyIndex)
	{
        
        if( bBillSupport == false ) {
        	nativeOnBuyFailUI();
        } else {
	        if( nBuyIndex >= 0 && nBuyIndex < 6 ) {
	        		
	        		bPurchaseGold = true;
       				nPurchaseItemID = nBuyIndex;
	        		
	        		if( nBuyIndex == 0 ) {
	        			strPurchaseItem = "thunder_gold_0.99";
	        			mBillingService.requestPurchase(strPurchaseItem,"inapp",null);
	        			    				
	        		} else if( nBuyIndex == 1 ) {
	        			strPurchaseItem = "thunder_gold_1.99";
	    				mBillingService.requestPurchase(strPurchaseItem,"inapp",null);
	        			
	        		} else if( nBuyIndex == 2 ) {
	        			strPurchaseItem = "thunder_gold_4.99";
	    				mBillingService.requestPurchase(strPurchaseItem,"inapp",null);
	        			
	        		} else if( nBuyIndex == 3 ) {
	        			strPurchaseItem = "thunder_gold_9.99";
	    				mBillingService.requestPurchase(strPurchaseItem,"inapp",null);
	        			
	        		} else if( nBuyIndex == 4 ) {
	        			strPurchaseItem = "thunder_gold_19.99";
	    				mBillingService.requestPurchase(strPurchaseItem,"inapp",null);
	        			
	        		} else if( nBuyIndex == 5 ) {
	        			strPurchaseItem = "thunder_gold_49.99";
	    				mBillingService.requestPurchase(strPurchaseItem,"inapp",null);
	        			
	        		}
	        		
	        }
        }
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		
        // Hides the surface, pauses native rendering and drops the sensor listener so no readings
        // arrive while paused; onResume undoes all three.
        mGLView.setVisibility(GLSurfaceView.GONE);
		mGLView.onPauseForNative();
		sensorMgr.unregisterListener(lsn);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		
		mGLView.setVisibility(GLSurfaceView.VISIBLE);
		mGLView.onResumeForNative();
		sensorMgr.registerListener(lsn, sensor, SensorManager.SENSOR_DELAY_GAME);
	}
	
	AdView adView;
	/**
	 * Only the first back-key event is consumed and handed to the surface view. Repeats from
	 * holding the key, and every other key, go to the default handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		
    	if( keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 ) {
    		mGLView.onBack();
    		ret = true;
		} else {
			ret = super.onKeyDown(keyCode,event);       
		}
    	
    	return ret;
	    
	}

	boolean bShowAd = false;
	boolean bLastShowAd = false;
    /**
     * Created during construction, so its runnables run on the main thread. ShowAd(boolean),
     * acLogin and gsLogin post through it to move work off the caller's thread.
     */
    final Handler adsHandler = new Handler();
    
    /**
     * Disables the banner at once and raises the GL view above it; fillAfter keeps the final alpha
     * of 0 after the 400 ms fade.
     */
    private void HideAd(){
    	adView.setVisibility(View.GONE);
    	adView.setEnabled(false);
		adView.setClickable(false);
		mGLView.bringToFront();
        
        AlphaAnimation animation = new AlphaAnimation(1.0f,0.0f);
        animation.setDuration(400);//设置动画持续时间
        animation.setFillAfter(true);
        animation.setInterpolator(new AccelerateInterpolator());
        adView.startAnimation(animation);
    }
    /**
     * The reverse of HideAd: enables the banner, raises it above the GL view and fades it in to
     * full alpha over 400 ms.
     */
    private void ShowAd(){
    	Log.i("OpenGLRender","showAdHere");
    	adView.setVisibility(View.VISIBLE);
    	adView.setEnabled(true);
		adView.setClickable(true);
		adView.bringToFront();
        
        AlphaAnimation animation = new AlphaAnimation(0.0f,1.0f);
        animation.setDuration(400);//设置动画持续时间
        animation.setFillAfter(true);
        animation.setInterpolator(new AccelerateInterpolator());
        adView.startAnimation(animation);
    }
    /**
     * Entry point for MyRenderer.ShowAd. Posting lets it be called from any thread, because the
     * view changes must run on the main thread.
     */
    public void ShowAd(boolean bShow) {	
    	if(bShow == true){
    		Log.i("OpenGLRender","adshow");
    		adsHandler.post(showAdsRunnable);
    	}
    	else adsHandler.post(unshowAdsRunnable);
	}
	/**
	 * Starts as true, so purchases are allowed before onBillingSupported replies; the observer
	 * then sets it from the billing reply.
	 */
	boolean bBillSupport = true;
	
	/**
	 * Pending-purchase state. OnOpenBuyCoinsUi sets these fields together, and the observer resets
	 * them together to false, "" and -1 once a result arrives.
	 */
	private boolean  				bPurchaseGold = false;
	private String					strPurchaseItem = "";
	private int   					nPurchaseItemID = -1;
    
    final Runnable unshowAdsRunnable = new Runnable() {
		public void run() {
			HideAd();
		}
	};
	
	final Runnable showAdsRunnable = new Runnable() {
		public void run() {
			ShowAd();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Ad SDK setup, the interstitial request and nativeInitActivity all run before
		// super.onCreate.
		QConnect.ConnectQ(this, "YOUR_QCONNECT_APP_ID", "YOUR_QCONNECT_APP_KEY");
		// 第一个参数是当前Activity，固定格式
		// 第二个参数是你的app id
		// 第三个参数是你的app key
		
		QConnect.getQConnectInstance(this).initPopAd(this);
		
		QConnect.getQConnectInstance(this).showOutCpAd(this);

		showme();
		
			
		nativeInitActivity();
		
        super.onCreate(savedInstanceState);
		// requestWindowFeature has to come before setContentView, which is called further down in
		// this method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mGLView = new MySurfaceView(this);

		// The login and version-update callbacks use ctx for their toasts, so it must be set
		// before they can fire.
		ctx = this;
		String AD_UNIT_ID = "YOUR_ADMOB_PUBLISHER_ID";

		adView = new AdView(this, AdSize.BANNER, AD_UNIT_ID);
		RelativeLayout mainLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		 lp2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		
		// An empty keyword array gives an empty set, so the banner request carries no keywords.
		String[] keywords = new String[0];
		AdRequest request = new AdRequest();

		request.setKeywords(new HashSet<String>(Arrays.asList(keywords)));
		adView.loadAd(request);
		// Child order sets drawing order: the GL view goes first, and the banner is drawn over it,
		// full width along the parent's top edge.
		mainLayout.addView(mGLView);
		mainLayout.addView(adView, lp2);
		setContentView(mainLayout);
		
		// Queued on the main looper, so the banner is hidden once onCreate returns; it appears
		// only after ShowAd(true).
		adsHandler.post(unshowAdsRunnable);
		
		object=new Object();  
    	sensorMgr = (SensorManager) getSystemService(Context.SENSOR_SERVICE);  
        sensor = sensorMgr.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);  
        lsn = new SensorEventListener() {  
            public void onSensorChanged(SensorEvent e) {  
                x = e.values[SensorManager.DATA_X];
                y = e.values[SensorManager.DATA_Y];
                z = e.values[SensorManager.DATA_Z];
                
                // Only the x axis reaches native code; y and z are stored but not forwarded.
                nativeSensorChange(x);
            }  
            public void onAccuracyChanged(Sensor s, int accuracy) {}  
        };  
        // Registered at game rate; onPause unregisters the listener and onResume registers it
        // again.
        sensorMgr.registerListener(lsn, sensor, SensorManager.SENSOR_DELAY_GAME);  
        
        mainActivity = this;
        
        mHandler = new Handler();
        // mHandler is built on the main thread and handed to the observer.
        mDungeonsPurchaseObserver = new DungeonsPurchaseObserver(mHandler);
		mBillingService		      = new BillingService();
		
		mBillingService.setContext(this);
		
		
		
		ResponseHandler.register(mDungeonsPurchaseObserver);
		
		// A false return is only logged; bBillSupport changes only when onBillingSupported
		// replies.
		if (!mBillingService.checkBillingSupported("inapp")) {
			System.out.println("==========OnBuyFailUI4");
		}
		
		// Runs last, so the SDK setup that init posts finds ctx and the finished layout.
		init();
	}
    
	/**
	 * Latest accelerometer readings, overwritten on every sensor event.
	 */
	private float x, y, z;
	private SensorManager sensorMgr;
	private Sensor sensor;
	private SensorEventListener lsn;

}
