/*
 * Builds the search filter screen from pref_search_filter. Four list preferences (sort, language,
 * timezone and member count) get their labels and values from utility classes and are preselected
 * from the host activity's intent extras. buildFilterBundle reads the selections back under the
 * same four int keys. Sort, language and population are stored as decimal strings of their int
 * codes. Timezone is stored in its own string form and converted through Timezone's int and string
 * mappings. The reset entry puts every list back to its first value and notifies the host, which
 * must be a SearchFilterActivity.
 */
package com.ralverio.mobilecommunity.fragment;

import android.os.Bundle;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;

import com.ralverio.mobilecommunity.R;
import com.ralverio.mobilecommunity.activity.SearchFilterActivity;
import com.ralverio.mobilecommunity.core.CommunityCoreDefs.Language;
import com.ralverio.mobilecommunity.core.CommunityCoreDefs.MemberCount;
import com.ralverio.mobilecommunity.core.CommunityCoreDefs.Sort;
import com.ralverio.mobilecommunity.core.CommunityCoreDefs.Timezone;
import com.ralverio.mobilecommunity.util.CommunityDisplayUtil;
import com.ralverio.mobilecommunity.util.LanguageResources;
import com.ralverio.mobilecommunity.util.Logger;
import com.ralverio.mobilecommunity.util.TimezoneFormatter;

import java.util.ArrayList;
import java.util.List;

