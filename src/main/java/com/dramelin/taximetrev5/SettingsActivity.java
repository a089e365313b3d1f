/*
 * Shows the app's settings as a header list that opens two preference fragments, using a two-pane
 * layout only on extra-large screens. The general fragment keeps text summaries in step with
 * stored values through one shared change listener, and opens a password dialog when the password
 * checkbox is turned on. The activity handles that dialog's answer: it shows the dialog again
 * after an invalid password and closes the settings on cancel. The advanced fragment, when the
 * automatic tariff box is turned on, empties the all-day table and refills it with those fixed day
 * and holiday types that already exist in the week-day and holiday tables.
 */
package com.dramelin.taximetrev5;

import android.annotation.TargetApi;
import android.app.DialogFragment;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.List;

/**
 * Implementing the listener interface declared by Fragment_password lets the dialog's button
 * results be delivered to this activity.
 */
public class SettingsActivity extends PreferenceActivity implements Fragment_password.NoticeDialogListener {
    private List<Header> target;

    @Override
    public boolean onIsMultiPane() {
        // The framework asks this to decide between showing headers beside their fragment or on
        // separate screens.
        return isXLargeTablet(this);
    }

    /**
     * Helper method to determine if the device has an extra-large screen. For
     * example, 10" tablets are extra-large.
     */
    private static boolean isXLargeTablet(Context context) {
        // The mask keeps only the screen-size bits of screenLayout. Smaller sizes, such as large,
        // fail the comparison.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onBuildHeaders(List<Header> target) {
        // Every fragment named in pref_headers must also be accepted by isValidFragment, or the
        // framework refuses to open it.
        loadHeadersFromResource(R.xml.pref_headers, target);
    }

    /**
     * Binds a preference's summary to its value. More specifically, when the
     * preference's value is changed, its summary (line of text below the
     * preference title) is updated to reflect the value. The summary is also
     * immediately updated upon calling this method. The exact display format is
     * dependent on the type of preference.
     *
     * @see #sBindPreferenceSummaryToValueListener
     */
    private static void bindPreferenceSummaryToValue(Preference preference) {

        // Set the listener to watch for value changes.
        preference
                .setOnPreferenceChangeListener(sBindPreferenceSummaryToValueListener);

        // Trigger the listener immediately with the preference's current value
        sBindPreferenceSummaryToValueListener.onPreferenceChange(
                preference,
                PreferenceManager.getDefaultSharedPreferences(preference
                        .getContext()).getString(preference.getKey(), ""));
    }

