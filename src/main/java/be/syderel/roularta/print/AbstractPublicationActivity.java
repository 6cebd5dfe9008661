/*
 * Shows one publication's cover image, its list of related publication titles and its date in the
 * current layout. The data comes either from a given Publication or from the first entry of the
 * shared PublicationUtils.publicationList. onCreate builds the covers request URL once from the
 * group code, language and device id. readPublications parses a feed on a background thread while
 * a progress dialog is shown, then calls fillData on the UI thread. The parser must therefore have
 * filled the shared list before fillData reads it.
 */
package be.syderel.roularta.print;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import be.syderel.roularta.print.api.ApiDefinition;
import be.syderel.roularta.print.api.AppSettings;
import be.syderel.roularta.print.model.Publication;
import be.syderel.roularta.print.parsers.PublicationsXmlParser;
import be.syderel.roularta.print.utils.AndroidUtils;
import be.syderel.roularta.print.utils.PublicationUtils;
import be.syderel.roularta.sport.fr.R;

public class AbstractPublicationActivity extends BaseActivity{
	
	private static String TAG = "AbstractPublicationActivity";
	/**
	 * Assigned in onCreate, so it stays null until a subclass has called super.onCreate.
	 */
	protected String publicationUrl;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		publicationUrl = "http://www.print-content.example/cs/ContentServer?pagename=Roularta/Extern/Rest/Makr/Covers&groupCode="+AppSettings.GROUP_CODE+"&lang="+AppSettings.LANG+"&deviceId="+ApiDefinition.getDeviceId(this);
	}
	
	protected void setPublicationTextView(Publication publication){
		TextView publicationTextView = (TextView) findViewById(R.id.publication);
		String publicationContent = "";
		// Each entry ends with a newline, so titles "A" and "B" give "A\nB\n"; an empty list
		// clears the text view.
		for(String publicatieInzelfdePublication : publication.getPublicatiesInZelfdePublication()){
			publicationContent = publicationContent + publicatieInzelfdePublication+"\n";
		}
		publicationTextView.setText(publicationContent);
	}
	
	@SuppressLint("NewApi")
	protected void setHuidigeEditieImageView(Publication publication){
		
		final ImageView huidigeEditionImageView = (ImageView) findViewById(R.id.HuidigeEditie);
		huidigeEditionImageView.setVisibility(View.VISIBLE);
		final String coverUrl = publication.getCoverUrl();
		// The cover is downloaded off the UI thread, and onPostExecute sets it on the captured
		// view, because view calls must run on the UI thread.
		final AsyncTask<Void, Void, Drawable> thread = new AsyncTask<Void, Void, Drawable>() {
			
			@Override
			protected Drawable doInBackground(Void... params) {
				return AndroidUtils.readImageFromURL(coverUrl, "image.img");
			}
			
			@Override
			protected void onPostExecute(Drawable result) {
				huidigeEditionImageView.setImageDrawable(result);
			}
		};
		thread.execute();

	}
	
	protected void setDateTextView(Publication publication){
		TextView dateTextView = (TextView) findViewById(R.id.publicationDate);
		dateTextView.setText(publication.getDate());
	}
	
	protected void fillData() {
		// Does nothing when the list is null or empty, so the views keep what the layout gives
		// them.
		if(PublicationUtils.publicationList != null && PublicationUtils.publicationList.size() > 0){
			final Publication publication = PublicationUtils.publicationList.get(0);
			fillData(publication);
		}
	}
	
	protected void fillData(Publication publication){
		setHuidigeEditieImageView(publication);
		setPublicationTextView(publication);
		setDateTextView(publication);
	}
	
	protected void readPublications(final String url){
		new AsyncTask<Object, Object, Void>() {
			private final ProgressDialog dialog = new ProgressDialog(AbstractPublicationActivity.this);
			
			protected void onPreExecute() {
				dialog.setMessage(getString(R.string.downloading));
				dialog.show();
			}
			
			protected Void doInBackground(Object... params) {
				PublicationsXmlParser parser = new PublicationsXmlParser(AbstractPublicationActivity.this);
				// This call comes before fillData reads PublicationUtils.publicationList in
				// onPostExecute.
				parser.readPublications(url, AppSettings.GROUP_CODE, false, false);
				return null;
			}

			protected void onPostExecute(Void unused) {
				if (dialog.isShowing()) {
					try {
						dialog.dismiss();
					} catch (IllegalArgumentException e) {
						Log.e(TAG,"IllegalArgumentException onPostExecute");
					}
				}
				fillData();
				
			}
		}.execute();
		
	}
	
	protected void readPublication(Publication publication){
		fillData(publication);
	}
	
}