public class SearchFilterPreferenceFragment extends PreferenceFragmentCompat {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.pref_search_filter);
        // Selections are seeded from the launching intent's extras; a missing key reads as int 0.
        loadFilters(getActivity().getIntent().getExtras());
        findPreference("filter_reset").setOnPreferenceClickListener(preference -> {
            resetFilters();
            ((SearchFilterActivity) getActivity()).onLoadStarted();
            return true;
        });
    }

    private void loadFilters(Bundle bundle) {
        // ListPreference pairs label i with value i, so each labels array must match its values
        // array in length and order.
        String[] sortLabels = CommunityDisplayUtil.getSortLabels(getActivity().getApplicationContext());
        List<String> sort = new ArrayList<>();
        Sort[] sorts = CommunityDisplayUtil.getSorts();
        for (Sort value : sorts) {
            // Each value is the code's decimal string. For example, a Sort whose toInt() is 2
            // becomes "2", the same form setValue uses below and Integer.parseInt reads back in
            // buildFilterBundle.
            sort.add(String.valueOf(value.toInt()));
        }
        CharSequence[] sorts_temp = sort.toArray(new String[sort.size()]);

        ListPreference pref = (ListPreference) findPreference("sort_filter");
        pref.setEntries(sortLabels);
        pref.setEntryValues(sorts_temp);
        pref.setValue(String.valueOf(bundle.getInt("sort_filter", 0)));
        pref.setOnPreferenceChangeListener((preference, newValue) -> onFilterChanged(preference, newValue));

        String[] languageLabels = LanguageResources.getLanguageNames(getActivity().getApplicationContext());
        List<String> languages = new ArrayList<>();
        Language[] lang = LanguageResources.getLanguages();
        for (Language value : lang) {
            languages.add(String.valueOf(value.toInt()));
        }
        CharSequence[] languages_temp = languages.toArray(new String[languages.size()]);

        ListPreference language_pref = (ListPreference) findPreference("language_filter");
        language_pref.setEntries(languageLabels);
        language_pref.setEntryValues(languages_temp);
        language_pref.setValue(String.valueOf(bundle.getInt("language_filter", 0)));
        language_pref.setOnPreferenceChangeListener((preference, newValue) -> onFilterChanged(preference, newValue));

        String[] timezoneLabels = TimezoneFormatter.getTimezoneLabels(getActivity().getApplicationContext());
        List<String> timezones = new ArrayList<>();
        // The values follow this sorted order, so getTimezoneLabels must return labels in the same
        // order for entries to line up.
        Timezone[] timezone = TimezoneFormatter.getSortedTimezones(getActivity().getApplicationContext());
        for (Timezone value : timezone) {
            timezones.add(value.toStringValue());
        }
        CharSequence[] timezones_temp = timezones.toArray(new String[timezones.size()]);

        ListPreference timezone_pref = (ListPreference) findPreference("timezone_filter");
        timezone_pref.setEntries(timezoneLabels);
        timezone_pref.setEntryValues(timezones_temp);
        // The extra holds an int, so it is mapped to a Timezone and then to that zone's string
        // value to match the entry values.
        timezone_pref.setValue(Timezone.valueFromInt(bundle.getInt("timezone_filter", 0)).toStringValue());
        timezone_pref.setOnPreferenceChangeListener((preference, newValue) -> onFilterChanged(preference, newValue));

        String[] populationLabels = CommunityDisplayUtil.getMemberCountLabels(getActivity().getApplicationContext());
        List<String> population = new ArrayList<>();
        MemberCount[] populations = CommunityDisplayUtil.getMemberCounts();
        for (MemberCount value : populations) {
            population.add(String.valueOf(value.toInt()));
        }
        CharSequence[] populations_temp = population.toArray(new String[population.size()]);

        ListPreference population_pref = (ListPreference) findPreference("population_filter");
        population_pref.setEntries(populationLabels);
        population_pref.setEntryValues(populations_temp);
        population_pref.setValue(String.valueOf(bundle.getInt("population_filter", 0)));
        population_pref.setOnPreferenceChangeListener((preference, newValue) -> onFilterChanged(preference, newValue));

    }

    /**
     * Each list's change listener calls this with the new value. It sets the summary to the label
     * of that value. Returning true lets the ListPreference store the value; a null argument
     * returns false and the change is rejected.
     */
    private boolean onFilterChanged(Preference preference, Object value) {
        boolean result = false;
        if (preference != null && value != null) {
            ListPreference lp = (ListPreference) preference;
            String obj = value.toString();
            // set summary for preference
            lp.setSummary(lp.getEntries()[lp.findIndexOfValue(obj)]);
            result = true;
        } else {
            Logger.warn("parameter is null at onPreferenceChange.");
        }
        return result;
    }

    /**
     * The inverse of loadFilters: each list must hold a value, because a null or non-numeric sort,
     * language or population value makes Integer.parseInt throw NumberFormatException.
     */
    public Bundle buildFilterBundle() {
        ListPreference sort = (ListPreference) findPreference("sort_filter");
        ListPreference language = (ListPreference) findPreference("language_filter");
        ListPreference timezone = (ListPreference) findPreference("timezone_filter");
        ListPreference population = (ListPreference) findPreference("population_filter");

        Bundle bundle = new Bundle();
        bundle.putInt("sort_filter", Integer.parseInt(sort.getValue()));
        bundle.putInt("language_filter", Integer.parseInt(language.getValue()));
        // Timezone is stored as a string, so it goes through valueFromString before toInt to
        // produce the int extra.
        bundle.putInt("timezone_filter", Timezone.valueFromString(timezone.getValue()).toInt());
        bundle.putInt("population_filter", Integer.parseInt(population.getValue()));

        return bundle;
    }

    /**
     * Each list goes back to its first entry value, that is, whichever code comes first in the
     * utility class's array.
     */
    private void resetFilters() {
        ListPreference sortPreference = (ListPreference) findPreference("sort_filter");
        sortPreference.setValue(sortPreference.getEntryValues()[0].toString());
        ListPreference languagePreference = (ListPreference) findPreference("language_filter");
        languagePreference.setValue(languagePreference.getEntryValues()[0].toString());
        ListPreference timezonePreference = (ListPreference) findPreference("timezone_filter");
        timezonePreference.setValue(timezonePreference.getEntryValues()[0].toString());
        ListPreference populationPreference = (ListPreference) findPreference("population_filter");
        populationPreference.setValue(populationPreference.getEntryValues()[0].toString());
    }
}
