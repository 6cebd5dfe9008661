/*
 * Base for the print screens, giving subclasses two setup calls to make after setContentView.
 * initImageView swaps the header logo based on the group code and the edition code. initAds starts
 * the banner with the identifier that matches the build configuration. Both look views up by id,
 * so the current layout must contain top_logo or banner_pub respectively.
 */
package be.syderel.roularta.print;

import android.app.Activity;
import android.util.Log;
import android.widget.ImageView;

import be.syderel.roularta.be.common.DefMessage;
import be.syderel.roularta.be.ui.Adhese;
import be.syderel.roularta.print.api.AppSettings;
import be.syderel.roularta.sport.fr.R;

public class BaseActivity extends Activity {

	public void initImageView(String editionCode) {
		ImageView logoView =  (ImageView) findViewById(R.id.top_logo);
		// A null edition code, or any unmatched combination of codes, leaves the logo from the
		// layout.
		if(editionCode!=null){
			if(AppSettings.GROUP_CODE.equals("SF") || AppSettings.GROUP_CODE.equals("SN") || AppSettings.GROUP_CODE.equals("DA") || AppSettings.GROUP_CODE.equals("DB")){
				if(editionCode.equals(AppSettings.EDITION_LOGO)){
					logoView.setImageResource(R.drawable.print_top_logo);
				}
			}
			if(AppSettings.GROUP_CODE.equals("TE") || AppSettings.GROUP_CODE.equals("TR")){
				if(editionCode.equals(AppSettings.EDITION_LOGO)){
					logoView.setImageResource(R.drawable.print_top_logo);
				}else if(editionCode.equals("MB")){
					logoView.setImageResource(R.drawable.print_top_cash);
				}
				
			}
			// For these two group codes the edition code selects among four logos, and for the
			// main edition the group code picks between two of them.
			if(AppSettings.GROUP_CODE.equals("KN") || AppSettings.GROUP_CODE.equals("LV")){
				Log.i("debug", " "+AppSettings.GROUP_CODE);
				if(editionCode.equals(AppSettings.EDITION_KNACK)){
					if(AppSettings.GROUP_CODE.equals("LV")){
						logoView.setImageResource(R.drawable.print_top_levif);
					}else if(AppSettings.GROUP_CODE.equals("KN")){
						logoView.setImageResource(R.drawable.print_top_knack);
					}
				}else if(editionCode.equals("FP")){
					logoView.setImageResource(R.drawable.print_top_focus);
				}else if(editionCode.equals("LW")){
					logoView.setImageResource(R.drawable.print_top_weekend);
				}
			}
		}
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	protected void initAds() {
		Adhese pub = (Adhese) findViewById(R.id.banner_pub);
		// Each build configuration maps to its own banner identifier; an unmatched value leaves
		// the banner uninitialised.
		if(DefMessage.BUILD_CONFIG.equals("KN")){
			pub.init(DefMessage.KN_PRINT_BANNER);
		}else if(DefMessage.BUILD_CONFIG.equals("LV")){
			pub.init(DefMessage.LV_PRINT_BANNER);
		}else if(DefMessage.BUILD_CONFIG.equals("DB")){
			pub.init(DefMessage.DB_PRINT_BANNER);
		}else if(DefMessage.BUILD_CONFIG.equals("TE")){
			pub.init(DefMessage.TE_PRINT_BANNER);
		}else if(DefMessage.BUILD_CONFIG.equals("DA")){
			pub.init(DefMessage.DA_PRINT_BANNER);
		}else if(DefMessage.BUILD_CONFIG.equals("TR")){
			pub.init(DefMessage.TR_PRINT_BANNER);
		}else if(DefMessage.BUILD_CONFIG.equals("SN")){
			pub.init(DefMessage.SN_PRINT_BANNER);
		}else if(DefMessage.BUILD_CONFIG.equals("SF")){
			pub.init(DefMessage.SF_PRINT_BANNER);
		}
	}
	
}
