/*
 * Declares, for Retrofit, the requests the app sends to the main server, plus one command-server
 * request and one directions request. Gson reads main-server replies into one of two types.
 * ApiResponse maps its rows onto the named model type, while ApiListResponse keeps them as
 * JsonObjects. Both types pass through ApiResponse.Aliases, so alternate field names are settled
 * before a caller sees the reply. Methods returning Observable can be subscribed with ApiCallback,
 * which ties the reply to a BaseView; Single returns need a SingleObserver, and Call returns are
 * run with enqueue or execute. Several server actions are declared under two or three method names
 * that send the same form.
 */
package app.view.ids.core.network;

/*
 * Wire form. Every main-server method is one HTML form POST to "api" under the stored server base
 * URL (application/x-www-form-urlencoded): the field "action" carries the first argument and every
 * other argument goes in the field named in its @Field; null values are not sent, numbers and
 * booleans are sent as their decimal / "true" / "false" text. The reply is one JSON object read as
 * ApiResponse or ApiListResponse.
 * postCommand posts the single field "command" to "command" on the immobiliser server and reads a
 * bare text reply. getDirections is a GET on Google's directions "json" path with query parameters.
 */

import com.google.gson.JsonObject;
import com.taltator.flitrack.vts.models.BranchItem;
import com.taltator.flitrack.vts.models.CompanyItem;
import com.taltator.flitrack.vts.models.DigitalPortDetailItemNew;
import com.taltator.flitrack.vts.models.DigitalPortSummaryItem;
import com.taltator.flitrack.vts.models.DriverBean;
import com.taltator.flitrack.vts.models.EstimatedFuelDetailModel;
import com.taltator.flitrack.vts.models.EstimatedFuelSummaryModel;
import com.taltator.flitrack.vts.models.FindNearbyVehicleModel;
import com.taltator.flitrack.vts.models.FuelGraphData;
import com.taltator.flitrack.vts.models.GeofenceDataBean;
import com.taltator.flitrack.vts.models.GeofenceTripSummaryModel;
import com.taltator.flitrack.vts.models.HistoryBean;
import com.taltator.flitrack.vts.models.LiveTrackingItem;
import com.taltator.flitrack.vts.models.LiveTrackingVehicleFind;
import com.taltator.flitrack.vts.models.LoginDetail;
import com.taltator.flitrack.vts.models.MachineItems;
import com.taltator.flitrack.vts.models.ParkedObjectBean;
import com.taltator.flitrack.vts.models.ParkingObjectBean;
import com.taltator.flitrack.vts.models.PatrolManReportItem;
import com.taltator.flitrack.vts.models.PoiBean;
import com.taltator.flitrack.vts.models.ProjectFilterItem;
import com.taltator.flitrack.vts.models.StatusCommandBean;
import com.taltator.flitrack.vts.models.StopReportDetailItem;
import com.taltator.flitrack.vts.models.TemperatureDetailItem;
import com.taltator.flitrack.vts.models.TemperatureDetailSummaryItem;
import com.taltator.flitrack.vts.models.TemperatureSummaryItem;
import com.taltator.flitrack.vts.models.TimeZoneBean;
import com.taltator.flitrack.vts.models.TooltipItem;
import com.taltator.flitrack.vts.models.TravelSummaryItem;
import com.taltator.flitrack.vts.models.VehicleItem;
import com.taltator.flitrack.vts.models.VehicleServiceBean;
import com.taltator.flitrack.vts.models.WayPointItem;

import java.util.ArrayList;

import io.reactivex.Observable;
import io.reactivex.Single;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Retrofit.create builds an instance from these annotations; the Observable and Single returns
 * work only when that Retrofit has an RxJava 2 call adapter, and postCommand's String reply needs
 * a converter that reads plain-text bodies. Java chooses between the two getVehicleList overloads
 * by argument count: seven with projectId last, or eight with reportType third. It chooses between
 * the two getReportData overloads by count and types: eleven with an Integer userId for the
 * digital-port Single, or fourteen for the distance-summary Call. An argument list that fits
 * neither does not compile.
 */
public interface ApiService {

    // getToConnectStatus: activation
    @FormUrlEncoded
    @POST("api")
    Observable<ApiListResponse> checkConnectStatus(@Field("action") String action,
                                                   @Field("activationCode") String activationCode);

    // doLogin
    @FormUrlEncoded
    @POST("api")
    Observable<ApiResponse<ArrayList<LoginDetail>>> doLogin(@Field("action") String action,
                                                            @Field("userName") String userName,
                                                            @Field("password") String password,
                                                            @Field("deviceId") String deviceId,
                                                            @Field("fcmToken") String fcmToken,
                                                            @Field("appVersion") String appVersion,
                                                            @Field("packageName") String packageName,
                                                            @Field("platform") String platform,
                                                            @Field("tokenRefreshed") boolean tokenRefreshed,
                                                            @Field("sessionCheck") boolean sessionCheck,
                                                            @Field("formName") String formName,
                                                            @Field("screenId") String screenId,
                                                            @Field("pageMode") String pageMode,
                                                            @Field("pagingFlag") int pagingFlag,
                                                            @Field("subAction") String subAction,
                                                            @Field("projectId") String projectId);

