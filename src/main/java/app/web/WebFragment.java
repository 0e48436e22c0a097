/*
 * Hosts a WebView that loads the presenter's URL and exposes a JavaScript bridge. It switches to
 * the load-failure view on certain network errors, on HTTP 404 or 500 responses for the current
 * page, or on error-like titles on older Android. onViewCreated configures settings and installs a
 * WebViewClient whose callbacks forward to overridable hooks for interception, URL override, page
 * start, finish and error, so subclasses change behaviour without replacing the client. initData
 * clears cache and history and loads the page, refreshData reloads it, and onDestroy tears down
 * the WebView, cookies and bridge. currentUrl, updated on page start and finish, is what HTTP
 * errors are matched against.
 */
package app.web;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
import android.webkit.SafeBrowsingResponse;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.ralrivia.base.widget.custom.CustomWebView;

import app.AppResources;
import app.common.WebJsBridge;
import app.launcher.ActivityLauncher;
import app.presenter.common.WebPresenter;

/**
 * Web 视图封装类
 * 功能：通用 WebView 容器，支持 JS 交互、网络拦截、HTTP 错误处理等功能
 */
public class WebFragment extends BaseFragment<WebPresenter> {
    /** WebView 控件 */
    public CustomWebView webView;
    /** WebView 设置对象 */
    public WebSettings webSettings;
    /** JS 交互桥对象 */
    public WebJsBridge jsBridge;
    /** 当前页面 URL */
    public String currentUrl;

    /**
     * 启动 WebFragment 的快捷方法（半透明模式下不显示标题栏）
     *
     * @param context       上下文环境
     * @param title         页面标题
     * @param url           要打开的网页 URL
     * @param isTranslucent 是否半透明
     */
    public static void start(Context context, String title, String url, boolean isTranslucent) {
        Intent intent = new Intent();
        // Translucent mode hides the title bar: true gives has_title false and f_translucent 1.
        intent.putExtra("has_title", !isTranslucent);
        intent.putExtra("url", url);
        intent.putExtra("f_translucent", isTranslucent ? 1 : 0);
        ActivityLauncher.startFragmentWithTitle(context, WebFragment.class, title, intent);
    }

    /**
     * 清除浏览器 Cookies
     */
    public void clearCookies() {
        // The sync manager instance is created before CookieManager is used. All cookies are
        // removed, not just those of the loaded page.
        CookieSyncManager.createInstance(activity);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }

    /**
     * 执行 JavaScript 脚本（无结果回调）
     *
     * @param url JavaScript 代码
     */
    public void loadUrl(String url) {
        // Despite its name, this runs the argument as script through evaluateScript, with no
        // callback.
        evaluateScript(url, null);
    }

