/*
 * Runs the Cocos2d-x game activity, loads the native library and connects native game code with
 * Android views, in-app billing and push registration. Public methods such as showWebView,
 * playMP4, showQuitGameDialog and PurchasingItem move their work to the UI thread and add views to
 * the shared overlay layout group. Outcomes go back to native code through native methods, posted
 * with runOnGLThread. The static actInstance, set in onCreate, is the instance that static methods
 * and posted runnables act on. A purchase binds the billing service in onCreate, starts a buy
 * intent with request code 1001 in startPurchase, then finishes in onActivityResult, which
 * consumes the item and calls nativePurchaseFinish.
 */
package com.telridor.heroalert;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.facebook.Settings;
import com.google.android.gcm.GCMRegistrar;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as the VideoView finish listener, so playMP4 can hand itself to each new VideoView and
 * get onVideoFinish when playback ends.
 */
public class Main extends Cocos2dxActivity implements VideoView.OnFinishListener {

    public static final String PROVIDER = "TW";

    /**
     * Success code; getResponseCodeFromBundle and getResponseCodeFromIntent also return it when
     * the response code key is absent.
     */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    /**
     * Static so the static mQuitDialogHandler can reach it; onCreate replaces it, so it always
     * belongs to the most recently created activity.
     */
    private static AlertDialog mDialog = null;    
    // User pressed back or canceled a dialog
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    // Billing API version is not supported for the type requested
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    // Requested product is not available for purchase
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    // Invalid arguments provided to the API. This error can also indicate that the application was not correctly signed or
    // properly set up for in-app billing in Google Play, or does not have the necessary permissions in its manifest
    public static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
    // Fatal error during the API action
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    // Failure to purchase since item is already owned
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    // Failure to consume since item is not owned
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    // Error base for errors from IabHelper
    public static final int IABHELPER_ERROR_BASE = -1000;
    // Remote exception during initialization
    public static final int IABHELPER_REMOTE_EXCEPTION = IABHELPER_ERROR_BASE - 1;
    // Error response from in-app billing service
    public static final int IABHELPER_BAD_RESPONSE = IABHELPER_ERROR_BASE - 2;
    // Failed to verify purchase signature
    public static final int IABHELPER_VERIFICATION_FAILED = IABHELPER_ERROR_BASE - 3;
    // Failed to send purchase intent
    public static final int IABHELPER_SEND_INTENT_FAILED = IABHELPER_ERROR_BASE - 4;
    // User press Back button
    public static final int IABHELPER_USER_CANCELLED = IABHELPER_ERROR_BASE - 5;
    // Unknown purchase response code
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = IABHELPER_ERROR_BASE - 6;
    // Missing token in the bundle
    public static final int IABHELPER_MISSING_TOKEN = IABHELPER_ERROR_BASE - 7;
    // Unknown error
    public static final int IABHELPER_UNKNOWN_ERROR = IABHELPER_ERROR_BASE - 8;
    // Subscriptions not available
    public static final int IABHELPER_SUBSCRIPTIONS_NOT_AVAILABLE = IABHELPER_ERROR_BASE - 9;
    // Invalid consumption attempt
    public static final int IABHELPER_INVALID_CONSUMPTION = IABHELPER_ERROR_BASE - 10;


    // Key to the returned bundle or intent to get the response code
    public static final String RESPONSE_CODE                      = "RESPONSE_CODE";
    // Key to the returned bundle or intent to get purchase data
    public static final String RESPONSE_INAPP_PURCHASE_DATA       = "INAPP_PURCHASE_DATA";

    public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST  = "INAPP_PURCHASE_DATA_LIST";

    // Key to the returned bundle or intent to get signature string
    public static final String RESPONSE_INAPP_SIGNATURE           = "INAPP_DATA_SIGNATURE";

    public static final String RESPONSE_INAPP_SIGNATURE_LIST      = "INAPP_DATA_SIGNATURE_LIST";

    public static final String RESPONSE_INAPP_ITEM_LIST           = "INAPP_PURCHASE_ITEM_LIST";

    /**
     * Bundle key under which getBuyIntent returns the PendingIntent that startPurchase launches.
     */
    public static final String RESPONSE_BUY_INTENT                = "BUY_INTENT";

    public static final String INAPP_CONTINUATION_TOKEN           = "INAPP_CONTINUATION_TOKEN";

    public static final String RESPONSE_GET_SKU_DETAILS_LIST      = "DETAILS_LIST";


