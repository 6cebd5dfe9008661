/*
 * Shows one article from a list loaded through ServerDataController, from the list location passed
 * in the starting Intent, and lets the user move to the previous or next article. The handler
 * receives the loaded list and calls initControl. initControl rebuilds the WebView and header for
 * the current index, logs a read event, starts the photo download and prepares sharing. The shared
 * fields currentIndex, items, detail, linkImage and the WebView itself are swapped each time the
 * article changes. A custom WebChromeClient moves fullscreen video into a separate container and
 * back.
 */
package be.syderel.roularta.be.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import be.syderel.roularta.be.common.Def;
import be.syderel.roularta.be.common.DefMessage;
import be.syderel.roularta.be.common.Util;
import be.syderel.roularta.be.control.AnalyticTracker;
import be.syderel.roularta.be.control.ImageDownloader;
import be.syderel.roularta.be.control.ServerDataController;
import be.syderel.roularta.be.control.WebserviceMess;
import be.syderel.roularta.be.entry.GalleryImageEntry;
import be.syderel.roularta.sport.fr.R;

import com.google.analytics.tracking.android.EasyTracker;

import java.io.IOException;
import java.net.MalformedURLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthError;
import org.mcsoxford.rss.RSSItem;

/**
 * The activity handles clicks for all of its buttons and the camera icon through one onClick
 * switch on the view id.
 */
