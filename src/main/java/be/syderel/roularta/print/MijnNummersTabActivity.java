/*
 * Hosts two tabs, GekochteCoversActivity and KioskActivity, under a header with a menu button and
 * a login/logout button. onCreate reads the starting tab from the selectedTab extra, builds the
 * tabs and login button, and prepares menu data. That data is a TabCategoryEntry cached on the
 * Application object; when it is absent, ServerDataController fetches it and handler stores the
 * reply on the Application and rebuilds mainMenu. The login button shows login or logout from the
 * stored credentials. Logout deletes credentials and publications not kept offline, then restarts
 * this activity on the kiosk tab; login opens RegistrationActivity.
 */
package be.syderel.roularta.print;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TextView;

import be.syderel.roularta.be.Application;
import be.syderel.roularta.be.common.Def;
import be.syderel.roularta.be.common.DefMessage;
import be.syderel.roularta.be.control.MainMenu;
import be.syderel.roularta.be.control.ServerDataController;
import be.syderel.roularta.be.control.WebserviceMess;
import be.syderel.roularta.be.entry.TabCategoryEntry;
import be.syderel.roularta.print.api.AppSettings;
import be.syderel.roularta.print.model.Credentials;
import be.syderel.roularta.print.service.CredentialService;
import be.syderel.roularta.print.service.PublicationService;
import be.syderel.roularta.sport.fr.R;

public class MijnNummersTabActivity extends BaseTabActivity {

	/**
	 * Holds the last menu data received in handler; it is also shared through app.setResult so
	 * later screens can skip the fetch.
	 */
	private TabCategoryEntry result; //This object is used for the menu
	private MainMenu mainMenu;
	private View btn_menu;
	Application app;
	private TabHost tabHost;
	
	/**
	 * Index given to TabHost.setCurrentTab, where 0 is the first tab added (gekochtenummers) and 1
	 * is kiosk; stays 1 when the intent has no extras.
	 */
	private int selectedTab = 1;
	
	/**
	 * Only initLoginButton sets this to true, and only the logout click sets it back to false.
	 */
	private boolean isLoggedIn = false;
	
	/**
	 * Main-thread handler; the login button's work is posted here so it runs after the click
	 * callback has returned.
	 */
	private final Handler loginHandler = new Handler();
	
	/**
	 * Receives ServerDataController's reply on the main thread; msg.obj must be a WebserviceMess.
	 * A null obj and any message id other than MESS_ID_GET_TAB_CATEGORY are ignored.
	 */
	Handler handler = new Handler() {  
		  public void handleMessage(Message msg) {  

				WebserviceMess resMess = (WebserviceMess)msg.obj;
				if(resMess != null){
					switch(resMess.getMessId()){
						case DefMessage.MESS_ID_GET_TAB_CATEGORY:
							if(resMess.getErrorCode() == Def.RST_CODE_OK){
								// On success the received menu data replaces the MainMenu built in
								// onCreate, which may have been built from a null result while the
								// fetch was still running.
								result = (TabCategoryEntry)resMess.getData();
								//set the result value into the Application object
								app.setResult(result);
								mainMenu = new MainMenu(MijnNummersTabActivity.this,result);
							}
							else{
								showErrorDialog();
							}
							break;
						default:break;
					}
				}
			}  
	};
	
