/*
 * Checks Main's overlay calls on the launched activity: the web view that showWebView puts in
 * main.group with its close button, the offline dialog, URL loading and removal, the domain cookie
 * helper, the quit dialog, back-key routing and the store link. Calls to the engine are seen only
 * as printed text, so the tests check printed().
 */
package com.telridor.heroalert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class OverlayTest extends GameTest {

    private static final String URL = "https://game.example/event";

    /**
     * The arguments are left, top, width and height, as the asserts below show (10 and 20 become
     * the margins, 300 x 200 the size); the web view is the group's first child.
     */
    private WebView showWebView() {
        main.showWebView(10, 20, 300, 200);
        return (WebView) main.group.getChildAt(0);
    }

    @Test
    public void webViewHasItsSizeJavaScriptAndACloseButton() {
        WebView webView = showWebView();
        assertEquals(300, webView.getLayoutParams().width);
        assertEquals(200, webView.getLayoutParams().height);
        assertEquals(10, ((RelativeLayout.LayoutParams) webView.getLayoutParams()).leftMargin);
        assertEquals(20, ((RelativeLayout.LayoutParams) webView.getLayoutParams()).topMargin);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertNotNull(shadowOf(webView).getJavascriptInterface("Android"));

        // The close button is added after the web view, as child 1, and aligned to the group's
        // right edge.
        ImageButton close = (ImageButton) main.group.getChildAt(1);
        assertEquals(R.drawable.close, shadowOf(close.getDrawable()).getCreatedFromResId());
        assertEquals(RelativeLayout.TRUE,
                ((RelativeLayout.LayoutParams) close.getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_RIGHT));
        close.performClick();
        // A click on close is reported to the engine, which shows up here as the printed
        // nativeWebViewClosed call.
        assertTrue(printed().contains("nativeWebViewClosed"));
    }

    @Test
    public void pageStartedOfflineShowsConnectivityDialog() {
        WebView webView = showWebView();
        // A null active network is how the page-start check learns there is no connection.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // The client's callback is called directly, so no page is actually loaded.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, URL, null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Connectivity", shadowOf(dialog).getTitle());
        assertEquals("network not available", shadowOf(dialog).getMessage());
    }

    @Test
    public void updateWebviewURLLoadsThePage() {
        WebView webView = showWebView();
        main.updateWebviewURL(URL);
        assertEquals(URL, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void removeWebViewTakesWebViewAndButtonAway() {
        showWebView();
        main.removeWebView();
        // Both the web view and its close button are removed, which leaves the group empty.
        assertEquals(0, main.group.getChildCount());
    }

    @Test
    public void setDomainCookieReplacesEarlierCookies() {
        // The old cookie is set first so the assert shows it was replaced, not merely joined by
        // the new pairs.
        CookieManager.getInstance().setCookie("game.example", "session=old");
        // The array holds the domain first, then a cookie string with two name=value pairs.
        Main.setDomainCookie(new String[] {"game.example", "user=7; level=3"});
        assertEquals("user=7; level=3", CookieManager.getInstance().getCookie("game.example"));
    }

    @Test
    public void quitDialogYesExitsAndNoCloses() {
        showWebView();
        Main.showQuitGameDialog(new String[] {"Quit", "Leave the game?"});
        // Idling lets whatever the call posted to the main thread run before the latest dialog is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Quit", shadowOf(dialog).getTitle());
        assertEquals("Leave the game?", shadowOf(dialog).getMessage());
        assertEquals("Yes", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Yes removes the overlay and tells the engine to exit.
        assertEquals(0, main.group.getChildCount());
        assertTrue(printed().contains("nativeExitGame"));

        Main.showQuitGameDialog(new String[] {"Quit", "Leave the game?"});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backKeyWithWebViewGoesToTheEngine() {
        showWebView();
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(printed().contains("Cocos2dxGLSurfaceView.onKeyDown " + KeyEvent.KEYCODE_BACK));
        // The back key is handed to the engine view (Cocos2dxGLSurfaceView prints it here), and
        // the activity is not finished.
        assertFalse(main.isFinishing());
    }

    @Test
    public void gotoStoreViewsTheUrl() {
        main.gotoStore("market://details?id=com.telridor.heroalert");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("market://details?id=com.telridor.heroalert"), intent.getData());
    }
}
