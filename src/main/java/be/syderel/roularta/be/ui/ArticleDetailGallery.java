/*
 * Shows an article's images as a swipeable gallery and lets the user share the article by
 * Facebook, Twitter or email. onCreate compares screen width with height to pick the look: in
 * portrait the top bar and social bar stay and the pager sits between them, while in landscape the
 * window goes fullscreen and both bars are hidden. The image entries from the intent feed a
 * MyViewPagerAdapter, and a ServerImageLoader fetches each entry's normal-size image and posts to
 * a handler that refreshes the adapter. Share buttons log an analytics event and start SocialAuth
 * authorization, whose result reaches ResponseListener, which offers the prefilled text for
 * editing and posts it.
 */
package be.syderel.roularta.be.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import be.syderel.roularta.be.adapter.MyViewPagerAdapter;
import be.syderel.roularta.be.common.DefMessage;
import be.syderel.roularta.be.common.Util;
import be.syderel.roularta.be.control.AnalyticTracker;
import be.syderel.roularta.be.control.ServerImageLoader;
import be.syderel.roularta.be.entry.GalleryImageEntry;
import be.syderel.roularta.sport.fr.R;

import java.util.ArrayList;
import java.util.List;

import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthError;

public class ArticleDetailGallery extends Activity implements View.OnClickListener{

	private static final String TAG = "ArticleDetailGallery";

	private SocialAuthAdapter socialAuthAdapter;

	private MyViewPagerAdapter adapter;
	private ViewPager viewPager;
	private Context mContext;
	
	private Button btnFace;
	private Button btnEmail;
	private Button btnTwitter;
	private Handler handlerSlideshowContent = null;
	private String m_articleId, m_title;
	private int currentId;

	private AnalyticTracker analytic;
	
	
	ArrayList<GalleryImageEntry> linkImage ;
	ArrayList<String> data;

	/**
	 * Compares the default display's pixel width and height, so a square screen counts as
	 * portrait; for example 800 by 480 returns true and 480 by 800 returns false.
	 */
	public boolean landscape() {
	    WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
	    Display display = wm.getDefaultDisplay();
	    int width = display.getWidth();
	    int height = display.getHeight();
	    return (width > height);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (!landscape()) {
			setContentView(R.layout.article_detail_gallery);
			viewPager = (ViewPager) findViewById(R.id.pager);
			FrameLayout layout =  (FrameLayout) findViewById(R.id.gallery_top);
			FrameLayout botBar =  (FrameLayout) findViewById(R.id.frame_social);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			// Pinning the pager above the social bar keeps the share buttons visible under the
			// images, with a fixed 85-pixel margin at the top.
			layoutParams.addRule(RelativeLayout.ABOVE, botBar.getId()); 
			layoutParams.setMargins(0, 85,0,0); 	
			viewPager.setLayoutParams(layoutParams);
		} else {
			// requestWindowFeature must run before setContentView, or Android throws when the
			// feature is requested after content is added.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags( 
					WindowManager.LayoutParams.FLAG_FULLSCREEN, 
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setContentView(R.layout.article_detail_gallery);
			FrameLayout topBar =  (FrameLayout) findViewById(R.id.gallery_top);
			FrameLayout botBar =  (FrameLayout) findViewById(R.id.frame_social);
			// Both bars are hidden here, so the share buttons get listeners below but cannot be
			// reached in landscape.
			topBar.setVisibility(View.GONE);
			botBar.setVisibility(View.GONE);

			viewPager = (ViewPager) findViewById(R.id.pager);		
		}

		analytic = new AnalyticTracker(this);
		
		// The article id and title are used only as labels for the share analytics events.
		this.m_articleId = getIntent().getStringExtra("ARTICLE_ID");
		this.m_title = getIntent().getStringExtra("TITLE");

		btnFace= (Button) findViewById(R.id.btnFace);
		btnFace.setOnClickListener(this);
		btnTwitter= (Button) findViewById(R.id.btnTwitter);
		btnTwitter.setOnClickListener(this);
		btnEmail= (Button) findViewById(R.id.btnEmail);
		btnEmail.setOnClickListener(this);
		
		// Holds the normal-size image URL of each entry, in the same order as linkImage, for the
		// background loader.
		List<String> listImage=new ArrayList<String>(); 

		linkImage = getIntent().getParcelableArrayListExtra("LINK_IMAGE");
		String title = getIntent().getStringExtra("TITLE");

		if (linkImage != null)
		{

			Log.d(TAG, "link==" + linkImage);



			for (int i = 0; i < linkImage.size(); i++) {
				listImage.add(linkImage.get(i).getImg_normal());
			}



			// adapter is an instance field, so on a freshly created activity it is null here and
			// is always built.
			if (adapter == null) {
				adapter = new MyViewPagerAdapter(linkImage, title,this);
			}

			// Created during onCreate on the main thread, so handleMessage runs there; it ignores
			// the message's content and refreshes the pager on any message.
			handlerSlideshowContent = new Handler() {

				@Override
				public void handleMessage(Message msg) {

					adapter.notifyDataSetChanged();

				}
			};
			ServerImageLoader downloadImage  = new ServerImageLoader(mContext,
					handlerSlideshowContent, listImage, DefMessage.MESS_ID_GET_PHOTO_DETAIL_ITEMS);
			downloadImage.execute();

			viewPager.setAdapter(adapter);
		}
		else 
		{
			// Without an image list the pager gets no adapter, and the screen shows only the error
			// dialog over empty pages.
			showErrorDialog();
		}
		// The shared text is the title, a space, then the link.
		socialAuthAdapter = new SocialAuthAdapter(new ResponseListener(this, "" +getIntent().getExtras().getString("TITLE")+" "+getIntent().getExtras().getString("LINK")));
	}
	

