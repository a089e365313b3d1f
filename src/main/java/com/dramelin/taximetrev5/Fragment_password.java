package com.dramelin.taximetrev5;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Dialog for choosing a new password. The result reaches the host only through mListener, which
 * onAttach takes from the host activity.
 */
public class  Fragment_password extends DialogFragment {

    /* The activity that creates an instance of this dialog fragment must
    * implement this interface in order to receive event callbacks.
    * Each method passes the DialogFragment in case the host needs to query it. */
    public interface NoticeDialogListener {
        void onDialogPositiveClick(DialogFragment dialog,Boolean passwordIsValid);
        void onDialogNegativeClick(DialogFragment dialog);
    }

    // Use this instance of the interface to deliver action events
    NoticeDialogListener mListener;


    EditText newPassword,RnewPassword;

    // Override the Fragment.onAttach() method to instantiate the NoticeDialogListener
     @Override
     public void onAttach(Activity activity) {
        super .onAttach(activity);

         // Verify that the host activity implements the callback interface
         try {
            // Instantiate the NoticeDialogListener so we can send events to the host
             mListener = (NoticeDialogListener) activity;
         } catch (ClassCastException e) {
             // The activity doesn't implement the interface, throw exception
             throw new ClassCastException(activity.toString()
                     + " must implement NoticeDialogListener" );
         }
     }

      @Override
      public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
          // Get the layout inflater
          LayoutInflater inflater = getActivity().getLayoutInflater();
          // Inflate and set the layout for the dialog passing null as the parent view because its going in the dialog layout
         View formElementsViewP = inflater.inflate(R.layout.layout_change_password, null, false);

                 newPassword = (EditText) formElementsViewP.findViewById(R.id.id_edit_newPassword);
                  RnewPassword = (EditText) formElementsViewP.findViewById(R.id.id_Redit_newPassword);

                 // Set the dialog layout and title
                 builder.setView(formElementsViewP).setTitle(R. string.Set_password);

                 builder.setPositiveButton(R.string.Set, new DialogInterface.OnClickListener() {
                             public void onClick(DialogInterface dialog, int id) {
                                 // Both fields must match exactly, including case and spaces.
                                 boolean equals = newPassword.getText().toString().equals(RnewPassword.getText().toString());

                                 // A password under 4 characters or a retype that differs is
                                 // rejected. Nothing is stored, and the host receives false.
                                 if (newPassword.getText().toString().length() < 4 | equals == false ){
                                     mListener.onDialogPositiveClick(Fragment_password. this, false );
                                     Toast.makeText(getDialog().getContext(), getResources().getString(R.string.newandretypepassword), Toast.LENGTH_SHORT).show();

                                 } else {
                                     // The password is stored as typed under "key_password".
                                     // apply() updates the in-memory preferences at once and
                                     // writes to disk in the background, so the host can read the
                                     // value in the callback below.
                                     SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(getDialog().getContext());
                                     SharedPreferences.Editor editor = SP.edit();
                                     editor.putString("key_password", newPassword.getText().toString());
                                     editor.apply();
                                     getDialog().cancel();
                                     mListener.onDialogPositiveClick(Fragment_password. this, true );
                                 }}
                         });

                 // Cancelling turns the "key_Passwordenabled" preference off before telling the
                 // host. The stored password is left as it was.
                 builder.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                                   public void onClick(DialogInterface dialog, int id) {
                                          SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(getDialog().getContext());
                                           SharedPreferences.Editor editor = SP.edit();
                     editor.putBoolean("key_Passwordenabled", false);
                                           editor.apply();
                                           getDialog().cancel();
                                           mListener.onDialogNegativeClick(Fragment_password. this );
                                  }
                          });
                 return builder.create();
    }
}
