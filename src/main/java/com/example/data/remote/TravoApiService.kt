/*
 * Declares the Retrofit contract for the backend's REST API, where each suspend method is one HTTP
 * call under the api/v1 prefix and Retrofit generates the implementation from the annotations.
 * Every method returns a Retrofit Response, so HTTP error statuses arrive as a value the caller
 * must check with isSuccessful, while network failures still throw inside the calling coroutine.
 * The user-scoped reads name the user through a userId query parameter, and writes send a body
 * object. Paths have no leading slash, so they resolve relative to the base URL's path.
 */
package com.example.data.remote

import com.example.data.model.ActiveTradeWindow
import com.example.data.model.AdminApproveKycBody
import com.example.data.model.AdminRejectKycBody
import com.example.data.model.AdminSystemStats
import com.example.data.model.ChangePasswordBody
import com.example.data.model.ClaimDailyYieldRequest
import com.example.data.model.ClaimDailyYieldResponse
import com.example.data.model.DepositRequest
import com.example.data.model.ForgotPasswordRequest
import com.example.data.model.ForgotPasswordResponse
import com.example.data.model.KycActionResponse
import com.example.data.model.KycStatusResponse
import com.example.data.model.KycVerification
import com.example.data.model.MarkReadRequest
import com.example.data.model.NotificationListResponse
import com.example.data.model.PriceAlert
import com.example.data.model.SendOtpRequest
import com.example.data.model.SendOtpResponse
import com.example.data.model.SubmitKycRequest
import com.example.data.model.SupportTicket
import com.example.data.model.TradeItem
import com.example.data.model.UpdateUserProfileBody
import com.example.data.model.User
import com.example.data.model.VerifyOtpRequest
import com.example.data.model.VerifyOtpResponse
import com.example.data.model.WithdrawalRequest
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Kotlin default arguments declared here, such as the trade pair and the KYC status filter, are
 * filled in by the caller's call site, and Retrofit only ever sees the resulting value; a null
 * query value makes Retrofit leave that parameter out of the URL.
 */
interface TravoApiService {

    // ─── AUTH ──────────────────────────────────────────────────────────────

    @POST("api/v1/auth/register")
    suspend fun register(@Body request: RegisterRequest): Response<AuthResponse>

    /**
     * Returns the same AuthResponse type as register, so both results can go through one handling
     * path.
     */
    @POST("api/v1/auth/login")
    suspend fun login(@Body request: LoginRequest): Response<AuthResponse>

    /**
     * The reply type is separate from AuthResponse, so a successful call here yields no session
     * data.
     */
    @POST("api/v1/auth/forgot-password")
    suspend fun forgotPassword(@Body body: ForgotPasswordRequest): Response<ForgotPasswordResponse>

    // ─── AUTH 2FA ──────────────────────────────────────────────────────────

    @POST("api/v1/auth/send-2fa-otp")
    suspend fun send2faOtp(@Body body: SendOtpRequest): Response<SendOtpResponse>

    /**
     * Uses its own request and response types, distinct from the send step's SendOtpRequest and
     * SendOtpResponse.
     */
    @POST("api/v1/auth/verify-2fa-otp")
    suspend fun verify2faOtp(@Body body: VerifyOtpRequest): Response<VerifyOtpResponse>

    // ─── USER ──────────────────────────────────────────────────────────────

    @GET("api/v1/user/profile")
    suspend fun getUserProfile(@Query("userId") userId: String): Response<User>

    /**
     * Shares its path with getUserProfile and differs only by method; it takes no userId query, so
     * the body alone describes the update.
     */
    @PUT("api/v1/user/profile")
    suspend fun updateUserProfile(@Body body: UpdateUserProfileBody): Response<User>

    /**
     * The reply is an untyped string map, so callers read its fields by key with no compile-time
     * check.
     */
    @POST("api/v1/user/change-password")
    suspend fun changePassword(@Body body: ChangePasswordBody): Response<Map<String, String>>

    /**
     * Returns a dedicated response type instead of the updated User.
     */
    @POST("api/v1/user/claim-daily-yield")
    suspend fun claimDailyYield(@Body body: ClaimDailyYieldRequest): Response<ClaimDailyYieldResponse>