    /**
     * Sends the same fields as doLogin, but its parameter list puts fcmToken before deviceId, so a
     * caller passing arguments in doLogin's order sends the device id under fcmToken and the token
     * under deviceId. tokenRefreshed, sessionCheck and pagingFlag are primitives and are present
     * in every request. When subscribed with ApiCallback, onSuccess receives the reply whatever
     * its status, so the caller itself tells SUCCESS, UPDATE and BLOCK apart before reading the
     * LoginDetail rows.
     */
    @FormUrlEncoded
    @POST("api")
    Observable<ApiResponse<ArrayList<LoginDetail>>> login(@Field("action") String action,
                                                          @Field("userName") String userName,
                                                          @Field("password") String password,
                                                          @Field("fcmToken") String fcmToken,
                                                          @Field("deviceId") String deviceId,
                                                          @Field("appVersion") String appVersion,
                                                          @Field("packageName") String packageName,
                                                          @Field("platform") String platform,
                                                          @Field("tokenRefreshed") boolean tokenRefreshed,
                                                          @Field("sessionCheck") boolean sessionCheck,
                                                          @Field("formName") String formName,
                                                          @Field("screenId") String screenId,
                                                          @Field("pageMode") String pageMode,
                                                          @Field("pagingFlag") int pagingFlag,
                                                          @Field("subAction") String subAction,
                                                          @Field("projectId") String projectId);

    // doLogout
    @FormUrlEncoded
    @POST("api")
    Call<ApiListResponse> logout(@Field("action") String action,
                                 @Field("userId") String userId,
                                 @Field("appType") String appType,
                                 @Field("fcmToken") String fcmToken,
                                 @Field("formName") String formName,
                                 @Field("screenId") String screenId,
                                 @Field("pageMode") String pageMode,
                                 @Field("pagingFlag") int pagingFlag,
                                 @Field("subAction") String subAction);

    /**
     * Same form, parameter order and reply type as logout, so either builds the same request. As a
     * Call, nothing is sent until the caller runs enqueue or execute, and one Call object can be
     * run only once; clone it to send again. isSuccess on the reply is true only for status
     * "SUCCESS", and any rows stay JsonObjects in data and items.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ApiListResponse> doLogout(@Field("action") String action,
                                   @Field("userId") String userId,
                                   @Field("appType") String appType,
                                   @Field("fcmToken") String fcmToken,
                                   @Field("formName") String formName,
                                   @Field("screenId") String screenId,
                                   @Field("pageMode") String pageMode,
                                   @Field("pagingFlag") int pagingFlag,
                                   @Field("subAction") String subAction);

    // getGeofenceData
    @FormUrlEncoded
    @POST("api")
    Observable<ApiResponse<ArrayList<GeofenceDataBean>>> getGeofenceData(@Field("action") String action,
                                                                         @Field("userId") String userId,
                                                                         @Field("formName") String formName,
                                                                         @Field("screenId") String screenId,
                                                                         @Field("pageMode") String pageMode,
                                                                         @Field("pagingFlag") int pagingFlag,
                                                                         @Field("subAction") String subAction);

    // getDashboardData
    @FormUrlEncoded
    @POST("api")
    Call<ApiListResponse> getDashboardSummary(@Field("action") String action,
                                              @Field("userId") String userId,
                                              @Field("status") String status,
                                              @Field("isTempReport") boolean isTempReport,
                                              @Field("formName") String formName,
                                              @Field("screenId") String screenId,
                                              @Field("pageMode") String pageMode,
                                              @Field("pagingFlag") int pagingFlag,
                                              @Field("subAction") String subAction);

    /**
     * Sends getDashboardSummary's fields plus filterValue, which sits between isTempReport and
     * formName in the parameter list. isTempReport and pagingFlag are primitives, so they appear
     * in every request. A null filterValue is dropped, and the request then carries exactly the
     * fields of getDashboardSummary.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ApiListResponse> getDashboardDetail(@Field("action") String action,
                                             @Field("userId") String userId,
                                             @Field("status") String status,
                                             @Field("isTempReport") boolean isTempReport,
                                             @Field("filterValue") String filterValue,
                                             @Field("formName") String formName,
                                             @Field("screenId") String screenId,
                                             @Field("pageMode") String pageMode,
                                             @Field("pagingFlag") int pagingFlag,
                                             @Field("subAction") String subAction);

    /**
     * Has no formName, screenId, pageMode, pagingFlag, subAction or filterValue parameters, so the
     * form holds only action, userId, status and isTempReport. A caller that needs any of the
     * others uses getDashboardDetail instead.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ApiListResponse> getDashboardDetails(@Field("action") String action,
                                              @Field("userId") String userId,
                                              @Field("status") String status,
                                              @Field("isTempReport") boolean isTempReport);

    /**
     * Same fields and order as getDashboardSummary, but the reply is read as ApiResponse, so Gson
     * maps each row onto FindNearbyVehicleModel and getData returns that list; a reply with no
     * data field leaves getData null rather than an empty list. As an Observable it can be
     * subscribed with an ApiCallback. In that case onSubscribe hands the Disposable to the screen,
     * and onNext hides progress before onSuccess gets the reply. A network failure or a body Gson
     * cannot read reaches onError with the exception's message.
     */
    @FormUrlEncoded
    @POST("api")
    Observable<ApiResponse<ArrayList<FindNearbyVehicleModel>>> getDashboardData(@Field("action") String action,
                                                                                @Field("userId") String userId,
                                                                                @Field("status") String status,
                                                                                @Field("isTempReport") boolean isTempReport,
                                                                                @Field("formName") String formName,
                                                                                @Field("screenId") String screenId,
                                                                                @Field("pageMode") String pageMode,
                                                                                @Field("pagingFlag") int pagingFlag,
                                                                                @Field("subAction") String subAction);

