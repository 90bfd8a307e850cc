/*
 * Stand-in for the KJFrame library (not served by any reachable registry): shows a loading
 * image, then the image at the URL; the loading is done by the xUtils stand-in's BitmapUtils.
 */
package org.kymjs.kjframe;

import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;

public class KJBitmap {
    public void displayWithLoadBitmap(View imageView, String url, int loadingResId) {
        ((ImageView) imageView).setImageResource(loadingResId);
        new BitmapUtils(imageView.getContext()).display(imageView, url);
    }
}
