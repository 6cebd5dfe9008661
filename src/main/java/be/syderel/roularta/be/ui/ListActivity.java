/*
 * Shows the articles of one feed in a pull-to-refresh list, with a horizontal bar of the current
 * tab's feeds above it. Each onResume rebuilds the views and asks ServerDataController for the tab
 * categories; the handler answers the category reply by filling the feed bar and loading the tab's
 * first feed, and answers an article reply by installing a new ArticleAdapter. Pull-to-refresh
 * sends its own request id and its reply is applied only when the list still shows the same URL.
 * currentUrl, currentTab, result and listTask are shared between the handler, the click listeners
 * and the menu callbacks, and menu choices change the tab and reload everything.
 */
package be.syderel.roularta.be.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import be.syderel.roularta.be.Application;
import be.syderel.roularta.be.adapter.ArticleAdapter;
import be.syderel.roularta.be.common.DefMessage;
import be.syderel.roularta.be.common.Util;
import be.syderel.roularta.be.control.AnalyticTracker;
import be.syderel.roularta.be.control.MainMenu;
import be.syderel.roularta.be.control.ServerDataController;
import be.syderel.roularta.be.control.SubMenuItem;
import be.syderel.roularta.be.control.WebserviceMess;
import be.syderel.roularta.be.entry.Feed;
import be.syderel.roularta.be.entry.TabCategoryEntry;
import be.syderel.roularta.sport.fr.R;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.apache.http.HttpStatus;
import org.mcsoxford.rss.RSSItem;

public class ListActivity extends Activity implements AdapterView.OnItemClickListener {

	public static String TAG = "ListActivity";
	/**
	 * Index into result.getListTab(), read from Application on resume and written back when a menu
	 * item picks a tab.
	 */
	public int currentTab = 0;
	public int currentSubTab = 0;
	ProgressBar progress;
	ProgressBar progressSmall;

	private AnalyticTracker analytic;

	Button btn_menu;
	boolean isDownloading;
	LinearLayout main_menu;
	/**
	 * URL of the feed the list shows; it is set when a request is sent, not when its reply
	 * arrives.
	 */
	String currentUrl = "";
	/**
	 * Feed URL captured when the last pull-to-refresh began, compared against currentUrl when its
	 * reply returns.
	 */
	String currentURLPullToRefresh = "";
	PullToRefreshListView listContent;
	ListView actual_lv;
	TabCategoryEntry result;
	ArticleAdapter adapter;
	HorizontalScrollView scrollview;
	/**
	 * Last full article request, kept so the next updateListContent can cancel it.
	 */
	ServerDataController listTask;

	Application app;
	private MainMenu mainMenu;

	/**
	 * Built during field setup on the main thread, so every ServerDataController reply is handled
	 * on the UI thread; msg.obj must be a WebserviceMess, and a null one is ignored.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			WebserviceMess resMess = (WebserviceMess) msg.obj;
			if (resMess != null) {
				switch (resMess.getMessId()) {
				case DefMessage.MESS_ID_GET_ARTICLE_BY_CATEGORY:
					if (resMess.getErrorCode() == HttpStatus.SC_OK) {
						ArrayList<RSSItem> items = (ArrayList<RSSItem>) resMess
								.getData();
						// A fresh adapter per full load replaces the previous feed's items
						// entirely.
						adapter = new ArticleAdapter(ListActivity.this, items);
						actual_lv.setAdapter(adapter);

					} else {
						ListActivity.this.showErrorDialog();
					}
					// The spinner is hidden and the list shown again whether the load succeeded or
					// failed.
					progress.setVisibility(View.GONE);
					listContent.setVisibility(View.VISIBLE);
					break;

				case DefMessage.MESS_ID_GET_TAB_CATEGORY:
					if (resMess.getErrorCode() == HttpStatus.SC_OK) {

						result = (TabCategoryEntry) resMess.getData();
						// The category tree is kept in Application as well as in result.
						app.setResult(result);

						// Rebuilt with the loaded categories so the menus can list the tabs.
						mainMenu = new MainMenu(ListActivity.this, result);

						main_menu.setVisibility(View.VISIBLE);
						// Clears the feed bar first, so reloading a tab does not append a second
						// copy of its feeds.
						main_menu.removeAllViews();

						ArrayList<Feed> feeds = new ArrayList<Feed>();
						ArrayList<Feed> feedList = result.getListTab()
								.get(currentTab).getListFeed();

						analytic.trackOpenTab(result.getListTab()
								.get(currentTab).getName());
						for (Feed f : feedList) {
							SubMenuItem item = new SubMenuItem(ListActivity.this);
							// The click handler reads the Feed back from the view's tag; clicking
							// the feed already shown sends no request and logs no event.
							item.init(f, new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Feed ff = (Feed) v.getTag();
									if (!currentUrl.equals(ff.getUrl())) {
										Log.d(TAG, "URL = " + ff.getUrl());
										updateListContent(ff.getUrl(), true);

										analytic.trackOpenFeed(result
												.getListTab().get(currentTab)
												.getName(), ff.getName());
									}
								}
							});
							main_menu.addView(item);
						}
						// Loads the tab's first feed automatically; a tab with no feeds makes
						// get(0) throw IndexOutOfBoundsException.
						updateListContent(result.getListTab().get(currentTab)
								.getListFeed().get(0).getUrl(), true);
					} else {
						ListActivity.this.showErrorDialog();
					}

					break;

				case DefMessage.MESS_ID_GET_ARTICLE_BY_CATEGORY_PTR:

					// If the user switched feeds while the refresh ran, the reply is dropped so it
					// cannot overwrite the new feed's list, but the refresh indicator is still
					// ended below.
					if (currentUrl.equals(currentURLPullToRefresh)) {
						
						if (resMess.getErrorCode() == HttpStatus.SC_OK) {
							
							ArrayList<RSSItem> items = (ArrayList<RSSItem>) resMess
									.getData();

							// Updates the existing adapter in place instead of replacing it as a
							// full load does.
							adapter.setListItems(items);
							adapter.notifyDataSetChanged();
						} else {
							ListActivity.this.showErrorDialog();
						}
					}

					ListActivity.this.setResultRefresh();

					break;

				default:
					break;
				}
			}
			;
		}

	};

	/**
	 * Update Current highLight
	 */
	private void setSelected(String url) {

		for (int i = 0; i < main_menu.getChildCount(); i++) {

			SubMenuItem item = (SubMenuItem) main_menu.getChildAt(i);

			Feed ff = (Feed) item.getTag();
			if (ff.getUrl().equals(url)) {

				item.setSelected(true);
				// Centring example: an item at left 600 with width 200 on a 480-pixel screen gives
				// 600 - 240 + 100 = 460; a feed named "home" in any case scrolls back to 0
				// instead.
				int screenWidth = getWindowManager().getDefaultDisplay()
						.getWidth();

				// Scroll offset that centres the item.
				int center = item.getLeft() - screenWidth / 2
						+ item.getWidth() / 2;

				if (ff.getName().equalsIgnoreCase("home")) {
					scrollview.scrollTo(0, 0);

				} else {
					scrollview.smoothScrollTo(center, 0);
				}

			} else {
				item.setSelected(false);

			}

		}

	}

