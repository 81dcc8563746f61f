/*
 * Offers English and French as a radio choice. The group starts on French when Utils.getLanguage
 * reports "fr" and on English for anything else. Any change calls setLanguage with "fr" or "en".
 * setLanguage stores the choice, makes it the default locale and the resources' locale, then
 * detaches and reattaches the fragment so the screen is rebuilt in that language.
 */
package com.teldenex.telusmobility.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.teldenex.telusmobility.R;
import com.teldenex.telusmobility.utils.Utils;

import java.util.Locale;

/**
 * Settings: the app's language. A new choice is stored where the login screens read it
 * ("com.koodo.selfserve.languagepref" / "lang") and applied at once, as LoginActivityPresenter
 * applies it (Locale(lang, "CA")); this screen then redraws in that language.
 */
public class SettingsScreenFragment extends Fragment {

    public SettingsScreenFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.settings_screen_layout, container, false);
        RadioGroup languageGroup = (RadioGroup) rootView.findViewById(R.id.rg_language);
        // The selection is checked before the listener is attached, so setting the initial state
        // does not call setLanguage.
        languageGroup.check("fr".equals(Utils.getLanguage(getActivity())) ? R.id.rb_french : R.id.rb_english);
        languageGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                setLanguage(checkedId == R.id.rb_french ? "fr" : "en");
            }
        });
        return rootView;
    }

    private void setLanguage(String language) {
        SharedPreferences.Editor editor = getActivity().getSharedPreferences(
                "com.koodo.selfserve.languagepref", Context.MODE_PRIVATE).edit();
        editor.putString("lang", language);
        // commit writes synchronously, so the choice is stored before the view is rebuilt below.
        editor.commit();

        Locale locale = new Locale(language, "CA");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getActivity().getResources().updateConfiguration(config, null);
        // Both the activity's resources and the application context's resources are updated, so
        // strings fetched through either one use the new locale.
        getActivity().getApplicationContext().getResources().updateConfiguration(config, null);

        // Detach then attach destroys and recreates this fragment's view, so onCreateView runs
        // again and inflates the layout with the new locale's strings.
        getFragmentManager().beginTransaction().detach(this).attach(this).commit();
    }
}
