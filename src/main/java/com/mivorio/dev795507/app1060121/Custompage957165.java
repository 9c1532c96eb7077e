/*
 * Shows one configured web page inside an activity with a toolbar, a refresh menu item and a
 * content ad banner, and routes links the page opens to other apps when their scheme calls for it.
 * onCreate sets up the WebView with a PageViewClient and a ChromeEventClient, then loads an asset
 * page named by an intent extra, a saved state or the default URL string, in that order of
 * preference. PageViewClient tracks the current page in currentUrl and the last navigation target
 * in lastUrl, and replaces a failed page with about:blank plus a retry dialog. ChromeEventClient
 * parks a geolocation callback in geoCallback and geoOrigin until onRequestPermissionsResult
 * answers it. Lifecycle methods pause and resume the WebView and cookie syncing, and track whether
 * the activity is in the foreground.
 */
package com.mivorio.dev795507.app1060121;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mivorio.dev795507.app1060121.ads.AdSlot;

import java.lang.reflect.InvocationTargetException;

public class Custompage957165 extends MivorioActivity {

	/**
	 * -1 means no ID yet; onCreate fills it from AppConfig only while it still holds -1.
	 */
	int configId = -1;

	/**
	 * Set in onCreateOptionsMenu, so it is null until the menu exists; every use checks for null
	 * first.
	 */
	MenuItem refreshItem;
	
    WebView webView;
    /**
     * URL of the page the WebView last started loading, never about:blank; refresh and the error
     * dialog's Retry reload it.
     */
    private String currentUrl;
    
    /**
     * True between onResume and onPause; the error dialog is only shown while this is true.
     */
    private boolean resumed;

