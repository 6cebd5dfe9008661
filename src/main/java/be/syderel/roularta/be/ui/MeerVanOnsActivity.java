/*
 * Shows a screen of related apps grouped by category. onCreate wires the menu button and starts
 * loadItemsTask. That task fetches and parses the category XML off the main thread into
 * listCategories. Its onPostExecute then builds the views on the main thread, or shows an error
 * dialog that closes the screen when nothing was parsed. Each app tile opens its URL in a browser
 * and reports the app name to AnalyticTracker. Menu handling for both the options menu and the
 * button's context menu is passed to MainMenu.
 */
package be.syderel.roularta.be.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import be.syderel.roularta.be.Application;
import be.syderel.roularta.be.common.DefMessage;
import be.syderel.roularta.be.common.XmlParser;
import be.syderel.roularta.be.control.AnalyticTracker;
import be.syderel.roularta.be.control.MainMenu;
import be.syderel.roularta.be.entry.App;
import be.syderel.roularta.be.entry.MeerVanOnsCategories;
import be.syderel.roularta.be.entry.MeerVanOnsCategory;
import be.syderel.roularta.be.entry.TabCategoryEntry;
import be.syderel.roularta.be.lazyloading.ImageLoader;
import be.syderel.roularta.sport.fr.R;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

/*
 * Activity de meer van ons
 */
