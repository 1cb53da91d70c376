/*
 * Declares the Retrofit HTTP calls for events, timesheets, organizations, notifications, profile,
 * tokens, pages, roles, locations and availability. Every method returns an RxJava Single of a
 * retrofit2 Response, so a request runs only on subscription. Callers must check the status code
 * before using the body. Paths are relative and resolve against the base URL of the Retrofit
 * instance. GET calls send query parameters, FormUrlEncoded calls send form fields, and the
 * Multipart call sends body parts; null query or field values are left out.
 */
package com.selleria.worktracker.io.retrofit

import com.selleria.worktracker.io.db.data.Page
import com.selleria.worktracker.io.db.data.PageDetail
import com.selleria.worktracker.io.retrofit.data.AppVersionResponse
import com.selleria.worktracker.io.retrofit.data.AvailabilityResponse
import com.selleria.worktracker.io.retrofit.data.EventResponse
import com.selleria.worktracker.io.retrofit.data.NotificationResponse
import com.selleria.worktracker.io.retrofit.data.OrganizationResponse
import com.selleria.worktracker.io.retrofit.data.ProfileDataResponse
import com.selleria.worktracker.io.retrofit.data.RoleResponse
import com.selleria.worktracker.io.retrofit.data.TimesheetDistanceResponse
import com.selleria.worktracker.io.retrofit.data.TokenResponse
import io.reactivex.Single
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface Api {

    /**
     * Keys ending in [] repeat once per list element, so roles [3, 7] become
     * tm_role_id[]=3&tm_role_id[]=7; an empty list adds no key, and a null dateTo sends no
     * date_to.
     */
    @GET("events")
    fun events(
        @Query("date_from") dateFrom: String,
        @Query("date_to") dateTo: String?,
        @Query("availability_substatus_handle[]") substatusesHandles: List<String>,
        @Query("tm_role_id[]") roles: List<Long>,
        @Query("listing_start") listingStart: Int
    ): Single<Response<List<EventResponse>>>

    /**
     * Same response shape as events but under the eventsmy path, sending only listing_start.
     */
    @GET("eventsmy")
    fun eventsMy(@Query("listing_start") listingStart: Int): Single<Response<List<EventResponse>>>

    @GET("eventsmy/{id}")
    fun eventMy(@Path("id") eventId: Long): Single<Response<EventResponse>>

    @GET("events/{id}")
    fun event(@Path("id") eventId: Long): Single<Response<EventResponse>>

    /**
     * eventsMy is pasted straight after events with no slash, so "my" with ids 5 and 9 gives
     * eventsmy/5/timesheet/9; the status goes in the timesheet_status form field.
     */
    @FormUrlEncoded
    @PUT("events{eventsMy}/{eventId}/timesheet/{timesheetId}")
    fun putTimesheetStatus(
        @Path("eventsMy") eventsMy: String,
        @Path("eventId") eventId: Long,
        @Path("timesheetId") timesheetId: Long,
        @Field("timesheet_status") timesheetStatus: String
    ): Single<Response<ResponseBody>>

    /**
     * Built like putTimesheetStatus, and the new status is likewise sent under the
     * timesheet_status field.
     */
    @FormUrlEncoded
    @PUT("events{eventsMy}/{eventId}/subrequirement/{subrequirementId}")
    fun putSubrequirementStatus(
        @Path("eventsMy") eventsMy: String,
        @Path("eventId") eventId: Long,
        @Path("subrequirementId") subrequirementId: Long,
        @Field("timesheet_status") timesheetStatus: String
    ): Single<Response<ResponseBody>>

    /**
     * The unnamed image part must be a MultipartBody.Part that carries its own form name, while
     * reportData is sent as the part named data.
     */
    @Multipart
    @POST("eventsmy/{eventId}/timesheet/{timesheetId}")
    fun postTimesheet(
        @Path("eventId") eventId: Long,
        @Path("timesheetId") timesheetId: Long,
        @Part("data") reportData: RequestBody,
        @Part image: MultipartBody.Part
    ): Single<Response<List<Boolean>>>

    @GET("eventsmy/{eventId}/timesheets/{timesheetId}/distance")
    fun timesheetDistance(
        @Path("eventId") eventId: Long,
        @Path("timesheetId") timesheetId: Long
    ): Single<Response<TimesheetDistanceResponse>>

    /**
     * This header applies only to this request and is assembled from ApiConst.USER_AGENT at
     * compile time.
     */
    @GET("appversions/{app}")
    @Headers(ApiConst.USER_AGENT + ": Android/1.0")
    fun appVersions(@Path("app") appName: String): Single<Response<List<AppVersionResponse>>>

    @GET("organizations")
    fun organizations(): Single<Response<List<OrganizationResponse>>>

    /**
     * Same path as organizations, narrowed by one organization_id[] key per id in orgId.
     */
    @GET("organizations")
    fun organization(@Query("organization_id[]") orgId: List<Long>): Single<Response<List<OrganizationResponse>>>

    @GET("notifications")
    fun notifications(): Single<Response<List<NotificationResponse>>>

    @FormUrlEncoded
    @PUT("notifications/{id}")
    fun putNotificationStatus(
        @Path("id") id: Long,
        @Field("notification_status") status: String
    ): Single<Response<NotificationResponse>>

    /**
     * A null deviceId omits device_id from the form body.
     */
    @FormUrlEncoded
    @POST("me")
    fun me(@Field("device_id") deviceId: String?): Single<Response<ProfileDataResponse>>

    /**
     * Posts to the same me path as the previous method but with location fields, and also returns
     * the profile.
     */
    @FormUrlEncoded
    @POST("me")
    fun updateLocation(
        @Field("map_lat") lat: Float,
        @Field("map_lng") lng: Float,
        @Field("travel_distance") distance: Int
    ): Single<Response<ProfileDataResponse>>

    /**
     * These field names match the ApiConst constants GRANT_TYPE through PASSWORD.
     */
    @FormUrlEncoded
    @POST("access_token")
    fun accessToken(
        @Field("grant_type") grantType: String,
        @Field("scope") scope: String,
        @Field("client_id") clientId: String,
        @Field("client_secret") clientSecret: String,
        @Field("username") username: String,
        @Field("password") password: String
    ): Single<Response<TokenResponse>>

    @DELETE("access_token")
    fun deleteAccessToken(): Single<Response<ResponseBody>>

    @GET("api_pages")
    fun pageList(): Single<Response<List<Page>>>

    @GET("api_pages/{id}")
    fun page(@Path("id") id: Long): Single<Response<PageDetail>>

    @GET("rolesmy")
    fun roles(): Single<Response<List<RoleResponse>>>

    /**
     * Returns the raw body, so callers parse it themselves.
     */
    @GET("locations")
    fun locations(): Single<Response<ResponseBody>>

    /**
     * The query key equals ApiConst.FILTER_DATE_FROM.
     */
    @GET("employee_availability")
    fun availability(@Query("filter[date_from__ge]") date: String): Single<Response<List<AvailabilityResponse>>>

    @FormUrlEncoded
    @POST("employee_availability")
    fun availabilityUpload(
        @Field("date_from") dateFrom: String,
        @Field("date_to") dateTo: String,
        @Field("availability") availability: String,
        @Field("substatus") substatus: String
    ): Single<Response<ResponseBody>>
}
