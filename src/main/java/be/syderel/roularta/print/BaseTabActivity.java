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
	public void initImageView(String logo_edik){
		ImageView imageView = (ImageView) findViewById(R.id.top_logo);
		if(logo_edik != null){
			if(AppSettings.GROUP_CODE.equals("SF") || AppSettings.GROUP_CODE.equals("SN") || AppSettings.GROUP_CODE.equals("DA") || AppSettings.GROUP_CODE.equals("DB") ){
				if(logo_edik.equals(AppSettings.EDITION_LOGO )){
					imageView.setImageResource(R.drawable.print_top_logo);
				}
			}
			if(AppSettings.GROUP_CODE.equals("TE") || AppSettings.GROUP_CODE.equals("TR") ){
				if(logo_edik.equals(AppSettings.EDITION_LOGO)){
					imageView.setImageResource(R.drawable.print_top_logo);                 
				}else if(logo_edik.equals("MB")){
					imageView.setImageResource(R.drawable.print_top_cash);
				}
			}
			if(AppSettings.GROUP_CODE.equals("KN") || AppSettings.GROUP_CODE.equals("LV") ){
				if(logo_edik.equals(AppSettings.EDITION_KNACK)){
					if(AppSettings.GROUP_CODE.equals("LV")){
						imageView.setImageResource(R.drawable.print_top_levif);
					}else if(AppSettings.GROUP_CODE.equals("KN")){
						imageView.setImageResource(R.drawable.print_top_knack);
					}
				}else if(logo_edik.equals("FP")){
					imageView.setImageResource(R.drawable.print_top_focus);
				}else if(logo_edik.equals("LW")){
					imageView.setImageResource(R.drawable.print_top_weekend);
				}
			}			
		}
	}
}
