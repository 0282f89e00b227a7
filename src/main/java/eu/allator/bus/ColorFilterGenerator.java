package eu.allator.bus;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;

/**
 * Colour filters for the map markers.
 */
public class ColorFilterGenerator
{

  /**
   * Turns hues by the given degrees (-180..180), keeping luminance: the hue rotation matrix of
   * the W3C filter effects.
   */
  public static ColorFilter adjustHue(int degrees)
  {
    double a = Math.toRadians(degrees);
    float c = (float) Math.cos(a);
    float s = (float) Math.sin(a);
    float r = 0.213f, g = 0.715f, b = 0.072f;
    return new ColorMatrixColorFilter(new float[]{
        r + c * (1 - r) - s * r, g - c * g - s * g, b - c * b + s * (1 - b), 0, 0,
        r - c * r + s * 0.143f, g + c * (1 - g) + s * 0.140f, b - c * b - s * 0.283f, 0, 0,
        r - c * r - s * (1 - r), g - c * g + s * g, b + c * (1 - b) + s * b, 0, 0,
        0, 0, 0, 1, 0
    });
  }
}