    // getLiveTrackingData
    @FormUrlEncoded
    @POST("api")
    Call<ApiListResponse> getTrackingData(@Field("action") String action,
                                          @Field("userId") String userId,
                                          @Field("vehicleId") String vehicleId,
                                          @Field("status") String status,
                                          @Field("vehicleType") String vehicleType,
                                          @Field("searchText") String searchText,
                                          @Field("formName") String formName,
                                          @Field("screenId") String screenId,
                                          @Field("pageMode") String pageMode,
                                          @Field("pagingFlag") String pagingFlag,
                                          @Field("subAction") String subAction);

    /**
     * Sends fewer fields than getTrackingData: there is no vehicleId, status, vehicleType or
     * searchText, so none of those narrows the reply. Its pagingFlag is an int and so is always
     * present, whereas getTrackingData's String pagingFlag is left out when null. Rows are read as
     * LiveTrackingVehicleFind.
     */
    @FormUrlEncoded
    @POST("api")
    Observable<ApiResponse<ArrayList<LiveTrackingVehicleFind>>> getLiveTrackingData(@Field("action") String action,
                                                                                    @Field("userId") String userId,
                                                                                    @Field("formName") String formName,
                                                                                    @Field("screenId") String screenId,
                                                                                    @Field("pageMode") String pageMode,
                                                                                    @Field("pagingFlag") int pagingFlag,
                                                                                    @Field("subAction") String subAction);

    // getToolTipData
    @FormUrlEncoded
    @POST("api")
    Single<ApiListResponse> getToolTipData(@Field("action") String action,
                                           @Field("userId") String userId,
                                           @Field("vehicleId") String vehicleId,
                                           @Field("appType") String appType);

    /**
     * Sends the same four fields as getToolTipData, whose name differs only in letter case. That
     * method returns a Single of ApiListResponse with JsonObject rows, while this one returns an
     * Observable whose rows are read as TooltipItem. Only this Observable form fits ApiCallback,
     * which is an Observer; the Single must be subscribed with a SingleObserver or turned into an
     * Observable with toObservable first.
     */
    @FormUrlEncoded
    @POST("api")
    Observable<ApiResponse<ArrayList<TooltipItem>>> getTooltipData(@Field("action") String action,
                                                                   @Field("userId") String userId,
                                                                   @Field("vehicleId") String vehicleId,
                                                                   @Field("appType") String appType);

    /**
     * Same annotations, fields and return type as getTooltipData, so both build the same request;
     * changing one leaves the other as it was. Each call returns a cold Observable: nothing is
     * posted until it is subscribed, and each new subscription posts the form again.
     */
    @FormUrlEncoded
    @POST("api")
    Observable<ApiResponse<ArrayList<TooltipItem>>> requestToolTipData(@Field("action") String action,
                                                                       @Field("userId") String userId,
                                                                       @Field("vehicleId") String vehicleId,
                                                                       @Field("appType") String appType);

    // getFindNearByData
    @FormUrlEncoded
    @POST("api")
    Observable<ApiResponse<ArrayList<LiveTrackingItem>>> getFindNearByData(@Field("action") String action,
                                                                           @Field("userId") String userId,
                                                                           @Field("vehicleId") int vehicleId,
                                                                           @Field("radius") int radius);

    // getPOIInRange
    @FormUrlEncoded
    @POST("api")
    Observable<ApiResponse<ArrayList<PoiBean>>> getPoiInRange(@Field("action") String action,
                                                              @Field("userId") String userId,
                                                              @Field("lat") double lat,
                                                              @Field("lon") double lon,
                                                              @Field("radius") int radius);

    // getImmobilizeAndSecurityHistory
    @FormUrlEncoded
    @POST("api")
    Single<ApiResponse<ArrayList<HistoryBean>>> getHistory(@Field("action") String action,
                                                           @Field("userId") String userId,
                                                           @Field("vehicleId") String vehicleId,
                                                           @Field("commandType") String commandType);

    // getCommandStatus
    @FormUrlEncoded
    @POST("api")
    Single<ApiResponse<StatusCommandBean>> getCommandStatus(@Field("action") String action,
                                                            @Field("userId") String userId,
                                                            @Field("vehicleId") String vehicleId);

    // getDriverInfoFleetGraud
    @FormUrlEncoded
    @POST("api")
    Single<ApiResponse<ArrayList<DriverBean>>> getDriverInfo(@Field("action") String action,
                                                             @Field("fleetId") int fleetId,
                                                             @Field("fromMobile") boolean fromMobile);

    // getGpsDeviceData
    @FormUrlEncoded
    @POST("api")
    Call<ApiListResponse> getGpsDeviceData(@Field("action") String action,
                                           @Field("customerId") String customerId,
                                           @Field("formName") String formName,
                                           @Field("screenId") String screenId,
                                           @Field("pageMode") String pageMode,
                                           @Field("pagingFlag") int pagingFlag,
                                           @Field("userId") String userId);

    // getVTSProjectData
    @FormUrlEncoded
    @POST("api")
    Observable<ApiResponse<ArrayList<ProjectFilterItem>>> getProjectData(@Field("action") String action,
                                                                         @Field("userId") String userId);

