/*
 * Tests the custom web page Custompage957165. They cover which asset page it loads from its
 * intent, how its WebViewClient routes each kind of link, its error dialog and retry, refresh,
 * back after the renderer is gone, and downloads. Every test calls start first: it stores the
 * built activity in the activity field, and web, client and follow all read that field. Links are
 * pushed straight into shouldOverrideUrlLoading, and what the page did is read back as the next
 * started intent or the latest toast.
 */
package com.mivorio.dev795507.app1060121;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowDialog.getLatestDialog;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowWebView;

/** The custom web page: which page it shows, where its links go, errors, refresh, back, downloads. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    /**
     * Key of the intent extra that names the asset page to show; the page itself also puts it on
     * intents it starts for app links.
     */
    private static final String EXTRA = "com.mivorio.dev795507.app1060121.NAVIGATION_PAGE";
    private static final String ASSETS = "file:///android_asset/Custompage957165";
    private static final String PAGE = ASSETS + "/index.html";

    private Custompage957165 activity;

    /**
     * setup drives the activity through create, start and resume, so the web view has already
     * loaded its first page on return. A null page leaves the extra out entirely.
     */
    private Custompage957165 start(String page) {
        Intent intent = new Intent(getApplication(), Custompage957165.class);
        if (page != null) {
            intent.putExtra(EXTRA, page);
        }
        return activity = Robolectric.buildActivity(Custompage957165.class, intent).setup().get();
    }

    /**
     * Reads activity.webView on each call, so it cannot be used once the renderer-gone handler has
     * set that field to null.
     */
    private ShadowWebView web() {
        return shadowOf(activity.webView);
    }

    private WebViewClient client() {
        return web().getWebViewClient();
    }

    /** Passes url to the WebViewClient, asserts it is overridden and returns what it started. */
    private Intent follow(String url) {
        assertTrue(url, client().shouldOverrideUrlLoading(activity.webView, url));
        // Gives null when the link started nothing, which the toast cases assert.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * data doubles as the failure message for the action check. The intent's data is
     * percent-decoded first, so an escaped URI compares equal to its plain form.
     */
    private static void assertIntent(String action, String data, Intent intent) {
        assertEquals(data, action, intent.getAction());
        assertEquals(data, Uri.decode(intent.getDataString()));
    }

    @Test
    public void showsNavigationPageFromExtraElseConfiguredPage() {
        start(null);
        assertEquals(PAGE, web().getLastLoadedUrl());
        // A path that starts with a slash is appended to the asset folder, giving ASSETS +
        // "/p.html".
        start("/p.html");
        assertEquals(ASSETS + "/p.html", web().getLastLoadedUrl());
        // A path that climbs out of the asset folder, or an empty one, falls back to the
        // configured index page.
        for (String outside : new String[] {"/../x", ""}) {
            start(outside);
            assertEquals(outside, PAGE, web().getLastLoadedUrl());
        }
    }

    @Test
    public void externalSchemesStartTheirAppOrToastWhenNoneTakesThem() {
        // Each row holds a link, the expected action, the expected decoded data and the toast
        // shown when no app takes it. The tel number keeps only its plus sign and digits: "+1
        // (555) 123-4567" becomes "+15551234567".
        Object[][] links = {
            {"tel:+1%20(555)%20123-4567", Intent.ACTION_DIAL, "tel:+15551234567", R.string.dialer_not_available},
            {"mailto:a@example.com", Intent.ACTION_VIEW, "mailto:a@example.com", R.string.no_email_clients_configured},
            {"geo:47.1,8.5", Intent.ACTION_VIEW, "geo:47.1,8.5", R.string.no_app_found_to_open_map_location},
            {"market://details?id=x.y", Intent.ACTION_VIEW, "market://details?id=x.y", R.string.no_app_found_to_open_market_link},
            {"vnd.youtube:abc123", Intent.ACTION_VIEW, "vnd.youtube:abc123", R.string.no_app_found_to_open_url},
        };
        start(null);
        // Robolectric does not check by default whether an activity resolves an intent, so in this
        // first pass every link's intent is recorded.
        for (Object[] link : links) {
            assertIntent((String) link[1], (String) link[2], follow((String) link[0]));
        }
        // From here startActivity throws ActivityNotFoundException when nothing resolves. The page
        // must catch that and toast the row's string instead.
        shadowOf(getApplication()).checkActivities(true);
        for (Object[] link : links) {
            assertNull(follow((String) link[0]));
            assertEquals(link[0].toString(), activity.getString((Integer) link[3]), getTextOfLatestToast());
        }
    }

    @Test
    public void httpsLinkIsLeftToTheWebView() {
        start(null);
        // Returning false lets the WebView load the https page itself, and nothing is started.
        assertFalse(client().shouldOverrideUrlLoading(activity.webView, "https://example.com/a"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void appLinksOpenTheNamedPageOrToastForAnUnknownOne() {
        start(null);
        // The host names the page class within the app's package, and the path goes into EXTRA.
        Intent page = follow("mivorio://Custompage957165/p.html");
        assertEquals(Custompage957165.class.getName(), page.getComponent().getClassName());
        assertEquals("/p.html", page.getStringExtra(EXTRA));

        // With no path after the host, no extra is added.
        Intent gallery = follow("mivorio://Photogallery_1590463165_4b75544d6c");
        assertEquals(Photogallery_1590463165_4b75544d6c.class.getName(), gallery.getComponent().getClassName());
        assertFalse(gallery.hasExtra(EXTRA));

        // An unknown host starts nothing and toasts "Failed to open " followed by the whole link.
        assertNull(follow("mivorio://NoSuchPage/x"));
        assertEquals("Failed to open mivorio://NoSuchPage/x", getTextOfLatestToast());
    }

    @Test
    public void otherSchemeOpensItsHostInTheBrowserOrToastsWithoutHost() {
        start(null);
        assertIntent(Intent.ACTION_VIEW, "http://example.com/a", follow("foo://example.com/a"));

        // Without a host there is nothing to open in the browser, so it toasts instead.
        assertNull(follow("foo:bar"));
        assertEquals("Failed to open foo:bar", getTextOfLatestToast());
    }

    @Test
    public void errorOfCurrentPageBlanksItAndRetryReloadsIt() {
        start(null);
        WebView view = activity.webView;
        // onPageStarted records PAGE as the current page that later errors are compared with.
        client().onPageStarted(view, PAGE, null);

        // An error for a URL other than the current page, here an image, shows no dialog and
        // leaves the page loaded.
        client().onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "offline", "https://example.com/img.png");
        assertNull(getLatestDialog());
        assertEquals(PAGE, web().getLastLoadedUrl());

        // An error for the current page replaces it with about:blank and shows a dialog; a host
        // lookup failure gets the title "No Internet connection".
        client().onReceivedError(view, WebViewClient.ERROR_HOST_LOOKUP, "offline", PAGE);
        assertEquals("about:blank", web().getLastLoadedUrl());
        Dialog dialog = getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("No Internet connection", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());

        ((android.support.v7.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the button click queued on the main looper before the reload is checked.
        shadowOf(getMainLooper()).idle();
        // Retry reloads the remembered page, not about:blank.
        assertEquals(PAGE, web().getLastLoadedUrl());
    }

    @Test
    public void refreshReloadsCurrentPageNotTheBlankOne() {
        start(null);
        client().onPageStarted(activity.webView, ASSETS + "/p.html", null);
        activity.webView.loadUrl("about:blank");
        // Starting about:blank must not replace the remembered page, so refresh still loads
        // p.html.
        client().onPageStarted(activity.webView, "about:blank", null);

        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(R.id.refresh)));
        assertEquals(ASSETS + "/p.html", web().getLastLoadedUrl());
    }

    @Test
    public void backGoesBackInHistoryAndIsSafeAfterRendererIsGone() {
        start(null);
        // The view is kept in a local because activity.webView becomes null partway through this
        // test.
        WebView view = activity.webView;
        for (String url : new String[] {"a", "b", "c"}) {
            shadowOf(view).pushEntryToHistory(url);
        }
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // Back with history a, b, c is consumed and steps from c to b.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("b", view.getUrl());

        // Returning true marks the renderer loss as handled; the page destroys its WebView and
        // drops its reference to it.
        assertTrue(client().onRenderProcessGone(view, null));
        assertTrue(shadowOf(view).wasDestroyCalled());
        assertNull(activity.webView);
        // With no WebView left, back must neither throw nor call goBack again, so the count stays
        // at 1.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(1, shadowOf(view).getGoBackInvocations());
    }

    @Test
    public void downloadOpensItsUrlWithItsType() {
        start(null);
        // The arguments are url, user agent, content disposition, MIME type and content length.
        // Only the URL and type are expected on the intent.
        web().getDownloadListener().onDownloadStart("https://example.com/f.pdf", "ua", "attachment", "application/pdf", 1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertIntent(Intent.ACTION_VIEW, "https://example.com/f.pdf", intent);
        assertEquals("application/pdf", intent.getType());
    }
}