	/**
	 * Update List Content
	 * 
	 * @param url
	 *            Feed list URL
	 */
	private void updateListContent(String url, boolean showprogress) {
		setSelected(url);

		currentUrl = url;
		// The list stays hidden until the handler receives the reply and shows it again.
		listContent.setVisibility(View.GONE);
		WebserviceMess mess = new WebserviceMess();
		mess.setMessId(DefMessage.MESS_ID_GET_ARTICLE_BY_CATEGORY);
		mess.setData(url);

		// A feed still loading is dropped, so its reply cannot replace this feed's list.
		if (listTask != null)
			listTask.cancel(false);
		ServerDataController task = new ServerDataController(ListActivity.this,
				handler, mess);
		task.execute();
		listTask = task;
		// Only the spinner depends on showprogress; the list is hidden either way.
		if (showprogress) {
			progress.setVisibility(View.VISIBLE);
		}
		Log.i("updateListContent", "updateListContent");

	}

	/**
	 * Refresh requests are not stored in listTask and so are never cancelled; the URL check in the
	 * handler discards stale replies.
	 */
	private void updatePullToRefresh(String url) {
		currentURLPullToRefresh = url;

		WebserviceMess mess = new WebserviceMess();
		mess.setMessId(DefMessage.MESS_ID_GET_ARTICLE_BY_CATEGORY_PTR);
		mess.setData(url);

		ServerDataController task = new ServerDataController(
				ListActivity.this, handler, mess);
		task.execute();
		Log.i("updatePulltoRefresh", "updatePulltoRefresh");

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_act);
		scrollview = (HorizontalScrollView) findViewById(R.id.scrollview);
		// Starts with no categories, so until the category reply arrives the menus are built from
		// a null result.
		mainMenu = new MainMenu(this, null);
		analytic = new AnalyticTracker(this);

	}

	@Override
	protected void onResume() {
		super.onResume();

		app = (Application) getApplicationContext();
		currentTab = app.getCurrentTab();
		// Every resume rebuilds the views, empties the list and refetches the categories, so
		// returning from an article reloads the whole screen.
		init();
		setResultRefresh();
		refreshAll();
	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onStop() {

		super.onStop();
	}

	/**
	 * Fetches only the tab categories; the article list is requested by the handler once they
	 * arrive.
	 */
	private void refreshAll() {
		WebserviceMess mess = new WebserviceMess();
		mess.setMessId(DefMessage.MESS_ID_GET_TAB_CATEGORY);
		ServerDataController task = new ServerDataController(ListActivity.this,
				handler, mess);
		task.execute();
	}

	/**
	 * Chooses the banner constant by comparing DefMessage.BUILD_CONFIG with each code; a value
	 * matching none leaves the banner without init.
	 */
	public void init() {

		/**
		 * init adhese part
		 */
		Adhese pub = (Adhese) findViewById(R.id.banner_pub);

		if (DefMessage.BUILD_CONFIG.equals("KN")) {
			pub.init(DefMessage.KN_PRINT_BANNER);
		} else if (DefMessage.BUILD_CONFIG.equals("LV")) {
			pub.init(DefMessage.LV_PRINT_BANNER);
		} else if (DefMessage.BUILD_CONFIG.equals("DB")) {
			pub.init(DefMessage.DB_PRINT_BANNER);
		} else if (DefMessage.BUILD_CONFIG.equals("TE")) {
			pub.init(DefMessage.TE_PRINT_BANNER);
		} else if (DefMessage.BUILD_CONFIG.equals("DA")) {
			pub.init(DefMessage.DA_PRINT_BANNER);
		} else if (DefMessage.BUILD_CONFIG.equals("TR")) {
			pub.init(DefMessage.TR_PRINT_BANNER);
		} else if (DefMessage.BUILD_CONFIG.equals("SN")) {
			pub.init(DefMessage.SN_PRINT_BANNER);
		} else if (DefMessage.BUILD_CONFIG.equals("SF")) {
			pub.init(DefMessage.SF_PRINT_BANNER);
		}

		progress = (ProgressBar) findViewById(R.id.progress);
		progress.setVisibility(View.GONE);
		progressSmall = (ProgressBar) findViewById(R.id.progressSmall);
		progressSmall.setVisibility(View.GONE);

		listContent = (PullToRefreshListView) findViewById(R.id.listContent);
		actual_lv = listContent.getRefreshableView();

		listContent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh(PullToRefreshBase refreshView) {
				updatePullToRefresh(currentUrl);
			}
		});

		actual_lv.setOnItemClickListener(this);
		adapter = new ArticleAdapter(ListActivity.this,
				new ArrayList<RSSItem>());
		actual_lv.setAdapter(adapter);

		btn_menu = (Button) findViewById(R.id.btn_menu);
		btn_menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Registering only around openContextMenu lets the button's tap open the menu
				// while a long press on it opens nothing.
				registerForContextMenu(btn_menu);
				openContextMenu(btn_menu);
				unregisterForContextMenu(btn_menu);
			}
		});

		main_menu = (LinearLayout) findViewById(R.id.main_menu);

		// The spinner shows and the feed bar stays hidden until the category reply fills it.
		progress.setVisibility(View.VISIBLE);
		main_menu.setVisibility(View.GONE);
	}

	/**
	 * Sets the "last updated" label to the current date-time, using the NL string when
	 * DefMessage.LANG is "NL", and ends the refresh indicator one second later so it does not
	 * vanish at once.
	 */
	@SuppressLint("StringFormatMatches")
	public void setResultRefresh() {
		String last_text;
		if (DefMessage.LANG.equals("NL")) {
			last_text = String.format(
					getString(R.string.last_updated_nl,
					Util.getDatetimeNowAsStringSQLiteDate()));
		} else {
			last_text = String.format(getString(R.string.last_updated,
					Util.getDatetimeNowAsStringSQLiteDate()));
		}

		listContent.setLastUpdatedLabel(last_text);

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {

				listContent.onRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		// Ids 1 through getNbCategory select a tab at id minus one, so id 3 opens tab 2; larger
		// ids, or any id before categories have loaded, go to mainMenu.
		if (result == null || item.getItemId() > result.getNbCategory()) {
			mainMenu.onNewActivitySelected(item);
		} else {
			currentTab = item.getItemId() - 1;// different between position and
												// order
			app.setCurrentTab(item.getItemId() - 1);
			refreshAll();
		}

		return super.onContextItemSelected(item);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Options menu items follow the same id rule as the context menu.
		if (result == null || item.getItemId() > result.getNbCategory()) {

			mainMenu.onNewActivitySelected(item);

		} else {

			currentTab = item.getItemId() - 1;// different between position and
												// order
			app.setCurrentTab(item.getItemId() - 1);
			refreshAll();
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {

		mainMenu.createContextMenu(menu);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		mainMenu.createMenu(menu);
		return true;
	}

	private void showErrorDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(
				ListActivity.this);
		dialog.setMessage("Error loading, verify your network connection");
		dialog.setPositiveButton(ListActivity.this.getResources().getString(
				android.R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Dismisses only while the activity is not finishing.
				if (dialog != null && (!ListActivity.this.isFinishing())) {

					dialog.dismiss();
				}

			}
		});

		// A reply that comes after the user has left shows no dialog.
		if (!isFinishing())
			dialog.show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The article screen receives the feed URL and the tapped row index rather than the item
		// itself.
		Intent intent = new Intent(ListActivity.this,
				ArticleDetailActivity.class);
		intent.putExtra("URL", currentUrl);
		intent.putExtra("POS", position);
		startActivity(intent);
	}


}