    static {
        // Runs when the class is initialized, so the native methods below can be bound before any
        // of them is called.
        System.loadLibrary("mobiarkhero");
    }

    /**
     * Overlay layout added over the GL view in onCreate; the web view, its close button and the
     * video are all children of it, so it must exist before those methods run.
     */
    ViewGroup group;

    /**
     * Created during construction, so posted runnables run on the thread that built the activity.
     */
    private Handler mHandler = new Handler();
    private WebView m_webView;

    private ImageButton m_btn;

    private boolean isConnected = true;
    final String offlineMessageHtml="Net is disconnected";
    final String timeoutMessageHtml="Connection timed out";

    /**
     * Set in onCreate and never cleared; static methods and UI or GL runnables read it instead of
     * a captured this.
     */
    public static Main actInstance;

    private VideoView m_videoView;

    /**
     * Set by playMP4 and set to null by removeMP4; onVideoFinish relies on removeMP4 reading it
     * when its runnable runs.
     */
    VideoView videoView;

    private boolean isOnlineToolInital = false;

    ServiceConnection mServiceConn;

    /**
     * Null until onServiceConnected runs and again after onServiceDisconnected; onDestroy unbinds
     * only when it is non-null.
     */
    IInAppBillingService mService;

    /**
     * Pairs with CommonUtilities.displayMessage: any broadcast with DISPLAY_MESSAGE_ACTION becomes
     * a long toast of its EXTRA_MESSAGE extra.
     */
    private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Toast.makeText(context, intent.getStringExtra(CommonUtilities.EXTRA_MESSAGE), Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered before GCMTask starts, so messages broadcast through
        // CommonUtilities.displayMessage while this activity lives appear as toasts; onDestroy
        // unregisters it.
        registerReceiver(mHandleMessageReceiver, new IntentFilter(CommonUtilities.DISPLAY_MESSAGE_ACTION));
        // Device checks and GCM registration run on a background thread, so they do not block
        // onCreate.
        new GCMTask().execute();        

        actInstance = this;
        
        mServiceConn = new ServiceConnection() {
           @Override
           public void onServiceDisconnected(ComponentName name) {
               mService = null;
           }

           @Override
           public void onServiceConnected(ComponentName name, 
              IBinder service) {
               mService = IInAppBillingService.Stub.asInterface(service);
               
               String packageName = getApplicationContext().getPackageName();
               try {
                   // The result is not used; this call and getBuyIntent both use API version 3 and
                   // the "inapp" item type.
                   mService.isBillingSupported(3, packageName, "inapp");
               } catch (RemoteException e) {
                   e.printStackTrace();
               }               
               
           }
        };
        

        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Setting the package makes the intent explicit, which bindService requires on newer
        // Android releases.
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, mServiceConn, BIND_AUTO_CREATE);   
        