    /**
     * Same request and reply type as getProjectData, with rows read as ProjectFilterItem. Unlike
     * most methods here it takes no formName, screenId, pageMode or pagingFlag, so the form
     * carries only action and userId.
     */
    @FormUrlEncoded
    @POST("api")
    Observable<ApiResponse<ArrayList<ProjectFilterItem>>> getVtsProjectData(@Field("action") String action,
                                                                            @Field("userId") String userId);

    // getCompany
    @FormUrlEncoded
    @POST("api")
    Call<ApiListResponse> getCompany(@Field("action") String action,
                                     @Field("userId") String userId,
                                     @Field("resellerId") String resellerId);

    /**
     * Same three fields and the same Call of ApiListResponse as getCompany. A null resellerId is
     * left out, and the request then carries only action and userId.
     */
    @FormUrlEncoded
    @POST("api")
    Call<ApiListResponse> getCompanyList(@Field("action") String action,
                                         @Field("userId") String userId,
                                         @Field("resellerId") String resellerId);

    /**
     * Observable form of the getCompany request with the same three fields; rows are read as
     * CompanyItem through ApiResponse instead of staying JsonObjects, so an ApiCallback's
     * onSuccess reaches the typed list through getData.
     */
    @FormUrlEncoded
    @POST("api")
    Observable<ApiResponse<ArrayList<CompanyItem>>> getCompanyData(@Field("action") String action,
                                                                   @Field("userId") String userId,
                                                                   @Field("resellerId") String resellerId);

    // getBranch
    @FormUrlEncoded
    @POST("api")
    Call<ApiListResponse> getBranchList(@Field("action") String action,
                                        @Field("userId") String userId,
                                        @Field("companyIds") String companyIds);

    /**
     * Typed Observable form of getBranchList. companyIds is a single String field, so when several
     * companies are meant, the caller joins their ids into that one value before calling; nothing
     * here builds it from a list.
     */
    @FormUrlEncoded
    @POST("api")
    Observable<ApiResponse<ArrayList<BranchItem>>> getBranchData(@Field("action") String action,
                                                                 @Field("userId") String userId,
                                                                 @Field("companyIds") String companyIds);

    // getGroup
    @FormUrlEncoded
    @POST("api")
    Call<ApiListResponse> getGroupList(@Field("action") String action,
                                       @Field("userId") String userId,
                                       @Field("companyIds") String companyIds,
                                       @Field("branchIds") String branchIds);

    // getGPSDeviceModel
    @FormUrlEncoded
    @POST("api")
    Call<ApiListResponse> getGpsDeviceModel(@Field("action") String action,
                                            @Field("resellerId") String resellerId);

    // getGpsDeviceResellerDeviceModelVehicleModel
    @FormUrlEncoded
    @POST("api")
    Observable<ApiListResponse> getGpsDeviceResellerDeviceModelVehicleModel(@Field("action") String action,
                                                                            @Field("userId") String userId,
                                                                            @Field("resellerId") String resellerId,
                                                                            @Field("formName") String formName,
                                                                            @Field("screenId") String screenId,
                                                                            @Field("pageMode") String pageMode,
                                                                            @Field("pagingFlag") int pagingFlag,
                                                                            @Field("language") String language);

    // getLocation
    @FormUrlEncoded
    @POST("api")
    Call<ApiListResponse> getLocation(@Field("action") String action,
                                      @Field("companyId") int companyId);

    // getPortSpecification
    @FormUrlEncoded
    @POST("api")
    Call<ApiListResponse> getPortSpecification(@Field("action") String action,
                                               @Field("deviceModelId") String deviceModelId);

    // getUsers
    @FormUrlEncoded
    @POST("api")
    Call<ApiListResponse> getUsers(@Field("action") String action,
                                   @Field("resellerId") String resellerId,
                                   @Field("companyId") int companyId,
                                   @Field("branchId") int branchId);

    // getVTSTheme
    @FormUrlEncoded
    @POST("api")
    Call<ApiListResponse> getVtsTheme(@Field("action") String action,
                                      @Field("resellerId") String resellerId);

    // getTimeZoneData
    @FormUrlEncoded
    @POST("api")
    Single<ApiResponse<ArrayList<TimeZoneBean>>> getTimeZoneData(@Field("action") String action);

    // setAddDeviceData
    @FormUrlEncoded
    @POST("api")
    Call<ApiListResponse> setAddDeviceData(@Field("action") String action,
                                           @Field("resellerId") String resellerId,
                                           @Field("companyId") int companyId,
                                           @Field("companyName") String companyName,
                                           @Field("branchId") int branchId,
                                           @Field("branchName") String branchName,
                                           @Field("userId") int userId,
                                           @Field("loginId") String loginId,
                                           @Field("password") String password,
                                           @Field("mobileNumber") String mobileNumber,
                                           @Field("themeId") int themeId,
                                           @Field("userGroupId") int userGroupId,
                                           @Field("vehicleNumber") String vehicleNumber,
                                           @Field("vehicleName") String vehicleName,
                                           @Field("vehicleModelId") int vehicleModelId,
                                           @Field("simNumber") String simNumber,
                                           @Field("imeiNumber") String imeiNumber,
                                           @Field("deviceModelId") int deviceModelId,
                                           @Field("createdById") String createdById,
                                           @Field("expireDate") String expireDate,
                                           @Field("portData") String portData,
                                           @Field("timeZone") String timeZone,
                                           @Field("formName") String formName,
                                           @Field("screenId") String screenId,
                                           @Field("pageMode") String pageMode,
                                           @Field("pagingFlag") int pagingFlag,
                                           @Field("language") String language);