	/**
	 * The OK button has an empty handler; the dialog closes through AlertDialog's default
	 * dismissal.
	 */
	private void showErrorDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(ArticleDetailGallery.this);
		dialog.setMessage("There is error");
		dialog.setPositiveButton(this.getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		dialog.show();
	}

	@Override
	public void onClick(View v) { 

		// Facebook and Twitter sharing need API level 10 (GINGERBREAD_MR1) or higher; below that a
		// toast is shown instead, though the analytics event is still logged first.
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		switch(v.getId()) {  

		case R.id.btnFace:
			analytic.trackShareArticle(this.m_articleId, this.m_title, "facebook");
			if(currentapiVersion >= android.os.Build.VERSION_CODES.GINGERBREAD_MR1){  
				socialAuthAdapter.authorize(this, SocialAuthAdapter.Provider.FACEBOOK);             
			}else{  
				String message ="Please upgrade your Android Os version";  
				Toast.makeText(this, message, Toast.LENGTH_LONG).show();  
			}     			
 
			break;

		case R.id.btnTwitter:
			analytic.trackShareArticle(this.m_articleId, this.m_title, "twitter");
			if(currentapiVersion >= android.os.Build.VERSION_CODES.GINGERBREAD_MR1){  
				socialAuthAdapter.authorize(this, SocialAuthAdapter.Provider.TWITTER);                                                             
			}else{  
				String message ="Please upgrade your Android Os version";  
				Toast.makeText(this, message, Toast.LENGTH_LONG).show();  
			}      			
			break;

		case R.id.btnEmail:
			analytic.trackShareArticle(this.m_articleId, this.m_title, "mail");
			// Email sharing needs no authorization, so it runs on any API level and uses the TITLE
			// and LINK extras directly.
			Util.shareEmail(this, "", getIntent().getExtras().getString("TITLE"), getIntent().getExtras().getString("LINK"));
			break;

		}
		    		
	} 
	

	/**
	 * Receives the outcome of socialAuthAdapter.authorize; message is the text offered for
	 * posting, and the listener reads the outer activity's adapter for the provider.
	 */
	public class ResponseListener implements DialogListener {

		private String message;
		private Context context;
		public ResponseListener(Context context, String message) {
			this.context = context;
			this.message = message;
		}
		
		@Override
		public void onCancel() {}

		@Override
		public void onBack() {}

		@Override
		public void onComplete(Bundle values) {
			AlertDialog.Builder alert = new AlertDialog.Builder(context);
			// The dialog appears only when a provider is set; otherwise a completed authorization
			// shows nothing.
			if (socialAuthAdapter.getCurrentProvider() != null) {

			alert.setTitle("Share on "+socialAuthAdapter.getCurrentProvider().getProviderId()); /*dialog title*/
			// EditText
			final EditText input = new EditText(context);
			input.setText(message);
			alert.setView(input);

			alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				Editable value = input.getText();
				// Posts whatever the user left in the field, which may differ from the prefilled
				// message; the toast is shown as soon as updateStatus returns.
				socialAuthAdapter.updateStatus(value.toString(), null, false);
				Toast.makeText(context, "message posted on " + socialAuthAdapter.getCurrentProvider().getProviderId(), Toast.LENGTH_LONG).show();
			}
			});

			alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					}
			});

			alert.show();
			}
		}
	
		/**
		 * Cancel, back and error callbacks do nothing, so the gallery simply stays on screen.
		 */
		@Override
		public void onError(SocialAuthError error) {}
	}
}