        group = new RelativeLayout(this);
        // The overlay is added on top of the existing Cocos2d content view rather than replacing
        // it.
        addContentView(group, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        
        // Built once; showQuitGameDialog sets the title and message before each showing.
        mDialog = new AlertDialog.Builder(this).create();
        
       mDialog.setButton("Yes", new DialogInterface.OnClickListener() {
           @Override
           public void onClick(DialogInterface dialog, int which) {
        	   // Confirming quits: the web view is removed on the UI thread and nativeExitGame is
        	   // posted to the GL thread.
        	   removeWebView();
        	   exitGame();
           }
       });

       mDialog.setButton2("No", new DialogInterface.OnClickListener() {
           @Override
           public void onClick(DialogInterface dialog, int which) {
        	   dialog.cancel();
           }
       });
     

    }
    


    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mHandleMessageReceiver);
        // mService becomes non-null only after a connection, so this check skips unbinding when
        // the billing service never connected.
        if (mService != null) {
            unbindService(mServiceConn);
        }
    }    
    
    public void onResume() {
        super.onResume();

        // Runs on every resume, not only on first launch.
        Settings.publishInstallAsync(actInstance, "YOUR_FACEBOOK_APP_ID");        
    }
    
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // 1001 is the request code used by startPurchase; any other request goes to
	    // Cocos2dxActivity unchanged.
	    if (1001 == requestCode) {
	    	
	        int responseCode = getResponseCodeFromIntent(data);
	        // Both the activity result and the billing response code must be OK; a missing
	        // response code counts as OK.
	        if (resultCode == RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK) {
	        	
	            String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
	            String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);	            
	            
	            try {
	              JSONObject jo = new JSONObject(purchaseData);
                    // optInt returns 0 when the key is missing, so a purchase without
                    // purchaseState is consumed too.
                    int state = jo.optInt("purchaseState");
                    if (state == 0) {
                    	// Reads "token" first and falls back to "purchaseToken"; consuming lets
                    	// the same item be bought again.
                    	String token = jo.optString("token", jo.optString("purchaseToken"));
                    	consumePurchase(token);
                    }	                    
	            }
	            catch (JSONException e) {
					// A JSON failure only skips consumption; native code still gets the raw data
					// below.
					e.printStackTrace();
				}
	           // Native code gets the purchase data and signature whether or not consumption
	           // succeeded.
	           nativePurchaseFinish(purchaseData, dataSignature);
            	        	            	               	            	                
	        }
	        else {	        	
	        	// Every failure, including user cancel and billing errors, is reported as a
	        	// cancel.
	        	nativePurchaseCancel();
	        }
	    }
	    else {
	        super.onActivityResult(requestCode, resultCode, data);
	    }
    }
    
    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Requests 5/6/5 RGB bits, no alpha, a 16-bit depth buffer and an 8-bit stencil buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);        
        return glSurfaceView;
    }

    public Main() {

    }

    /**
     * Gives static callers the current activity, or null before onCreate has run.
     */
    public static Object getJavaActivity() {
        return actInstance;
    }
    public native void nativeExitGame();

    public void showWebView(int x, int y, int w, int h) {
    	createWebView(x, y, w, h);
    }

    /**
     * Each call creates a new web view and close button and stores them in m_webView and m_btn;
     * removeWebView removes only the pair last stored there.
     */
    public void createWebView(final int x, final int y, final int width, final int height) {
    	
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
            	
            	m_webView = new WebView(actInstance);
            	
                WebSettings settings = m_webView.getSettings();
                settings.setLoadWithOverviewMode(true);
                settings. setJavaScriptEnabled(true);

                group.addView(m_webView);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // leftMargin and topMargin place the top-left corner at (x, y) in pixels inside
                // group; width and height are set directly, and setMargins repeats the same
                // offsets.
                params.leftMargin = x;                
                params.topMargin = y;
                params.width = width;
                params.height = height;
                params.setMargins(x, y, 0, 0);
                m_webView.setLayoutParams(params);                            
                // Color 0 is fully transparent, so the game shows through areas the page does not
                // paint.
                m_webView.setBackgroundColor(0); 
                // Caching is turned off, so each load fetches the page from the network.
                m_webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                m_webView.getSettings().setAppCacheEnabled(false);
                m_webView.getSettings().setJavaScriptEnabled(true);

                // Page scripts can call MyJavaScriptInterface through the name "Android".
                m_webView.addJavascriptInterface(new MyJavaScriptInterface(),"Android"); 
                
                // Network state is checked once, when the view is created; onPageStarted checks
                // again on every load.
                isConnected = isNetworkAvailable();
                m_webView.setNetworkAvailable(isConnected);
                m_webView.setWebViewClient(new WebViewClient() {
                    public void onPageStarted(WebView view, String url, Bitmap favicon)
                    {
                        System.out.println("page loading started");
                        // With no active network a dialog is shown and the super call is skipped,
                        // but the load itself is not stopped.
                        if(!isActiveNetworkConnected()){
                            showInfoMessageDialog("network not available");
                            System.out.println("network not available");                                
                        }else{
                                System.out.println("network available");
                                super.onPageStarted(view, url, favicon);                                
                        }                            
                    }                    
                    // Returning false keeps every link inside this web view instead of handing it
                    // to another app.
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        return false;
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        // Only a timeout stops the load; other errors are ignored.
                        if (errorCode == WebViewClient.ERROR_TIMEOUT)
                            view.stopLoading();
                    }
                });

                m_btn = new ImageButton(actInstance);
                m_btn.setImageResource(R.drawable.close);

                RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // ALIGN_PARENT_RIGHT with zero margins and padding puts the button at the
                // top-right corner of group.
                params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                params1.addRule(RelativeLayout.ALIGN_TOP);
                params1.setMargins(0, 0, 0, 0);
                m_btn.setPadding(0, 0, 0, 0);
                m_btn.setBackgroundResource(android.R.color.transparent);
                m_btn.setLayoutParams(params1);
                m_btn.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View arg0) {

                        // The click does not remove any views itself; it only tells native code,
                        // on the GL thread, that the close button was pressed.
                        actInstance.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                nativeWebViewClosed();
                            }
                        });
                    }
                });

                group.addView(m_btn);
            }
        });
    }

    public native void nativeWebViewClosed();

    /**
     * params[0] is the domain and params[1] a ";"-separated cookie string. All stored cookies are
     * cleared, then each pair is stored with an expiry one year from now: "a=1; b=2" becomes "a=1;
     * Expires=…" and "b=2; Expires=…". A null cookie string leaves existing cookies untouched.
     */
    public static void setDomainCookie(String[] params) {
        String domain = params[0];
        String cookie = params[1];
        CookieSyncManager.createInstance(actInstance);
        CookieManager cookieManager = CookieManager.getInstance();

        if (cookie != null) {
            cookieManager.setAcceptCookie(true);
            cookieManager.removeAllCookie();
            
            // HTTP date format in GMT; Locale.US keeps day and month names in English whatever the
            // device locale is.
            SimpleDateFormat gmt = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
            // 365L makes the product long: 365 × 24 × 60 × 60 × 1000 = 31,536,000,000 ms, which
            // overflows an int.
            String expires = gmt.format(new Date(System.currentTimeMillis() + 365L * 24 * 60 * 60 * 1000));
            String[] c = cookie.split(";");
            for (int i = 0; i < c.length; i++) {
        	    cookie = c[i].trim() + "; Expires=" + expires;
        	    cookieManager.setCookie(domain, cookie);
            }            
            // Flushes the new cookies so the web view sees them.
            CookieSyncManager.getInstance().sync();
        }
    }
    
    /**
     * Needs createWebView to have run first, since m_webView is read when the runnable runs.
     */
    public void updateWebviewURL(final String url) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                m_webView.loadUrl(url);
            }
        });
    }

    public void exitGame()
    {
        actInstance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeExitGame();
            }
        });
    }
    
    /**
     * The null checks make repeated calls, or calls before any web view exists, do nothing; the
     * web view is detached before destroy, and the fields are cleared so onKeyDown stops
     * forwarding back presses.
     */
    public void removeWebView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if(m_btn != null) {
                	group.removeView(m_btn);
                	m_btn = null;
                }

                if(m_webView != null) {
                	m_webView.removeAllViews();
                	group.removeView(m_webView);
                	m_webView.destroy();
                	m_webView = null;
                } 
            }
        });
    }

    /**
     * True if any known network is CONNECTED, unlike isActiveNetworkConnected, which checks only
     * the active network.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private boolean isActiveNetworkConnected(){
        System.out.println("isActiveNetworkConnected called");
        ConnectivityManager cm = (ConnectivityManager) this.getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network, which the null check
        // treats as disconnected.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return (info != null && info.isAvailable() && info.isConnected());
    }

    private void showInfoMessageDialog(String message){
        // Builds a new dialog on each call; it is called from onPageStarted, which runs on the UI
        // thread.
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setTitle("Connectivity");
        alertDialog.setMessage(message);
        alertDialog.setButton("OK",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int which){                       
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    public void showQuitDialog()
    {
    }
 

    /**
     * params[0] becomes the dialog title and params[1] its message; the message is posted to
     * mQuitDialogHandler so the dialog is shown on that handler's thread.
     */
    public static void showQuitGameDialog(String[] params)
    {
        Message mes = new Message();
        mes.obj = params;
        mQuitDialogHandler.sendMessage(mes);
    }
        
    /**
     * Handler(Callback) binds to the Looper of the thread that initializes this class.
     */
    private static Handler mQuitDialogHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            String[] params = (String[]) msg.obj;
 
        // mDialog must already exist, so this needs onCreate to have run.
        mDialog.setTitle(params[0]);
        mDialog.setMessage(params[1]);
        mDialog.show();    

        // Returning true marks the message as handled.
        return true;
    }});

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

    	Log.d("", "onKeyDown");

        if (event.getAction() == KeyEvent.ACTION_DOWN) {

            // While a web view is open, the back key goes to the GL view and is consumed here;
            // otherwise the default activity handling applies.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                Log.d("", "KeyEvent.KEYCODE_BACK");
            	if(m_webView !=null)
            	{
            		Cocos2dxGLSurfaceView.getInstance().onKeyDown(keyCode, event);
                    return true;
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }


    public void gotoStore(String params)
    {
        // params must be a URI string; ACTION_VIEW opens whatever app handles it.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(params));
        startActivity(intent);
    }


    /**
     * An empty name plays the bundled story video from assets; any other name is treated as a file
     * path. If the asset cannot be opened, onVideoFinish runs at once, so native code still gets
     * its finish callback.
     */
    public void playMP4(final String name)
    {
        if(actInstance != null)

            actInstance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                        if(name.length() > 0)
                        {
                            Uri uri = Uri.parse(new File(name).toString());
                            videoView = new VideoView(actInstance, uri);

                        }
                        else
                        {
                            try {
                                AssetFileDescriptor afd = getAssets().openFd("assets/video/story.mp4");
                                videoView = new VideoView(actInstance, afd);
                            } catch (IOException e) {
                                e.printStackTrace();
                                onVideoFinish();
                                return;
                            }

                        }

                        videoView.setOnFinishListener(actInstance);

                        // 640×960 is the size the video is scaled from to fit the screen.
                        int vWidth = 640;
                        int vHeight = 960;

                        //#获取屏幕的宽度和高度
                        Display mDisplay = getWindowManager().getDefaultDisplay();
                        int wWidth = mDisplay.getWidth();
                        int wHeight = mDisplay.getHeight();

                        //#计算视频适合当前屏幕的比例
                        float wRatio = (vWidth) / (float)wWidth;
                        float hRatio = (vHeight) / (float)wHeight;
                        //取较大的比例，使视频完整显示在屏幕内
                        float ratio = Math.max(wRatio, hRatio);

                        //#因而新的视频宽高也要相应缩放这么多倍
                        vWidth = (int)Math.ceil((float)vWidth/ratio);
                        vHeight = (int)Math.ceil((float)vHeight/ratio);

                        // Centres the video; for the 720×1280 case the side margin is 0 and the
                        // top margin about 100. Negative results are clamped to 0.
                        int w = (wWidth - vWidth)/2;
                        w = (w<0)?0:w;

                        int h = (wHeight - vHeight)/2;
                        h = (h<0)?0:h;


                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        params.leftMargin = w;
                        params.topMargin = h;
                        params.width = vWidth;
                        params.height = vHeight;

                        // Unlike createWebView, this sets equal right and bottom margins as well,
                        // so the centring holds on both sides.
                        params.setMargins(w, h, w, h);
                        videoView.setLayoutParams(params);

                        group.addView(videoView);
                        videoView.setZOrderMediaOverlay(true);
                }
            });
    }


    public void removeMP4()
    {

        if(actInstance != null)

            actInstance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Uses actInstance fields, since the runnable may run after another playMP4
                    // has replaced videoView.
                    actInstance.group.removeView(videoView);
                    actInstance.videoView = null;
                }
            });
    }


    @Override
    public void onVideoFinish() {

        // Removal is posted to the UI thread while the notification is posted to the GL thread, so
        // the two steps are not ordered against each other.
        removeMP4();

        actInstance.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                nativeMP4Finished();
            }
        });



    }


    public native void nativeMP4Finished(); 
    
    // 購買物品
    public void PurchasingItem(String productID) {
      // Entry point for buying; all the work is in startPurchase.
      startPurchase(productID);
    }
    
    /**
     * The only two purchase outcomes native code receives: finish with the raw data and signature,
     * or cancel.
     */
    public native void nativePurchaseFinish(String purchaseData, String dataSignature);
    public native void nativePurchaseCancel();    
    
    /**
     * mService must be connected before this runs. The developer payload is empty. Request code
     * 1001 routes the result to onActivityResult. A non-OK response or either exception becomes
     * nativePurchaseCancel.
     */
    public void startPurchase(String SKUID) {      
      int requestCode = 1001;

              try {
              	      
                  Bundle buyIntentBundle = mService.getBuyIntent(3, getPackageName(), SKUID, "inapp", "");                  
                  int response = getResponseCodeFromBundle(buyIntentBundle);
                  if (response != BILLING_RESPONSE_RESULT_OK) {
                      nativePurchaseCancel();
                      return;
                  }
                  
                  PendingIntent pendingIntent = (PendingIntent) buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);                  
                  startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
              } catch (IntentSender.SendIntentException e) {
            	  nativePurchaseCancel();
              } catch (RemoteException e) {
                  e.printStackTrace();
                  nativePurchaseCancel();
              } 
  }
  
  /**
   * Failures are only printed; native code is not told whether consumption succeeded.
   */
  public void consumePurchase(String purchaseToken) {
      try {
	     mService.consumePurchase(3, getPackageName(), purchaseToken);
      }
      catch (RemoteException e) {
         e.printStackTrace();
      }
  }  
  
  /**
   * Codes at or below -1000 index the helper table by -1000 - code: -1003 gives index 3,
   * "-1003:Purchase signature verification failed", and -1000 gives index 0, "0:OK". -1011 gives
   * index 11, past the 11 entries, so the result is "-1011:Unknown IAB Helper Error". Codes from
   * -999 to -1, and codes 9 and above, give "code:Unknown".
   */
  public static String getResponseDesc(int code) {
      String[] iab_msgs = ("0:OK/1:User Canceled/2:Unknown/" +
              "3:Billing Unavailable/4:Item unavailable/" +
              "5:Developer Error/6:Error/7:Item Already Owned/" +
              "8:Item not owned").split("/");

      String[] iabhelper_msgs = ("0:OK/-1001:Remote exception during initialization/" +
              "-1002:Bad response received/" +
              "-1003:Purchase signature verification failed/" +
              "-1004:Send intent failed/" +
              "-1005:User cancelled/" +
              "-1006:Unknown purchase response/" +
              "-1007:Missing token/" +
              "-1008:Unknown error/" +
              "-1009:Subscriptions not available/" +
              "-1010:Invalid consumption attempt").split("/");

      if (code <= IABHELPER_ERROR_BASE) {
          int index = IABHELPER_ERROR_BASE - code;
          if (index >= 0 && index < iabhelper_msgs.length) return iabhelper_msgs[index];
          else return String.valueOf(code) + ":Unknown IAB Helper Error";
      }
      else if (code < 0 || code >= iab_msgs.length)
          return String.valueOf(code) + ":Unknown";
      else
          return iab_msgs[code];
  }  
  
  
  // Response codes may come as Long instead of Integer
  int getResponseCodeFromBundle(Bundle bundle) {
      // A missing code counts as OK; a Long is narrowed to int, and any other type throws a
      // RuntimeException.
      Object responseCode = bundle.get(RESPONSE_CODE);
      if (responseCode == null) {
          return BILLING_RESPONSE_RESULT_OK;
      }
      else if (responseCode instanceof Integer) return ((Integer)responseCode).intValue();
      else if (responseCode instanceof Long) return (int)((Long)responseCode).longValue();
      else {
          throw new RuntimeException("Unexpected type for bundle response code: " + responseCode.getClass().getName());
      }
  }

  // Response codes may come as Long instead of Integer
  int getResponseCodeFromIntent(Intent i) {
      // Same rules as getResponseCodeFromBundle, applied to the intent extras.
      Object responseCode = i.getExtras().get(RESPONSE_CODE);
      if (responseCode == null) {
          return BILLING_RESPONSE_RESULT_OK;
      }
      else if (responseCode instanceof Integer) return ((Integer)responseCode).intValue();
      else if (responseCode instanceof Long) return (int)((Long)responseCode).longValue();
      else {
          throw new RuntimeException("Unexpected type for intent response code: " + responseCode.getClass().getName());
      }
  }

    public void PushNotificationMissionCompleted(String title, String content)
    {
        // CommonUtilities uses a fixed notification id, so each call replaces the previous
        // notification.
        CommonUtilities.generateNotification(this, title, content);
    }



    /**
     * ProcessJavaScript ignores its arguments and only posts an empty runnable to mHandler.
     */
    final class MyJavaScriptInterface {

        public void ProcessJavaScript(String script, String args) {
            mHandler.post(new Runnable() {

                @Override
                public void run() {

                }});
        }
    }
    

/**
 * Runs once per onCreate. If no registration id is stored yet, it registers with SENDER_ID;
 * otherwise it copies the stored id into ServerUtilities.GCM_REGID for later use.
 */
private class GCMTask extends AsyncTask<Void, Void, Void> {
	   protected Void doInBackground(Void... params) {
	      // Make sure the device has the proper dependencies.
	      Log.d(CommonUtilities.TAG, "檢查裝置是否支援 GCM");
	      GCMRegistrar.checkDevice(Main.this);

	      // Make sure the manifest was properly set.
	      GCMRegistrar.checkManifest(Main.this);

	      // 取得 Registration ID
	      final String regId = GCMRegistrar.getRegistrationId(Main.this);
	      if (regId.equals("")) {
	         Log.d(CommonUtilities.TAG, "尚未註冊 Google GCM, 進行註冊");
	         
	         GCMRegistrar.register(Main.this, CommonUtilities.SENDER_ID);
	    	} 
	         else {
	            ServerUtilities.GCM_REGID = regId;
	    	}
	      return null;
	   }   
	}    
}