    // editGPSDevice
    @FormUrlEncoded
    @POST("api")
    Call<ApiListResponse> editGpsDevice(@Field("action") String action,
                                        @Field("vehicleNumber") String vehicleNumber,
                                        @Field("vehicleName") String vehicleName,
                                        @Field("userId") String userId,
                                        @Field("projectId") String projectId,
                                        @Field("gpsDeviceId") String gpsDeviceId,
                                        @Field("companyId") String companyId,
                                        @Field("locationId") String locationId,
                                        @Field("deviceName") String deviceName,
                                        @Field("simNumber") String simNumber,
                                        @Field("imeiNumber") String imeiNumber,
                                        @Field("deviceModelId") String deviceModelId,
                                        @Field("vehicleId") String vehicleId,
                                        @Field("accountId") String accountId,
                                        @Field("portData") String portData,
                                        @Field("timeZone") String timeZone,
                                        @Field("formName") String formName,
                                        @Field("screenId") String screenId,
                                        @Field("pageMode") String pageMode,
                                        @Field("pagingFlag") String pagingFlag,
                                        @Field("loginUserId") String loginUserId);

    // getPlayBackData
    @FormUrlEncoded
    @POST("api")
    Call<ApiListResponse> getPlayBackData(@Field("action") String action,
                                          @Field("userId") String userId,
                                          @Field("vehicleId") int vehicleId,
                                          @Field("fromDate") String fromDate,
                                          @Field("toDate") String toDate,
                                          @Field("isFromPatrolMan") boolean isFromPatrolMan);

    // setGeofenceTooltip
    @FormUrlEncoded
    @POST("api")
    Observable<ApiListResponse> setGeofenceTooltip(@Field("action") String action,
                                                   @Field("userId") String userId,
                                                   @Field("enabled") boolean enabled);

    /**
     * Same form and reply type as setGeofenceTooltip. enabled is a primitive boolean, so it is
     * present in every request; a caller cannot leave the setting out the way a null String field
     * is left out.
     */
    @FormUrlEncoded
    @POST("api")
    Observable<ApiListResponse> updateTooltipSetting(@Field("action") String action,
                                                     @Field("userId") String userId,
                                                     @Field("enabled") boolean enabled);

    // setTooltip
    @FormUrlEncoded
    @POST("api")
    Observable<ApiListResponse> setTooltip(@Field("action") String action,
                                           @Field("userId") String userId,
                                           @Field("smsEnabled") boolean smsEnabled,
                                           @Field("emailEnabled") boolean emailEnabled);

    // getShareLocation
    @FormUrlEncoded
    @POST("api")
    Observable<ApiResponse<JsonObject>> getShareLocation(@Field("action") String action,
                                                         @Field("userId") String userId,
                                                         @Field("imeiNumber") String imeiNumber,
                                                         @Field("latLng") String latLng,
                                                         @Field("validity") String validity,
                                                         @Field("vehicleId") String vehicleId,
                                                         @Field("mobileNumber") String mobileNumber,
                                                         @Field("email") String email,
                                                         @Field("emailBody") String emailBody,
                                                         @Field("vehicleType") String vehicleType);

    // addTrip
    @FormUrlEncoded
    @POST("api")
    Call<ApiListResponse> addTrip(@Field("action") String action,
                                  @Field("userId") String userId,
                                  @Field("vehicleId") int vehicleId,
                                  @Field("tripTime") long tripTime,
                                  @Field("description") String description);

    // getTracknovateTrip
    @FormUrlEncoded
    @POST("api")
    Call<ApiListResponse> getTracknovateTrip(@Field("action") String action,
                                             @Field("userId") String userId,
                                             @Field("vehicleId") int vehicleId);

    // setMobilesetting
    @FormUrlEncoded
    @POST("api")
    Call<ApiListResponse> setMobileSetting(@Field("action") String action,
                                           @Field("userId") String userId,
                                           @Field("keyName") String keyName,
                                           @Field("value") String value,
                                           @Field("formName") String formName,
                                           @Field("screenId") String screenId,
                                           @Field("pageMode") String pageMode,
                                           @Field("pagingFlag") String pagingFlag,
                                           @Field("subAction") String subAction);

    // changePassword
    @FormUrlEncoded
    @POST("api")
    Call<ApiListResponse> changePassword(@Field("action") String action,
                                         @Field("userId") String userId,
                                         @Field("loginTime") String loginTime,
                                         @Field("oldPassword") String oldPassword,
                                         @Field("newPassword") String newPassword,
                                         @Field("formName") String formName,
                                         @Field("screenId") String screenId,
                                         @Field("pageMode") String pageMode,
                                         @Field("pagingFlag") String pagingFlag,
                                         @Field("subAction") String subAction);

    // getParkingViolationObjectData
    @FormUrlEncoded
    @POST("api")
    Observable<ApiResponse<ArrayList<ParkedObjectBean>>> getParkedObjectData(@Field("action") String action,
                                                                             @Field("userId") String userId,
                                                                             @Field("parkingObjects") String parkingObjects,
                                                                             @Field("formName") String formName,
                                                                             @Field("screenId") String screenId,
                                                                             @Field("pageMode") String pageMode,
                                                                             @Field("pagingFlag") String pagingFlag,
                                                                             @Field("subAction") String subAction);