    /**
     * Takes no user argument, so the request URL is identical for every caller.
     */
    @GET("api/v1/ai/signals")
    suspend fun getAiSignals(): Response<List<com.example.data.model.AiSignal>>

    /**
     * Reply is decoded into ReferralStatsResponse for the given userId.
     */
    @GET("api/v1/referrals/stats")
    suspend fun getReferralStats(@Query("userId") userId: String): Response<ReferralStatsResponse>

    // ─── DEPOSITS ──────────────────────────────────────────────────────────

    @POST("api/v1/deposits/create")
    suspend fun createDeposit(@Body body: CreateDepositBody): Response<DepositRequest>

    /**
     * Returns every deposit for the user as one list, with no paging parameters.
     */
    @GET("api/v1/deposits/list")
    suspend fun getDeposits(@Query("userId") userId: String): Response<List<DepositRequest>>

    @GET("api/v1/deposits/status/{depositId}")
    suspend fun getDepositStatus(@Path("depositId") depositId: String): Response<Map<String, @JvmSuppressWildcards Any>>

    /**
     * Returns the resulting DepositRequest, the same type createDeposit produces.
     */
    @POST("api/v1/deposits/confirm")
    suspend fun confirmDeposit(@Body body: ConfirmDepositBody): Response<DepositRequest>

    // ─── WITHDRAWALS ───────────────────────────────────────────────────────

    @POST("api/v1/withdrawals/create")
    suspend fun createWithdrawal(@Body body: CreateWithdrawalBody): Response<WithdrawalRequest>

    /**
     * Returns every withdrawal for the user as one list, with no paging parameters.
     */
    @GET("api/v1/withdrawals/list")
    suspend fun getWithdrawals(@Query("userId") userId: String): Response<List<WithdrawalRequest>>

    // ─── KYC ───────────────────────────────────────────────────────────────

    @POST("api/v1/kyc/submit")
    suspend fun submitKyc(@Body request: SubmitKycRequest): Response<KycActionResponse>

    /**
     * Status is read per user through the query string.
     */
    @GET("api/v1/kyc/status")
    suspend fun getKycStatus(@Query("userId") userId: String): Response<KycStatusResponse>

    // ─── NOTIFICATIONS ─────────────────────────────────────────────────────

    @GET("api/v1/notifications")
    suspend fun getNotifications(@Query("userId") userId: String): Response<NotificationListResponse>

    /**
     * Reply is an untyped map, like the other notification and delete actions here.
     */
    @POST("api/v1/notifications/mark-read")
    suspend fun markNotificationRead(@Body body: MarkReadRequest): Response<Map<String, @JvmSuppressWildcards Any>>

    /**
     * The body is a raw string map sent as a JSON object, so its keys are whatever the caller puts
     * in and a misspelled key compiles.
     */
    @POST("api/v1/notifications/mark-all-read")
    suspend fun markAllNotificationsRead(@Body body: Map<String, String>): Response<Map<String, @JvmSuppressWildcards Any>>

    // ─── PRICE ALERTS ──────────────────────────────────────────────────────

    @GET("api/v1/price-alerts")
    suspend fun getPriceAlerts(@Query("userId") userId: String): Response<List<PriceAlert>>

    /**
     * Same path as getPriceAlerts; the POST creates and the GET lists.
     */
    @POST("api/v1/price-alerts")
    suspend fun createPriceAlert(@Body body: CreatePriceAlertBody): Response<PriceAlert>

    /**
     * Retrofit percent-encodes the id when substituting it into the path, so reserved characters
     * cannot alter the route.
     */
    @DELETE("api/v1/price-alerts/{id}")
    suspend fun deletePriceAlert(@Path("id") id: String): Response<Map<String, @JvmSuppressWildcards Any>>

    // ─── SUPPORT TICKETS ───────────────────────────────────────────────────

    @POST("api/v1/support/create")
    suspend fun createSupportTicket(@Body body: CreateSupportTicketBody): Response<SupportTicket>