public class MeerVanOnsActivity extends Activity {
	Application app;
	/**
	 * Shared entry taken from the Application object and handed to MainMenu.
	 */
	TabCategoryEntry result;
	private Button btn_menu;
	private AnalyticTracker analytic;
	private MainMenu mainMenu;
	/**
	 * Written by the background task and read in onPostExecute; left null when loading failed,
	 * which selects the error dialog.
	 */
	MeerVanOnsCategories listCategories;
	/**
	 * Loop counters kept as fields, so a click listener reading them directly would see their
	 * final values after the loop ends; init copies them instead.
	 */
	int i,j;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.meer_van_ons_activity);
       
        app=(Application)getApplicationContext();
        result=app.getResult();
        
    	btn_menu = (Button) findViewById(R.id.btn_menu);
        btn_menu.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			// Registering only for this click lets the tap open the MainMenu context menu, and
    			// unregistering right after stops a later long press on the button from opening it
    			// too.
    			MeerVanOnsActivity.this.registerForContextMenu(btn_menu);
    			MeerVanOnsActivity.this.openContextMenu(btn_menu);
    			MeerVanOnsActivity.this.unregisterForContextMenu(btn_menu);
    		}
    	});
    	
    	analytic = new AnalyticTracker(this);
		mainMenu = new MainMenu(this, result);
		
        new loadItemsTask().execute((Void[]) null);

   
    }
    
	/*
	 * show alert message when some error occurred
	 */
	private void showErrorDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		
		dialog.setMessage("Error loading, verify your network connection");
		dialog.setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) { 
				if (dialog != null) {
					dialog.dismiss();
				}
				// The OK button also closes the screen, since there is nothing to show without
				// data.
				MeerVanOnsActivity.this.finish();
			} 
		});
		
		dialog.show();
	}
	
    //context menu
    public boolean onContextItemSelected(MenuItem item){
		// Context and options items both go through onNewActivitySelected before the default
		// handling.
		mainMenu.onNewActivitySelected(item);
    	return super.onContextItemSelected(item);
    }
    @Override 
    public void onCreateContextMenu(ContextMenu menu,
            View v,
            ContextMenu.ContextMenuInfo menuInfo) {
    	mainMenu.createContextMenu(menu);
    }
	
    //create menu options
    @Override
    public boolean onCreateOptionsMenu(Menu menu){
		mainMenu.createMenu(menu);
    	return true;
    }
  
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	mainMenu.onNewActivitySelected(item);
    	return super.onOptionsItemSelected(item);
    }
    
    private class loadItemsTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				// Any LANG other than "NL" requests the French feed.
				if(DefMessage.LANG.equals("NL")){
					listCategories = XmlParser.parseMeerVanOns(new URL("http://content.example/test/moreaboutus.jsp?lang=nl&device=ANDROID_SMARTPHONE").openStream()); 			
				}else{
					listCategories = XmlParser.parseMeerVanOns(new URL("http://content.example/test/moreaboutus.jsp?lang=fr&device=ANDROID_SMARTPHONE").openStream());
				}

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			ImageLoader loader=new ImageLoader(MeerVanOnsActivity.this);
			TextView description=(TextView)findViewById(R.id.meer_description);
			LinearLayout firstLayout=(LinearLayout)findViewById(R.id.firstLayout);
			LinearLayout secondLayout=null;
			
			if(listCategories!=null){
			if(listCategories.getDescription()!=null){
				description.setText(listCategories.getDescription());
			}
			// Each category adds a divider, a header, a second divider, then its app tiles.
			for ( i=0; i<listCategories.getListCategory().size();i++){
				TextView headText=new TextView(MeerVanOnsActivity.this);
				headText.setText(listCategories.getListCategory().get(i).getName());
				headText.setTextColor(Color.WHITE);
				headText.setTextSize(20);
				headText.setGravity(Gravity.CENTER);
				headText.setBackgroundColor(Color.parseColor("#d81417"));
			
			
				View view1=new View(MeerVanOnsActivity.this);
				view1.setBackgroundColor(Color.BLACK);
				ViewGroup.LayoutParams lay =new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 2);
				firstLayout.addView(view1,lay);
				firstLayout.addView(headText);
				
				View view2=new View(MeerVanOnsActivity.this);
				view2.setBackgroundColor(Color.BLACK);
				ViewGroup.LayoutParams lay2 =new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 2);
				firstLayout.addView(view2,lay2);
				
				for(j=0;j<listCategories.getListCategory().get(i).getListApp().size();j++){
					
					 View convertView =LayoutInflater.from(MeerVanOnsActivity.this).inflate(R.layout.meer_van_ons_item, null);
					 final ImageView image=(ImageView)convertView.findViewById(R.id.image_meer);
						loader.DisplayImage(listCategories.getListCategory().get(i).getListApp().get(j).getCover(),image);

						TextView text=(TextView)convertView.findViewById(R.id.text_meer);
						text.setText(listCategories.getListCategory().get(i).getListApp().get(j).getName());
						text.setTextSize(10);
						text.setTextColor(Color.BLACK);
				
					 // the listener keeps its own copy of the current indices
					 convertView.setOnClickListener(new LinearLayout.OnClickListener() {
						int indexI,indexJ;
					// Stores the indices and returns the listener, so it can be built and set in
					// one expression.
					View.OnClickListener init(int l,int k){
						indexI=l;
						indexJ=k;
						return this;
					}
					
					@Override
					public void onClick(View v) { 
						// The app is looked up again at click time through the copied indices.
						Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(listCategories.getListCategory().get(indexI).getListApp().get(indexJ).getUrl()));
						startActivity(browserIntent);
						analytic.trackOpenMoreAboutUs(listCategories.getListCategory().get(indexI).getListApp().get(indexJ).getName());
						}
					}.init(i,j));
					// Tiles go two per row: an even j starts a new horizontal row, an odd j fills
					// it and adds it. For 3 apps, j=0 starts row A, j=1 completes A, and j=2
					// starts row B.
					int k = j%2;
			        if (k == 0) {
					  
					  secondLayout= new LinearLayout(MeerVanOnsActivity.this);
					  secondLayout.setOrientation(LinearLayout.HORIZONTAL);
					  secondLayout.addView(convertView,new LinearLayout.LayoutParams(
		                         0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
					  // With an odd count, the last tile sits alone in its row and fills it as the
					  // only weighted child, so the row is added here.
					  if(j==listCategories.getListCategory().get(i).getListApp().size()-1){
						  firstLayout.addView(secondLayout);
					  }
			        }
				
			        else {

					  // Width 0 with weight 1 splits the row evenly between the two tiles.
					  secondLayout.addView(convertView,new LinearLayout.LayoutParams(
		                         0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
					 
					  firstLayout.addView(secondLayout);
			        }	

				 

			}		
			}
		
			
			
		}else{
			showErrorDialog();
		}
		}
	}
}