    // getParkingMapObjectData
    @FormUrlEncoded
    @POST("api")
    Observable<ApiResponse<ArrayList<ParkingObjectBean>>> getParkingObjects(@Field("action") String action,
                                                                            @Field("userId") String userId,
                                                                            @Field("formName") String formName,
                                                                            @Field("screenId") String screenId,
                                                                            @Field("pageMode") String pageMode,
                                                                            @Field("pagingFlag") String pagingFlag,
                                                                            @Field("subAction") String subAction);

    // getEstimatedFuelSummaryReport
    @FormUrlEncoded
    @POST("api")
    Observable<ApiResponse<ArrayList<EstimatedFuelSummaryModel>>> getFuelSummaryReport(@Field("action") String action,
                                                                                       @Field("userId") String userId,
                                                                                       @Field("fromDate") String fromDate,
                                                                                       @Field("toDate") String toDate,
                                                                                       @Field("companyIds") String companyIds,
                                                                                       @Field("branchIds") String branchIds,
                                                                                       @Field("fuelIds") String fuelIds,
                                                                                       @Field("formName") String formName,
                                                                                       @Field("screenId") String screenId,
                                                                                       @Field("pageMode") String pageMode,
                                                                                       @Field("subAction") String subAction,
                                                                                       @Field("pagingFlag") int pagingFlag);

    // getEstimatedFuelDetailReport
    @FormUrlEncoded
    @POST("api")
    Observable<ApiResponse<ArrayList<EstimatedFuelDetailModel>>> getEstimatedFuelDetail(@Field("action") String action,
                                                                                        @Field("userId") String userId,
                                                                                        @Field("objectId") String objectId,
                                                                                        @Field("fromDate") String fromDate,
                                                                                        @Field("toDate") String toDate,
                                                                                        @Field("formName") String formName,
                                                                                        @Field("screenId") String screenId,
                                                                                        @Field("pageMode") String pageMode,
                                                                                        @Field("subAction") String subAction,
                                                                                        @Field("pagingFlag") int pagingFlag);

    // getGeofenceTripReportData
    @FormUrlEncoded
    @POST("api")
    Observable<ApiResponse<ArrayList<GeofenceTripSummaryModel>>> fetchGeofenceTripReport(@Field("action") String action,
                                                                                         @Field("userId") String userId,
                                                                                         @Field("fromDate") String fromDate,
                                                                                         @Field("toDate") String toDate,
                                                                                         @Field("vehicleIds") String vehicleIds,
                                                                                         @Field("formName") String formName,
                                                                                         @Field("screenId") String screenId,
                                                                                         @Field("pageMode") String pageMode,
                                                                                         @Field("subAction") String subAction,
                                                                                         @Field("pagingFlag") int pagingFlag);

    // getAllVehicle
    @FormUrlEncoded
    @POST("api")
    Observable<ApiResponse<ArrayList<VehicleItem>>> fetchVehicles(@Field("action") String action,
                                                                  @Field("userId") String userId,
                                                                  @Field("formName") String formName,
                                                                  @Field("screenId") String screenId,
                                                                  @Field("pageMode") String pageMode);

    // getMobileTemperatureSummary
    @FormUrlEncoded
    @POST("api")
    Observable<ApiResponse<ArrayList<TemperatureSummaryItem>>> getTemperatureSummary(@Field("action") String action,
                                                                                     @Field("userId") String userId,
                                                                                     @Field("fromDate") String fromDate,
                                                                                     @Field("toDate") String toDate,
                                                                                     @Field("projectCode") String projectCode,
                                                                                     @Field("vehicleIds") String vehicleIds,
                                                                                     @Field("formName") String formName,
                                                                                     @Field("screenId") String screenId,
                                                                                     @Field("pageMode") String pageMode,
                                                                                     @Field("pagingFlag") int pagingFlag,
                                                                                     @Field("projectId") String projectId);

    // getMobileTemperatureDetail
    @FormUrlEncoded
    @POST("api")
    Observable<ApiResponse<ArrayList<TemperatureDetailItem>>> getTemperatureDetail(@Field("action") String action,
                                                                                   @Field("userId") String userId,
                                                                                   @Field("objectId") String objectId,
                                                                                   @Field("portId") int portId,
                                                                                   @Field("fromDate") String fromDate,
                                                                                   @Field("toDate") String toDate,
                                                                                   @Field("formName") String formName,
                                                                                   @Field("screenId") String screenId,
                                                                                   @Field("pageMode") String pageMode,
                                                                                   @Field("pagingFlag") int pagingFlag,
                                                                                   @Field("projectId") String projectId);

    // getMobileTemperatureDetailSummary
    @FormUrlEncoded
    @POST("api")
    Observable<ApiResponse<ArrayList<TemperatureDetailSummaryItem>>> getTemperatureDetailSummary(@Field("action") String action,
                                                                                                 @Field("userId") String userId,
                                                                                                 @Field("objectId") String objectId,
                                                                                                 @Field("portId") int portId,
                                                                                                 @Field("fromDate") String fromDate,
                                                                                                 @Field("toDate") String toDate,
                                                                                                 @Field("formName") String formName,
                                                                                                 @Field("screenId") String screenId,
                                                                                                 @Field("pageMode") String pageMode,
                                                                                                 @Field("pagingFlag") int pagingFlag,
                                                                                                 @Field("projectId") String projectId);