	private void showErrorDialog(){
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setMessage("Error loading, verify your network connection");
		dialog.setPositiveButton(getResources().getString(android.R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The dialog is dismissed only while the activity is not finishing.
				if (dialog != null && !MijnNummersTabActivity.this.isFinishing()) {
					dialog.dismiss();
				}
			}
		}).show();
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.print_mijn_nummers);
        
        final Bundle b = getIntent().getExtras();
        if (b != null) {
        	// Bundle.getInt returns 0 for a missing key, so an extras bundle without selectedTab
        	// opens the first tab rather than the default kiosk tab.
        	selectedTab = b.getInt("selectedTab");
        	Log.i("on create",""+b.getInt("selectedTab"));
        }
        
        // Must come after the extras are read, because initTabs ends by selecting selectedTab.
        initComponents();
        
        initImageView(AppSettings.GROUP_CODE);
        
        //try to read the result from the Application object
        this.app = (Application)this.getApplication();
        // The fetch runs asynchronously, so the MainMenu created just below can receive null here
        // and is rebuilt in handler once the data arrives.
        if(app.getResult() == null){
        	//create a Webservice call to get the XML data
        	WebserviceMess mess = new WebserviceMess();
			mess.setMessId(DefMessage.MESS_ID_GET_TAB_CATEGORY);
			ServerDataController task = new ServerDataController(this,handler, mess);
			task.execute();
        }
        
        this.mainMenu = new MainMenu(this,this.app.getResult());
        
        btn_menu = (Button)findViewById(R.id.btn_menu);
        btn_menu.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Registering, opening and unregistering in one step makes the context menu appear
				// only from this click, not from a long press on the button.
				MijnNummersTabActivity.this.registerForContextMenu(btn_menu);
				MijnNummersTabActivity.this.openContextMenu(btn_menu);
				MijnNummersTabActivity.this.unregisterForContextMenu(btn_menu);
			}
		});
        
        postPageView("mijn_nummers");
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
    	// Context and options menu selections both go to mainMenu.onNewActivitySelected before the
    	// default handling.
    	mainMenu.onNewActivitySelected(item);
    	return super.onContextItemSelected(item);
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
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	mainMenu.onNewActivitySelected(item);
    	return super.onOptionsItemSelected(item);
    }
    
    private void initComponents() {
    	initTabs();
    	initLoginButton();
	}

	/**
	 * Tabs get their indices from the order of addTab calls, 0 for purchased covers and 1 for the
	 * kiosk; the two indicators are styled identically.
	 */
	private void initTabs() {
        
        tabHost = getTabHost();

        // Tab 1
        Intent intent = new Intent().setClass(this, GekochteCoversActivity.class);
       
        TextView txtTabInfo = new TextView(this);
        txtTabInfo.setText(getString(R.string.mijnGekochteNummers));
        txtTabInfo.setPadding(0, 5, 0, 0);
        txtTabInfo.setTextSize(14);
        txtTabInfo.setBackgroundResource(R.drawable.print_tab_selector);
        txtTabInfo.setTextColor(Color.WHITE);
        txtTabInfo.setTypeface(Typeface.DEFAULT_BOLD);
        txtTabInfo.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        txtTabInfo.setHeight(10);
        
        
        TabHost.TabSpec spec = tabHost.newTabSpec("gekochtenummers");
        spec.setContent(intent);
        spec.setIndicator(txtTabInfo);
        tabHost.addTab(spec);
        
        
        // Tab 2
        intent = new Intent().setClass(this, KioskActivity.class);
        
        TextView txtTabInfo1 = new TextView(this);
        txtTabInfo1.setText(getString(R.string.mijnKiosk));
        txtTabInfo1.setPadding(0, 5, 0, 0);
        txtTabInfo1.setTextSize(14);
        txtTabInfo1.setBackgroundResource(R.drawable.print_tab_selector);
        txtTabInfo1.setTextColor(Color.WHITE);
        txtTabInfo1.setTypeface(Typeface.DEFAULT_BOLD);
        txtTabInfo1.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        txtTabInfo1.setHeight(10);
        
        spec = tabHost.newTabSpec("kiosk");
        spec.setContent(intent);
        spec.setIndicator(txtTabInfo1);
        tabHost.addTab(spec);
     
		// Runs only after both tabs exist, so an index of 1 is valid.
		setCurrentTab();
	}
    
    
    public void setCurrentTab(){
    	tabHost.setCurrentTab(selectedTab);
    }
    
    protected void onResume(){
		super.onResume();
		
		// Runs again on resume so the icon reflects a login completed in RegistrationActivity;
		// each call installs a new click listener, replacing the previous one.
		initLoginButton();
	}

	private void initLoginButton(){
		final ImageButton imageButton = (ImageButton)findViewById(R.id.top_login);
    	//read credentials from DB.
    	
    	final CredentialService credentialService = new CredentialService(this);
    	Credentials credentials = credentialService.getCredentials();
    	// The status must equal the credentials_ok string resource exactly to count as logged in.
    	if (credentials != null && credentials.getStatus() != null && credentials.getStatus().equals(getString(R.string.credentials_ok))) {
    		isLoggedIn = true;
    	}
    	
    	if (isLoggedIn) {
    		imageButton.setImageResource(R.drawable.print_top_logout);
    	} else {
    		imageButton.setImageResource(R.drawable.print_top_login);
    	}
    	
    	imageButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				loginHandler.post(new Runnable() {
					public void run() {
						// Logout deletes the credentials, removes publications not stored offline,
						// switches the icon and starts a new instance of this activity with
						// selectedTab 1, so it reopens on the kiosk tab. Login only opens
						// RegistrationActivity; the icon changes on the next onResume.
						if (isLoggedIn) {
							credentialService.deleteCredential();
							//verwijder de publications die niet offline opgeslagen werden.
							PublicationService publicationService = new PublicationService(MijnNummersTabActivity.this);
							publicationService.verwijderAlleNietOfflineOpgeslagenPublications();
							imageButton.setImageResource(R.drawable.print_top_login);
							isLoggedIn = false;
							Intent i = new Intent(getApplicationContext(), MijnNummersTabActivity.class);
							i.putExtra("selectedTab", 1);
							MijnNummersTabActivity.this.startActivity(i);
							
						} else {
							Intent i = new Intent(getApplicationContext(), RegistrationActivity.class);
							MijnNummersTabActivity.this.startActivity(i);
						}
					}
				});
			}
		});
	}
    
}
