/*
 * Gives tab-based screens the same edition-logo choice as the list base class: the top_logo image
 * is picked from AppSettings.GROUP_CODE and the edition code passed in. postPageView is an empty
 * hook here. This class has no ad setup, and initImageView needs a layout with top_logo to be set
 * first.
 */
package be.syderel.roularta.print;

import android.app.TabActivity;
import android.widget.ImageView;

import be.syderel.roularta.print.api.AppSettings;
import be.syderel.roularta.sport.fr.R;

public class BaseTabActivity extends TabActivity{
	
	protected void postPageView(String OnderdeelCode) {

	}
	/*
	 * Set logo in top according to code of the edition
	 */
	public void initImageView(String editionCode){
		// A null editionCode, or a group and edition pair that no branch matches, leaves the
		// layout's own image unchanged.
		ImageView imageView = (ImageView) findViewById(R.id.top_logo);
		if(editionCode != null){
			if(AppSettings.GROUP_CODE.equals("SF") || AppSettings.GROUP_CODE.equals("SN") || AppSettings.GROUP_CODE.equals("DA") || AppSettings.GROUP_CODE.equals("DB") ){
				if(editionCode.equals(AppSettings.EDITION_LOGO )){
					imageView.setImageResource(R.drawable.print_top_logo);
				}
			}
			// For TE and TR, the MB edition gets its own image, and EDITION_LOGO gets the group
			// logo.
			if(AppSettings.GROUP_CODE.equals("TE") || AppSettings.GROUP_CODE.equals("TR") ){
				if(editionCode.equals(AppSettings.EDITION_LOGO)){
					imageView.setImageResource(R.drawable.print_top_logo);                 
				}else if(editionCode.equals("MB")){
					imageView.setImageResource(R.drawable.print_top_cash);
				}
			}
			// The image for EDITION_KNACK depends on whether the group is LV or KN.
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
}
