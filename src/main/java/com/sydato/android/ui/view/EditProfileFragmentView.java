/*
 * Edits the current user's profile. Text watchers and the gender radio group copy the form into
 * the firstName, lastName and gender fields. save validates the names, then sends an update
 * request holding only the non-null fields plus any new avatar or cover file, and at once writes
 * the same values into the cached current user and notifies its observers. The request runs
 * asynchronously: on success it writes the server's profile data through AccountUtil, and on
 * failure it logs and shows a toast. Avatar and cover taps are handed to a ProfileImagesListener.
 */
package com.sydato.android.ui.view;

import android.content.Context;
import android.net.Uri;
import android.text.Editable;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.sydato.android.CurrentUser;
import com.sydato.android.appcore.R;
import com.sydato.android.controller.ProfileImagesListener;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.model.UpdateProfileResponse;
import com.sydato.android.network.AccountApi;
import com.sydato.android.network.ApiRequest;
import com.sydato.android.network.ApiRequestAsync;
import com.sydato.android.network.ApiUtil;
import com.sydato.android.network.UpdateProfileRequest;
import com.sydato.android.persistence.CurrentUserState;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.LogUtil;
import com.sydato.android.util.SimpleTextWatcher;
import com.sydato.android.util.ToastUtil;

import java.io.File;

public class EditProfileFragmentView extends ProfileView {

    /**
     * Null until the matching watcher or radio listener fires; null fields are left out of both
     * the request and the cache update.
     */
    private String firstName;
    private String lastName;
    private String gender;
    private RadioGroup radioGroup;
    private RadioButton maleButton;
    private RadioButton femaleButton;
    private RadioButton notSpecifiedButton;

    private ProfileImagesListener profileImagesListener;

    private final AccountApi api;

    public EditProfileFragmentView(View v) {
        super(v);

        // context is not declared here; it is already set by the ProfileView constructor.
        this.api = ApiUtil.newApi(context);
        firstNameView.addTextChangedListener(firstNameListener);
        lastNameView.addTextChangedListener(lastNameListener);
        maleButton = (RadioButton) v.findViewById(R.id.radioButtonMale);
        femaleButton = (RadioButton) v.findViewById(R.id.radioButtonFemale);
        notSpecifiedButton = (RadioButton) v.findViewById(R.id.radioButtonNotSpecified);
        radioGroup = (RadioGroup) v.findViewById(R.id.genderRadioGroup);
        // The gender listener is attached before showUser, so a setGender call that checks a radio
        // button also sets the gender field.
        radioGroup.setOnCheckedChangeListener(genderListener);

        v.findViewById(R.id.avatar_selector).setOnClickListener(avatarListener);
        v.findViewById(R.id.cover_selector).setOnClickListener(coverListener);

        CurrentUser user = CurrentUserState.getInstance(context).getData();
        showUser(user);
    }

    public void setAvatar(File file) {
        AccountUtil.setAvatar(context, avatarView, file, gender);
    }


    public void setCover(File file) {
        AccountUtil.setCover(context, coverView, file);
    }

    @Override
    public void setGender(String gender) {
        // Null or unrecognised values check no button, leaving the gender field as it was.
        if ("male".equals(gender)) {
            maleButton.setChecked(true);
        } else if ("female".equals(gender)) {
            femaleButton.setChecked(true);
        } else if ("not_specified".equals(gender)) {
            notSpecifiedButton.setChecked(true);
        }
    }

    public boolean save(File avatar, File cover) {
        boolean result;

        // A failed validation sends nothing and returns false; a true return means the request was
        // started, not that the server accepted it.
        if (!AccountUtil.validateName(context, firstName, lastName)) {
            result = false;
        } else {
            UpdateProfileRequest request = makeSaveRequest(avatar, cover);
            new Save(request, context.getApplicationContext()).execute(api);
            // The cache is updated right after the request starts, without waiting for the server,
            // so observers see the edits at once.
            updateUserCache(avatar, cover);
            result = true;
        }

        return result;
    }

    public void setPhotosEnabled(boolean enabled) {
        avatarView.setEnabled(enabled);
        coverView.setEnabled(enabled);
    }

    public void setProfileImagesListener(ProfileImagesListener profileImagesListener) {
        this.profileImagesListener = profileImagesListener;
    }

    private UpdateProfileRequest makeSaveRequest(File avatar, File cover) {
        // Each request carries the session data read from SessionState.
        String gbst = SessionState.getInstance(context).getData();
        UpdateProfileRequest request = new UpdateProfileRequest(gbst);

        if (avatar != null) {
            request.setAvatar(avatar);
        }

        if (cover != null) {
            request.setCover(cover);
        }

        if (firstName != null) {
            request.setFirstName(firstName);
        }

        if (lastName != null) {
            request.setLastName(lastName);
        }

        if (gender != null) {
            request.setGender(gender);
        }

        return request;
    }

    private void updateUserCache(File avatar, File cover) {
        CurrentUserState state = CurrentUserState.getInstance(context);
        CurrentUser user = state.getData();

        if (avatar != null) {
            user.setAvatarUrl(Uri.fromFile(avatar).toString());
        }

        if (cover != null) {
            user.setCoverUrl(Uri.fromFile(cover).toString());
        }

        if (firstName != null) {
            user.setFirstName(firstName);
        }

        if (lastName != null) {
            user.setLastName(lastName);
        }

        if (gender != null) {
            user.setGender(gender);
        }

        // Tells every CurrentUserState observer about the edited user.
        state.notifyObservers();
    }


    /**
     * Static and given the application context by save, so it holds no reference to this view.
     */
    private static class Save extends ApiRequestAsync<UpdateProfileResponse> {

        private final UpdateProfileRequest request;
        private final Context context;

        private Save(UpdateProfileRequest request, Context context) {
            this.request = request;
            this.context = context;
        }

        @Override
        protected ApiRequest<UpdateProfileResponse> getRequest() {
            return request;
        }

        @Override
        protected void onStart() {
            // Do nothing
        }

        @Override
        protected void onSuccess(UpdateProfileResponse response) {
            UpdateProfileResponse.Data data = response.getData();
            // Server data is applied after the local cache update, so it is written last.
            AccountUtil.setUserProfile(data, context);
        }

        @Override
        protected void onError(ErrorResponse response) {
            LogUtil.e("EditProfileSave", response);
            // Shows the error's string resource in a centred toast; the locally cached edits stay
            // in place.
            ToastUtil.showToastCenter(context, response.getStringId());
        }

        @Override
        protected void onCancel() {
            // Do nothing
        }
    }

    private final View.OnClickListener avatarListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Taps are ignored until a ProfileImagesListener is set.
            if (profileImagesListener != null) {
                profileImagesListener.onAvatarClicked();
            }
        }
    };

    private final View.OnClickListener coverListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (profileImagesListener != null) {
                profileImagesListener.onCoverClicked();
            }
        }
    };

    /**
     * Runs after every edit, so firstName holds the field's latest text, including an empty
     * string.
     */
    private final SimpleTextWatcher firstNameListener = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            firstName = s.toString();
        }
    };

    private final SimpleTextWatcher lastNameListener = new SimpleTextWatcher() {

        @Override
        public void afterTextChanged(Editable s) {
            lastName = s.toString();
        }
    };

    private final RadioGroup.OnCheckedChangeListener genderListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Any id other than female or male, including -1 when the group is cleared, maps to
            // "not_specified".
            if (checkedId == R.id.radioButtonFemale) {
                gender = "female";
            } else if (checkedId == R.id.radioButtonMale) {
                gender = "male";
            } else {
                gender = "not_specified";
            }
        }
    };
}
