/*
 * Screen that shows one article, chosen by an id in its launch intent. onCreate reads the article
 * id extra, falls back to the opinion id extra, and runs a NotificationArticleParser on the
 * article contents URL built from that id. When the parser returns an article, its title goes into
 * the text view and its HTML into the web view. A null result opens an error dialog instead, and
 * its OK button closes the screen.
 */
package be.syderel.roularta.be.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import be.syderel.roularta.print.api.ApiDefinition;
import be.syderel.roularta.print.model.NotificationArticle;
import be.syderel.roularta.print.parsers.NotificationArticleParser;
import be.syderel.roularta.sport.fr.R;

/*
 * Shows the article or opinion of a push message (started by GCMIntentService).
 */
public class NotificationArticleActivity extends Activity {
	public static final String EXTRA_ARTICLE_ID = "be.syderel.roularta.articleId";
	public static final String EXTRA_OPINION_ID = "be.syderel.roularta.opinionId";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.print_notification_article);

		final TextView title = (TextView) findViewById(R.id.txtTitle);
		final WebView webView = (WebView) findViewById(R.id.webview_notification);
		String id = getIntent().getStringExtra(EXTRA_ARTICLE_ID);
		// An opinion id is used only when no article id was passed, and both kinds of id go to the
		// same article URL.
		if (id == null) {
			id = getIntent().getStringExtra(EXTRA_OPINION_ID);
		}

		new NotificationArticleParser() {
			@Override
			protected void onPostExecute(NotificationArticle article) {
				if (article == null) {
					showErrorDialog();
					return;
				}
				title.setText(article.getTitle());
				// With a null base URL and a null history URL, the HTML is shown as given,
				// declared as UTF-8 text/html.
				webView.loadDataWithBaseURL(null, article.getHtml(), "text/html", "utf-8", null);
			}
		}.execute(ApiDefinition.GET_ARTICLE_CONTENTS_URL + ApiDefinition.ARTICLE_ID + id);
	}

	/*
	 * show alert message when the article could not be loaded
	 */
	private void showErrorDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage("Error loading, verify your network connection");
		dialog.setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				NotificationArticleActivity.this.finish();
			}
		});
		dialog.show();
	}
}
