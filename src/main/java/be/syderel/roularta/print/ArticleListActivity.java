package be.syderel.roularta.print;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import be.syderel.roularta.print.api.ApiDefinition;
import be.syderel.roularta.print.cache.ArtikelListAdapter;
import be.syderel.roularta.print.database.DBAdapter;
import be.syderel.roularta.print.model.Artikel;
import be.syderel.roularta.print.parsers.RubriekXmlParser;
import be.syderel.roularta.print.utils.AndroidUtils;
import be.syderel.roularta.print.utils.ArtikelUtils;
import be.syderel.roularta.print.utils.DatabaseModelUtils;
import be.syderel.roularta.sport.fr.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the articles of one publication, from the network when connected and otherwise from the
 * database.
 */
public class ArticleListActivity extends BaseListActivity {
	
	private static String TAG = "ArticleListActivity";
	private String passedKeyCode;
	private boolean visible;
	private String editionCode;
	private ArtikelListAdapter listAdaptor;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.print_rubriek_list);
		Bundle b = getIntent().getExtras();
		// Without extras there is no key code to ask for, so the activity closes.
		if(b != null){
			passedKeyCode = b.getString("keyCode");
			visible = b.getBoolean("visible");
			editionCode = b.getString("editionCode");
			Log.i("ArticleListActivity", " http://www.print-content.example/cs/ContentServer?pagename=Roularta/Extern/Rest/Makr/Summary&pubKey="+passedKeyCode+"&deviceId="+ApiDefinition.getDeviceId(this));
			readPublicationSummary("http://www.print-content.example/cs/ContentServer?pagename=Roularta/Extern/Rest/Makr/Summary&pubKey="+passedKeyCode+"&deviceId="+ApiDefinition.getDeviceId(this));
			initComponents();
			postPageView("articleList");
		}else{
			finish();
		}
	}

	private void initComponents() {
		initAds();
		initImageView(editionCode);
	}

	private void readPublicationSummary(final String url) {
		new AsyncTask<Object, Object, Void>() {
			private final ProgressDialog dialog = new ProgressDialog(ArticleListActivity.this);
			
			protected void onPreExecute() {
				dialog.setMessage(getString(R.string.downloading));
				dialog.show();
			}
			
			protected Void doInBackground(Object... params) {
				if(AndroidUtils.isConnected(ArticleListActivity.this)){
					RubriekXmlParser rubriekParser = new RubriekXmlParser(ArticleListActivity.this);
					// Old entries are cleared before parsing so the list only holds this
					// publication.
					rubriekParser.deleteOldPublicationsFromMemory();
					rubriekParser.readPublications(url);
				}else{
					// Fills ArtikelUtils.articleList itself; onPostExecute reads the result from
					// there.
					getAllRubriekenFromDatabase(passedKeyCode);
				}
				return null;
			}

			protected void onPostExecute(Void v) {
				if (dialog.isShowing()) {
					try {
						dialog.dismiss();
					} catch (IllegalArgumentException e) {
						Log.e(TAG, "IllegalArgumentException onPostExecute");
					}
				}
				if(ArtikelUtils.articleList != null){
					fillData();
				}else{
					Log.w(TAG,"No Internet Available");
				}
			}
		}.execute();
	}
	
	//read all articles of the publication from database
	private void getAllRubriekenFromDatabase(String keyCode) {
		DBAdapter db = new DBAdapter(ArticleListActivity.this);
		Cursor c = null;
		List<Artikel> listArtikels = new ArrayList<Artikel>();
		try{
			db.open();
			c = db.getAllRubrieken(keyCode);
			c.moveToFirst();
			for(int i =0;i<c.getCount();i++){
				listArtikels.add(DatabaseModelUtils.getArtikelsFromDatabase(c));
				c.moveToNext();
			}
		}finally{
			if(c != null){
				c.close();
			}
			db.close();
		}
		ArtikelUtils.articleList = listArtikels;
	}
	
	private void fillData() {
		listAdaptor = new ArtikelListAdapter(this, ArtikelUtils.articleList);
		setListAdapter(listAdaptor);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public Object onRetainNonConfigurationInstance() {
		// Hands the shared list to the recreated activity across a configuration change.
		return ArtikelUtils.articleList;
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// When visible is false, every tap leads to BuyMagazineActivity; otherwise only ids above
		// 0 open an article.
		if(visible){
			Artikel artikel = listAdaptor.getItem(position);
			if(artikel.getArtikelId() > 0){
				Intent i = new Intent(ArticleListActivity.this, ArticleActivity.class);
				i.putExtra("selectedArticleId", artikel.getArtikelId());
				i.putExtra("editionCode", editionCode);
				startActivity(i);
			}
		}
		else{
			Intent i = new Intent(ArticleListActivity.this, BuyMagazineActivity.class);
			i.putExtras(getIntent()); // the datum and keyCode
			startActivity(i);
			Toast.makeText(this, getString(R.string.pingping_redirect), Toast.LENGTH_LONG).show();
		}
	}
}