    // getPatrolManReport: the patrol men's rounds of one day; speed, trips and kms narrow the rows
    // ("0" = all)
    @FormUrlEncoded
    @POST("api")
    Observable<ApiResponse<ArrayList<PatrolManReportItem>>> getPatrolManReport(@Field("action") String action,
                                                                               @Field("userId") String userId,
                                                                               @Field("fromDate") String fromDate,
                                                                               @Field("toDate") String toDate,
                                                                               @Field("companyIds") String companyIds,
                                                                               @Field("branchIds") String branchIds,
                                                                               @Field("speed") String speed,
                                                                               @Field("trips") String trips,
                                                                               @Field("kms") String kms,
                                                                               @Field("formName") String formName,
                                                                               @Field("screenId") String screenId,
                                                                               @Field("pageMode") String pageMode,
                                                                               @Field("pagingFlag") int pagingFlag);

    // getAlertDashBoardData
    @FormUrlEncoded
    @POST("api")
    Call<ApiListResponse> getAlertDashboardData(@Field("action") String action,
                                                @Field("userId") String userId,
                                                @Field("fromDate") String fromDate,
                                                @Field("toDate") String toDate,
                                                @Field("vehicleId") String vehicleId,
                                                @Field("formName") String formName,
                                                @Field("screenId") String screenId,
                                                @Field("pageMode") String pageMode,
                                                @Field("pagingFlag") int pagingFlag,
                                                @Field("subAction") String subAction);

    // getDailyTravelDetail
    @FormUrlEncoded
    @POST("api")
    Call<ApiListResponse> getDailyTravelDetail(@Field("action") String action,
                                               @Field("userId") String userId,
                                               @Field("vehicleId") int vehicleId,
                                               @Field("fromDate") String fromDate,
                                               @Field("toDate") String toDate,
                                               @Field("formName") String formName,
                                               @Field("screenId") String screenId,
                                               @Field("pageMode") String pageMode,
                                               @Field("pagingFlag") int pagingFlag,
                                               @Field("subAction") String subAction);

    // getVehicleList (daily travel list)
    @FormUrlEncoded
    @POST("api")
    Call<ApiListResponse> getVehicleList(@Field("action") String action,
                                         @Field("userId") String userId,
                                         @Field("formName") String formName,
                                         @Field("screenId") String screenId,
                                         @Field("pageMode") String pageMode,
                                         @Field("pagingFlag") int pagingFlag,
                                         @Field("projectId") String projectId);

    // getVehicleList (fuel calibration list)
    @FormUrlEncoded
    @POST("api")
    Call<ApiListResponse> getVehicleList(@Field("action") String action,
                                         @Field("userId") String userId,
                                         @Field("reportType") String reportType,
                                         @Field("formName") String formName,
                                         @Field("screenId") String screenId,
                                         @Field("pageMode") String pageMode,
                                         @Field("pagingFlag") int pagingFlag,
                                         @Field("projectId") String projectId);

    // getVehicleReportSatcop
    @FormUrlEncoded
    @POST("api")
    Observable<ApiResponse<ArrayList<MachineItems>>> getVehicleReport(@Field("action") String action,
                                                                      @Field("userId") String userId,
                                                                      @Field("fromDate") long fromDate,
                                                                      @Field("toDate") long toDate,
                                                                      @Field("vehicleId") String vehicleId,
                                                                      @Field("screenId") String screenId,
                                                                      @Field("pageMode") String pageMode,
                                                                      @Field("pagingFlag") int pagingFlag,
                                                                      @Field("projectId") String projectId);

    // getRFIDData
    @FormUrlEncoded
    @POST("api")
    Call<ApiListResponse> getRfIdData(@Field("action") String action,
                                      @Field("userId") String userId,
                                      @Field("fromDate") String fromDate,
                                      @Field("toDate") String toDate,
                                      @Field("formName") String formName,
                                      @Field("screenId") String screenId,
                                      @Field("pageMode") String pageMode,
                                      @Field("pagingFlag") int pagingFlag,
                                      @Field("projectId") String projectId);

    // getStopPageDetailSummary
    @FormUrlEncoded
    @POST("api")
    Single<ApiResponse<ArrayList<StopReportDetailItem>>> getStopDetailSummary(@Field("action") String action,
                                                                              @Field("userId") String userId,
                                                                              @Field("vehicleId") int vehicleId,
                                                                              @Field("fromDate") String fromDate,
                                                                              @Field("toDate") String toDate,
                                                                              @Field("formName") String formName,
                                                                              @Field("screenId") String screenId,
                                                                              @Field("pageMode") String pageMode,
                                                                              @Field("pagingFlag") int pagingFlag,
                                                                              @Field("projectId") String projectId);

    // getStopPageSummary (stoppage summary)
    @FormUrlEncoded
    @POST("api")
    Call<ApiListResponse> getStopPageSummary(@Field("action") String action,
                                             @Field("userId") String userId,
                                             @Field("fromDate") String fromDate,
                                             @Field("toDate") String toDate,
                                             @Field("vehicleId") String vehicleId,
                                             @Field("companyIds") String companyIds,
                                             @Field("groupIds") String groupIds,
                                             @Field("reportType") String reportType,
                                             @Field("branchIds") String branchIds,
                                             @Field("formName") String formName,
                                             @Field("screenId") String screenId,
                                             @Field("pageMode") String pageMode,
                                             @Field("pagingFlag") int pagingFlag,
                                             @Field("projectId") String projectId);