    /**
     * A preference value change listener that updates the preference's summary
     * to reflect its new value.
     */
    private static Preference.OnPreferenceChangeListener sBindPreferenceSummaryToValueListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {
            // On the first call from bindPreferenceSummaryToValue, the value is the stored string,
            // or "" when nothing is stored yet.
            String stringValue = value.toString();

            if (preference instanceof ListPreference) {
                // For list preferences, look up the correct display value in
                // the preference's 'entries' list.
                ListPreference listPreference = (ListPreference) preference;
                // findIndexOfValue returns -1 when the value is not among the entry values, for
                // example "", and the summary is then cleared to null rather than showing a raw
                // value.
                int index = listPreference.findIndexOfValue(stringValue);

                // Set the summary to reflect the new value.
                preference
                        .setSummary(index >= 0 ? listPreference.getEntries()[index]
                                : null);

            } else {
                // For the listed keys, set the summary to the value's
                // simple string representation.
                if (preference.getKey().equals("key_currency_symbol")) {
                    preference.setSummary(stringValue);
                }

                // The key checks are independent ifs with no else, but the keys are distinct, so
                // at most one matches. A key missing from this set keeps whatever summary it
                // already had.
                if (preference.getKey().equals("key_taxi_number")) {
                    preference.setSummary(stringValue);
                }

                if (preference.getKey().equals("key_user_name")) {
                    preference.setSummary(stringValue);
                }

                if (preference.getKey().equals("key_ville")) {
                    preference.setSummary(stringValue);
                }

                if (preference.getKey().equals("key_country")) {
                    preference.setSummary(stringValue);
                }
                if (preference.getKey().equals("key_compagnieName")) {
                    preference.setSummary(stringValue);
                }
                if (preference.getKey().equals("key_phonenumber")) {
                    preference.setSummary(stringValue);
                }
            }
            // Returning true accepts the change, so the new value is saved.
            return true;
        }
    };
    private GoogleApiClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only delegates to the superclass; the headers come from onBuildHeaders.
        super.onCreate(savedInstanceState);

    }

    @Override
    protected boolean isValidFragment(String fragmentName) {
        // Only these two fragment class names may be created from headers. A new fragment added to
        // pref_headers must be added here too.
        return GeneralPreferenceFragment.class.getName().equals(fragmentName)
                || AdvancedSettingFragment.class.getName().equals(fragmentName);
    }

    /**
     * This fragment shows general preferences only.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class GeneralPreferenceFragment extends PreferenceFragment {
        private CheckBoxPreference ch_pref;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The resource must be inflated before any findPreference call below, or those lookups
            // return null.
            addPreferencesFromResource(R.xml.pref_general);
            // Bind the summaries of these preferences to their values. When
            // their values change, their summaries are updated to reflect the
            // new value.
            bindPreferenceSummaryToValue(findPreference("key_currency_symbol"));
            // Each key bound here must exist in pref_general, because a null preference fails as
            // soon as its listener is set.
            bindPreferenceSummaryToValue(findPreference("key_taxi_number"));
            bindPreferenceSummaryToValue(findPreference("key_user_name"));
            bindPreferenceSummaryToValue(findPreference("key_ville"));
            bindPreferenceSummaryToValue(findPreference("key_country"));
            bindPreferenceSummaryToValue(findPreference("key_compagnieName"));
            bindPreferenceSummaryToValue(findPreference("key_phonenumber"));

            Preference pref = findPreference("key_Passwordenabled");
            ch_pref = (CheckBoxPreference) findPreference("key_Passwordenabled");

            pref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // When the click listener runs, the checkbox has already toggled and stored
                    // its new state. So this true branch means the user has just turned the
                    // password on; unchecking it opens no dialog.
                    if (PreferenceManager.getDefaultSharedPreferences(preference.getContext())
                            .getBoolean("key_Passwordenabled", false)) {
                        Fragment_password newFragment = new Fragment_password();
                        // The tag "dialog" is reused each time, including when
                        // onDialogPositiveClick reopens the dialog.
                        newFragment.show(getFragmentManager(), "dialog");
                    }
                    return true;
                }
            });

        }
    }


    /*
     * This fragment shows advanced setting preferences only.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static class AdvancedSettingFragment extends PreferenceFragment {
        private CheckBoxPreference ch_prefAdvanced;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.pref_advancedsetting);
            // key_tariff_auto must be declared as a CheckBoxPreference in pref_advancedsetting, or
            // this cast fails.
            ch_prefAdvanced = (CheckBoxPreference) findPreference("key_tariff_auto");
            ch_prefAdvanced.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                @Override
                public boolean onPreferenceClick(Preference preference) {
                    // A fresh database helper is made for each click and closed on both branches
                    // below.
                    DataBaseFare dbDTI = new DataBaseFare(preference.getContext());
                    // As in the general fragment, this reads the state the checkbox has just
                    // stored, so the table is rebuilt only when the option is switched on.
                    if (PreferenceManager.getDefaultSharedPreferences(preference.getContext()).getBoolean("key_tariff_auto", false)) {
                        // Every row of the all-day table is deleted one at a time before the
                        // rebuild, so repeated clicks do not pile up duplicate types.
                        List<AllDayTable> day_t_type = dbDTI.getAllBaseAllDayType();
                        for (AllDayTable cn3 : day_t_type) {
                            dbDTI.deleteBaseAllDayType(cn3);
                        }

                        // The first three titles are added only if they appear in the week-day
                        // table, and the other five only if they appear in the holiday table. Each
                        // new row uses the same trailing numbers. Example: if the week-day table
                        // holds title1 and title3 and the holiday table is empty, the all-day
                        // table ends with exactly two rows.
                        if (FindDaytype(preference, getResources().getString(R.string.lay_dayTrafficId_title1)))
                            dbDTI.addBaseAllDayType(new AllDayTable(getResources().getString(R.string.lay_dayTrafficId_title1), 0, 24, 0));

                        if (FindDaytype(preference, getResources().getString(R.string.lay_dayTrafficId_title2)))
                            dbDTI.addBaseAllDayType(new AllDayTable(getResources().getString(R.string.lay_dayTrafficId_title2), 0, 24, 0));

                        if (FindDaytype(preference, getResources().getString(R.string.lay_dayTrafficId_title3)))
                            dbDTI.addBaseAllDayType(new AllDayTable(getResources().getString(R.string.lay_dayTrafficId_title3), 0, 24, 0));

                        if (FindHolidayType(preference, getResources().getString(R.string.lay_dayTrafficId_title4)))
                            dbDTI.addBaseAllDayType(new AllDayTable(getResources().getString(R.string.lay_dayTrafficId_title4), 0, 24, 0));

                        if (FindHolidayType(preference, getResources().getString(R.string.lay_dayTrafficId_title5)))
                            dbDTI.addBaseAllDayType(new AllDayTable(getResources().getString(R.string.lay_dayTrafficId_title5), 0, 24, 0));

                        if (FindHolidayType(preference, getResources().getString(R.string.lay_dayTrafficId_title6)))
                            dbDTI.addBaseAllDayType(new AllDayTable(getResources().getString(R.string.lay_dayTrafficId_title6), 0, 24, 0));

                        if (FindHolidayType(preference, getResources().getString(R.string.lay_dayTrafficId_title7)))
                            dbDTI.addBaseAllDayType(new AllDayTable(getResources().getString(R.string.lay_dayTrafficId_title7), 0, 24, 0));

                        if (FindHolidayType(preference, getResources().getString(R.string.lay_dayTrafficId_title8)))
                            dbDTI.addBaseAllDayType(new AllDayTable(getResources().getString(R.string.lay_dayTrafficId_title8), 0, 24, 0));
                        dbDTI.close();
                    } else {
                        dbDTI.close();

                        // Returning early gives the same result as the final return: the click
                        // counts as handled.
                        return true;
                    }
                    return true;
                }
            });

        }

        /**
         * Opens its own helper, scans every week-day row without stopping early, and returns true
         * if any day type equals the argument. An empty table gives false. Calling equals on the
         * argument keeps the comparison on the known string.
         */
        public boolean FindDaytype(Preference pref, String dayType) {
            DataBaseFare dbDTI = new DataBaseFare(pref.getContext());
            List<WeekDayTable> day_type = dbDTI.getAllBaseWeekDayType();
            boolean verif_day_type = false;

            for (WeekDayTable cn1 : day_type) {
                if (dayType.equals(cn1.getDayType())) {
                    verif_day_type = true;
                }
            }
            dbDTI.close();
            return verif_day_type;
        }

        /**
         * Works the same way as FindDaytype but scans the holiday table and compares each row's
         * holiday type with the argument.
         */
        public boolean FindHolidayType(Preference pref, String holiType) {
            DataBaseFare dbDTI = new DataBaseFare(pref.getContext());
            List<HolidayTable> holi_type = dbDTI.getAllBaseHoliday();
            boolean verif_day_type = false;
            for (HolidayTable cn2 : holi_type) {
                if (cn2.getHType().equals(holiType))
                    verif_day_type = true;
            }
            dbDTI.close();
            return verif_day_type;
        }
    }

    @Override
    public void onStart() {
        // The four lifecycle overrides from here on only delegate to the superclass.
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog, Boolean passwordIsValid) {
        // After an invalid password a new dialog is shown, so the user is asked again until the
        // entry is valid or the dialog is cancelled. A valid password leaves the settings open
        // with no further action.
        if (!passwordIsValid) {
            // Create the fragment and show it as a dialog.
            Fragment_password newFragment = new Fragment_password();
            newFragment.show(getFragmentManager(), "dialog");
        }
    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog) {
        // Cancelling the password dialog closes the whole settings activity.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
