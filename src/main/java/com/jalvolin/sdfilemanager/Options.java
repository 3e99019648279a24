/*
 * Loads the preference screen from the options resource and gives the sort, order, hidden-files
 * and up-to-root entries titles and summaries from Words.get. Both list preferences take their
 * first value when none is stored, show the chosen entry as summary, and update that summary
 * through a change listener.
 */
package com.jalvolin.sdfilemanager;

import android.graphics.Color;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

public class Options extends PreferenceActivity {

	private int colorSummary = Color.parseColor("#AAAAAA");

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.options);

		// sortby

		String[] sortEntries = { Words.get("name"), Words.get("size"),
				Words.get("lastmodified") };

		ListPreference sort = (ListPreference) findPreference("opt_sort");

		sort.setTitle(Words.get("sortby"));
		sort.setEntries(sortEntries);

		// With no stored value getEntry would return null and the summary call below would fail,
		// so the first entry is selected first.
		if (sort.getValue() == null) {
			sort.setValueIndex(0);
		}

		sort.setSummary(sort.getEntry().toString());

		sort.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference p, Object o) {
				// The summary comes from passing the new value itself to Words.get, and returning
				// true lets the change be saved.
				p.setSummary(Words.get(o.toString()));
				return true;
			}
		});

		// order

		String[] orderEntries = { Words.get("ascending"), Words.get("descending") };

		ListPreference order = (ListPreference) findPreference("opt_order");

		order.setTitle(Words.get("order"));
		order.setEntries(orderEntries);

		if (order.getValue() == null) {
			order.setValueIndex(0);
		}

		order.setSummary(order.getEntry().toString());

		order.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			public boolean onPreferenceChange(Preference p, Object o) {
				p.setSummary(Words.get(o.toString()));
				return true;
			}
		});
		
		// show hidden files
		
		CheckBoxPreference showhiddenfiles = (CheckBoxPreference) findPreference("opt_showhiddenfiles");
		showhiddenfiles.setTitle(Words.get("showhiddenfiles"));
		showhiddenfiles.setSummary(Words.get("showhiddenfiles_full"));
		
		// enable up to root
		
		CheckBoxPreference uptoroot = (CheckBoxPreference) findPreference("opt_uptoroot");
		uptoroot.setTitle(Words.get("uptoroot"));
		uptoroot.setSummary(Words.get("enableuptoroot"));
		

	}
}