public class ArticleDetailActivity extends Activity implements
		android.view.View.OnClickListener {
	private static final String TAG = "ArticleDetailActivity";
	private WebView webContent;
	private Context mContext;
	private ImageView imgDetail;
	private ImageView imageCamera;
	private Button btnZoomIn, btnZoomOut, btnNextArc, btnPrevArc, btnGallery,
			btnFace, btnTwitter, btnEmail;
	private FrameLayout frameWebview;
	private TextView txtDate, txtTitle;
	/**
	 * currentURL is the list location taken from the Intent's "URL" extra; title is the title of
	 * the article now shown.
	 */
	private String currentURL = "", title;
	/**
	 * Zero-based position in items of the article on screen; the previous and next buttons change
	 * it and then call initControl.
	 */
	private int currentIndex = 0;
	/**
	 * The five WebView text sizes from smallest to largest; changeFontSize stores its position as
	 * an index into this array.
	 */
	private TextSize[] textSize;
	private String detail = "";
	private String link = "";
	private String picThumb = "";
	/**
	 * The article list from the load result; it stays null until the handler receives a successful
	 * response.
	 */
	ArrayList<RSSItem> items = null;
	/**
	 * Images of the shown article; the gallery button passes this list to ArticleDetailGallery.
	 */
	private ArrayList<GalleryImageEntry> linkImage;
	private AnalyticTracker analytic;
	private WebViewClient webClient;
	/**
	 * The photo download for the shown article, kept so the next initControl can cancel it.
	 */
	private ImageDownloader download;

	/**
	 * Compares the default display's pixel size; a square display counts as portrait, so 800x800
	 * returns false.
	 */
	public boolean landscape() {
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();

		int width = display.getWidth();
		int height = display.getHeight();

		if (width > height) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Reports the start of this screen to EasyTracker; onStop reports its end.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);

	}

	/**
	 * Builds a read-event URL for the article at index and sends it in the background, or queues
	 * it when offline. The query holds the device's ANDROID_ID, the article id, the delayed flag
	 * and the time.
	 */
	private void track(final int index) {
		String baseUrl = "http://www.tracker.example/cs/ContentServer?pagename=Publisher/Extern/Rest/Analytics/Track";
		final String deviceId = "&deviceId="
				+ Settings.Secure.getString(getContentResolver(),
						Settings.Secure.ANDROID_ID);
		String action = "&actie=READ-WEB";
		final String id = items.get(index).getArticleId();
		String asset = "&asset=" + id;

		// Day first, then time without separators, so 5 March 2014 at 14:07:09 gives
		// "05032014140709".
		SimpleDateFormat s = new SimpleDateFormat("ddMMyyyyHHmmss");
		String format = s.format(new Date());

		String timeStamp = "&originTimeStamp=" + format;
		String platForm = "&platform=ANDROID";
		String regiUserId = "&regiUserId=Unknow";
		// Online, the GET runs on a new thread because network calls are not allowed on the UI
		// thread; errors are only logged.
		if (Util.isConnectionAvailable(this)) {
			String delayed = "&delayed=false";
			final String StringUrl = baseUrl + deviceId + action + asset
					+ delayed + timeStamp + platForm + regiUserId;
			Thread t = new Thread(new Runnable() {
				public void run() {
					try {
						DefaultHttpClient httpclient = new DefaultHttpClient();
						HttpGet httpget = new HttpGet(StringUrl);
						// Execute the request
						HttpResponse response;

						response = httpclient.execute(httpget);
						Log.i(TAG, "open connection to " + StringUrl);
						Log.i(TAG, response.getStatusLine().getReasonPhrase());
					} catch (MalformedURLException e) {
						Log.e(TAG, e.getMessage());

					} catch (IOException e) {
						Log.e(TAG, e.getMessage());

					}
				}
			});
			t.start();
		} else {
			// Offline: queue the tracking URL to be sent later
			String delayed = "&delayed=true";
			String url = baseUrl + deviceId + action + asset + delayed
					+ timeStamp + platForm + regiUserId;

			SharedPreferences preferences = PreferenceManager
					.getDefaultSharedPreferences(this);
			// Queued URLs are joined by ";" under "trackUrls". The stored default is empty, so the
			// first entry gives ";url1" and the next gives ";url1;url2".
			String oldUrl = preferences.getString("trackUrls", "");
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("trackUrls", oldUrl + ";" + url);
			editor.commit();
		}
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Portrait is requested before the layout is set; the fullscreen video code later unlocks
		// and relocks it.
		super.onCreate(savedInstanceState);
		// set layout
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.setContentView(R.layout.article_detail);
		mContext = this;
		analytic = new AnalyticTracker(this);
		// get URL Page Next, Back

		currentURL = getIntent().getStringExtra("URL");
		// initTextSize must run before any zoom click, because changeFontSize reads the textSize
		// array.
		initTextSize();

		btnZoomIn = (Button) findViewById(R.id.btnZoomIn);
		btnZoomIn.setOnClickListener(this);
		btnZoomOut = (Button) findViewById(R.id.btnZoomOut);
		btnZoomOut.setOnClickListener(this);
		btnNextArc = (Button) findViewById(R.id.btnNextArt);
		btnNextArc.setOnClickListener(this);
		btnPrevArc = (Button) findViewById(R.id.btnBackArt);
		btnPrevArc.setOnClickListener(this);
		btnGallery = (Button) findViewById(R.id.btnGalery);
		btnGallery.setOnClickListener(this);
		// The gallery label depends on the language in DefMessage.LANG: "NL" gets Dutch text, any
		// other value gets French text.
		if (DefMessage.LANG.equals("NL")) {
			btnGallery.setText("Toon foto's");
		} else {
			btnGallery.setText("Voir le diaporama");
		}
		btnFace = (Button) findViewById(R.id.btnFace);
		btnFace.setOnClickListener(this);
		btnTwitter = (Button) findViewById(R.id.btnTwitter);
		btnTwitter.setOnClickListener(this);
		btnEmail = (Button) findViewById(R.id.btnEmail);
		btnEmail.setOnClickListener(this);

		txtDate = (TextView) findViewById(R.id.txtDate);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		imgDetail = (ImageView) findViewById(R.id.imgDetail);
		imageCamera = (ImageView) findViewById(R.id.imgCamera);
		imageCamera.setOnClickListener(this);

		Log.d(TAG, "url==" + currentURL);

		// get number of Index Page Next, Back
		currentIndex = getIntent().getIntExtra("POS", 0);
		// "POS" is taken as one-based: POS 3 gives index 2, and both 0 and 1 give index 0.
		if (currentIndex > 0) {
			currentIndex = currentIndex - 1;
		}
		Log.d(TAG, "pos==" + currentIndex);

		// Async loading item by URL link

		WebserviceMess mess = new WebserviceMess();
		// The request asks ServerDataController to read the article list from the location in
		// currentURL; the result comes back through handler.
		mess.setMessId(DefMessage.MESS_ID_GET_ARTICLE_BY_CATEGORY_FROM_FILE);
		mess.setData(currentURL);
		ServerDataController task = new ServerDataController(this, handler, mess);
        // Show LoadingDialog
		task.setProgressBar("Article Detail", "Please wait....");
		// The task runs in the background, so items stays null until handleMessage runs.
		task.execute();

	}

	/**
	 * Stops the screen's EasyTracker session, which onStart began.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);

		// Leaving the screen ends any fullscreen video and shows the article again, so the WebView
		// is not left waiting in fullscreen.
		chromeClient.onHideCustomView();

	}

	/**
	 * Id and title of the shown article, set by initControl and sent with each analytics and share
	 * event.
	 */
	private String m_articleId = "";
	private String m_title = "";

	/**
	 * While a fullscreen video is shown, Back closes only the video; otherwise it closes the
	 * activity.
	 */
	public void onBackPressed() {
		if (mCustomView != null) {
			chromeClient.onHideCustomView();
		} else {
			finish();
		}
	};

	// use For check WebChomre : is show FullScreen
	View mCustomView;
	/**
	 * Callback handed over with the fullscreen view; onHideCustomView calls it to tell the WebView
	 * that fullscreen ended.
	 */
	WebChromeClient.CustomViewCallback mCustomViewCallback;

	/**
	 * Swaps the article frame for a fullscreen video container. mCustomView being non-null marks
	 * fullscreen as active.
	 */
	WebChromeClient chromeClient = new WebChromeClient() {

		// Layout used to center the video view inside the fullscreen container.
		FrameLayout.LayoutParams COVER_SCREEN_GRAVITY_CENTER = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER);

		@Override
		public void onShowCustomView(View view,
				WebChromeClient.CustomViewCallback callback) {

			// A second fullscreen request while one is shown is refused at once through its own
			// callback.
			if (mCustomView != null) {
				callback.onCustomViewHidden();
			} else {
				mCustomViewContainer = (FrameLayout) findViewById(R.id.fullscreen_custom_content);
				mCustomViewContainer.addView(view,
						COVER_SCREEN_GRAVITY_CENTER);
				mCustomView = view;
				mCustomViewCallback = callback;
				// hide Webview
				frameWebview.setVisibility(View.GONE);
				mCustomViewContainer.setVisibility(View.VISIBLE);
				mCustomViewContainer.bringToFront();
				// Sensor-driven orientation is allowed only while a video fills the screen.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}

		}

		@Override
		public void onHideCustomView() {
			// Does nothing when no video is shown, which is why onStop and onBackPressed can call
			// it at any time.
			if (mCustomView != null) {
				// Hide Custom View(Video)
				mCustomView.setVisibility(View.GONE);
				// Remove View
				mCustomViewContainer.removeView(mCustomView);
				mCustomView = null;
				mCustomViewContainer.setVisibility(View.GONE);
				// Release FullScreen
				mCustomViewCallback.onCustomViewHidden();

				frameWebview.setVisibility(View.VISIBLE);
				// Back to portrait, as set in onCreate.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			}

		}

	};
	// local webView container
	FrameLayout mCustomViewContainer;
	ProgressBar progress, progressSmall;
	/**
	 * Handle event when return request to server , update UI
	 **/
	Handler handler = new Handler() {
		// Handles only the article-list reply. A null object or any other message id is ignored,
		// and a failed or empty reply shows the error dialog, which closes the screen.
		public void handleMessage(android.os.Message msg) {
			WebserviceMess resMess = (WebserviceMess) msg.obj;

			if (resMess != null) {
				switch (resMess.getMessId()) {
				case DefMessage.MESS_ID_GET_ARTICLE_BY_CATEGORY_FROM_FILE: {
					if (resMess.getErrorCode() == Def.RST_CODE_OK) {
						// The list is stored before initControl, which reads items at
						// currentIndex.
						items = (ArrayList<RSSItem>) resMess.getData();

						if (items != null) {
							initControl(currentIndex);

						} else {
							showErrorDialog();

						}

					} else {
						showErrorDialog();
					}

				}
					break;

				}
			}
		}
	};
	/**
	 * Share adapter rebuilt by initControl, so its ResponseListener carries the title and link of
	 * the shown article.
	 */
	SocialAuthAdapter socialAuthAdapter;

	/**
	 * Shows the article at index: it logs the read, rebuilds the WebView, fills the header, loads
	 * the HTML and photo, and sets the camera icon and share text.
	 */
	private void initControl(int index) {
		track(index);
		m_articleId = items.get(index).getArticleId();
		m_title = items.get(index).getTitle();

		analytic.trackReadArticle(m_articleId, m_title);
		frameWebview = (FrameLayout) findViewById(R.id.frame_webview);
		// create webview
		if (webContent != null) {
			// The previous article's WebView is destroyed and removed before a new one is added,
			// so only one WebView stays in the frame.
			webContent.destroy();
			webContent = null;
			// clear layout
			frameWebview.removeAllViews();

		}

		// The new WebView is made with the activity context and added to the frame before its
		// content is set.
		webContent = new WebView(mContext);
		frameWebview.addView(webContent);
		if (items != null) {

			title = items.get(index).getTitle();
			link = items.get(index).getLink().toString();
			detail = items.get(index).getDetail();
			linkImage = items.get(index).getImages();

			// With authors, the date line is built as HTML, for example "Publié par <blue>A</blue>
			// , <blue>B</blue> , le <date>"; without authors it is only the plain date.
			if (items.get(index).getAuthors() != null) {
				String authors = "";
				if (DefMessage.LANG.equals("NL")) {
					authors = "Gepubliceerd door ";
				} else {
					authors = "Publié par ";
				}

				for (String s : items.get(index).getAuthors()) {
					// Each author is shown in blue through a font tag that Html.fromHtml reads.
					authors += "<font color= blue>" + s + "</font> , ";
				}

				if (DefMessage.LANG.equals("NL")) {
					txtDate.setText(Html
							.fromHtml(authors
									+ "de "
									+ items.get(index).getPubdate()
											.toLocaleString()));
				} else {

					txtDate.setText(Html
							.fromHtml(authors
									+ "le "
									+ items.get(index).getPubdate()
											.toLocaleString()));
				}

			} else {

				txtDate.setText(items.get(index).getPubdate()
						.toLocaleString());
			}
			txtTitle.setText(title);
			webContent.getSettings().setPluginState(
					WebSettings.PluginState.ON);
			webContent.getSettings().setJavaScriptEnabled(true);
			webContent.setWebChromeClient(this.chromeClient);
			// The client is kept in webClient so changeFontSize can give the same link handling to
			// the WebView it rebuilds.
			webContent.setWebViewClient(webClient = new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// open http links in an external browser
					if (url != null && url.startsWith("http://")) {
						view.getContext().startActivity(
								new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
						return true;
					} else {
						return false;
					}
				}
			});

			// sync load data to webview
			webContent.loadDataWithBaseURL(null, detail, "text/html", "UTF-8",
					null);

			// A photo still loading for the article shown before is dropped, so it cannot replace
			// this one's.
			if (download != null)
				download.cancel(false);
			// load image default for webcontent.
			imgDetail.setImageResource(R.drawable.image_default);
			// Only the first image is downloaded for the header, and only when its normal-size URL
			// is not empty; otherwise the default image stays.
			if (linkImage != null) {
				if (!linkImage.get(0).getImg_normal().equals("")) {
					// Async load image
					download = new ImageDownloader(mContext,
							imgDetail);
					download.execute(new String[] { linkImage.get(0)
							.getImg_normal() });
					// for gallery
					picThumb = items.get(index).getImages().get(0)
							.getImg_thumb();
				}

				// The camera icon shows only when there is more than one image.
				if (linkImage.size() > 1) {
					imageCamera.setVisibility(View.VISIBLE);
				} else {
					imageCamera.setVisibility(View.GONE);
				}
			} else {
				// An article with no image list hides it too.
				imageCamera.setVisibility(View.GONE);
			}
		} else {
			// Reached when items is null.
			showErrorDialog();
		}

		// The share text is the title followed by the link of the shown article.
		socialAuthAdapter = new SocialAuthAdapter(new ResponseListener(this,
				items.get(currentIndex).getTitle() + " "
						+ items.get(currentIndex).getLink()));

	}

	/**
	 * Add font Size
	 */
	private void initTextSize() {
		// The order matters: the array index is the size step that the zoom buttons compare
		// against 0 and 4.
		textSize = new TextSize[5];
		textSize[0] = TextSize.SMALLEST;
		textSize[1] = TextSize.SMALLER;
		textSize[2] = TextSize.NORMAL;
		textSize[3] = TextSize.LARGER;
		textSize[4] = TextSize.LARGEST;

	}

	/**
	 * Moves the WebView text size one step up (isInc true) or down, and returns the new index,
	 * stopping at 0 and 4.
	 */
	private int changeFontSize(boolean isInc) {

		TextSize cur = webContent.getSettings().getTextSize();

		int curHeight = webContent.getHeight();
		// If the current size is not in the array, the step is taken to be 3, which is LARGER.
		int curSize = 3;

		// Finds the current size's position, for example NORMAL gives 2.
		for (int i = 0; i < textSize.length; i++) {
			if (textSize[i] == cur) {
				curSize = i;
				break;
			}
		}

		// Going up only sets the new size on the existing WebView, so from 2 it becomes LARGER at
		// 3.
		if (isInc) {

			if (curSize < textSize.length - 1) {
				curSize++;
				int scr = 0;
				switch (curSize) {
				case 1:
					scr = (int) (curHeight * 1.5);
					break;
				case 2:
					scr = (int) (curHeight * 100f / 75f);
					break;
				case 3:
					scr = (int) (curHeight * 1.5);
					break;
				case 4:
					scr = (int) (curHeight * 100f / 75f);
					break;
				}
			}

			webContent.getSettings().setTextSize(textSize[curSize]);
		} else {
			// Going down stops at 0; from 0 the size stays SMALLEST, and the WebView is still
			// rebuilt.
			if (curSize > 0) {
				curSize--;
			}
			int scr = 0;
			switch (curSize) {
			case 0:
				scr = (int) (curHeight * 50f / 75f);
				break;
			case 1:
				scr = (int) (curHeight * 75f / 100f);
				break;
			case 2:
				scr = (int) (curHeight * 50f / 75f);
				break;
			case 3:
				scr = (int) (curHeight * 75f / 100f);
				break;
			}

			// refresh webview.
			webContent.destroy();
			// Going down replaces the WebView and reloads detail, so the article is laid out again
			// at the smaller size.
			webContent = null;
			// clear layout
			frameWebview.removeAllViews();
			// new webview, set up as initControl sets up the article's
			webContent = new WebView(mContext);
			webContent.getSettings().setPluginState(WebSettings.PluginState.ON);
			webContent.getSettings().setJavaScriptEnabled(true);
			webContent.setWebChromeClient(this.chromeClient);
			webContent.setWebViewClient(webClient);
			// No HTML is loaded while no article is shown.
			if (!detail.equals(""))
				webContent.loadDataWithBaseURL(null, detail, "text/html",
						"UTF-8", null);

			// The size is set after loading, on the new WebView, because the size set on the old
			// WebView was destroyed with it.
			webContent.getSettings().setTextSize(textSize[curSize]);
			frameWebview.addView(webContent);
		}
		// onClick uses the returned index to turn the buttons on and off.
		return curSize;
	}

	// / show Error Dialog
	private void showErrorDialog() {
		// The dialog's OK button also finishes the activity, so every error closes the screen.
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage("There is error");
		dialog.setPositiveButton(getResources().getString(
				android.R.string.ok), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (dialog != null) {
					dialog.dismiss();

				}
				finish();
			}
		});
		dialog.show();
	}

	@Override
	public void onClick(View view) {
		Intent intent = null;

		// The social share buttons compare this API level against GINGERBREAD_MR1.
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;

		switch (view.getId()) {
		case R.id.btnZoomIn:
			// The btnZoomIn button makes the text smaller; at index 0 it is disabled.
			int curr = changeFontSize(false);
			if (curr == 0) {
				btnZoomIn.setEnabled(false);
			} else {
				btnZoomOut.setEnabled(true);
				btnZoomIn.setEnabled(true);
			}
			break;

		case R.id.btnZoomOut:
			// The btnZoomOut button makes the text larger; at index 4 it is disabled.
			int curr_out = changeFontSize(true);
			if (curr_out == 4) {
				btnZoomOut.setEnabled(false);
			} else {
				btnZoomIn.setEnabled(true);
				btnZoomOut.setEnabled(true);
			}
			break;

		case R.id.btnBackArt:
			// Nothing happens on the first article; otherwise the previous one is shown.
			if (currentIndex > 0) {
				currentIndex = currentIndex - 1;
				initControl(currentIndex);
			}

			break;
		case R.id.btnNextArt:
			if (items != null) {
				// Moves on only when a next item exists, for example with 5 items it stops at
				// index 4.
				if (items.size() > currentIndex + 1) {
					currentIndex = currentIndex + 1;
					initControl(currentIndex);
				}
			}
			break;

		case R.id.btnFace:
			analytic.trackShareArticle(m_articleId, m_title, "facebook");
			// Sharing starts with the provider sign-in; on success ResponseListener.onComplete
			// shows the text to post.
			if (currentapiVersion >= android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
				socialAuthAdapter.authorize(this,
						SocialAuthAdapter.Provider.FACEBOOK);
			} else {
				Toast.makeText(this, "Please upgrade your Android version",
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.btnTwitter:
			analytic.trackShareArticle(m_articleId, m_title, "twitter");
			if (currentapiVersion >= android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
				socialAuthAdapter.authorize(this,
						SocialAuthAdapter.Provider.TWITTER);
			} else {
				Toast.makeText(this, "Please upgrade your Android version",
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.btnEmail:
			analytic.trackShareArticle(m_articleId, m_title, "mail");
			// The email holds the shown article's title and link, found through currentIndex.
			Util.shareEmail(ArticleDetailActivity.this, "",
					items.get(currentIndex).getTitle(), String
							.valueOf(items.get(currentIndex).getLink()));
			break;
		case R.id.imgCamera:
		case R.id.btnGalery:
			// Open the gallery only if the article has images
			if (linkImage != null) {
				// The gallery gets the image list, link, thumbnail, id and title of the shown
				// article.
				intent = new Intent(this, ArticleDetailGallery.class);
				intent.putParcelableArrayListExtra("LINK_IMAGE", linkImage);
				intent.putExtra("LINK", link);
				// picThumb is set only when the first image had a normal URL; a null value is sent
				// as an empty string.
				if (picThumb != null)
					intent.putExtra("PICTURE", picThumb);
				else {
					intent.putExtra("PICTURE", "");
				}
				intent.putExtra("ARTICLE_ID", m_articleId);
				intent.putExtra("TITLE", title);
				startActivity(intent);

				analytic.trackOpenPhotoSlider(m_articleId, m_title);
			} else {
				showErrorDialog();
			}
			break;
		}
	}

	/**
	 * Reply handler for the social sign-in; message is the text placed in the post box, usually
	 * "title link".
	 */
	public class ResponseListener implements DialogListener {
		private Context context;
		private String message;

		public ResponseListener(Context context, String message) {
			this.context = context;
			this.message = message;
		}

		@Override
		public void onComplete(Bundle values) {
			AlertDialog.Builder alert = new AlertDialog.Builder(context);
			// With no current provider, nothing is shown and nothing is posted.
			if (socialAuthAdapter.getCurrentProvider() != null) {
				alert.setTitle("Share on " + socialAuthAdapter
						.getCurrentProvider().getProviderId());
				final EditText input = new EditText(context);

				input.setText(message);
				alert.setView(input);
				alert.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								Editable value = input.getText();
								// Posts the text as it stands after any edits by the user, then
								// shows a toast naming the provider.
								socialAuthAdapter.updateStatus(
										value.toString(), null, false);
								Toast.makeText(
										context,
										"message posted on "
												+ socialAuthAdapter
														.getCurrentProvider()
														.getProviderId(),
										Toast.LENGTH_LONG).show();

							}
						});

				// Cancel closes the dialog without posting.
				alert.setNegativeButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						});

				alert.show();

			}
		}

		/**
		 * Errors, cancels and Back from the sign-in dialog are ignored, so no message is shown.
		 */
		@Override
		public void onError(SocialAuthError e) {

		}

		@Override
		public void onCancel() {

		}

		@Override
		public void onBack() {
		}
	}

}