    // getStopPageSummary (distance summary, reportType "KMSummary")
    @FormUrlEncoded
    @POST("api")
    Call<ApiListResponse> getReportData(@Field("action") String action,
                                        @Field("userId") String userId,
                                        @Field("fromDate") String fromDate,
                                        @Field("toDate") String toDate,
                                        @Field("vehicleId") String vehicleId,
                                        @Field("companyIds") String companyIds,
                                        @Field("groupIds") String groupIds,
                                        @Field("reportType") String reportType,
                                        @Field("branchIds") String branchIds,
                                        @Field("formName") String formName,
                                        @Field("screenId") String screenId,
                                        @Field("pageMode") String pageMode,
                                        @Field("pagingFlag") int pagingFlag,
                                        @Field("projectId") String projectId);

    // getTravelDetailSummary
    @FormUrlEncoded
    @POST("api")
    Call<ApiListResponse> getTravelDetailSummary(@Field("action") String action,
                                                 @Field("userId") String userId,
                                                 @Field("vehicleId") int vehicleId,
                                                 @Field("fromDate") String fromDate,
                                                 @Field("toDate") String toDate,
                                                 @Field("formName") String formName,
                                                 @Field("screenId") String screenId,
                                                 @Field("pageMode") String pageMode,
                                                 @Field("pagingFlag") int pagingFlag,
                                                 @Field("projectId") String projectId);

    // getTravelSummary
    @FormUrlEncoded
    @POST("api")
    Observable<ApiResponse<ArrayList<TravelSummaryItem>>> getTravelSummary(@Field("action") String action,
                                                                           @Field("userId") String userId,
                                                                           @Field("fromDate") String fromDate,
                                                                           @Field("toDate") String toDate,
                                                                           @Field("companyIds") String companyIds,
                                                                           @Field("branchIds") String branchIds,
                                                                           @Field("groupIds") String groupIds,
                                                                           @Field("formName") String formName,
                                                                           @Field("screenId") String screenId,
                                                                           @Field("pageMode") String pageMode,
                                                                           @Field("pagingFlag") int pagingFlag,
                                                                           @Field("subAction") String subAction);

    // getVehicleService
    @FormUrlEncoded
    @POST("api")
    Observable<ApiResponse<ArrayList<VehicleServiceBean>>> getVehicleService(@Field("action") String action,
                                                                             @Field("userId") String userId);

    // getDigitalPortSummary
    @FormUrlEncoded
    @POST("api")
    Single<ApiResponse<ArrayList<DigitalPortSummaryItem>>> getReportData(@Field("action") String action,
                                                                         @Field("userId") Integer userId,
                                                                         @Field("fromDate") String fromDate,
                                                                         @Field("toDate") String toDate,
                                                                         @Field("vehicleId") String vehicleId,
                                                                         @Field("formName") String formName,
                                                                         @Field("screenId") String screenId,
                                                                         @Field("pageMode") String pageMode,
                                                                         @Field("pagingFlag") int pagingFlag,
                                                                         @Field("timeZone") String timeZone,
                                                                         @Field("projectId") String projectId);

    // getDigitalPortDetailsData
    @FormUrlEncoded
    @POST("api")
    Single<ApiResponse<ArrayList<DigitalPortDetailItemNew>>> getDigitalPortDetailsData(@Field("action") String action,
                                                                                       @Field("userId") String userId,
                                                                                       @Field("vehicleId") String vehicleId,
                                                                                       @Field("portNo") String portNo,
                                                                                       @Field("fromDate") String fromDate,
                                                                                       @Field("toDate") String toDate,
                                                                                       @Field("formName") String formName,
                                                                                       @Field("screenId") String screenId,
                                                                                       @Field("pageMode") String pageMode,
                                                                                       @Field("pagingFlag") int pagingFlag,
                                                                                       @Field("subAction") String subAction,
                                                                                       @Field("projectId") String projectId);

    // getChartData
    @FormUrlEncoded
    @POST("api")
    Observable<ApiResponse<ArrayList<FuelGraphData>>> getChartData(@Field("action") String action,
                                                                   @Field("vehicleId") int vehicleId,
                                                                   @Field("userId") String userId,
                                                                   @Field("fromDate") String fromDate,
                                                                   @Field("toDate") String toDate,
                                                                   @Field("formName") String formName,
                                                                   @Field("screenId") String screenId,
                                                                   @Field("pageMode") String pageMode,
                                                                   @Field("pagingFlag") int pagingFlag,
                                                                   @Field("projectId") String projectId);

    // Immobiliser command server: "imei,command,commandStatus,M,userId"; the reply is bare text
    @FormUrlEncoded
    @POST("command")
    Single<String> postCommand(@Field("command") String commandLine);

    // Google Directions, on its own Retrofit (base https://maps.googleapis.com/maps/api/directions/)
    @GET("json")
    Observable<WayPointItem> getDirections(@Query("origin") String origin,
                                           @Query("destination") String destination,
                                           @Query("sensor") String sensor,
                                           @Query("mode") String mode,
                                           @Query("alternatives") String alternatives,
                                           @Query("key") String key);
}
