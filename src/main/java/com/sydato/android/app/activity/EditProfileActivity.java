package com.sydato.android.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.sydato.android.app.fragment.EditProfileFragment;
import com.sydato.android.app.fragment.LoginFragment;
import com.sydato.android.appcore.R;
import com.sydato.android.network.DeleteMyProfileRequest;
import com.sydato.android.network.RequestQueue;
import com.sydato.android.persistence.ProviderAccountsPersistence;
import com.sydato.android.util.AccountUtil;

/**
 * The signed-in user's profile: edit and save it, change the email or password of an email
 * account, delete the profile, or sign out.
 */
public class EditProfileActivity extends SingleFragmentActivity {

    private EditProfileFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.MY_PROFILE));
    }

    @Override
    protected Fragment makeFragment() {
        return new EditProfileFragment();
    }

    public void setFragment(EditProfileFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, R.id.save, Menu.NONE, R.string.SAVE).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        if (new ProviderAccountsPersistence(this).get(LoginFragment.PROVIDER_GUIDEBOOK) != null) {
            menu.add(Menu.NONE, R.id.change_email, Menu.NONE, R.string.CHANGE_EMAIL);
            menu.add(Menu.NONE, R.id.change_password, Menu.NONE, R.string.CHANGE_PASSWORD);
        }
        menu.add(Menu.NONE, R.id.delete_profile, Menu.NONE, R.string.DELETE_PROFILE);
        menu.add(Menu.NONE, R.id.sign_out, Menu.NONE, R.string.SIGN_OUT);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.save) {
            if (fragment.save()) {
                finish();
            }
        } else if (id == R.id.change_email) {
            startActivity(new Intent(this, ChangeEmailActivity.class));
        } else if (id == R.id.change_password) {
            startActivity(new Intent(this, ChangePasswordActivity.class));
        } else if (id == R.id.delete_profile) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.CONFIRM_DELETE_PROFILE)
                    .setPositiveButton(R.string.DELETE, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            RequestQueue.getInstance().queue(new DeleteMyProfileRequest(EditProfileActivity.this));
                        }
                    })
                    .setNegativeButton(R.string.CANCEL, null)
                    .show();
        } else if (id == R.id.sign_out) {
            AccountUtil.setUserSignedOut(this);
            finish();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
