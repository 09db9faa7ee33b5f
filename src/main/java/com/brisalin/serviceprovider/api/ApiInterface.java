/*
 * Declares the backend calls as a Retrofit interface in which every endpoint is the same
 * request.php script, with the api query value picking the action. Data goes out in three ways:
 * form fields for password login, query parameters for lookups keyed by service_provider_id or
 * request_id, and a caller-built RequestBody for writes. For those writes the caller alone sets
 * the encoding and content type. Each method returns an unstarted Call, which the fragments hand
 * to BaseFragment.callRetrofit; that method enqueues it and routes the result back on the main
 * thread.
 */
package com.brisalin.serviceprovider.api;

import com.brisalin.serviceprovider.model.AppVersion;
import com.brisalin.serviceprovider.model.CommonResponse;
import com.brisalin.serviceprovider.model.Credits;
import com.brisalin.serviceprovider.model.Login;
import com.brisalin.serviceprovider.model.Profile;
import com.brisalin.serviceprovider.model.Register;
import com.brisalin.serviceprovider.model.accepted_request.AcceptedRequest;
import com.brisalin.serviceprovider.model.accepted_request.AcceptedRequests;
import com.brisalin.serviceprovider.model.category.Categories;
import com.brisalin.serviceprovider.model.city.Cities;
import com.brisalin.serviceprovider.model.notification.Notifications;
import com.brisalin.serviceprovider.model.rating.Rating;
import com.brisalin.serviceprovider.model.request.Request_;
import com.brisalin.serviceprovider.model.request.Requests_;
import com.brisalin.serviceprovider.model.specials.Specials;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiInterface {

    /**
     * The two fields go as a form-encoded body, unlike the other POSTs here, which take a prebuilt
     * RequestBody.
     */
    @FormUrlEncoded
    @POST("request.php?api=login_service_provider")
    Call<Login> getServiceProviderLogin(@Field("cell_number") String cellNum,
                                        @Field("password") String pass);

    /**
     * The token_facebook value travels in the query string of a GET rather than in a body.
     */
    @GET("request.php?api=login_facebook_service_provider")
    Call<Login> getFBLogin(@Query("token_facebook") String token);


    /**
     * Registration and picture upload both parse into Register, so callers read the same fields
     * from either response.
     */
    @POST("request.php?api=register_service_provider")
    Call<Register> postRegister(@Body RequestBody body);

    @POST("request.php?api=save_picture")
    Call<Register> uploadImg(@Body RequestBody body);


    @POST("request.php?api=update_profile_service_provider")
    Call<Profile> updateProfileServiceProvider(@Body RequestBody body);


    @POST("request.php?api=verify_service_provider")
    Call<CommonResponse> verifyServiceProvider(@Body RequestBody body);


    /**
     * The _service_provider variants filter by provider id, while getCategories and getCities
     * below take no argument and return the same Categories and Cities shapes.
     */
    @GET("request.php?api=get_all_categories_service_provider")
    Call<Categories> getSPCategories(@Query("service_provider_id") String id);


    @GET("request.php?api=get_all_cities_service_provider")
    Call<Cities> getSPCities(@Query("service_provider_id") String id);

    @POST("request.php?api=services_provided")
    Call<CommonResponse> setServicesProvided(@Body RequestBody body);


    @POST("request.php?api=serviceable_cities")
    Call<CommonResponse> setServiceableCities(@Body RequestBody body);


    @POST("request.php?api=verify_otp_service_provider")
    Call<CommonResponse> verifyOtpServiceProvider(@Body RequestBody body);


    @POST("request.php?api=create_specials")
    Call<CommonResponse> createSpecials(@Body RequestBody body);

    @POST("request.php?api=update_specials")
    Call<CommonResponse> updateSpecials(@Body RequestBody body);

    @GET("request.php?api=get_all_categories")
    Call<Categories> getCategories();


    @GET("request.php?api=get_all_cities")
    Call<Cities> getCities();


    @POST("request.php?api=change_password_service_provider")
    Call<CommonResponse> changePasswordServiceProvider(@Body RequestBody body);


    /**
     * Returns the list shape Requests_, while the singular getOpenRequest further down fetches one
     * request into Request_.
     */
    @GET("request.php?api=get_open_requests_service_provider")
    Call<Requests_> getOpenRequests(@Query("service_provider_id") String id);


    @GET("request.php?api=get_old_requests_service_provider")
    Call<Requests_> getOldRequests(@Query("service_provider_id") String id);


    @GET("request.php?api=get_specials_service_provider")
    Call<Specials> getSpecialsServiceProvider(@Query("service_provider_id") String spID);


    /**
     * Uses the same api action as getSpecialsServiceProvider but filters by category, sub-category
     * and city. Retrofit omits a query whose value is null, so a caller can send any subset of the
     * three filters.
     */
    @GET("request.php?api=get_specials_service_provider")
    Call<Specials> getSpecialsClient(@Query("category_id") String categoryId,
                                     @Query("sub_category_id") String subCategoryId,
                                     @Query("city_id") String cityId);


    @GET("request.php?api=get_rating_service_provider")
    Call<Rating> getServiceProviderRating(@Query("service_provider_id") String spID);

    @POST("request.php?api=forgot_password_service_provider")
    Call<CommonResponse> forgotServiceProvider(@Body RequestBody body);

    @POST("request.php?api=verify_forgot_password_Service_provider")
    Call<CommonResponse> verifyforgotServiceProvider(@Body RequestBody body);


    /**
     * Needs both ids; the action name differs from getOpenRequests only by the missing s.
     */
    @GET("request.php?api=get_open_request_service_provider")
    Call<Request_> getOpenRequest(@Query("service_provider_id") String spID,
                                  @Query("request_id") String requestID);

    @POST("request.php?api=call_me_request")
    Call<CommonResponse> callMeRequest(@Body RequestBody body);

    @POST("request.php?api=request_for_rating")
    Call<CommonResponse> requestForRating(@Body RequestBody body);


    @GET("request.php?api=app_version_service_provider")
    Call<AppVersion> getAppVersion();


    @GET("request.php?api=get_accepted_requests")
    Call<AcceptedRequests> getAcceptedRequests(@Query("service_provider_id") String id);


    @GET("request.php?api=get_accepted_request")
    Call<AcceptedRequest> getAcceptedRequest(@Query("service_provider_id") String spID,
                                             @Query("request_id") String requestID);


    /**
     * Reuses the AcceptedRequest model for a single old request, while the old-request list above
     * uses Requests_.
     */
    @GET("request.php?api=get_old_request_service_provider")
    Call<AcceptedRequest> getOldRequest(@Query("service_provider_id") String spID,
                                        @Query("request_id") String requestID);


    @GET("request.php?api=get_credits")
    Call<Credits> getCredits(@Query("service_provider_id") String spID);


    @POST("request.php?api=send_reply")
    Call<CommonResponse> sendReply(@Body RequestBody body);

    @GET("request.php?api=get_notifications_service_provider")
    Call<Notifications> getNotificationsServiceProvider(@Query("service_provider_id") String spID);
}
