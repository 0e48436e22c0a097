package app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ralrivia.base.activity.BaseActivity;
import com.ralrivia.miga.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Proxy;
import java.util.Collections;

import app.common.WebJsBridge;
import testutil.AppTest;
import testutil.Pages;

/**
 * WebFragment.start opens the page the stand-in serves, with the JS bridge; back walks the
 * history, then closes; a load error shows the fail view, whose tap loads the page again.
 */
public class WebFragmentTest extends AppTest {

    private BaseActivity open(String url) throws Exception {
        WebFragment.start(RuntimeEnvironment.getApplication(), "News", url, false);
        return Pages.open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void loadsThePageWithTheBridgeAndBackWalksTheHistory() throws Exception {
        String news = server.getUrl() + "files/pages/news.html";
        BaseActivity activity = open(news);
        WebFragment fragment = (WebFragment) activity.fragment;
        ShadowWebView web = shadowOf(fragment.webView);

        assertEquals("News", ((TextView) activity.findViewById(R.id.layout_actionbar_title)).getText().toString());
        assertEquals(news, web.getLastLoadedUrl());
        assertTrue(web.getJavascriptInterface("CcplayActivityJs") instanceof WebJsBridge);

        // The engine records the page, then a link to a second one.
        web.pushEntryToHistory(news);
        fragment.webView.loadUrl(server.getUrl() + "files/pages/share.html");
        web.pushEntryToHistory(server.getUrl() + "files/pages/share.html");
        activity.onBackPressed();
        assertEquals(news, fragment.webView.getUrl());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loadErrorsOfThePageShowTheFailView() throws Exception {
        String url = server.getUrl() + "files/pages/none.html";
        BaseActivity activity = open(url);
        WebFragment fragment = (WebFragment) activity.fragment;
        WebViewClient client = shadowOf(fragment.webView).getWebViewClient();
        client.onPageStarted(fragment.webView, url, null);

        // A failing picture of the page is no page failure.
        WebResourceResponse notFound = new WebResourceResponse("text/html", "utf-8", 404, "Not Found",
                Collections.<String, String>emptyMap(), new ByteArrayInputStream(new byte[0]));
        client.onReceivedHttpError(fragment.webView, request(server.getUrl() + "files/pics/none.png"), notFound);
        assertNull(fragment.tipView);
        client.onReceivedHttpError(fragment.webView, request(url), notFound);
        assertEquals(View.VISIBLE, fragment.tipView.getVisibility());
        assertEquals(activity.getString(R.string.text_load_fail), fragment.tipView.getText().toString());

        fragment.hideTip();
        client.onReceivedError(fragment.webView, WebViewClient.ERROR_HOST_LOOKUP, "no host", url);
        assertEquals(View.VISIBLE, fragment.tipView.getVisibility());

        // The engine shows its error page; a tap on the tip loads the page's address again.
        fragment.webView.loadUrl("about:blank");
        fragment.tipView.performClick();
        assertEquals(View.GONE, fragment.tipView.getVisibility());
        assertEquals(url, shadowOf(fragment.webView).getLastLoadedUrl());
    }

    /** The engine's request for the URL (the fragment reads only its URL). */
    private static WebResourceRequest request(String url) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> Uri.parse(url));
    }
}
