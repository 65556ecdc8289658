/*
 * Wraps a WebView inside a LinearLayout and links it both to page scripts and to the hosting code.
 * Each constructor stores the context, builds the container, the web view and the JSInner bridge,
 * then sets up settings and clients; that order is needed because JSInner reads m_context and
 * InititalWebView uses the view built by InititalLayout. Page start, finish, error, progress,
 * title and file-chooser events flow from the two client objects to one WebViewListener. The Js*
 * methods call page functions by posting javascript: URLs to webHandler.
 */
package cc.zuv.android.wspace.widget.webview;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import cc.zuv.android.manager.PkgMan;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SmartWebView
{
    private static final Logger logger = LoggerFactory
            .getLogger(SmartWebView.class);

    private static final String TAG = "SmartWebView";

    /**
     * Name under which JSInner is exposed to page scripts, so a page calls, for example,
     * AndroidExtends.PlaySound('a.ogg').
     */
    private static final String jsExtendsInterfaceName = "AndroidExtends";

    public final static String PKG_NAME_FLASH = "com.adobe.flashplayer";

    /**
     * Optional; every callback site checks it for null, so events are dropped until setListener is
     * called.
     */
    private WebViewListener m_listener;

    private LinearLayout llContainer;
    private WebView wvWebView;
    private Context m_context;
    private JSInner jsInner;
    /**
     * Shared params object: InititalLayout attaches the web view with it, and
     * setContainerLayoutParams changes and reapplies the same instance, so topMargin and gravity
     * stay the same across resizes.
     */
    private LinearLayout.LayoutParams lllpContainer;

    public interface WebViewListener
    {
        public void onTitle(String title);

        public void onStart(String url);

        public void onFinish(String url);

        public void onError(String url, int code, String desc);

        public void onProgress(int progress);

        public boolean open_files_chooser(ValueCallback<Uri[]> filePathCallback);

        public void open_file_chooser(ValueCallback<Uri> uploadMsg);
    }

    public class JSInner
    {
        private AssetManager assetMgr = null;
        private MediaPlayer mediaPlayer = null;
        private SoundPool soundPool;
        /**
         * Maps an asset path to the sample ID returned by SoundPool.load; PoolSound fills it and
         * PlaySound reads it.
         */
        private Map<String, Integer> poolmap;

        /**
         * Must run after m_context is assigned; the outer constructors ensure this by creating
         * JSInner inside InititalLayout, after the context is stored.
         */
        public JSInner()
        {
            super();
            assetMgr = m_context.getAssets();
            mediaPlayer = new MediaPlayer();
            soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 100);
            poolmap = new HashMap<String, Integer>();
        }

        @JavascriptInterface
        public void Trace(String msg)
        {
            Log.i(TAG, "JSInner-Trace: " + msg);
        }

        @JavascriptInterface
        public void LinkAssert(String url)
        {
            SmartWebView.this.LoadAssert(url);
        }

        /**
         * Loads an asset into the pool ahead of time so PlaySound can play it by the same path; a
         * failed open is only logged and adds no map entry.
         */
        @JavascriptInterface
        public void PoolSound(String path)
        {
            AssetFileDescriptor afd;
            try
            {
                afd = assetMgr.openFd(path);
                // Pooling the same path again replaces the stored ID, so later PlaySound calls use
                // the newest sample.
                poolmap.put(path, soundPool.load(afd, 1));
            }
            catch (IOException e)
            {
                Log.i(TAG, "Load Assert Failure" + e.getMessage());
            }
        }

        /**
         * Plays a sample loaded earlier by PoolSound; a path that was never pooled, or whose open
         * failed, does nothing.
         */
        @JavascriptInterface
        public void PlaySound(String path)
        {
            Integer id = poolmap.get(path);
            if (id != null)
            {
                // Half volume on both channels, priority 1, loop 0 so the sample plays once, at
                // normal rate 1.
                soundPool.play(id, 0.5f, 0.5f, 1, 0, 1f);
            }
        }

        /**
         * Plays one asset through the single MediaPlayer and replaces whatever track is currently
         * playing.
         */
        @JavascriptInterface
        public void PlayMusic(String path)
        {
            AssetFileDescriptor afd;
            try
            {
                afd = assetMgr.openFd(path);
            }
            catch (IOException e)
            {
                Log.i(TAG, "Load Assert Failure" + e.getMessage());
                // Returning here leaves the current track playing when the new asset cannot be
                // opened.
                return;
            }

            if (mediaPlayer.isPlaying())
            {
                mediaPlayer.stop();
            }

            try
            {
                Log.i(TAG,
                        ":" + afd.getFileDescriptor() + "," + afd.getStartOffset() + "," + afd.getLength());
                // reset returns the player to the idle state, the only state in which
                // setDataSource is accepted, whether the player was stopped, finished or never
                // used.
                mediaPlayer.reset();
                // The offset and length pick out the asset's slice, because an asset descriptor
                // can point into a larger file.
                mediaPlayer.setDataSource(afd.getFileDescriptor(),
                        afd.getStartOffset(), afd.getLength());
                // Synchronous prepare blocks the calling thread until the player is ready; any
                // failure in these steps is only logged.
                mediaPlayer.prepare();
                mediaPlayer.start();
            }
            catch (Exception e)
            {
                Log.i(TAG, "Play Assert Failure" + e.getMessage());
            }
        }

        /**
         * Stops and resets only while something is playing; an idle or paused player is left as it
         * is.
         */
        @JavascriptInterface
        public void StopMusic()
        {
            if (mediaPlayer.isPlaying())
            {
                mediaPlayer.stop();
                mediaPlayer.reset();
            }
        }

        /**
         * items and urls are parallel arrays: choosing items[i] loads urls[i], so urls needs at
         * least as many entries as items.
         */
        @JavascriptInterface
        public void ShowSelectDialog(final String items[], final String urls[])
        {
            // Posted to webHandler because the dialog must be built on the thread that owns the
            // views, not on the thread calling into the bridge.
            webHandler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            llContainer.getRootView().getContext());
                    builder.setTitle("请选择");
                    builder.setItems(items, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            Log.i(TAG, items[which]);
                            LoadURL(urls[which]);
                        }
                    });
                    builder.setNegativeButton("取消",
                            new DialogInterface.OnClickListener()
                            {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    dialog.cancel();
                                }
                            });
                    builder.create().show();
                }
            });
        }
    }

    /**
     * Forwards progress, title and file-chooser requests to m_listener; the other overrides only
     * call the default behaviour.
     */
    private WebChromeClient m_chromeClient = new WebChromeClient()
    {
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback)
        {
            super.onShowCustomView(view, callback);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress)
        {
            super.onProgressChanged(view, newProgress);
            if (m_listener != null)
                m_listener.onProgress(newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title)
        {
            super.onReceivedTitle(view, title);
            if (m_listener != null)
                m_listener.onTitle(title);
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon)
        {
            super.onReceivedIcon(view, icon);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                JsResult result)
        {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                JsResult result)
        {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message,
                String defaultValue, JsPromptResult result)
        {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        // The three openFileChooser variants have no @Override because WebChromeClient's public
        // API does not declare them; all ignore acceptType and capture and pass only the
        // single-file callback to the listener.
        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                String acceptType)
        {
            if (m_listener != null)
                m_listener.open_file_chooser(uploadMsg);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg)
        {
            if (m_listener != null)
                m_listener.open_file_chooser(uploadMsg);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg,
                String acceptType, String capture)
        {
            if (m_listener != null)
                m_listener.open_file_chooser(uploadMsg);
        }

        // Multi-file chooser path: the listener's return value is passed back, and without a
        // listener false tells the WebView that nothing will answer the callback.
        @SuppressLint("NewApi")
        @Override
        public boolean onShowFileChooser(WebView webView,
                ValueCallback<Uri[]> filePathCallback,
                FileChooserParams fileChooserParams)
        {
            if (m_listener != null)
                return m_listener.open_files_chooser(filePathCallback);
            else
                return false;
        }
    };

    /**
     * Set by any received error and cleared when the next page starts, so isPageError reflects the
     * most recent load.
     */
    private boolean iserror = false;

    private WebViewClient m_wvClient = new WebViewClient()
    {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            boolean flag = false;

            // Any URL not starting with tel: is loaded in this view and reported as handled; tel:
            // links return false and get the WebView's default handling.
            if (!url.startsWith("tel:"))
            {
                view.loadUrl(url);
                flag = true;
            }

            return flag;
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view,
                HttpAuthHandler handler, String host, String realm)
        {
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            // Cleared here so an error from the previous page does not carry over to the new load.
            iserror = false;
            if (m_listener != null)
                m_listener.onStart(url);
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            if (m_listener != null)
                m_listener.onFinish(url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl)
        {
            iserror = true;
            // Only these network, URL and file errors are logged and forwarded; an authentication
            // error, for example, still sets iserror but never reaches onError.
            if (errorCode == ERROR_HOST_LOOKUP || errorCode == ERROR_CONNECT
                    || errorCode == ERROR_IO || errorCode == ERROR_TIMEOUT
                    || errorCode == ERROR_BAD_URL
                    || errorCode == ERROR_FILE_NOT_FOUND
                    || errorCode == ERROR_UNSUPPORTED_SCHEME
                    || errorCode == ERROR_FILE)
            {
                Log.e(TAG, "Error (" + errorCode + ") : " + description + "," + failingUrl);
                if (m_listener != null)
                    m_listener.onError(failingUrl, errorCode, description);
            }
        }
    };

    public SmartWebView(Context context, int width, int height)
    {
        this.m_context = context;

        // Layout must come first: it creates wvWebView and JSInner, which InititalWebView then
        // configures and registers.
        InititalLayout(0, width, height);
        InititalWebView();
    }

    public SmartWebView(Context context, int topm, int width, int height)
    {
        this.m_context = context;

        InititalLayout(topm, width, height);
        InititalWebView();
    }

    public void InititalLayout(int topm, int width, int height)
    {
        llContainer = new LinearLayout(this.m_context);
        wvWebView = new WebView(this.m_context);

        jsInner = new JSInner();

        // FILL_PARENT is only the starting value; width and height are overwritten just below with
        // the caller's sizes.
        lllpContainer = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        lllpContainer.gravity = Gravity.CENTER;
        lllpContainer.topMargin = topm;
        lllpContainer.width = width;
        lllpContainer.height = height;
        llContainer.addView(wvWebView, lllpContainer);
    }

    /**
     * Resizes the web view by changing the shared params and applying them again; gravity and
     * topMargin keep their InititalLayout values.
     */
    public void setContainerLayoutParams(int width, int height)
    {
        lllpContainer.width = width;
        lllpContainer.height = height;
        wvWebView.setLayoutParams(lllpContainer);
    }

    public void InititalWebView()
    {

        wvWebView.setKeepScreenOn(true);
        wvWebView.setLongClickable(true);
        wvWebView.getSettings().setSavePassword(false);
        wvWebView.getSettings().setSaveFormData(false);
        wvWebView.getSettings().setSupportZoom(true);
        wvWebView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        wvWebView.getSettings().setAllowFileAccess(true);
        wvWebView.getSettings().setPluginState(WebSettings.PluginState.ON);

        wvWebView.getSettings().setAppCacheEnabled(true);
        // Every load skips the HTTP cache and goes to the network, even though the application
        // cache is switched on.
        wvWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        setWebViewClient(m_wvClient);

        // 设置自定义接口
        addJSInterface(jsInner, jsExtendsInterfaceName);

        wvWebView.setWebChromeClient(m_chromeClient);
    }

    /**
     * Returns the container, not the web view, so the caller adds this to its own layout.
     */
    public View getView()
    {
        return llContainer;
    }

    public void LoadData(String html, String mimetype, String encoding)
    {
        wvWebView.loadData(html, mimetype, encoding);
    }

    public void LoadData(String baseurl, String html, String mimetype,
            String encoding, String failurl)
    {
        // baseurl resolves relative links inside html, and failurl fills the WebView's history URL
        // slot.
        wvWebView.loadDataWithBaseURL(baseurl, html, mimetype, encoding,
                failurl);
    }

    /**
     * Every Load* helper ends here, so each load also takes input focus.
     */
    public void LoadURL(String url)
    {
        wvWebView.loadUrl(url);
        wvWebView.requestFocus();
    }

    public void LoadAssert(String url)
    {
        LoadURL("file:///android_asset/" + url);
    }

    public void LoadSDCard(String url)
    {
        String sdcard = Environment.getExternalStorageDirectory().getPath();
        LoadURL("file://" + sdcard + url);
    }

    public void LoadJavascript(String meth)
    {
        // Runs script in the current page through a javascript: URL, so 'JsPageHome()' becomes
        // javascript:JsPageHome().
        LoadURL("javascript:" + meth);
    }

    public void LoadBlank()
    {
        LoadURL("about:blank");
    }

    public void LoadTrace(String msg)
    {
        // Logs on the Java side only; nothing is sent to the page.
        jsInner.Trace(msg);
    }

    public boolean canGoBack()
    {
        return wvWebView.canGoBack();
    }

    public boolean canGoForward()
    {
        return wvWebView.canGoForward();
    }

    public void goBack()
    {
        if (wvWebView.canGoBack())
            wvWebView.goBack();
    }

    public void goForward()
    {
        if (wvWebView.canGoForward())
            wvWebView.goForward();
    }

    public void Pause()
    {
        // pauseTimers is process-wide, so this also pauses layout, parsing and JavaScript timers
        // in every other WebView.
        wvWebView.pauseTimers();
    }

    public void Resume()
    {
        wvWebView.resumeTimers();
    }

    public void Destroy()
    {
        wvWebView.destroy();
    }

    public void setBackgroundColor(int color)
    {
        wvWebView.setBackgroundColor(color);
    }

    // 设置自定义接口变量,默认启动javascript
    @SuppressLint("SetJavaScriptEnabled")
    public void enableJavaScript()
    {
        // Turns JavaScript on only when it is off; addJSInterface calls this, so registering any
        // interface enables scripts.
        if (!wvWebView.getSettings().getJavaScriptEnabled())
        {
            wvWebView.getSettings().setJavaScriptEnabled(true);
        }
    };

    @SuppressLint("JavascriptInterface")
    public void addJSInterface(Object js, String jsname)
    {
        enableJavaScript();

        wvWebView.addJavascriptInterface(js, jsname);
    }

    public void setWebViewClient(WebViewClient wvClient)
    {
        wvWebView.setWebViewClient(wvClient);
    }

    /**
     * @功能：是否支持flash
     */
    public boolean isFlashSupport()
    {
        // Each Flash helper creates a new PkgMan and looks up the package named by PKG_NAME_FLASH.
        return new PkgMan(m_context).isInstalled(PKG_NAME_FLASH);
    }

    public String getFlashVerName()
    {
        return new PkgMan(m_context).getVerName(PKG_NAME_FLASH);
    }

    public int getFlashVerCode()
    {
        return new PkgMan(m_context).getVerCode(PKG_NAME_FLASH);
    }

    /**
     * @功能：Flash版本判断安装失败原因
     */
    public void installFlash()
    {

        // Branches on API level: at 19 or above, 14 to 18, and 8 to 13 it only logs an installer
        // name, so API 16 logs the second message; only below 8 does it open the store page.
        int sysver = Build.VERSION.SDK_INT;
        if (sysver >= 19)
        {
            Log.i(TAG, "Install Flash_Player_11.1.115.81_for_4.4.apk");
        } else if (sysver >= 14)
        {
            Log.i(TAG, "Install Flash_Player_11.1.115.81_ics.apk");
        } else if (sysver >= 8)
        {
            Log.i(TAG, "Flash_Player_11.1.111.73_pre_ics.apk");
        } else
        {
            // 安装低版本
            Handler uiHandler = new Handler();
            // Posted through a Handler created on the calling thread, so the activity starts after
            // this call returns.
            uiHandler.post(new Runnable()
            {
                public void run()
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id="
                            + PKG_NAME_FLASH));
                    m_context.startActivity(intent);
                }
            });
        }
    }

    public void setListener(WebViewListener listener)
    {
        m_listener = listener;
    }

    public boolean isPageError()
    {
        return iserror;
    }

    /**
     * Initialised before any constructor body runs, so it binds to the looper of the thread that
     * creates SmartWebView; JSInner and the Js* methods post to it.
     */
    private Handler webHandler = new Handler();

    /**
     * Calls the page's JsTrace function with msg as a quoted string; a null msg is joined in as
     * the text null.
     */
    public void JsTrace(final String msg)
    {
        if (wvWebView != null)
        {
            // escape the message so it stays inside the single-quoted JS string literal
            final String safeMsg = msg == null ? null : msg.replace("\\", "\\\\")
                    .replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
            webHandler.post(new Runnable()
            {
                public void run()
                {
                    LoadJavascript("JsTrace('" + safeMsg + "')");
                }
            });
        }
    }

    /**
     * Asks the page to run its JsPageHome function; like the other Js* calls, it is posted so the
     * load runs on webHandler's thread.
     */
    public void JsPageHome()
    {
        if (wvWebView != null)
        {
            webHandler.post(new Runnable()
            {
                public void run()
                {
                    LoadJavascript("JsPageHome()");
                }
            });
        }
    }

    public void JsPageNext()
    {
        if (wvWebView != null)
        {
            webHandler.post(new Runnable()
            {
                public void run()
                {
                    LoadJavascript("JsPageNext()");
                }
            });
        }
    }

    public void JsPagePrev()
    {
        if (wvWebView != null)
        {
            webHandler.post(new Runnable()
            {
                public void run()
                {
                    LoadJavascript("JsPagePrev()");
                }
            });
        }
    }

    /**
     * Passes the sizes to the page's JsScreenInit; a width of 720 and a height of 1280 produce
     * javascript:JsScreenInit(720,1280).
     */
    public void JsScreenInit(final int width, final int height)
    {
        if (wvWebView != null)
        {
            webHandler.post(new Runnable()
            {
                public void run()
                {
                    LoadJavascript(String.format("JsScreenInit(%s,%s)", width, height));
                }
            });
        }
    }
}