    /**
     * Returns the whole SupportTicket rather than only the new reply.
     */
    @POST("api/v1/support/reply")
    suspend fun replySupportTicket(@Body body: ReplySupportTicketBody): Response<SupportTicket>

    // ─── TRADES, PAYMENTS & LANGUAGE ──────────────────────────────────────

    @GET("api/v1/trades/history")
    suspend fun getTradeHistory(@Query("userId") userId: String): Response<List<TradeItem>>

    /**
     * Returns a DepositRequest, the same type as createDeposit and confirmDeposit.
     */
    @POST("api/v1/payments/auto-verify")
    suspend fun autoVerifyPayment(@Body body: NowPaymentsAutoVerifyBody): Response<DepositRequest>

    /**
     * Returns the updated User, so callers can refresh their copy from the reply.
     */
    @POST("api/v1/user/language")
    suspend fun updateLanguage(@Body body: UpdateLanguageBody): Response<User>

    /**
     * The pair defaults to EUR/USD when the caller omits it.
     */
    @GET("api/v1/trades/active")
    suspend fun getActiveTradeWindow(
        @Query("pair") pair: String = "EUR/USD"
    ): Response<ActiveTradeWindow>

    // ─── ADMIN API ────────────────────────────────────────────────────────

    @POST("api/v1/admin/launch-trades")
    suspend fun adminLaunchTrades(@Body body: AdminLaunchTradesBody): Response<AdminTriggerTradesResponse>

    /**
     * Returns every user in one list, with no filter or paging.
     */
    @GET("api/v1/admin/users")
    suspend fun getAdminUsers(): Response<List<User>>

    /**
     * Returns all deposits across users, unlike getDeposits, which is scoped by userId.
     */
    @GET("api/v1/admin/deposits")
    suspend fun getAdminDeposits(): Response<List<DepositRequest>>

    /**
     * Returns all withdrawals across users, unlike getWithdrawals, which is scoped by userId.
     */
    @GET("api/v1/admin/withdrawals")
    suspend fun getAdminWithdrawals(): Response<List<WithdrawalRequest>>

    /**
     * Returns aggregate figures as one AdminSystemStats object.
     */
    @GET("api/v1/admin/stats")
    suspend fun getAdminStats(): Response<AdminSystemStats>

    /** Admin: approve deposit */
    @POST("api/v1/admin/approve-deposit")
    suspend fun approveDeposit(@Body body: ApproveDepositBody): Response<DepositRequest>

    /** Admin: reject deposit */
    @POST("api/v1/admin/reject-deposit")
    suspend fun rejectDeposit(@Body body: AdminDepositActionBody): Response<DepositRequest>

    /** Admin: approve withdrawal */
    @POST("api/v1/admin/approve-withdrawal")
    suspend fun approveWithdrawal(@Body body: AdminWithdrawalActionBody): Response<WithdrawalRequest>

    /** Admin: reject withdrawal */
    @POST("api/v1/admin/reject-withdrawal")
    suspend fun rejectWithdrawal(@Body body: AdminWithdrawalActionBody): Response<WithdrawalRequest>

    /** Admin: set user balance */
    @POST("api/v1/admin/set-user-balance")
    suspend fun adminSetUserBalance(@Body body: AdminSetUserBalanceBody): Response<User>

    /** Admin: approve KYC identity */
    @POST("api/v1/admin/kyc/approve")
    suspend fun adminApproveKyc(@Body body: AdminApproveKycBody): Response<KycActionResponse>

    /** Admin: reject KYC identity */
    @POST("api/v1/admin/kyc/reject")
    suspend fun adminRejectKyc(@Body body: AdminRejectKycBody): Response<KycActionResponse>

    /** Admin: list KYC submissions, optionally filtered by status */
    @GET("api/v1/admin/kyc/list")
    suspend fun getAdminKycList(
        @Query("status") status: String? = null
    ): Response<List<KycVerification>>

    /**
     * Shares its response type with adminLaunchTrades but uses a different path and request type.
     */
    @POST("api/v1/admin/trigger-trades")
    suspend fun triggerDailyTrades(@Body body: AdminTriggerTradesRequest): Response<AdminTriggerTradesResponse>
}
