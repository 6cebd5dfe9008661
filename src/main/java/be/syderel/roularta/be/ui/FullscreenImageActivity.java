/*
 * Shows one image file full screen with touch zoom: the path comes from the "file" extra,
 * Util.decodeFile turns it into a bitmap, and an ImageViewTouch holding it becomes the whole
 * content view on a black background.
 */
package be.syderel.roularta.be.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;

import be.syderel.roularta.be.common.Util;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import java.io.File;

public class FullscreenImageActivity extends Activity {
	
	ImageView image ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Bundle bundle = getIntent().getExtras();
        String filePath = bundle.getString("file");
        Log.i("FullscreenImageActivity", " file :" +bundle.getString("file"));
        
        File file = new File(filePath);
        
    	image = new ImageViewTouch(this,null);
    	image.setImageBitmap(Util.decodeFile(file,0));
    	setContentView(image);
    	
    	this.getWindow().getDecorView().setBackgroundColor(Color.BLACK);
    }
}
