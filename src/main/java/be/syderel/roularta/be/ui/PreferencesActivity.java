/*
 * Shows the notification settings screen, loading the Dutch or French preference layout depending
 * on DefMessage.LANG. getPrefs reads checkboxPref with a default of true. Splash checks the same
 * flag to register or unregister GCM.
 */
package be.syderel.roularta.be.ui;

import android.content.Intent;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import be.syderel.roularta.be.common.DefMessage;
import be.syderel.roularta.sport.fr.R;

/*
 * Preference of Registration
 */
public class PreferencesActivity extends PreferenceActivity
  {String ListPreference;
	
	  boolean CheckboxPreference;
  @Override
  	public void onCreate(Bundle savedInstanceState)
 	{ 
	  super.onCreate(savedInstanceState); 
	  // Calling equals on the literal keeps a null LANG on the French branch.
	  if ("NL".equals(DefMessage.LANG)) { 
	  addPreferencesFromResource(R.xml.preferences); 
	  } else { 
	  addPreferencesFromResource(R.xml.preferences_fr); 
	  } 
	  CheckBoxPreference preference = (CheckBoxPreference)
	 	getPreferenceManager().findPreference("checkboxPref"); 
	  }

public void onStart(Intent intent, int startId) {
 	getPrefs();
}

  private void getPrefs() 
  { 
	  CheckboxPreference = PreferenceManager
  .getDefaultSharedPreferences(getBaseContext())
  .getBoolean("checkboxPref", true); 
  }
  }
