/*
 * Builds a locale from a language code, makes it the default, and writes it into two resource
 * configurations so that later string lookups use it.
 */
package comm.beeonline.NirjaraApp.utilities;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/*
 * Switches the app's resources to a language, so that later getString calls use it.
 * */
public class LocaleHelper {

    public static void setLocale(Activity activity, String lang) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        // Both the activity's and the application's resources are updated because each context may
        // hold its own Resources object.
        for (Resources resources : new Resources[]{activity.getResources(), activity.getApplicationContext().getResources()}) {
            Configuration config = resources.getConfiguration();
            config.setLocale(locale);
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }
    }
}