    /**
     * 执行 JavaScript 脚本
     *
     * @param script   JavaScript 代码
     * @param callback 执行结果回调
     */
    public void evaluateScript(String script, ValueCallback callback) {
        if (webView != null) {
            // From KitKat on, evaluateJavascript is used and a null callback is swapped for a
            // no-op one. Earlier versions pass the string to loadUrl instead and get no result.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                callback = callback == null ? new ValueCallback() {
                    @Override
                    public void onReceiveValue(Object o) {

                    }
                } : callback;
                webView.evaluateJavascript(script, callback);
            } else {
                webView.loadUrl(script);
            }
        }
    }

    /**
     * 清除缓存与历史后加载页面
     */
    @Override
    public void initData() {
        super.initData();
        // Cache and history are cleared before the first load of the presenter's URL.
        webView.clearCache(true);
        webView.clearHistory();
        String url = presenter.getUrl();
        loadPage(url);
    }

    /**
     * 失败提示的重试：重新加载页面地址
     */
    @Override
    public void refreshData() {
        // Reloads the presenter's URL rather than currentUrl, so a retry returns to the starting
        // page.
        loadPage(presenter.getUrl());
    }

    /**
     * 加载网页
     *
     * @param url 目标网页地址
     */
    public void loadPage(String url) {
        webView.loadUrl(url);
    }

    /**
     * 页面加载完成回调
     *
     * @param webView 当前 WebView
     * @param url     当前页面 URL
     */
    public void onPageLoaded(WebView webView, String url) {
        hideLoading();
    }

    /**
     * 初始化 WebView 组件和 JS 交互桥
     *
     * @param inflater 布局渲染器
     * @param view     根视图
     */
    @Override
    public void onViewCreated(LayoutInflater inflater, View view) {
        super.onViewCreated(inflater, view);
        webView = view.findViewById(AppResources.IdResources.layout_webview);

        // 设置渲染进程优先级
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O, the renderer priority is bound, and this is waived while the view is
            // not visible.
            webView.setRendererPriorityPolicy(WebView.RENDERER_PRIORITY_BOUND, true);
        }

        // 配置 WebView 设置
        webSettings = webView.getSettings();
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed content uses compatibility mode from Lollipop, where the setting exists.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setBlockNetworkImage(false);
        webSettings.setBlockNetworkLoads(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(false);
        // Text zoom is fixed at 100 percent and zoom is off, so the system font scale does not
        // resize page text.
        webSettings.setTextZoom(100);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        // Subclass settings are applied after the defaults above, so they can override them. They
        // come before the layout algorithm, which is always set to single column afterwards.
        configureSettings(webSettings);

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // 设置 WebView 客户端
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                // Returning true from the hook skips the default handling of the resource.
                if (shouldInterceptResource(view, url)) {
                    return;
                }
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // currentUrl is set on both start and finish before the hooks run, so onPageLoaded
                // and checkHttpError see the latest page.
                currentUrl = url;
                onPageLoaded(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                currentUrl = url;
                onPageLoading(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Every legacy load error reaches onLoadError, which decides whether to show the
                // failure view.
                onLoadError(view, errorCode, description, failingUrl);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                checkHttpError(view, request, errorResponse);
            }

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
            }

            @Override
            public void onSafeBrowsingHit(WebView view, WebResourceRequest request, int threatType, SafeBrowsingResponse callback) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                    // From Android O MR1, a Safe Browsing hit calls backToSafety with reporting
                    // on, and the default handling is not invoked.
                    callback.backToSafety(true);
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // A non-null response from the hook replaces the network load; null defers to the
                // default.
                WebResourceResponse response = interceptRequest(view, request);
                if (response != null) {
                    return response;
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the URL itself.
                if (shouldOverrideUrl(view, url)) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            @Nullable
            public WebResourceResponse shouldInterceptRequest(final WebView view, String url) {
                // Older-API counterpart of the request hook above; null again means no
                // interception.
                WebResourceResponse response = interceptUrlRequest(view, url);
                if (response != null) {
                    return response;
                }
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
        });

        // 设置 Chrome 客户端（处理 JS 对话框等）
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return super.onConsoleMessage(consoleMessage);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                handleReceivedTitle(view, title);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
            }

            @Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                super.onConsoleMessage(message, lineNumber, sourceID);
            }
        });

        // 初始化 JS 桥
        jsBridge = new WebJsBridge(activity);
        // The bridge is exposed to page scripts under this name and is released in onDestroy.
        webView.addJavascriptInterface(jsBridge, "CcplayActivityJs");
    }

    /**
     * 处理 HTTP 错误
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void checkHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        int statusCode = errorResponse.getStatusCode();
        String url = request.getUrl().toString();
        // Only errors for the current page count. For example, a 404 for an image on the page has
        // a different URL and is ignored.
        if (!url.equals(currentUrl)) {
            return;
        }
        // Only 404 and 500 show the failure view; other codes such as 403 or 502 do not.
        if (404 == statusCode || 500 == statusCode) {
            showLoadFail();
        }
    }

    /**
     * 根据网页标题判断加载错误（Android 6.0 以下）
     */
    private void handleReceivedTitle(WebView view, String title) {
        // The title is searched only below Android M, where onReceivedHttpError is not delivered.
        // For example, "404 Not Found" or "Error loading" shows the failure view, while any other
        // title does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (!title.contains("404") && !title.contains("500") && !title.contains("Error")) {
                return;
            }
            showLoadFail();
        }
    }

    /**
     * 使用系统返回键时优先返回上一页，而不是直接关闭页面
     */
    @Override
    public boolean onBackPressed() {
        // Back steps through WebView history first. With none left, the activity is finished and
        // false is returned.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            activity.finish();
        }
        return false;
    }

    /**
     * @return WebView 布局资源 ID
     */
    @Override
    public int getLayoutId() {
        return AppResources.LayoutResources.layout_webview;
    }

    /**
     * 页面开始加载回调
     */
    public void onPageLoading(WebView webView, String url, Bitmap bitmap) {

    }

    /**
     * 加载失败处理
     */
    public void onLoadError(WebView webView, int errorCode, String description, String failingUrl) {
        // Only connection, host lookup and timeout errors show the failure view; other error codes
        // leave the page as it is.
        if (errorCode == WebViewClient.ERROR_CONNECT ||
                errorCode == WebViewClient.ERROR_HOST_LOOKUP ||
                errorCode == WebViewClient.ERROR_TIMEOUT) {
            showLoadFail();
        }
    }

    /**
     * 资源拦截处理
     * 子类可重写此方法来拦截特定资源请求
     */
    public boolean shouldInterceptResource(WebView webView, String url) {
        return false;
    }

    /**
     * 自定义 WebSettings 配置
     * 子类可重写此方法来自定义 WebView 设置
     */
    public void configureSettings(WebSettings settings) {

    }

    /**
     * 拦截资源请求
     *
     * @return 拦截后的响应资源，null 表示不拦截
     */
    public WebResourceResponse interceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        return null;
    }

    /**
     * 拦截资源请求（旧版 API）
     *
     * @return 拦截后的响应资源，null 表示不拦截
     */
    public WebResourceResponse interceptUrlRequest(WebView webView, String url) {
        return null;
    }

    /**
     * URL 跳转重定向拦截
     *
     * @return true 表示已处理，false 交给系统处理
     */
    public boolean shouldOverrideUrl(WebView webView, String url) {
        return false;
    }

    @Override
    public boolean isWebFragment() {
        return true;
    }

    /**
     * @return TAG 标识
     */
    @Override
    public String getFragmentName() {
        return "WebViewFragment";
    }

    /**
     * WebView 销毁时的资源清理
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        clearCookies();
        if (webView != null) {
            // Loading an empty URL, removing child views and stopping loading all come before
            // destroy. The field is then nulled, so evaluateScript, which checks for null, does
            // nothing afterwards.
            webView.loadUrl("");
            webView.removeAllViews();
            webView.stopLoading();
            webView.destroy();
            webView = null;
        }
        if (jsBridge != null) {
            jsBridge.release();
        }
    }
}
