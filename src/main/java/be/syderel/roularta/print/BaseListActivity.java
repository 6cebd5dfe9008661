/*
 * Gives list screens shared header and ad setup. initImageView swaps the image in the top_logo
 * view based on the app-wide AppSettings.GROUP_CODE and the edition code passed in. initAds loads
 * the banner_pub ad view with the banner id picked by DefMessage.BUILD_CONFIG. postPageView does
 * nothing here, so subclasses may override it. Both helpers find their views with findViewById, so
 * they work only after a layout containing top_logo and banner_pub has been set.
 */
package be.syderel.roularta.print;

import android.app.ListActivity;
import android.widget.ImageView;

import be.syderel.roularta.be.common.DefMessage;
import be.syderel.roularta.be.ui.Adhese;
import be.syderel.roularta.print.api.AppSettings;
import be.syderel.roularta.sport.fr.R;

public class BaseListActivity extends ListActivity{
	
	/*
	 * Set logo in top according to code of the edition
	 */
	public void initImageView(String editionCode){
		// A null editionCode, or a group and edition pair that matches no branch below, leaves
		// whatever image the layout already shows.
		ImageView imageView = (ImageView) findViewById(R.id.top_logo);
		if(editionCode != null){
			// For these four groups, the only edition that changes the image is EDITION_LOGO.
			if(AppSettings.GROUP_CODE.equals("SF") || AppSettings.GROUP_CODE.equals("SN") || AppSettings.GROUP_CODE.equals("DA") || AppSettings.GROUP_CODE.equals("DB") ){
				if(editionCode.equals(AppSettings.EDITION_LOGO)){
					imageView.setImageResource(R.drawable.print_top_logo);
				}
			}
			if(AppSettings.GROUP_CODE.equals("TE") || AppSettings.GROUP_CODE.equals("TR") ){
				if(editionCode.equals(AppSettings.EDITION_LOGO)){
					imageView.setImageResource(R.drawable.print_top_logo);
				}else if(editionCode.equals("MB")){
					imageView.setImageResource(R.drawable.print_top_cash);
				}
			}
			// For KN and LV, the EDITION_KNACK edition shows a different logo per group, while FP
			// and LW always map to the same image whatever the group.
			if(AppSettings.GROUP_CODE.equals("KN") || AppSettings.GROUP_CODE.equals("LV") ){
				if(editionCode.equals(AppSettings.EDITION_KNACK)){
					if(AppSettings.GROUP_CODE.equals("LV")){
						imageView.setImageResource(R.drawable.print_top_levif);
					}else if(AppSettings.GROUP_CODE.equals("KN")){
						imageView.setImageResource(R.drawable.print_top_knack);
					}
				}else if(editionCode.equals("FP")){
					imageView.setImageResource(R.drawable.print_top_focus);
				}else if(editionCode.equals("LW")){
					imageView.setImageResource(R.drawable.print_top_weekend);
				}
			}			
		}
		
	}
	
	protected void initAds(){
		Adhese pub = (Adhese) findViewById(R.id.banner_pub);
		  // If BUILD_CONFIG matches none of the eight codes, pub.init is never called and the
		  // banner is left uninitialised.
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
	}
	
	/**
	 * Empty here, so calling it from this class has no effect unless a subclass overrides it.
	 */
	protected void postPageView(String OnderdeelCode) {

	}

}
