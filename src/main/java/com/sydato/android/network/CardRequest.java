/*
 * Requests that create, update or delete one of the user's cards on the server. Core holds the
 * shared state: the application context, the session token read once at construction, the API
 * client and the card. It also handles not-authorized errors and toasts. onPreExecute applies the
 * change to CurrentUserCardsState, and execute calls the API and maps its outcome to a success,
 * retry or error response. onSuccess and onError then report the result back to the same state.
 * Create and Update differ only in their onPreExecute; both send the same Save fields.
 */
package com.sydato.android.network;

import android.content.Context;

import com.sydato.android.Card;
import com.sydato.android.appcore.R;
import com.sydato.android.model.CardResponse;
import com.sydato.android.model.ErrorResponse;
import com.sydato.android.model.ServerResponseImpl;
import com.sydato.android.network.requestqueue.Request;
import com.sydato.android.network.requestqueue.Response;
import com.sydato.android.persistence.CurrentUserCardsState;
import com.sydato.android.persistence.SessionState;
import com.sydato.android.util.AccountUtil;
import com.sydato.android.util.LogUtil;
import com.sydato.android.util.ToastUtil;

import retrofit.RetrofitError;
import retrofit.mime.TypedString;

public class CardRequest {

    protected static final String CRTAG = CardRequest.class.getSimpleName();

    public static abstract class Save extends Core<CardResponse>{

        protected static final String TAG = "CardRequest.Save";
        private TypedString cardId;
        private TypedString title;
        private TypedString company;
        private TypedString details;

        public Save(Context context, Card card) {
            super(context, card);

            // Each null card field is replaced by an empty TypedString, so every multipart field
            // is present in the request.
            this.cardId = card.getId() == null ? new TypedString("") : new TypedString(card.getId());
            this.title = card.getTitlePrimary() == null ? new TypedString("") : new TypedString(card.getTitlePrimary());
            this.company = card.getTitleSecondary() == null ? new TypedString("") : new TypedString(card.getTitleSecondary());
            this.details = card.getDetails() == null ? new TypedString("") : new TypedString(card.getDetails());
        }

        @Override
        public Response<CardResponse, ErrorResponse> execute() {
            Response<CardResponse, ErrorResponse> response;
            try{
                CardResponse cardResponse;
                if (this.cardId == null) {
                    cardResponse = api.createCard(gbst, this.card.getTimestamp(), this.title, this.company, this.details);
                } else {
                    cardResponse = api.createOrUpdateCard(gbst, this.card.getTimestamp(), this.cardId, this.title, this.company, this.details);
                }
                response = Response.success(cardResponse);
            } catch (RetrofitError rex) {
                rex.printStackTrace();
                if (rex.isNetworkError()) {
                    isRetry = true;
                    response = Response.retry();
                } else {
                    ErrorResponse errorResponse = ApiUtil.parseError(rex);
                    response = Response.error(errorResponse);
                }
            }
            return response;
        }

        @Override
        public void onSuccess(CardResponse data) {
            CurrentUserCardsState.getInstance(this.context).onCreateOrUpdateRequestSuccess(this.card);
        }

        /**
         * A not-authorized error is handled by consumeAuthorizationError, which signs the user
         * out. Any other error marks the save as failed in the card state and toasts the server's
         * reason.
         */
        @Override
        public void onError(ErrorResponse error) {
            LogUtil.e(TAG, error);
            if (!consumeAuthorizationError(error)) {
                CurrentUserCardsState.getInstance(this.context).onCreateOrUpdateRequestError(this.card);
                makeToast(error);
            }
        }

        /**
         * Redeclared abstract so that Create and Update must each supply their own local
         * card-state change.
         */
        @Override
        public abstract void onPreExecute();
    }

    public static class Create extends Save {

        public Create(Context context, Card card) {
            super(context, card);
        }

        @Override
        public void onPreExecute() {
            CurrentUserCardsState.getInstance(context).createCard(card);
        }
    }

    public static class Update extends Save {

        public Update(Context context, Card card) {
            super(context, card);
        }

        @Override
        public void onPreExecute() {
            CurrentUserCardsState.getInstance(context).updateCard(card);
        }
    }

    public static class Delete extends Core<ServerResponseImpl> {

        private static final String TAG = "CardRequest.Delete";

        public Delete(Context context, Card card) {
            super(context, card);
        }

        @Override
        public void onPreExecute() {
            CurrentUserCardsState.getInstance(context).deleteCard(card);
        }

        @Override
        public Response<ServerResponseImpl, ErrorResponse> execute() {
            Response<ServerResponseImpl, ErrorResponse> response;
            try{
                ServerResponseImpl serverResponse = api.deleteCard(this.card.getId(), this.gbst, this.card.getTimestamp());
                response = Response.success(serverResponse);
            } catch (RetrofitError rex) {
                rex.printStackTrace();
                // Unlike Save, the network branch here returns retry without setting isRetry, so
                // later toasts are not silenced.
                if (rex.isNetworkError()) {
                    response = Response.retry();
                } else {
                    ErrorResponse errorResponse = ApiUtil.parseError(rex);
                    response = Response.error(errorResponse);
                }
            }
            return response;
        }

        @Override
        public void onSuccess(ServerResponseImpl data) {
            CurrentUserCardsState.getInstance(this.context).onDeleteRequestSuccess(this.card);
        }

        @Override
        public void onError(ErrorResponse error) {
            LogUtil.e(TAG, error);
            if (!this.consumeAuthorizationError(error)) {
                if (error.getType() == ErrorResponse.TYPE.DOES_NOT_EXIST) {
                    // silently consume error if card did not exist
                    CurrentUserCardsState.getInstance(this.context).onDeleteRequestSuccess(this.card);
                } else {
                    // Other errors are also recorded locally as a successful delete, and a
                    // GetMyProfileRequest is queued as well.
                    CurrentUserCardsState.getInstance(this.context).onDeleteRequestSuccess(this.card);
                    RequestQueue.getInstance().queue(new GetMyProfileRequest(this.context));
                }
            }

        }
    }

    /**
     * Shared base for card requests, parameterised by the success payload type.
     */
    public static abstract class Core<T> implements Request<T, ErrorResponse> {

        protected Card card;
        protected Context context;
        protected final String gbst;
        protected AccountApi api;
        protected boolean isRetry = false;

        public Core(Context context, Card card) {
            // Keeping the application context instead of the caller's context keeps a queued
            // request from holding on to an Activity.
            this.context = context.getApplicationContext();
            // The session token is read once here, so a sign-in or sign-out after construction is
            // not seen by this request.
            this.gbst = SessionState.getInstance(this.context).getData();
            this.api = ApiUtil.newApi(this.context);
            this.card = card;
        }

        /**
         * Returns true only for NOT_AUTHORIZED, after toasting the sign-out message and signing
         * the user out; callers then skip their own error handling.
         */
        protected boolean consumeAuthorizationError(ErrorResponse error) {
            if (error.getType() == ErrorResponse.TYPE.NOT_AUTHORIZED) {
                makeToast(R.string.NOT_AUTHORIZED_SIGN_OUT);
                AccountUtil.setUserSignedOut(this.context);
                return true;
            }
            return false;
        }

        public void makeToast(int toastStringId) {
            makeToast(this.context.getString(toastStringId));
        }
        public void makeToast(ErrorResponse error) {
            makeToast(error.getReason());
        }

        public void makeToast(String message) {
            // Toasts are suppressed once isRetry is set, so a Save that hit a network error shows
            // no further messages.
            if(!isRetry) {
                ToastUtil.showToastCenter(this.context, message);
            }
        }
    }

}
