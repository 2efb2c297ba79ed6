/*
 * Shows the app's settings screen. The activity hosts prefFragment in its container layout and
 * closes when the action bar's up button is pressed. prefFragment gets the API through component
 * injection in onCreate and loads its preference tree from the settings XML. In onCreateView it
 * attaches click handlers for logout, password change and email actions before the list view is
 * built. start opens the screen from any Context.
 */
package ru.torlerel.app.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import javax.inject.Inject;

import ru.torlerel.app.TorlerelApplication;
import ru.torlerel.app.R;
import ru.torlerel.app.api.TorlerelApi;
import ru.torlerel.app.ui.dialogs.ChangePasswordDialogFragment;
import ru.torlerel.app.ui.preference.EmailPreference;

public class SettingsActivity extends BaseTorlerelActivity {

   public static class prefFragment extends PreferenceFragmentCompat {
      /**
       * Set by the component's inject call in onCreate, and read only by the logout click handler,
       * which cannot fire before the fragment is created.
       */
      @Inject
      TorlerelApi api;

      @Override
      public void onCreate(@Nullable Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         // Runs after super.onCreate, which already builds the preferences through
         // onCreatePreferences; the api field is needed only later, when logout is clicked.
         TorlerelApplication.Companion.getComponent().inject(this);
      }

      @Override
      public void onCreatePreferences(@Nullable Bundle savedInstanceState, @Nullable String rootKey) {
         // A null root key loads the whole settings hierarchy, so the rootKey argument is ignored.
         setPreferencesFromResource(R.xml.settings, null);
      }

      @Nullable
      @Override
      public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
         // Sets the title every time the view is created, including after recreation.
         getActivity().setTitle(R.string.settings_title);

         // The logoutPref and changePasswordPref lookups are used without a null check, so the
         // settings XML must define both keys; only emailPref is checked.
         findPreference("logoutPref").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
               api.logout(getActivity());
               // Returning true marks the click as handled.
               return true;
            }
         });

         findPreference("changePasswordPref").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
               // The dialog is shown through the host's support fragment manager under the tag
               // CHANGE_PASS, which requires the host activity to be an AppCompatActivity.
               ChangePasswordDialogFragment.newInstance().show(((AppCompatActivity) getActivity()).getSupportFragmentManager(), "CHANGE_PASS");
               return true;
            }
         });

         EmailPreference preference = findPreference("emailPref");
         if (preference != null) {
            preference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
               @Override
               public boolean onPreferenceClick(Preference preference) {
                   EmailActionsActivity.Companion.start(getActivity(), false);
                  return true;
               }
            });
         }

         // Listeners are attached before the superclass builds the list view.
         return super.onCreateView(inflater, container, savedInstanceState);
      }

   }

   public static void start(Context context) {
      Intent intent = new Intent(context, SettingsActivity.class);
      context.startActivity(intent);
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_container);
      // getSupportActionBar is used without a null check, so the activity's theme must provide an
      // action bar.
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      // replace runs on every onCreate, so a recreated activity gets a fresh fragment in place of
      // any restored one.
      getSupportFragmentManager().beginTransaction().replace(R.id.container, new prefFragment()).commit();
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      // The up arrow enabled in onCreate just finishes this activity; any other item goes to the
      // superclass.
      if (item.getItemId() == android.R.id.home) {
         finish();
         return true;
      }
      return super.onOptionsItemSelected(item);
   }
}
