// Stand-in for the Google Mobile Ads SDK (see README): only what BusAdLoader calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The banner view. A loaded banner is visible; it stays hidden until then.
 */
public class AdView extends FrameLayout
{
  public AdView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    setVisibility(GONE);
  }

  public void loadAd(AdRequest request)
  {
    setVisibility(VISIBLE);
  }
}
