/*
 * Declares two Retrofit endpoints on the user's profile picture, one uploading an image file and
 * one deleting it. Both run asynchronously and deliver a ProfileResponse to the callback instead
 * of returning it.
 */
package it.cyrovia.app.nogui.API;

import retrofit.Callback;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.mime.TypedFile;

/**
 * The upload sends its values as multipart parts, while the delete sends the code as a
 * form-encoded field.
 */
public interface ProfileRequest {

    // UPLOAD PROFILE IMAGE
    @Multipart
    @POST("/api/user/upload/profile/picture")
    void uploadAvatar (@Part("client_security_code") String client_security_code,
                       @Part("file") TypedFile file,
                       Callback<ProfileResponse> response);

    // DELETE PROFILE IMAGE
    @FormUrlEncoded
    @POST("/api/user/delete/profile/picture")
    void deleteAvatar (@Field("client_security_code") String client_security_code,
                       Callback<ProfileResponse> response);

}
