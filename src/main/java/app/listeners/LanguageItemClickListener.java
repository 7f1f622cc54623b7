/*
 * Applies a language picked from LanguagesActivityNew's list and then leaves that screen.
 * onSelectLanguage reads the chosen item's code and saves it in the default shared preferences. It
 * makes that code the JVM default locale and pushes it into the activity's resource configuration,
 * then writes the code, name and position into the activity's store. Afterward it resets the
 * application context, opens SettingsActivity, broadcasts the language-refresh action to this
 * package and finishes the language screen.
 */
package app.listeners;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

import com.dorveto.Activity.LanguagesActivityNew;
import com.dorveto.Activity.SettingsActivity;
import com.dorveto.Application.MyApplication;
import com.dorveto.Model.LanguageItem;
import com.dorveto.Utils.Constants;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Lida com a seleção de um item de idioma na lista.
 */
public final class LanguageItemClickListener {
    public final LanguagesActivityNew activity;

    public LanguageItemClickListener(LanguagesActivityNew languagesActivityNew) {
        this.activity = languagesActivityNew;
    }

    public final void onSelectLanguage(int position) {
        int defaultFlag = LanguagesActivityNew.DEFAULT_FLAG;
        LanguagesActivityNew languagesActivity = this.activity;
        AppCompatActivity appCompatActivity = languagesActivity.getActivity();
        ArrayList<LanguageItem> languageItems = languagesActivity.getLanguages();
        // position must be a valid index into the list; otherwise get throws
        // IndexOutOfBoundsException before anything is saved.
        String languageCode = languageItems.get(position).getLanguageCode();
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(appCompatActivity);
        SharedPreferences.Editor editor = defaultSharedPreferences.edit();
        editor.putString("Locale.Helper.Selected.Language.Storylight", languageCode);
        // apply writes to disk asynchronously, while the in-memory preferences change at once.
        editor.apply();

        Locale locale = new Locale(languageCode);
        Locale.setDefault(locale);
        Configuration localeConfiguration = new Configuration();
        localeConfiguration.setLocale(locale);
        // Only this activity's Resources object is updated here.
        appCompatActivity.getResources().updateConfiguration(localeConfiguration, appCompatActivity.getResources().getDisplayMetrics());
        languagesActivity.getStoreUserData().putString(Constants.defaultLanguage, languageItems.get(position).getLanguageCode());
        languagesActivity.getStoreUserData().putString(Constants.defaultLanguageName, languageItems.get(position).getLanguageName());
        languagesActivity.getStoreUserData().putInt(position, Constants.storeLang);

        MyApplication.instance.setContext(appCompatActivity);
        Intent settingsIntent = new Intent(languagesActivity, SettingsActivity.class);
        languagesActivity.startActivity(settingsIntent);

        Intent refreshIntent = new Intent();
        refreshIntent.setAction(Constants.actionLangRefresh);
        // setPackage limits delivery to receivers in this app's own package.
        languagesActivity.sendBroadcast(refreshIntent.setPackage(languagesActivity.getPackageName()));
        languagesActivity.finish();
    }
}
