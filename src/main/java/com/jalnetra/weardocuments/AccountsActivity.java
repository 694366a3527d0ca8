/*
 * Shows the phone's accounts as a watch preference list with an extra "add account" entry, and
 * lets the user sign in or remove an account. getPreferences hands back the shared
 * accountPreferences list, creating it on first use and appending the add entry. onCreate asks the
 * phone for account names and rebuilds that same list when they arrive, then calls refreshList.
 * Tapping the add entry starts sign-in. Tapping an account saves its key and opens a confirmation
 * screen, and onActivityResult signs out the saved account once the user confirms.
 */
package com.jalnetra.weardocuments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;

import com.jalnetra.wearlibrary.wear.activities.ConfirmActivity;
import com.jalnetra.wearlibrary.wear.activities.WearPreferencesActivityBase;
import com.jalnetra.wearlibrary.wear.connection.WatchApp;
import com.jalnetra.wearlibrary.wear.features.PhoneActions;
import com.jalnetra.wearlibrary.wear.features.PhoneData;
import com.raldavio.runtime.ClassMetadata;
import com.raldavio.runtime.FieldMetadata;
import com.raldavio.runtime.MethodMetadata;
import com.raldavio.runtime.RT;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the accounts known to the phone and lets the user add or remove one.
 *
 */

@ClassMetadata(clazz=74141279670554624L, container=74141279670554624L, user=true)
public class AccountsActivity extends WearPreferencesActivityBase {
	static {RT.onClassInit(AccountsActivity.class);}

	/**
	 * Request code for the confirmation screen; onActivityResult acts only on results that carry
	 * this code.
	 */
	@FieldMetadata(field=46066369558692081L) private static final int REQUEST_CODE_REMOVE_ACCOUNT = 3923;
	/**
	 * Key of the account tapped last, kept from the click until the confirmation result comes
	 * back.
	 */
	private String accountToBeRemoved;
	/**
	 * Single list that getPreferences returns and the phone callback rebuilds, so both work on the
	 * same entries.
	 */
	private List<Preference> accountPreferences;
	
    @MethodMetadata(method=-2803149258203425820L)
  	public static void showAccounts(Activity activity) {
  		// The caller's activity stays on the stack under the accounts list.
  		activity.startActivity(new Intent(activity, AccountsActivity.class));
  	}
  	
	@Override@MethodMetadata(method=710042209154197963L)
	protected void onCreate(Bundle savedInstanceState) {RT.onContext(this, 1614865705541L, "documentsWearRelease", "45e26aea", true, false, "https://probes.raldavio.com/project/PROJECT_ID/audience/dev/current.probes", "https://probes.raldavio.com/project/PROJECT_ID/audience/public/current.probes", "https://ingest.raldavio.com/api/report/v1alpha1/data/project/PROJECT_ID");
		super.onCreate(savedInstanceState);

		// Get accounts from phone
		DocumentsApi.getInstance().queryAccounts(new PhoneData.PhoneDataCallback<ArrayList<String>>()
	    {
			@MethodMetadata(method=1737362675984604471L)
            @Override
            public Context getContext()
            {
                return AccountsActivity.this;
            }

			@MethodMetadata(method=-1879451336255105696L)
            @Override
            public void onDataReceived(ArrayList<String> accounts)
            {
                // A null reply leaves the current list untouched instead of emptying it.
                if (accounts != null)
                {
                    // clear() also drops the add-account entry; addAddAccountPreference puts one
                    // back only when findPreference finds no preference keyed "add_account".
                    accountPreferences.clear();
                    for (int i=0; i<accounts.size(); i++)
                    {
                        Preference preference = new Preference(AccountsActivity.this);
 			            preference.setIcon(R.drawable.action_account);
 			            preference.setTitle(accounts.get(i));
 			            // The account name also serves as the key, which onPreferenceClick later
 			            // passes to signOut.
 			            preference.setKey(accounts.get(i));
                        accountPreferences.add(preference);                    	
                    }

                    // Rows are built only in the list, so the screen shows them after refreshList
                    // runs.
                    refreshList();
                }
            }
        });
	}

	@Override@MethodMetadata(method=-1912586542127641856L)
	protected List<Preference> getPreferences() {
		// Created on first use because getPreferences may run before any account data arrives.
		if (accountPreferences == null)
			accountPreferences = new ArrayList<Preference>();

		// Called on every getPreferences call; the guard inside keeps it from adding a second
		// add-account entry.
		addAddAccountPreference();
		
		return accountPreferences;
	}

	@MethodMetadata(method=314355985083644768L)
     private void addAddAccountPreference()
     {
         // Checks the preferences already on screen, not the list, so a duplicate is avoided only
         // once the entry has been displayed.
         if ((findPreference("add_account")) == null)
         {
             Preference addAccount = new Preference(AccountsActivity.this);
             addAccount.setKey("add_account");            
             addAccount.setTitle(R.string.accounts_add_account);
             addAccount.setIcon(R.drawable.action_add);
             accountPreferences.add(addAccount);
         }
     }

    @Override@MethodMetadata(method=1034466294290160000L)
	protected void onPreferenceClick(Preference preference) {
		if ("add_account".equals(preference.getKey()))
        {
            DocumentsApi.getInstance().signIn(this);
            
            // When the watch app does not run standalone, the screen closes after sign-in starts.
            if (!WatchApp.runStandalone(this))
            	finish();
        }
        else
        {
        	// Remove account
            accountToBeRemoved = preference.getKey();

        	// Any entry other than "add_account" is taken as an account to remove, and nothing
        	// changes until the user confirms.
        	ConfirmActivity.show(this, REQUEST_CODE_REMOVE_ACCOUNT, R.string.accounts_remove_account, R.string.accounts_remove_account_question);
        }		
	}

    @Override@MethodMetadata(method=3385030855772320533L)
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {RT.onActivityResult(this, requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled or unrelated results are ignored, so accountToBeRemoved is signed out only
		// after the user confirms.
		if (requestCode == REQUEST_CODE_REMOVE_ACCOUNT && resultCode == RESULT_OK)
        {
            DocumentsApi.getInstance().signOut(accountToBeRemoved, new PhoneActions.PhoneActionCallback()
            {
				@MethodMetadata(method=-1022795328797814880L)
                @Override
                public void onSuccess()
                {
                    // Reloads only on success; timeout and failure leave everything as it was,
                    // with no message to the user.
                    DocumentsApi.getInstance().reload();
                }

				@MethodMetadata(method=-1081801372061125100L)
				@Override
				public void onTimeout() {
				}

				@MethodMetadata(method=251781288721890357L)
				@Override
				public void onFail(String message) {
				}
            });
        }
	}

}