    /**
     * Both location permissions are requested together, and a prompt is granted only when both are
     * held.
     */
    private static final String[] locationPermissions = new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION };
    /**
     * Request code that onRequestPermissionsResult uses to tell location results apart from
     * requests made elsewhere.
     */
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;

	/**
	 * Checks whether we are able to access the parent Activity
	 * @return Returns true if the parent Activity is reachable, false if not
	 */
    @Override
    protected boolean isParentReachable() { return parentChecker.isReachable(this, "material"); }

    /**
     * Static, so one checker is shared by every instance of this activity.
     */
    private static MivorioActivity.ParentActivityChecker parentChecker = new MivorioActivity.ParentActivityChecker();
    
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

	/**
	 * Gets the title that will be used when sending an analytics event for this activity
	 */
    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Custompage957165_activity_title);
    }

	/**
	 * Gets a value indicating whether we should handle the background color for the window
	 */
    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Gets the type for this activity that will be used when sending an analytics event
     */
    @Override
    protected String getActivityTypeForAnalytics() {
        return "Custom Page";
    }

	/**
	 * Checks whether this activity is meant as a detail activity for the parent
	 */
    @Override
    protected boolean isDetailActivity() {
        return false;
    }

	/**
	 * Checks whether we should show the toolbar for this activity
	 */
    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.webview_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base class must run first, because it sets up the layout that findViewById reads
        // below.
        super.onCreate(savedInstanceState);

        // Ensure we have the config ID
        if (configId == -1) {
            configId = AppConfig.getGalleryId(this);
        }

        setToolbarTitle(R.string.Custompage957165_activity_title);
        
        // Must run before any CookieSyncManager.getInstance() call in onPause, onResume and
        // onPageFinished, which need the instance created here.
        CookieSyncManager.createInstance(this);

        webView = findViewById(R.id.webView1);

        webView.setWebChromeClient(new ChromeEventClient());
        
        // Geolocation is only switched on in WebView settings when the flag is set;
        // ChromeEventClient checks the same flag again.
        if (geolocationEnabled) {
            webView.getSettings().setGeolocationEnabled(true);
        }
        
        webView.setWebViewClient(new PageViewClient());

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        // Storage settings let page scripts keep data between visits, in databases under the app's
        // data folder and in DOM storage.
        webView.getSettings().setDatabasePath("/data/data/" + this.getPackageName() + "/databases/");
        webView.getSettings().setDomStorageEnabled(true);

        // Mixed-content mode and third-party cookies are set only on Lollipop and later, the first
        // API level that has these methods.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
        {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ECLAIR_MR1)
        {
            webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }

        // One flag drives built-in zoom, zoom support, overview mode and wide viewport, so they
        // are all on or all off together.
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
        // Never show the on-screen zoom controls
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setSupportZoom(zoomEnabled);
        webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
        webView.getSettings().setUseWideViewPort(zoomEnabled);
        
        webView.setDownloadListener(new DownloadListener() {
            // Files the page links to are offered to any app that can view their MIME type, with
            // the download URL as the data.
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
    	        Intent intent = new Intent(Intent.ACTION_VIEW);
    	        intent.setDataAndType(Uri.parse(url), mimetype);
    	        try {
    	            startActivity(intent);
    	        } catch (ActivityNotFoundException e) {
    	            // No application handles this type, so open the URL itself instead
    	        	FeatureChecker.openInBrowser(webView.getContext(), url);
    	        }
            }
        });

		// The extra names a page inside this activity's asset folder; getStringExtra returns null
		// when it is absent, which the check below allows for.
		String overridePageName = "";
		Intent startIntent = getIntent();
		if (startIntent != null) {
			overridePageName = startIntent.getStringExtra("com.mivorio.dev795507.app1060121.NAVIGATION_PAGE");
		}

		if (overridePageName != null && !overridePageName.equals("") && isAssetPageUrl("file:///android_asset/Custompage957165" + overridePageName)) {
            webView.loadUrl("file:///android_asset/Custompage957165" + overridePageName);
        } else if (savedInstanceState != null) {
            // With no valid extra, a recreated activity restores its saved back/forward history
            // instead of loading the start page again.
            webView.restoreState(savedInstanceState);
        } else {
            webView.loadUrl(this.getString(R.string.Custompage957165_webview_content));
        }


        // The banner is also loaded again in onDelayedAdLoad.
        LinearLayout ad = findViewById(R.id.contentAdLayout);
        AdBannerLoader.loadBanner(this, ad, AdSlot.CONTENT);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (webView != null) {
            // webView is null after the render process has gone, so there is then no state to
            // save.
            webView.saveState(outState);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case LOCATION_PERMISSION_REQUEST_CODE: {
                // Only answers the prompt parked by ChromeEventClient; when nothing is pending,
                // the case has no return and falls through to default, which passes the result to
                // super.
                if (geoCallback != null && geoOrigin != null) {
                    // If request is cancelled, the result arrays are empty.
                    boolean granted = true;
                    // Location is granted only if the result array is non-empty and every entry is
                    // granted; {GRANTED, DENIED} gives false, and an empty array from a cancelled
                    // request also gives false.
                    if (grantResults.length > 0) {
                        for (int i : grantResults) {
                            if (i != PackageManager.PERMISSION_GRANTED) {
                                granted = false;
                                break;
                            }
                        }
                    } else {
                        granted = false;
                    }
                    // The last argument false asks WebView not to remember the decision, so the
                    // page is asked again next time.
                    geoCallback.invoke(geoOrigin, granted, false);
                    // Cleared after use so a later, unrelated result with this code goes to super
                    // instead of reusing the callback.
                    geoCallback = null;
                    geoOrigin = null;
                    return;
                }
            }
            default: {
                // Defer all result processing to super
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Handles page load events and decides for each navigation whether the WebView loads it
     * (return false) or the activity handles it (return true).
     */
    final class PageViewClient extends WebViewClient {
    	
        /**
         * The last URL the client handled or let through; the about:blank branch of handleUrl uses
         * it to go back to the page or action that was replaced.
         */
        String lastUrl = "";

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // The WebView process is gone, so destroy it. We can't do anything more.
            if (webView != null) {
                webView.destroy();
                webView = null;
            }
            // Returning true tells the system the app has dealt with the crash so it is not
            // killed; later code checks webView for null before using it.
            return true;
        }

        private void showErrorDialog(final WebView view, String failingUrl) {
            // Only errors for the main page are acted on, since a failing image or script has a
            // URL other than currentUrl.
            if (currentUrl != null && currentUrl.equals(failingUrl)) {
		        // The error page is replaced with a blank one; onPageFinished then clears history
		        // so Back does not return to the blank page.
		        view.loadUrl("about:blank");
                // The dialog needs a visible activity, so it is skipped while paused or finishing;
                // the blank page still stays.
                if (resumed && !isFinishing()) {
		           AlertDialog.Builder builder = new AlertDialog.Builder(Custompage957165.this);
		           builder.setTitle("No Internet connection");
		           builder.setMessage("Please check your connection and try again.");
		           builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
		              public void onClick(DialogInterface dialog, int id) {
		            	  if (currentUrl != null) {
		            		  // Retry reloads the page that failed, which is still held in
		            		  // currentUrl because onPageStarted ignores about:blank.
		            		  view.loadUrl(currentUrl);
		            	  }
		              }
		           });
		
		           builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		              public void onClick(DialogInterface dialog, int id) {
		            	  dialog.dismiss();
		              }
		           });
		           builder.create().show();
                }
            }
        }

        public void onLoadResource (WebView view, String url) {
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        	
	        // about:blank is never stored, so Retry and Refresh still point at the real page after
	        // an error.
	        if (!url.equals("about:blank")) {
	            currentUrl = url;
	        }
	        

			// The flag lets onCreateOptionsMenu show the loading state if the menu is built after
			// loading has begun.
			pageLoading = true;
			refreshMenuItem();
        }

        public void onPageFinished(WebView view, String url) {
        	pageLoading = false;
            if (refreshItem != null) {
                MenuItemCompat.collapseActionView(refreshItem);
            }

            // Writes cookies set by the finished page to storage without waiting for the periodic
            // sync.
            CookieSyncManager.getInstance().sync();

    		// If we're just loading 'about:blank' then remove it from history.
            if (url.equals("about:blank")) {
            	view.clearHistory();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,String failingUrl) {
            // Older callback, used on API levels before N; both overloads go through
            // showErrorDialog.
            showErrorDialog(view, failingUrl);
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            String failingUrl = request.getUrl().toString();
            // From N on this overload also fires for sub-resources; showErrorDialog filters those
            // out by comparing the URL with currentUrl.
            showErrorDialog(view, failingUrl);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null or empty URL is recorded and swallowed: returning true keeps the WebView from
            // loading anything.
            if (url == null || url.equals("")) {
        		lastUrl = url;
        		return true;
        	}
            return handleUrl(view, Uri.parse(url));
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Handle the request's URL the same way as the String overload
            return handleUrl(view, request.getUrl());
        }
        
        /**
         * Opens uri with the given action and returns true if an activity started; on any
         * exception it shows errorMessageId, and 0 means show nothing.
         */
        private boolean startActivityForUri(String action, Uri uri, int errorMessageId) {
        	lastUrl = uri.toString();
    		try {
        		Intent intent = new Intent(action, uri);
        		Custompage957165.this.startActivity(intent);
        		return true;
        	} catch (Exception ex) {
                if (errorMessageId != 0) {
        		    Toast.makeText(Custompage957165.this.getApplicationContext(), errorMessageId, Toast.LENGTH_SHORT).show();
                }
        	}
        	return false;
        }
        
        /**
         * Builds the intent with FeatureChecker.createIntent and shows a generic no-app toast on
         * any failure.
         */
        private boolean startActivityWithIntent(Uri uri, String schemeOverride) {
        	lastUrl = uri.toString();
    		try {
        		Intent intent = FeatureChecker.createIntent(uri, schemeOverride);
        		Custompage957165.this.startActivity(intent);
        		return true;
        	} catch (Exception ex) {
    		    Toast.makeText(Custompage957165.this.getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
        	}
        	return false;
        }
        
        /**
         * Dispatches on the URI: app URIs and tel, sms, mailto, geo, market and vnd.youtube
         * schemes go to other apps and return true; other URIs are loaded in the WebView (false)
         * or opened elsewhere depending on openExternalSchemes.
         */
        private boolean handleUrl(WebView view, Uri uri) {
    		String scheme = uri.getScheme();
    		String uriString = uri.toString();

            // App URIs are checked before any scheme test, so they are never loaded in the WebView
            // even when opening them fails.
            if (UriHelper.isAppUri(uri)) {
                if (!FeatureChecker.openAppUri(Custompage957165.this, uri)) {
                    Toast.makeText(Custompage957165.this.getApplicationContext(), Custompage957165.this.getString(R.string.failed_to_open_url, UriHelper.toDisplayString(uri)), Toast.LENGTH_SHORT).show();
                }
                lastUrl = uri.toString();
                return true;
            } else if ("tel".equals(scheme)) {
                // ACTION_DIAL only fills in the dialer; it does not place a call, so no call
                // permission is needed.
                startActivityForUri(Intent.ACTION_DIAL, UriRewriter.rewrite(UriHelper.normalize(uri), 5432), R.string.dialer_not_available);
                return true;
            } else if (!openExternalSchemes && ("sms".equals(scheme) || "smsto".equals(scheme))) {
                startActivityWithIntent(UriRewriter.rewrite(uri, 5432), scheme);
                return true;
            } else if ("mailto".equals(scheme)) {
        		startActivityForUri(Intent.ACTION_VIEW, UriRewriter.rewrite(uri, 5418), R.string.no_email_clients_configured);
        		return true;
            } else if ("geo".equals(scheme)) {
                startActivityForUri(Intent.ACTION_VIEW, UriRewriter.rewrite(uri, 5418), R.string.no_app_found_to_open_map_location);
                return true;
            } else if ("market".equals(scheme)) {
                startActivityForUri(Intent.ACTION_VIEW, UriRewriter.rewrite(uri, 5432), R.string.no_app_found_to_open_market_link);
                return true;
            } else if ("vnd.youtube".equals(scheme)) {
                startActivityForUri(Intent.ACTION_VIEW, UriRewriter.rewrite(uri, 5383), R.string.no_app_found_to_open_url);
                return true;
            } else {
        	    // openExternalSchemes is initialised to true and never reassigned in this class,
        	    // so this branch handles every URI not matched above.
        	    if (openExternalSchemes) {
                    Uri httpUriRef = null;
                    String httpUriString = null;
                    try {
                        // URIs the helper marks for the WebView are let through unchanged; any
                        // other URI is turned into an http form and opened in a browser, and the
                        // WebView loads nothing.
                        if (UriHelper.shouldLoadInWebView(uri)) {
                            lastUrl = uriString;
                            return false;
                        }
                        httpUriRef = UriRewriter.toHttpUri(uri);
                        httpUriString = httpUriRef.toString();
                        try {
                            FeatureChecker.openInBrowser(view.getContext(), httpUriString);
                        } catch(android.content.ActivityNotFoundException ex) {
                            Toast.makeText(Custompage957165.this.getApplicationContext(), R.string.no_app_found_to_open_url, Toast.LENGTH_SHORT).show();
                        }
                        lastUrl = httpUriString;
                    } catch (Exception ex) {
                        if (UriHelper.shouldLoadInWebView(uri)) {
                            Toast.makeText(Custompage957165.this.getApplicationContext(), Custompage957165.this.getString(R.string.failed_to_open_url, UriHelper.formatForDisplay(UriHelper.toDisplayString(uri))), Toast.LENGTH_SHORT).show();
                            lastUrl = uriString;
                        } else if (httpUriRef != null) {
                            Toast.makeText(Custompage957165.this.getApplicationContext(), Custompage957165.this.getString(R.string.failed_to_open_url, UriHelper.toDisplayString(httpUriRef)), Toast.LENGTH_SHORT).show();
                            lastUrl = httpUriString;
                        } else {
                            Toast.makeText(Custompage957165.this.getApplicationContext(), Custompage957165.this.getString(R.string.failed_to_open_url, UriHelper.toDisplayString(uri)), Toast.LENGTH_SHORT).show();
                            lastUrl = uriString;
                        }
                    }
                    return true;
                } else if ("file:///android_asset/webkit/".equals(uriString)) {
            		// Don't process the default loading page.
            		return false;
            	} else if ("about:blank".equalsIgnoreCase(uriString)) {
                    // Reached only when openExternalSchemes is false; a navigation to about:blank
                    // is answered by repeating what lastUrl held, and true is returned at the end
                    // so the blank page itself is not loaded.
                    Uri lastUri = Uri.parse(lastUrl);
                    boolean isSpecial = false;
                    if (lastUri != null) {
                        scheme = lastUri.getScheme();
                        // Schemes that handleUrl sends to other apps count as special, so they are
                        // dispatched again instead of being loaded as pages.
                        isSpecial = "mivorio".equals(scheme) || "tel".equals(scheme) || "mailto".equals(scheme) || "geo".equals(scheme) || "market".equals(scheme) || "vnd.youtube".equals(scheme) || "sms".equals(scheme) || "smsto".equals(scheme);
                    }

                    if (isSpecial) {
                    	// We failed to load one of the "special" pages.
                    	// The lastUrl will be the value of that url so re-load it now.
                    	handleUrl(view, lastUri);
                    } else {
                    	// We are just blanking the page out so load the last in-site url now.
                    	view.loadUrl(lastUrl);
                    }
                } else {
                    lastUrl = uriString;
                    return false;
                }
            }
    		return true;
    	}
	}
    
    private int lastPosition = -1;
    
    /**
     * Held between the location prompt and the permission result; onRequestPermissionsResult
     * answers the callback and clears both.
     */
    private GeolocationPermissions.Callback geoCallback = null;
    private String geoOrigin = null;
    
    /**
     * Private, true, and not reassigned anywhere in this class.
     */
    private boolean openExternalSchemes = true;
    
    private boolean geolocationEnabled = false;
    
    private boolean zoomEnabled = true;

    final class ChromeEventClient extends WebChromeClient {

    	/**
    	 * Without the geolocation flag every origin is refused at once; with it, location is
    	 * granted at once if both permissions are held, otherwise the callback is parked and a
    	 * system request or rationale dialog follows.
    	 */
    	public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
    		if (geolocationEnabled) {
                if (ContextCompat.checkSelfPermission (Custompage957165.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission (Custompage957165.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    callback.invoke(origin, true, false);
                } else {
                    geoCallback = callback;
                    geoOrigin = origin;

                    // The rationale dialog is shown only when Android says an explanation is due,
                    // as it is after an earlier refusal; OK then makes the system request.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(Custompage957165.this, Manifest.permission.ACCESS_FINE_LOCATION)  
                            || ActivityCompat.shouldShowRequestPermissionRationale(Custompage957165.this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                        DialogInterface.OnClickListener locationOnClickListener = new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                              switch (which){
                                case DialogInterface.BUTTON_POSITIVE:
                              	  ActivityCompat.requestPermissions(Custompage957165.this, locationPermissions, LOCATION_PERMISSION_REQUEST_CODE);
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE:
                                    // Cancel and dismissing the dialog both refuse the origin
                                    // without asking the system.
                                    geoCallback.invoke(geoOrigin, false, false);
                                    break;
                              }
                            }
                        };
                        String locationAccessRequestMessage = getString(R.string.location_permission_request);
                        AlertDialog.Builder builder = new AlertDialog.Builder(Custompage957165.this).setMessage(locationAccessRequestMessage).setPositiveButton(android.R.string.ok, locationOnClickListener).setNegativeButton(android.R.string.cancel, locationOnClickListener);
                        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                            public void onCancel(DialogInterface dialog) {
                                geoCallback.invoke(geoOrigin, false, false);
                            }
                        };
                        builder.setOnCancelListener(cancelListener);
                        builder.create().show();
                    } else {
                	    // We don't need to show the request to access location, so just do it.
                      	ActivityCompat.requestPermissions(Custompage957165.this, locationPermissions, LOCATION_PERMISSION_REQUEST_CODE);
                        // The callback is answered in onRequestPermissionsResult
                    }
                }
    		} else {
    	    	callback.invoke(origin, false, false);
    		}
    	}
    	
        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
            // it's possible to handle this event in different ways, depending on the databaseIdentifier
            // however, the simplest scenario is to increase the quota immediately on any request
            quotaUpdater.updateQuota(estimatedSize * 2);
        }
    }
	
    /**
     * True from onPageStarted to onPageFinished.
     */
    private boolean pageLoading = false;
    
    protected final void refreshMenuItem() {
        if (refreshItem != null) {
            // Expands the refresh item's action view while a page loads; onPageFinished collapses
            // it again.
            MenuItemCompat.expandActionView(refreshItem);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the WebView history before leaving the activity; when there is no earlier
        // page, or the WebView is gone, the key goes to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.webview_options_menu, menu);

        refreshItem = menu.findItem(R.id.refresh);
        // The menu can be built after loading has begun, so the loading state is applied here too.
        if (pageLoading) {
			refreshMenuItem();
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
		case R.id.refresh:
            if (webView != null) {
            	// Loading currentUrl instead of reloading matters after an error, when the view
            	// holds about:blank and reload() would just load the blank page again.
            	if (currentUrl != null) {
            		webView.loadUrl(currentUrl);
            	} else {
            		webView.reload();
            	}
            }
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
    
    @Override
    public void onPause() {
        super.onPause();

        // Pauses the WebView's own processing as the activity leaves the foreground; onResume
        // undoes it.
        invokeWebViewMethod("onPause");        	
        CookieSyncManager.getInstance().stopSync();
        // Set after the other pause steps; showErrorDialog reads it to skip dialogs while in the
        // background.
        resumed = false;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();

        invokeWebViewMethod("onResume");        	
        CookieSyncManager.getInstance().startSync();
    	resumed = true;
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

	@Override
	public void onDelayedAdLoad() {
	    super.onDelayedAdLoad();
	    // Loads the same content banner as onCreate into the same layout.
	    LinearLayout ad = findViewById(R.id.contentAdLayout);
	    AdBannerLoader.loadBanner(this, ad, AdSlot.CONTENT);
	}

	// Checks that an asset page URL does not step out of the asset folder
	private static boolean isAssetPageUrl(String url) {
        String path = Uri.parse(url).getPath();
        if (path == null || !path.startsWith("/android_asset/")) {
            return false;
        }
        // Any ".." segment fails the check: /android_asset/x/../y has segments "", android_asset,
        // x, "..", y and is rejected.
        for (String segment : path.split("/")) {
            if ("..".equals(segment)) {
                return false;
            }
        }
        return true;
    }

	// Calls a no-argument WebView method by name, ignoring any failure
	private void invokeWebViewMethod(String methodName) {
        if (webView != null) {
    		try {
    			// Looked up by name on WebView and called with no arguments; only the three
    			// checked reflection exceptions are caught below.
    			WebView.class.getMethod(methodName).invoke(webView);
    		} catch (NoSuchMethodException ex) {
    			// Ignored
    		} catch (IllegalAccessException ex) {
    			// Ignored
    		} catch (InvocationTargetException ex) {
    			// Ignored
    		}
        }
    }
}
