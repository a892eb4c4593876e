package com.dallaza.mbr_android.controller.api;

import com.dallaza.mbr_android.model.retrofit.ApiManager;
import com.dallaza.mbr_android.utilities.Constants;
import com.dallaza.mbr_android.utilities.Logger;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Registers a member and changes a password through the portal API. Both run before or outside a
 * sign-in, so no Authorization header is sent. Any 2xx is a success; otherwise the listener gets
 * the "message" of the error body, or a generic text.
 */
public class PortalController extends ApiController {

    private static final String TAG = "PortalController";

    public PortalController() {
        apiManager = new ApiManager();
    }

    public interface PortalRegisterCallbackListener {
        void onRegisterSuccess();
        void onRegisterFailed(String message);
    }

    public interface PortalChangePasswordCallbackListener {
        void onChangePasswordSuccess();
        void onChangePasswordFailed(String message);
    }

    /**
     * Sent only after the form was checked on the device, so the member has agreed to the policy.
     */
    public void register(String firstName, String middleName, String lastName, String birthDate, String email,
                         String mbasId, String password, String confirmPassword, PortalRegisterCallbackListener listener) {
        apiManager.getPortalApi().register(null, true, firstName, middleName, lastName, birthDate, email, mbasId,
                password, confirmPassword).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                printApiResponse(TAG, response.body(), response.code());
                if (response.isSuccessful()) {
                    listener.onRegisterSuccess();
                } else {
                    listener.onRegisterFailed(getErrorMessage(response));
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                printFailureResponse(TAG, call, t);
                listener.onRegisterFailed(Constants.Generic.GENERIC_ERROR_MESSAGE);
            }
        });
    }

    public void changePassword(String firstName, String lastName, String birthDate, String mbasId, String password,
                               PortalChangePasswordCallbackListener listener) {
        apiManager.getPortalApi().changePassword(null, firstName, lastName, birthDate, mbasId, password)
                .enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                printApiResponse(TAG, response.body(), response.code());
                if (response.isSuccessful()) {
                    listener.onChangePasswordSuccess();
                } else {
                    listener.onChangePasswordFailed(getErrorMessage(response));
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                printFailureResponse(TAG, call, t);
                listener.onChangePasswordFailed(Constants.Generic.GENERIC_ERROR_MESSAGE);
            }
        });
    }

    /**
     * Reads {"message": "..."} from the error body. A missing or unparsable body gives the generic
     * text.
     */
    private String getErrorMessage(Response<String> response) {
        try {
            String body = response.errorBody().string();
            Logger.e(TAG, "ErrorBody: " + body);
            return new JSONObject(body).optString(Constants.Api.MESSAGE, Constants.Generic.GENERIC_ERROR_MESSAGE);
        } catch (Exception e) {
            Logger.e(TAG, e.toString());
            return Constants.Generic.GENERIC_ERROR_MESSAGE;
        }
    }
}
