package com.android.whitelabels.Utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.lang.reflect.Field;

/**
 * A class that overrides the default font family using reflection
 */
public final class FontOverrider {

  /**
   * Private method that uses reflection to update a {@link Typeface} field within the {@link Typeface} class
   *
   * @param fontFamilyFieldName The name of the {@link Typeface} field that will be updated
   * @param typeface Custom {@link Typeface} that should be used for a font field
   */
  protected static void overrideTypefaceField(String fontFamilyFieldName, Typeface typeface) {

    try {
      // getDeclaredField finds only fields declared on Typeface itself, by exact name such as
      // "DEFAULT" or "MONOSPACE". A wrong name is logged, not thrown.
      final Field defaultField = Typeface.class.getDeclaredField(fontFamilyFieldName);
      defaultField.setAccessible(true);
      // The receiver is null because the target is a static field. Afterwards every read of that
      // field in the process sees the new typeface.
      defaultField.set(null, typeface);
    } catch (final NoSuchFieldException | IllegalAccessException e) {
      Log.e("FontsOverride", "error while overriding fonts", e);
    }
  }

  /**
   * A method that sets a custom font in the assets folder to be used globally for a particular font field
   *
   * @param context Activity or Application Context needed to retrieve the assets
   * @param fontFamilyFieldName The name of the {@link Typeface} field that will be updated
   * @param fontNameInAssets The name of the file within the assets folder without the slash before it
   *                         eg. "allerta.ttf"
   */
  public static void overrideFontFromAsset(final Context context, final String fontFamilyFieldName,
      final String fontNameInAssets) {
    // The typeface is created once per call and shared by every reader of the field.
    overrideTypefaceField(fontFamilyFieldName, Typeface.createFromAsset(context.getAssets(), fontNameInAssets));
  }

}
