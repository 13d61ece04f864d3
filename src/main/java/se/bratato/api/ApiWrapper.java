/*
 * Wraps each backend HTTP call of the app in an RxJava type, so callers subscribe to a result
 * instead of driving requests themselves. Every method builds an anonymous RxRequest whose
 * request() returns a configured HttpRequest. That request is then turned into an Observable with
 * asObservable, either typed to a response model class or emitting the raw HttpResponse. Calls
 * that only succeed or fail are adapted to Completable, and a few account calls go through Single
 * so that a failure becomes a placeholder model or a boolean. Most requests attach the shared
 * HEADER_HANDLER, which passes version headers to the categories, locations, SEO and memberships
 * caches and to the app version checker. The content page, guide review, buy-now location and
 * upsell package lookups attach no handler, and the ad posting calls use one supplied by the
 * caller.
 */
package se.bratato.api;

import categories.CategoriesCache;

import config.AppVersionChecker;
import config.SeoConfigurationsCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import json.JsonEncoder;

import locations.LocationsCache;

import memberships.MembershipsCache;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableEmitter;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;

import se.bratato.api.http.HttpException;
import se.bratato.api.http.HttpFileBody;
import se.bratato.api.http.HttpHeaders;
import se.bratato.api.http.HttpQuery;
import se.bratato.api.http.HttpRequest;
import se.bratato.api.http.HttpResponse;
import se.bratato.api.models.AdType;
import se.bratato.api.models.chat.request.BlockUsers;
import se.bratato.api.models.chat.request.Conversation;
import se.bratato.api.models.chat.request.DeleteConversations;
import se.bratato.api.models.chat.request.UpdateConversation;
import se.bratato.api.models.chat.response.AuthToken;
import se.bratato.api.models.chat.response.Config;
import se.bratato.api.models.chat.response.GetConversation;
import se.bratato.api.models.chat.response.GetConversations;
import se.bratato.api.models.chat.response.GetMessages;
import se.bratato.api.models.request.BuyNow;
import se.bratato.api.models.request.BuyNowUpdate;
import se.bratato.api.models.request.ChangePassword;
import se.bratato.api.models.request.ContactSupport;
import se.bratato.api.models.request.CreateAccount;
import se.bratato.api.models.request.DeleteAccount;
import se.bratato.api.models.request.DeleteAd;
import se.bratato.api.models.request.DeletePhoneNumberRequest;
import se.bratato.api.models.request.JobSeekerProfileRequest;
import se.bratato.api.models.request.PasswordResetToken;
import se.bratato.api.models.request.PaymentCheckoutParams;
import se.bratato.api.models.request.Phone;
import se.bratato.api.models.request.PhoneCode;
import se.bratato.api.models.request.PhoneSessionRequest;
import se.bratato.api.models.request.PostAd;
import se.bratato.api.models.request.PostLead;
import se.bratato.api.models.request.PriceStateRequest;
import se.bratato.api.models.request.ReportAd;
import se.bratato.api.models.request.RequestProductUpsell;
import se.bratato.api.models.request.SaveSearch;
import se.bratato.api.models.request.SavedSearchDeleteRequest;
import se.bratato.api.models.request.SavedSearchNotification;
import se.bratato.api.models.request.SavedSearchNotificationRequest;
import se.bratato.api.models.request.SendMessage;
import se.bratato.api.models.request.SendReply;
import se.bratato.api.models.request.SendRepublishAds;
import se.bratato.api.models.request.SuggestShop;
import se.bratato.api.models.request.UpdateProfile;
import se.bratato.api.models.request.VoucherPayment;
import se.bratato.api.models.request.facebook.CreateSession;
import se.bratato.api.models.response.AdProducts;
import se.bratato.api.models.response.BannerResponse;
import se.bratato.api.models.response.GetAccount;
import se.bratato.api.models.response.GetAccountShop;
import se.bratato.api.models.response.GetAccountStats;
import se.bratato.api.models.response.GetAccountSubscriptions;
import se.bratato.api.models.response.GetAd;
import se.bratato.api.models.response.GetAds;
import se.bratato.api.models.response.GetAreaGuide;
import se.bratato.api.models.response.GetLeadGenerationForm;
import se.bratato.api.models.response.GetProjectReview;
import se.bratato.api.models.response.GetSafeBuy;
import se.bratato.api.models.response.GetSaveSearchResponse;
import se.bratato.api.models.response.GetSerp;
import se.bratato.api.models.response.GetShop;
import se.bratato.api.models.response.GuideReviewResponse;
import se.bratato.api.models.response.PaymentRedirectInfo;
import se.bratato.api.models.response.PhoneLoginResponse;
import se.bratato.api.models.response.PhoneLoginVerificationResponse;
import se.bratato.api.models.response.PriceStatsResponse;
import se.bratato.api.models.response.RepublishAds;
import se.bratato.api.models.response.SaveSearchResponse;
import se.bratato.api.models.response.SaveSearchesResponse;
import se.bratato.api.models.response.SessionAccount;
import se.bratato.api.models.response.SimpleAd;
import se.bratato.api.models.response.SlugConfigResponse;
import se.bratato.api.models.response.UploadFile;
import se.bratato.api.models.response.UploadImage;
import se.bratato.api.models.response.UpsellPackages;
import se.bratato.api.rx.RxRequest;
import se.bratato.models.GetBuyNowLocations;
import se.bratato.mvvm.model.PopularBrand;
import se.bratato.mvvm.model.PopularCategory;
import se.bratato.mvvm.model.PopularModel;
import se.bratato.mvvm.model.dsd.DealsOfDay;
import se.bratato.mvvm.model.dsd.DsdCategories;
import se.bratato.mvvm.model.dsd.DsdFeaturedShop;
import se.bratato.mvvm.model.dsd.DsdPopularItemsSections;
import se.bratato.mvvm.model.dsd.RecentlyViewedAds;
import se.bratato.mvvm.model.dsd.reqeust.LocalViewedAds;
import se.bratato.mvvm.model.shoppopup.ShopPopupSuggestions;
import se.bratato.mvvm.model.shoppopup.request.ShopContext;
import se.bratato.mvvm.model.shoppopup.request.ShopSearchRequest;

import text.StringUtils;

/**
 * Static class that wraps all api calls into Rx.
 */
public final class ApiWrapper {

    /**
     * Private so the class is never instantiated; every member is static and reached through the
     * class name.
     */
    private ApiWrapper() {
    }

    /**
     * One callback shared by nearly all requests in this class. The method reference lets
     * HttpRequest hand a header map to applyRequiredVersions, so any map carrying version headers
     * updates the caches and runs the app version check. Because it is a single static instance,
     * calls made on different threads all reach the same caches and checker.
     */
    private static final HttpHeaders HEADER_HANDLER = ApiWrapper::applyRequiredVersions;

    /**
     * Get a serp from the API.
     * @return the response object.
     */
    public static Observable<GetSerp> getSerp() {
        // The anonymous RxRequest supplies only the request. asObservable(GetSerp.class) parses
        // the reply into a GetSerp for subscribers. The top_ads=2 parameter is fixed here, and
        // also in getSerp(HttpQuery) and getShopAds.
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // headerHandler and get() each return the HttpRequest, so the configured request
                // can be returned straight from the chain.
                return new HttpRequest("/serp?top_ads=2").headerHandler(HEADER_HANDLER).get();
            }
        }.asObservable(GetSerp.class);
    }

    /**
     * Get a serp from the given url.
     * @param absoluteUrl the url to request.
     * @return the response object.
     */
    public static Observable<GetSerp> getSerp(final String absoluteUrl) {
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // The caller's URL is used exactly as given, with the shared handler attached.
                // Nothing is added, so top_ads is present only if the URL already contains it.
                return new HttpRequest(absoluteUrl).headerHandler(HEADER_HANDLER).get();
            }
        }.asObservable(GetSerp.class);
    }

    /**
     * The query is read inside request(), not when getSerp is called. Whatever
     * serpQuery.toString() returns is placed after top_ads=2&: a query whose string is q=bike
     * gives /serp?top_ads=2&q=bike.
     */
    public static Observable<GetSerp> getSerp(final HttpQuery serpQuery) {
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                return new HttpRequest("/serp?top_ads=2&%s", serpQuery.toString()).headerHandler(HEADER_HANDLER).get();
            }
        }.asObservable(GetSerp.class);
    }

    /**
     * Uses the same request as getSerp(String), but the reply at that URL is parsed as GetAds
     * rather than GetSerp. The URL therefore decides which kind of list comes back.
     */
    public static Observable<GetAds> getAds(final String absoluteUrl) {
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                return new HttpRequest(absoluteUrl).headerHandler(HEADER_HANDLER).get();
            }
        }.asObservable(GetAds.class);
    }

    /**
     * Update the account profile.
     */
    public static Observable<se.bratato.api.models.response.UpdateProfile> updateProfile(UpdateProfile updateProfile) {
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // PUTs the request model to /account/profile. The result type is the response-side
                // UpdateProfile, written fully qualified because the imported request class has
                // the same simple name.
                return new HttpRequest("/account/profile").headerHandler(HEADER_HANDLER).put(updateProfile);
            }
        }.asObservable(se.bratato.api.models.response.UpdateProfile.class);
    }

    /**
     * Fetch a SafeBuy from the API.
     * @param id id of the ad for which the safe buy is requested.
     * @return the response object.
     */
    public static Observable<GetSafeBuy> getSafeBuy(final String id) {
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // The ad id fills the single path slot, so id 42 gives /safe_buy/42.
                return new HttpRequest("/safe_buy/%s", id).headerHandler(HEADER_HANDLER).get();
            }
        }.asObservable(GetSafeBuy.class);
    }

    /**
     * Send a buy now request to the API.
     * @param buyNow the payload to send.
     * @return an observable of the call.
     */
    public static Observable<HttpResponse> buyNow(final BuyNow buyNow) {
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // POSTs the payload and emits the raw HttpResponse instead of a model. Checking
                // the status and reading the body are left to the subscriber.
                return new HttpRequest("/offer/buy_now").headerHandler(HEADER_HANDLER).post(buyNow);
            }
        }.asObservable();
    }

    /**
     * Update safe buy order.
     * @param buyNowUpdate the payload to send.
     * @return an observable of the call.
     */
    public static Observable<HttpResponse> updateBuyNowOrder(final BuyNowUpdate buyNowUpdate) {
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // The update is sent with POST rather than PUT. Like buyNow, it emits the raw
                // HttpResponse.
                return new HttpRequest("/offer/update_payment").headerHandler(HEADER_HANDLER).post(buyNowUpdate);
            }
        }.asObservable();
    }

    /**
     * Fetch an Ad from the API.
     * @param id id of the ad to fetch.
     * @param similarAdsLimit limit of similar ads to be fetched.
     * @return the response object.
     */
    public static Observable<GetAd> getAd(final String id, final int similarAdsLimit) {
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // The id fills %s and the limit fills %d, so getAd("abc", 5) requests
                // /ads/abc?similar_ads=5. A zero or negative limit is sent as written; no bounds
                // check is made here.
                return new HttpRequest("/ads/%s?similar_ads=%d", id, similarAdsLimit)
                        .headerHandler(HEADER_HANDLER)
                        .get();
            }
        }.asObservable(GetAd.class);
    }

    public static Observable<BannerResponse> getBanners(final String bannerParameters) {
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // The parameter string is appended verbatim with no separator: "?page=1" yields
                // /banners?page=1. A null argument would be concatenated as the text null by Java
                // string concatenation.
                return new HttpRequest("/banners" + bannerParameters).headerHandler(HEADER_HANDLER).get();
            }
        }.asObservable(BannerResponse.class);
    }

    /**
     * Get all ads with a certain state.
     * @param state the state of the ads to retrieve.
     * @return the response object.
     */
    public static Observable<GetAds> getAds(final SimpleAd.Status state) {
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // The query uses the status's getKey() value, not its enum name. A status whose
                // key is active gives /ads?state=active. A null state throws NullPointerException
                // when request() runs.
                return new HttpRequest("/ads?state=%s", state.getKey()).headerHandler(HEADER_HANDLER).get();
            }
        }.asObservable(GetAds.class);
    }

    /**
     * Get all favorite ads for the logged in account.
     * @return the response object.
     */
    public static Observable<GetAds> getFavoriteAds() {
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // Uses the same /ads endpoint as getAds(Status), filtered by favorites=true. The
                // reply carries full ad models, whereas getFavorites returns only ids.
                return new HttpRequest("/ads?favorites=true").headerHandler(HEADER_HANDLER).get();
            }
        }.asObservable(GetAds.class);
    }

    /**
     * Get the ids of the favorite ads.
     * @return the response object.
     */
    public static Observable<String[]> getFavorites() {
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // The body is parsed directly into a String array of ad ids, so this call needs
                // the endpoint to answer with a bare JSON array rather than an object.
                return new HttpRequest("/favorites").headerHandler(HEADER_HANDLER).get();
            }
        }.asObservable(String[].class);
    }

    /**
     * Add an ad as favorite.
     * @param id the ad id.
     */
    public static Completable addFavorite(final String id) {
        // Completable.create runs the lambda for each subscriber and subscribes to the request.
        // The first emitted response completes the Completable and discards its body; an error is
        // passed on as is. Once the emitter has terminated, RxJava ignores any later signal.
        return Completable.create(emitter -> new RxRequest() {
            @Override
            protected HttpRequest request() {
                // POST with no body; the ad id in the path alone names the favourite to add.
                return new HttpRequest("/favorites/%s", id).headerHandler(HEADER_HANDLER).post();
            }
        }.asObservable().subscribe((o) -> emitter.onComplete(), error -> emitter.onError(error)));
    }

    /**
     * Remove an ad from favorites.
     * @param id the ad id.
     */
    public static Completable deleteFavorite(final String id) {
        return Completable.create(emitter -> new RxRequest() {
            @Override
            protected HttpRequest request() {
                // Sends DELETE to the same path that addFavorite posts to, so together the two add
                // and remove one favourite by ad id.
                return new HttpRequest("/favorites/%s", id).headerHandler(HEADER_HANDLER).delete();
            }
        }.asObservable().subscribe((o) -> emitter.onComplete(), error -> emitter.onError(error)));
    }

    /**
     * Send a message to a seller.
     * @param id id of the ad in which the message should be send.
     * @param reply the payload to send.
     * @return a completable that completes if the call was successful.
     */
    public static Completable sendAdReply(final String id, final SendReply reply) {
        return Completable.create(emitter -> new RxRequest() {
            @Override
            protected HttpRequest request() {
                // Posts the reply payload under the ad's replies path. Success and failure are
                // reported through the same Completable adaptation used by addFavorite.
                return new HttpRequest("/ads/%s/replies", id).headerHandler(HEADER_HANDLER).post(reply);
            }
        }.asObservable().subscribe((s) -> emitter.onComplete(), error -> emitter.onError(error)));
    }

    /**
     * Send a message to a Shop.
     * @param id id of the shop in which the message should be send.
     * @param sendMessage the payload to send.
     * @return a completable that completes if the call was successful.
     */
    public static Completable contactShop(final String id, final SendMessage sendMessage) {
        return Completable.create(emitter -> new RxRequest() {
            @Override
            protected HttpRequest request() {
                // Posts to /shops/{id}/contact. It differs from contactPropertyShop only in the
                // path prefix; both take a SendMessage payload.
                return new HttpRequest("/shops/%s/contact", id).headerHandler(HEADER_HANDLER).post(sendMessage);
            }
        }.asObservable().subscribe((s) -> emitter.onComplete(), error -> emitter.onError(error)));
    }

    /**
     * Send a message to a sub shop.
     * @param id id of the sub shop in which the message should be send.
     * @param sendMessage the payload to send.
     * @return a completable that completes if the call was successful.
     */
    public static Completable contactPropertyShop(final String id, final SendMessage sendMessage) {
        return Completable.create(emitter -> new RxRequest() {
            @Override
            protected HttpRequest request() {
                // Uses /sub_shops instead of /shops; the payload type is shared with contactShop.
                return new HttpRequest("/sub_shops/%s/contact", id).headerHandler(HEADER_HANDLER).post(sendMessage);
            }
        }.asObservable().subscribe((s) -> emitter.onComplete(), error -> emitter.onError(error)));
    }

    /**
     * Apply to an ad via the dashboard.
     * @param id id of the ad to apply to.
     * @return an observable of the call.
     */
    public static Observable<HttpResponse> applyViaDashBoard(final String id) {
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // Posts a fresh Object as the body instead of calling post() with no argument, so
                // this request always carries a body. The raw response is emitted.
                return new HttpRequest("/ads/%s/dashboard_apply", id).headerHandler(HEADER_HANDLER).post(new Object());
            }
        }.asObservable();
    }

    /**
     * Report an ad to the API.
     * @param id id of the ad in which to report.
     * @param reportAd the payload to send.
     * @return a completable that completes if the call was successful.
     */
    public static Completable sendAdReport(final String id, final ReportAd reportAd) {
        return Completable.create(emitter -> new RxRequest() {
            @Override
            protected HttpRequest request() {
                // The ad id chooses the ad in the path and the ReportAd payload is the body. Only
                // completion or error reaches the caller.
                return new HttpRequest("/ads/%s/reports", id).headerHandler(HEADER_HANDLER).post(reportAd);
            }
        }.asObservable().subscribe((s) -> emitter.onComplete(), error -> emitter.onError(error)));
    }

    /**
     * Attempt to create an account.
     * @param createAccount payload to be sent.
     * @return A session account response object.
     */
    public static Observable<SessionAccount> createAccount(final CreateAccount createAccount) {
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // POST to /account creates the account and returns a SessionAccount, the same
                // model that createSession and the social login calls return. Sign-up and login
                // therefore yield the same session type.
                return new HttpRequest("/account").headerHandler(HEADER_HANDLER).post(createAccount);
            }
        }.asObservable(SessionAccount.class);
    }

    public static Observable<GetAccount> getAccount() {
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // GET on the same /account path that createAccount posts to and deleteAccount
                // deletes, parsed as GetAccount.
                return new HttpRequest("/account").headerHandler(HEADER_HANDLER).get();
            }
        }.asObservable(GetAccount.class);
    }

    public static Observable<SessionAccount> changePassword(final ChangePassword changePassword) {
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // PUTs the ChangePassword payload. The reply is parsed as a SessionAccount rather
                // than an account model.
                return new HttpRequest("/account/password").headerHandler(HEADER_HANDLER).put(changePassword);
            }
        }.asObservable(SessionAccount.class);
    }

    /**
     * Get the account statistics, or empty statistics when the request fails.
     */
    public static Observable<GetAccountStats> getAccountStatistics() {
        // Single.create converts the raw response into a model. On success the item is cast to
        // HttpResponse and parsed with getModel. Any error, including an HTTP failure, is replaced
        // by an AccountStatsVoid, so the returned Observable emits one value and does not report
        // request errors.
        return Single.<GetAccountStats>create(emitter -> new RxRequest() {
            @Override
            protected HttpRequest request() {
                return new HttpRequest("/account/stats").headerHandler(HEADER_HANDLER).get();
            }
        }.asObservable().subscribe(
                response -> emitter.onSuccess(((HttpResponse) response).getModel(GetAccountStats.class)),
                error -> emitter.onSuccess(new GetAccountStats.AccountStatsVoid()))).toObservable();
    }

    /**
     * Get the account shop, or an empty shop when the request fails.
     */
    public static Observable<GetAccountShop> getAccountShop() {
        // Same fallback pattern as getAccountStatistics: a successful body is parsed as
        // GetAccountShop, and any error becomes a ShopVoid. Subscribers therefore cannot tell a
        // failed call from a shop-less account unless they check for the placeholder type.
        return Single.<GetAccountShop>create(emitter -> new RxRequest() {
            @Override
            protected HttpRequest request() {
                return new HttpRequest("/account/shop").headerHandler(HEADER_HANDLER).get();
            }
        }.asObservable().subscribe(response -> emitter.onSuccess(((HttpResponse) response).getModel(GetAccountShop.class)),
                error -> emitter.onSuccess(new GetAccountShop.ShopVoid()))).toObservable();
    }

    /**
     * Get the account subscriptions, or empty subscriptions when the request fails.
     */
    public static Observable<GetAccountSubscriptions> getAccountSubscriptions() {
        // Successful replies become GetAccountSubscriptions, and every error becomes an
        // AccountSubscriptionVoid. As with the two calls above, this makes the stream emit exactly
        // one item.
        return Single.<GetAccountSubscriptions>create(emitter -> new RxRequest() {
            @Override
            protected HttpRequest request() {
                return new HttpRequest("/account/subscriptions").headerHandler(HEADER_HANDLER).get();
            }
        }.asObservable().subscribe(
                response -> emitter.onSuccess(((HttpResponse) response).getModel(GetAccountSubscriptions.class)),
                error -> emitter.onSuccess(new GetAccountSubscriptions.AccountSubscriptionVoid()))).toObservable();
    }

    /**
     * Check whether an account exists; a 404 response means it does not.
     */
    public static Observable hasAccount(final LoginAccountType type, final String account) {
        // Wraps the lookup in a Single of Boolean: any successful reply means true. The return
        // type is raw, so callers receive Object items and must cast them.
        return Single.create(emitter -> new RxRequest() {
            @Override
            protected HttpRequest request() {
                // type.toString() becomes the query key and account the value, so a type whose
                // string is phone with account 123 gives /existing_account?phone=123.
                return new HttpRequest("/existing_account?%s=%s", type.toString(), account).headerHandler(HEADER_HANDLER).get();
            }
        }.asObservable().subscribe(o -> emitter.onSuccess(true), e -> {
            Throwable error = e;
            // Only the error's cause is inspected. When that cause is an HttpException with code
            // 404, false is emitted. Every other error reaches the subscriber, including an
            // HttpException delivered directly rather than as the cause.
            if (error.getCause() instanceof HttpException && ((HttpException) error.getCause()).getCode() == 404) {
                emitter.onSuccess(false);
            } else {
                emitter.onError(error);
            }
        })).toObservable();
    }

    /**
     * Attempt to create a session.
     * @param createSession payload to be sent.
     * @return A session account response object.
     */
    public static Observable<SessionAccount> createSession(final se.bratato.api.models.request.CreateSession createSession) {
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // POSTs the credentials payload to /sessions. The parameter is written fully
                // qualified because the imported CreateSession is the facebook model.
                return new HttpRequest("/sessions").headerHandler(HEADER_HANDLER).post(createSession);
            }
        }.asObservable(SessionAccount.class);
    }

    /**
     * Attempt to create a google session.
     * @param createSession payload to be sent.
     * @return A session account response object.
     */
    public static Observable<SessionAccount> createGoogleSession(final
            se.bratato.api.models.request.google.CreateSession createSession) {
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // Same shape as createSession, but posted to /sessions/google with the google
                // request model.
                return new HttpRequest("/sessions/google").headerHandler(HEADER_HANDLER).post(createSession);
            }
        }.asObservable(SessionAccount.class);
    }

    /**
     * Request a login code for the user's phone number.
     * @return the phone login response.
     */
    public static Observable<PhoneLoginResponse> phoneLogin(final String phoneNumber) {
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // GET with the phone number in the query; the reply is parsed as
                // PhoneLoginResponse.
                return new HttpRequest("verifications/phone_login?phone=%S", phoneNumber).headerHandler(HEADER_HANDLER).get();
            }
        }.asObservable(PhoneLoginResponse.class);
    }

    /**
     * Verify the user's phone number by using otp.
     * @return response(token + account details)
     */
    public static Observable<PhoneLoginVerificationResponse> phoneLoginVerification(String phoneNumber, String otp) {
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // Both the phone number and the code are sent in the query string, and the POST
                // carries no body.
                return new HttpRequest("sessions/phone_login_verification?phone=%S&verification_code=%S", phoneNumber, otp)
                        .headerHandler(HEADER_HANDLER).post();
            }
        }.asObservable(PhoneLoginVerificationResponse.class);
    }

    /**
     * Logins / Creates a session for the user.
     * @return response(token + account details)
     */
    public static Observable<PhoneLoginVerificationResponse> phoneLoginWithSession(PhoneSessionRequest phoneSession) {
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // POSTs the PhoneSessionRequest payload and returns the same model as
                // phoneLoginVerification, so both paths end with a token and account details.
                return new HttpRequest("sessions/phone_login").headerHandler(HEADER_HANDLER).post(phoneSession);
            }
        }.asObservable(PhoneLoginVerificationResponse.class);
    }

    public static Observable<HttpResponse> verifyPhoneNumberInPostAd(String phone) {
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // GET under /verifications/phone with the number in the query. The raw
                // HttpResponse is emitted for the caller to read.
                return new HttpRequest("/verifications/phone/verification?phone=%s", phone).headerHandler(HEADER_HANDLER).get();
            }
        }.asObservable();
    }

    /**
     * Attempt to create a facebook session.
     * @param createSession payload to be sent.
     * @return A session account response object.
     */
    public static Observable<SessionAccount> createFacebookSession(final CreateSession createSession) {
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // The plain CreateSession type here is the imported facebook request model. The
                // email and google variants above are written fully qualified.
                return new HttpRequest("/sessions/facebook").headerHandler(HEADER_HANDLER).post(createSession);
            }
        }.asObservable(SessionAccount.class);
    }

    public static Completable requestToken(final PasswordResetToken passwordResetToken) {
        return Completable.create(emitter -> new RxRequest() {
            @Override
            protected HttpRequest request() {
                // POSTs the reset request to /password_resets. The Completable reports only
                // success or failure; any response body is dropped.
                return new HttpRequest("/password_resets").headerHandler(HEADER_HANDLER).post(passwordResetToken);
            }
        }.asObservable().subscribe((s) -> emitter.onComplete(), error -> emitter.onError(error)));
    }

    /**
     * Fetch the categories from the API.
     * @param language current language, used when getting the categories.
     * @return the response observable.
     */
    public static Observable<HttpResponse> getCategories(final String language) {
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // The Accept-Language header is added after the shared handler, so the language is
                // sent with the request. The raw response is emitted, leaving parsing and storage
                // to the caller.
                return new HttpRequest("/categories")
                        .headerHandler(HEADER_HANDLER)
                        .header("Accept-Language", language).get();
            }
        }.asObservable();
    }

    /**
     * Fetch the memberships from the API.
     * @param language current language, used when getting the memberships.
     * @return the response observable.
     */
    public static Observable<HttpResponse> getMemberships(final String language) {
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // Same request shape as getCategories, for /memberships, with the language in
                // Accept-Language.
                return new HttpRequest("/memberships")
                        .headerHandler(HEADER_HANDLER)
                        .header("Accept-Language", language).get();
            }
        }.asObservable();
    }

    /**
     * Fetch the locations from the API.
     * @param language current language, used when getting the locations.
     * @return the response observable.
     */
    public static Observable<HttpResponse> getLocations(final String language) {
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // Same request shape as getCategories, for /locations, with the language in
                // Accept-Language.
                return new HttpRequest("/locations")
                        .headerHandler(HEADER_HANDLER)
                        .header("Accept-Language", language).get();
            }
        }.asObservable();
    }

    /**
     * Fetch the filters from the API.
     * @param language current language, used when getting the filters.
     * @return the response observable.
     */
    public static Observable<HttpResponse> getFiltersMapping(final String language) {
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // Same request shape as getCategories. The filters mapping lives under
                // /configurations rather than at its own top-level path.
                return new HttpRequest("/configurations/filters_mapping")
                        .headerHandler(HEADER_HANDLER)
                        .header("Accept-Language", language).get();
            }
        }.asObservable();
    }

    /**
     * Verify the current user's phone number using the supplied code.
     * @param phoneCode the phone code to post.
     * @return An observable with the account.
     */
    public static Observable<GetAccount> verifyPhoneAuthenticated(final PhoneCode phoneCode) {
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // Same endpoint and payload as verifyPhone. Here the reply is parsed as GetAccount
                // instead of being emitted raw.
                return new HttpRequest("/verifications/phone/verify")
                        .headerHandler(HEADER_HANDLER)
                        .post(phoneCode);
            }
        }.asObservable(GetAccount.class);
    }

    /**
     * Verify the user's account.
     * @return the updated account.
     */
    public static Observable<SessionAccount> verifyAccount(final String verificationToken) {
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // The token goes into the path and the PUT has no body, so a token t1 gives
                // /verifications/t1.
                return new HttpRequest("/verifications/%s", verificationToken).headerHandler(HEADER_HANDLER).put();
            }
        }.asObservable(SessionAccount.class);
    }

    /**
     * Verify the current user's phone number using the supplied code.
     * @param phoneCode the phone code to post.
     * @return an observable of the call.
     */
    public static Observable<HttpResponse> verifyPhone(final PhoneCode phoneCode) {
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // Posts the code to the same path as verifyPhoneAuthenticated, but leaves the raw
                // HttpResponse to the caller.
                return new HttpRequest("/verifications/phone/verify")
                        .headerHandler(HEADER_HANDLER)
                        .post(phoneCode);
            }
        }.asObservable();
    }

    /**
     * Resend the verification code for the given phone number.
     * @param phone the phone number on which to resend the verification code.
     * @return an observable of the call.
     */
    public static Observable<HttpResponse> resendVerificationCode(final Phone phone) {
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // Sends the Phone payload with PUT rather than POST, to the resend path under
                // /verifications/phone.
                return new HttpRequest("/verifications/phone/resend")
                        .headerHandler(HEADER_HANDLER)
                        .put(phone);
            }
        }.asObservable();
    }

    /**
     * Send the payload to create the ad.
     * @return the ad response.
     */
    public static Observable<se.bratato.api.models.response.PostAd> postAd(final PostAd postAd,
                             final String adFormVersion,
                             final HttpHeaders httpHeaderHandler) {
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // Uses the caller's httpHeaderHandler instead of HEADER_HANDLER, so version
                // headers are processed only if that handler does so. The form version is sent in
                // the Ad-Form-Version header alongside the PostAd body.
                return new HttpRequest("/ads")
                        .headerHandler(httpHeaderHandler)
                        .header("Ad-Form-Version", adFormVersion)
                        .post(postAd);
            }
        }.asObservable(se.bratato.api.models.response.PostAd.class);
    }

    /**
     * Send the payload to edit the ad.
     * @return the ad response.
     */
    public static Observable<se.bratato.api.models.response.PostAd> editAd(final PostAd postAd,
                             final String id,
                             final String adFormVersion,
                             final HttpHeaders httpHeaderHandler) {
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // Same as postAd, but PUT to /ads/{id}. The id fills the path, and the form
                // version and header handler are applied the same way.
                return new HttpRequest("/ads/%s", id)
                        .headerHandler(httpHeaderHandler)
                        .header("Ad-Form-Version", adFormVersion)
                        .put(postAd);
            }
        }.asObservable(se.bratato.api.models.response.PostAd.class);
    }

    /**
     * Delete the ad.
     * @param adId the id of the ad to delete
     * @return a completable that completes if the call was successful.
     */
    public static Completable deleteAd(final String adId, final DeleteAd deleteAd) {
        return Completable.create(emitter -> new RxRequest() {
            @Override
            protected HttpRequest request() {
                // DELETE with a body: the DeleteAd payload travels with the request, unlike
                // deleteFavorite, which sends none.
                return new HttpRequest("/ads/%s", adId)
                        .headerHandler(HEADER_HANDLER)
                        .delete(deleteAd);
            }
        }.asObservable().subscribe((s) -> emitter.onComplete(), error -> emitter.onError(error)));
    }

    public static Completable confirmAd(final String adId) {
        return Completable.create(emitter -> new RxRequest() {
            @Override
            protected HttpRequest request() {
                // POST with no body to the ad's confirmation path. Any successful reply completes
                // the Completable.
                return new HttpRequest("/ads/%s/confirmation", adId)
                        .headerHandler(HEADER_HANDLER)
                        .post();
            }
        }.asObservable().subscribe((s) -> emitter.onComplete(), error -> emitter.onError(error)));
    }

    /**
     * Send the post price stats request.
     * @param  request  the price stats request.
     * @return An observable with the price stats response.
     */
    public static Observable<PriceStatsResponse> postPriceStats(final PriceStateRequest request) {
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // POSTs the PriceStateRequest to the price stats path under /iris and parses the
                // reply as PriceStatsResponse.
                return new HttpRequest("/iris/price_stats")
                        .headerHandler(HEADER_HANDLER).post(request);
            }
        }.asObservable(PriceStatsResponse.class);
    }

    /**
     * Get the post ad form configuration from the API.
     * @return the response observable.
     */
    public static Observable<HttpResponse> getPostAdForm(final int categoryId, final int locationId,
                                    final String adType) {
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // The two ints fill the %d slots and adType fills %s, so 10, 3 and sell give
                // /post_ad_forms/10/3/sell.
                return new HttpRequest("/post_ad_forms/%d/%d/%s", categoryId, locationId, adType)
                        .headerHandler(HEADER_HANDLER)
                        .get();
            }
        }.asObservable();
    }

    public static Observable<HttpResponse> getPostAdForm(final int categoryId, final int locationId,
                                    final String adType, final String treeFields,
                                    final String parent) {
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // treeFields and parent are each quoted inside a one-element bracketed list. For
                // example, brand and 55 give ?tree_fields=["brand"]&parents=["55"]. The values are
                // inserted exactly as given.
                return new HttpRequest("/post_ad_forms/%d/%d/%s?tree_fields=[\"%s\"]&parents=[\"%s\"]",
                        categoryId, locationId, adType, treeFields, parent)
                        .headerHandler(HEADER_HANDLER)
                        .get();
            }
        }.asObservable();
    }

    /**
     * Get the edit ad form configuration from the API.
     * @return the response observable.
     */
    public static Observable<HttpResponse> getEditAdForm(final String adId) {
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // The ad id fills the path; the raw form configuration is emitted.
                return new HttpRequest("/edit_ad_forms/%s", adId)
                        .headerHandler(HEADER_HANDLER)
                        .get();
            }
        }.asObservable();
    }

    public static Observable<HttpResponse> getEditAdForm(final String adId, final String treeFields,
                                    final String parent) {
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // Same tree_fields and parents pattern as the second getPostAdForm, keyed by ad id
                // instead of category, location and type.
                return new HttpRequest("/edit_ad_forms/%s?tree_fields=[\"%s\"]&parents=[\"%s\"]",
                        adId, treeFields, parent)
                        .headerHandler(HEADER_HANDLER)
                        .get();
            }
        }.asObservable();
    }

    /**
     * Republish the ads specified in the ids array.
     * @param ids the id of the Ads that need to be re-published.
     * @return an observable containing the result.
     */
    public static Observable<RepublishAds> republishAds(final List<String> ids) {
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // The payload is built inside request() rather than when republishAds is called.
                // An empty list is passed through without a check.
                final SendRepublishAds payload = new SendRepublishAds(ids);
                return new HttpRequest("/ads/state/republish").headerHandler(HEADER_HANDLER).put(payload);
            }
        }.asObservable(RepublishAds.class);
    }

    /**
     * Post leads to be applied to the Ad.
     * @param postLead payload to be send.
     * @return a completable that completes if the call was successful.
     */
    public static Completable postLeads(final PostLead postLead) {
        return Completable.create(emitter -> new RxRequest() {
            @Override
            protected HttpRequest request() {
                // POSTs the lead to /leads/create. The Completable carries only success or
                // failure.
                return new HttpRequest("/leads/create").headerHandler(HEADER_HANDLER).post(postLead);
            }
        }.asObservable().subscribe((s) -> emitter.onComplete(), error -> emitter.onError(error)));
    }

    public static Observable<GetProjectReview> getProjectReview(final String contentPageUrl) {
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // Requests the content page URL with a second constructor argument of false and no
                // header handler, so version headers in this reply are not applied.
                return new HttpRequest(contentPageUrl, false).get();
            }
        }.asObservable(GetProjectReview.class);
    }

    /**
     * Gets the lead generation scheme required.
     * @return the response observable.
     */
    public static Observable<GetLeadGenerationForm> getLeadGenerationForm(final int categoryId, final AdType adType) {
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // Uses adType.getKey() rather than the enum itself, so category 7 and a type keyed
                // sell give /lead_generation_forms/7/sell.
                return new HttpRequest("/lead_generation_forms/%d/%s", categoryId, adType.getKey())
                        .headerHandler(HEADER_HANDLER)
                        .get();
            }
        }.asObservable(GetLeadGenerationForm.class);
    }

    /**
     * Gets the area guide details.
     * @return the response observable.
     */
    public static Observable<GetAreaGuide> getAreaGuide(final String contentPageUrl) {
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // Same request shape as getProjectReview, with no header handler; only the parsed
                // model type differs.
                return new HttpRequest(contentPageUrl, false).get();
            }
        }.asObservable(GetAreaGuide.class);
    }

    /**
     * Fetch all chat config from the API.
     * @return the response object.
     */
    public static Observable<Config> getChatConfig() {
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // GET /chat/config with the shared handler, parsed as the chat Config model.
                return new HttpRequest("/chat/config").headerHandler(HEADER_HANDLER).get();
            }
        }.asObservable(Config.class);
    }

    /**
     * Fetch all conversations from the API.
     * @return the response object.
     */
    public static Observable<GetConversations> getAllConversations(final String archivedFields) {
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // A null archivedFields is replaced by an empty string, so the path is then just
                // /chat/conversations. Any other value is appended verbatim, so it must carry its
                // own separator.
                return new HttpRequest("/chat/conversations" + (archivedFields == null ? "" : archivedFields)).headerHandler(HEADER_HANDLER);
            }
        }.asObservable(GetConversations.class);
    }

    /**
     * Get conversation by ad id.
     * @return the response object.
     */
    public static Observable<GetConversation> getConversation(final String adId) {
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // The ad id selects the conversation through the ad_id query parameter.
                return new HttpRequest("/chat/conversation?ad_id=%s", adId).headerHandler(HEADER_HANDLER);
            }
        }.asObservable(GetConversation.class);
    }

    /**
     * Get conversation by channel name.
     * @return the response object.
     */
    public static Observable<GetConversation> getConversationByChannelName(final String channelName) {
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // Same endpoint as getConversation, but looked up with the conversation query
                // parameter instead of ad_id.
                return new HttpRequest("/chat/conversation?conversation=%s", channelName).headerHandler(HEADER_HANDLER);
            }
        }.asObservable(GetConversation.class);
    }

    /**
     * Fetch all messages of a single conversation.
     * @return the message response object.
     */
    public static Observable<GetMessages> getConversationMessages(final String queryString) {
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // Whatever query string the caller builds is placed after the ?, unchanged.
                return new HttpRequest("/chat/messages?%s", queryString).headerHandler(HEADER_HANDLER);
            }
        }.asObservable(GetMessages.class);
    }

    /**
     * Block Users.
     * @return the response object.
     */
    public static Observable<HttpResponse> blockUsers(final BlockUsers blockUsers) {
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // POSTs the BlockUsers payload and emits the raw response.
                return new HttpRequest("/chat/users/block").headerHandler(HEADER_HANDLER).post(blockUsers);
            }
        }.asObservable();
    }

    /**
     * Refresh Chat token.
     * @return the response object.
     */
    public static Observable<AuthToken> refreshChatToken() {
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // POST with no body under the v2 chat auth path; the reply is parsed as a new
                // AuthToken.
                return new HttpRequest("/chat/v2/auth").headerHandler(HEADER_HANDLER).post();
            }
        }.asObservable(AuthToken.class);
    }

    /**
     * Delete conversations.
     * @return the response object.
     */
    public static Observable<HttpResponse> deleteConversations(final DeleteConversations deleteConversations) {
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // DELETE with a DeleteConversations body, on the same collection path that
                // getAllConversations reads.
                return new HttpRequest("/chat/conversations").headerHandler(HEADER_HANDLER).delete(deleteConversations);
            }
        }.asObservable();
    }

    /**
     * Update a conversation.
     * @return the response object.
     */
    public static Observable<HttpResponse> updateConversation(final UpdateConversation updateConversation) {
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // PUT on the singular /chat/conversation path, which createConversation posts to
                // and getConversation reads.
                return new HttpRequest("/chat/conversation").headerHandler(HEADER_HANDLER).put(updateConversation);
            }
        }.asObservable();
    }

    /**
     * Create a conversation.
     * @return the response object.
     */
    @SuppressWarnings("WeakerAccess")
    public static Observable<GetConversation> createConversation(final Conversation conversation) {
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // POSTs the new conversation and parses the reply with the same GetConversation
                // model that getConversation uses.
                return new HttpRequest("/chat/conversation").headerHandler(HEADER_HANDLER).post(conversation);
            }
        }.asObservable(GetConversation.class);
    }


    public static Observable<UploadImage> uploadImage(byte[] bytes, String fileName, String contentType) {
        // The file body is built once, when uploadImage is called. Every request this RxRequest
        // builds therefore reuses the same bytes, file name and content type.
        final HttpFileBody body = new HttpFileBody(bytes, HttpFileBody.FileType.IMAGE, fileName, contentType);
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // POSTs the IMAGE-typed body to /images and parses the reply as UploadImage.
                return new HttpRequest("/images").headerHandler(HEADER_HANDLER).post(body);
            }
        }.asObservable(UploadImage.class);
    }


    public static Observable<UploadFile> uploadFile(byte[] bytes, String fileName, String contentType) {
        // Same as uploadImage, but the body is tagged FileType.FILE and posted to /files.
        final HttpFileBody body = new HttpFileBody(bytes, HttpFileBody.FileType.FILE, fileName, contentType);
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                return new HttpRequest("/files").headerHandler(HEADER_HANDLER).post(body);
            }
        }.asObservable(UploadFile.class);
    }

    /**
     * Gets My Resume forms.
     * @return the response observable.
     */
    public static Observable<HttpResponse> getMyResumeForms() {
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // GET for the job seeker profile forms, emitted raw for the caller to parse.
                return new HttpRequest("/job_seeker_profile/forms").headerHandler(HEADER_HANDLER).get();
            }
        }.asObservable();
    }


    /**
     * Updates My Profile.
     * @return the response observable.
     */
    public static Observable<HttpResponse> updateJobSeekerProfile(final
                                             JobSeekerProfileRequest jobSeekerProfileRequest,
                                             final String adFormVersion) {
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // The version string goes in the Job-Seeker-Profile-Form-Version header. The
                // parameter is named adFormVersion, but only this header carries it.
                return new HttpRequest("/job_seeker_profile")
                        .headerHandler(HEADER_HANDLER)
                        .header("Job-Seeker-Profile-Form-Version", adFormVersion)
                        .put(jobSeekerProfileRequest);
            }
        }.asObservable();
    }

    /**
     * Delete the account.
     * @return the response object.
     */
    public static Observable<HttpResponse> deleteAccount(final DeleteAccount deleteAccountRequest) {
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // DELETE /account with the DeleteAccount body. The same path serves read, create
                // and delete, depending on the HTTP method.
                return new HttpRequest("/account").headerHandler(HEADER_HANDLER).delete(deleteAccountRequest);
            }
        }.asObservable();
    }


    /**
     * Delete the account phone number.
     * @return the response object.
     */
    public static Observable<HttpResponse> deleteAccountPhoneNumber(final String phoneNumber) {
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // Wraps the number in a DeletePhoneNumberRequest and sends it as the DELETE body
                // to /account/phone.
                return new HttpRequest("/account/phone").headerHandler(HEADER_HANDLER)
                        .delete(new DeletePhoneNumberRequest(phoneNumber));
            }
        }.asObservable();
    }

    /**
     * Send a request to the support system.
     * @param contactSupport the payload to send.
     * @return a completable that completes if the call was successful.
     */
    public static Completable contactSupport(final ContactSupport contactSupport) {
        return Completable.create(emitter -> new RxRequest() {
            @Override
            protected HttpRequest request() {
                // POSTs the ContactSupport payload to /support_requests. The reply body is not
                // exposed.
                return new HttpRequest("/support_requests").headerHandler(HEADER_HANDLER).post(contactSupport);
            }
        }.asObservable().subscribe((s) -> emitter.onComplete(), error -> emitter.onError(error)));
    }

    public static Completable suggestShop(final String shopId, final SuggestShop suggestShop) {
        return Completable.create(emitter -> new RxRequest() {
            @Override
            protected HttpRequest request() {
                // The shop id fills the path and the SuggestShop payload is posted. Only
                // completion or error is reported.
                return new HttpRequest("/shops/%s/suggest", shopId).headerHandler(HEADER_HANDLER).post(suggestShop);
            }
        }.asObservable().subscribe((s) -> emitter.onComplete(), error -> emitter.onError(error)));
    }

    public static Observable<HttpResponse> deleteSavedSearch(final String savedSearchId) {
        // Wraps the single id in a one-element list for the delete request model. The payload is
        // built eagerly, before any subscription.
        ArrayList<String> ids = new ArrayList<>();
        ids.add(savedSearchId);
        final SavedSearchDeleteRequest deleteRequest = new SavedSearchDeleteRequest(ids);
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // DELETE on the /searches collection with the id list in the body, rather than on
                // /searches/{id}.
                return new HttpRequest("/searches").headerHandler(HEADER_HANDLER).delete(deleteRequest);
            }
        }.asObservable();
    }

    public static Observable<AdProducts> getAvailableProducts(final String id) {
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // Built by concatenation rather than a template, so a null id becomes the text
                // null in the path.
                return new HttpRequest("/ads/" + id + "/available_products").headerHandler(HEADER_HANDLER).get();
            }
        }.asObservable(AdProducts.class);
    }

    public static Observable<GetBuyNowLocations> getBuyNowLocations(final String url) {
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // The URL is requested as given, with no header handler, so version headers in
                // this reply are not applied.
                return new HttpRequest(url).get();
            }
        }.asObservable(GetBuyNowLocations.class);
    }

    public static Observable<DealsOfDay> getDealsOfDayAds() {
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // GET for the featured doorstep ads, parsed as DealsOfDay.
                return new HttpRequest("/ads/featured/doorstep").headerHandler(HEADER_HANDLER).get();
            }
        }.asObservable(DealsOfDay.class);
    }

    public static Observable<DsdCategories> getDsdAdCategories() {
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // Calls the home endpoint with doorstep=true and parses the reply as
                // DsdCategories.
                return new HttpRequest("/home?doorstep=true").headerHandler(HEADER_HANDLER).get();
            }
        }.asObservable(DsdCategories.class);
    }

    public static Observable<DsdFeaturedShop> getDsdFeaturedShop() {
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // GET for the featured doorstep shop, parsed as DsdFeaturedShop.
                return new HttpRequest("/shops/featured/doorstep").headerHandler(HEADER_HANDLER).get();
            }
        }.asObservable(DsdFeaturedShop.class);
    }

    public static Observable<DsdPopularItemsSections> getDsdPopularItemsSections() {
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // GET for the popular doorstep sections, parsed as DsdPopularItemsSections.
                return new HttpRequest("/ads/popular/doorstep").headerHandler(HEADER_HANDLER).get();
            }
        }.asObservable(DsdPopularItemsSections.class);
    }

    public static Observable<RecentlyViewedAds> getRecentlyViewedAds(final LocalViewedAds localViewedAds) {
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // POSTs the locally stored viewed-ads model. It is the only doorstep call in this
                // class that sends a body.
                return new HttpRequest("/ads/recent/doorstep").headerHandler(HEADER_HANDLER).post(localViewedAds);
            }
        }.asObservable(RecentlyViewedAds.class);
    }

    public static Observable<GuideReviewResponse[]> getGuideReview(final String url) {
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // The URL is used as given, with no header handler. The reply is parsed as an
                // array of GuideReviewResponse.
                return new HttpRequest(url).get();
            }
        }.asObservable(GuideReviewResponse[].class);
    }

    public static Observable<HttpResponse> getPayment(final String paymentCode) {
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // The payment code fills the path and the raw response is emitted.
                return new HttpRequest("/checkout/payment/%s", paymentCode).headerHandler(HEADER_HANDLER).get();
            }
        }.asObservable();
    }

    public static Observable<PaymentRedirectInfo> getPaymentRedirectInfo(final String checkoutApi,
                                             final PaymentCheckoutParams paymentCheckoutParams) {
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // checkoutApi is the whole path or URL, chosen by the caller. The params are
                // POSTed there and the reply is parsed as PaymentRedirectInfo.
                return new HttpRequest(checkoutApi).headerHandler(HEADER_HANDLER).post(paymentCheckoutParams);
            }
        }.asObservable(PaymentRedirectInfo.class);
    }

    public static Observable<HttpResponse> getVoucherBalance(final String voucherCode) {
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // The voucher code fills the path segment before /balance, and the raw response is
                // emitted.
                return new HttpRequest("/checkout/vouchers/%s/balance", voucherCode).headerHandler(HEADER_HANDLER).get();
            }
        }.asObservable();
    }

    public static Observable<HttpResponse> postVoucherPayment(final VoucherPayment payment) {
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // POSTs the VoucherPayment to the close path under /checkout/payment and emits the
                // raw response.
                return new HttpRequest("/checkout/payment/close").headerHandler(HEADER_HANDLER).post(payment);
            }
        }.asObservable();
    }

    public static Observable<PopularCategory> getPopularCategories() {
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // GET for the popular categories, parsed as PopularCategory.
                return new HttpRequest("/search/popular/categories").headerHandler(HEADER_HANDLER).get();
            }
        }.asObservable(PopularCategory.class);
    }

    public static Observable<PopularModel> getTreePopularChild(final int categoryId, final String brand, final String adType) {
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // The path slots are filled in the order categoryId, adType, brand, which differs
                // from the parameter order. Category 12, brand x and adType sell give
                // /search/popular/12/sell/x/models.
                return new HttpRequest("/search/popular/%d/%s/%s/models", categoryId, adType, brand)
                        .headerHandler(HEADER_HANDLER).get();
            }
        }.asObservable(PopularModel.class);
    }

    public static Observable<PopularBrand> getTreePopularParent(final int categoryId) {
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // The category id fills the single %d slot and the reply is parsed as
                // PopularBrand.
                return new HttpRequest("/search/popular/%d/brands", categoryId).headerHandler(HEADER_HANDLER).get();
            }
        }.asObservable(PopularBrand.class);
    }

    public static Observable<GetSaveSearchResponse> getSavedSearch(final String savedSearchId) {
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // The saved search id fills the path; the reply is a single GetSaveSearchResponse.
                return new HttpRequest("/searches/%s", savedSearchId).headerHandler(HEADER_HANDLER).get();
            }
        }.asObservable(GetSaveSearchResponse.class);
    }

    public static Observable<SaveSearchesResponse> getSavedSearches() {
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // GET on the /searches collection, the same path that saveSearch posts to and
                // deleteSavedSearch deletes from.
                return new HttpRequest("/searches").headerHandler(HEADER_HANDLER).get();
            }
        }.asObservable(SaveSearchesResponse.class);
    }

    public static Observable<SaveSearchResponse> saveSearch(final SaveSearch saveSearch) {
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // POSTs the SaveSearch payload to /searches and parses the created search as
                // SaveSearchResponse.
                return new HttpRequest("/searches").headerHandler(HEADER_HANDLER).post(saveSearch);
            }
        }.asObservable(SaveSearchResponse.class);
    }

    public static Observable<HttpResponse> updateSearchNotification(final String searchId, final boolean enabled) {
        // Builds the nested request once, at call time. The enabled flag goes into a
        // SavedSearchNotification, which is wrapped in the request sent as the PUT body.
        SavedSearchNotification notification = new SavedSearchNotification(enabled);
        final SavedSearchNotificationRequest notificationRequest = new SavedSearchNotificationRequest(notification);
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // PUT on the individual search path, changing only its notification setting.
                return new HttpRequest("/searches/%s", searchId).headerHandler(HEADER_HANDLER).put(notificationRequest);
            }
        }.asObservable();
    }

    public static Observable<GetShop> getShop(final String shopId) {
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // The shop id fills the path and the reply is parsed as GetShop.
                return new HttpRequest("/shops/%s", shopId).headerHandler(HEADER_HANDLER).get();
            }
        }.asObservable(GetShop.class);
    }

    public static Observable<GetSerp> getShopAds(final String shopId) {
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // Same serp endpoint, filtered by shop id, keeping top_ads=2.
                return new HttpRequest("/serp?top_ads=2&shop=%s", shopId).headerHandler(HEADER_HANDLER).get();
            }
        }.asObservable(GetSerp.class);
    }

    public static Observable<GetSerp> getShopAdsByQuery(final String shopId, final String query) {
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // Shop id and query fill the serp query, without top_ads. The query text is
                // inserted as given.
                return new HttpRequest("/serp?shop=%s&query=%s", shopId, query).headerHandler(HEADER_HANDLER).get();
            }
        }.asObservable(GetSerp.class);
    }

    /**
     * Get shop suggestions; the search request is sent as json in the query.
     */
    public static Observable<ShopPopupSuggestions> getShopSuggestions(final String query, final Integer categoryId) {
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // The request model is encoded to JSON each time request() runs and concatenated
                // after raw_json=. No further processing is done here.
                String rawJson = JsonEncoder.encode(new ShopSearchRequest(query, new ShopContext(categoryId)));
                return new HttpRequest("/search/suggestions?raw_json=" + rawJson).headerHandler(HEADER_HANDLER).get();
            }
        }.asObservable(ShopPopupSuggestions.class);
    }

    public static Observable<SlugConfigResponse> getSlugMappingConfiguration(final int categoryId, final String adType) {
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // Category id and ad type fill the two path slots; the reply is parsed as
                // SlugConfigResponse.
                return new HttpRequest("/configurations/slug/%d/%s", categoryId, adType)
                        .headerHandler(HEADER_HANDLER).get();
            }
        }.asObservable(SlugConfigResponse.class);
    }

    public static Observable<UpsellPackages> getUpsellPackages(final String adId) {
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // No header handler is attached here, unlike postProductUpsell below.
                return new HttpRequest("/product/upsell_packages?ad_id=%s", adId).get();
            }
        }.asObservable(UpsellPackages.class);
    }

    public static Observable<AdProducts> postProductUpsell(final String adId, final String productType, final String packageType) {
        // The upsell request is built eagerly from the three strings and reused by each request
        // built afterwards.
        final RequestProductUpsell productUpsell = new RequestProductUpsell(adId, productType, packageType);
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                return new HttpRequest("/product/upsell").headerHandler(HEADER_HANDLER).post(productUpsell);
            }
        }.asObservable(AdProducts.class);
    }

    public static Observable<GetSerp> getVertical(final String vertical) {
        return new RxRequest() {
            @Override
            protected HttpRequest request() {
                // The vertical fills the path, and banners=true is always added. The reply is
                // parsed as GetSerp.
                return new HttpRequest("/verticals/%s?banners=true", vertical).headerHandler(HEADER_HANDLER).get();
            }
        }.asObservable(GetSerp.class);
    }

    /* Apply required minimum and recommended versions from header
     */
    private static void applyRequiredVersions(Map headers) {
        // Walks every header entry once. Each Required-*-Version header is passed as a string to
        // its cache's applyVersion, and the two application version headers are parsed into ints.
        Set<Map.Entry<String, String>> headerEntries = headers.entrySet();
        // Both stay 0 when their header is absent, so the checker always receives a value. For
        // example, Required-Application-Version 120 with no recommended header leads to check(120,
        // 0).
        int minimumRecommended = 0;
        int minimumRequired = 0;
        for (Map.Entry<String, String> entry : headerEntries) {
            // Names are matched with StringUtils.equalsIgnoreCase. If the map held the same name
            // twice, the entry iterated last would set the int values, and each cache would be
            // called once per matching entry.
            if (StringUtils.equalsIgnoreCase(entry.getKey(), "Required-Categories-Version")) {
                CategoriesCache.INSTANCE.applyVersion(entry.getValue());
            } else if (StringUtils.equalsIgnoreCase(entry.getKey(), "Required-Locations-Version")) {
                LocationsCache.INSTANCE.applyVersion(entry.getValue());
            } else if (StringUtils.equalsIgnoreCase(entry.getKey(), "Required-Seo-Configurations-Version")) {
                SeoConfigurationsCache.INSTANCE.applyVersion(entry.getValue());
            } else if (StringUtils.equalsIgnoreCase(entry.getKey(), "Required-Memberships-Version")) {
                MembershipsCache.INSTANCE.applyVersion(entry.getValue());
            } else if (StringUtils.equalsIgnoreCase(entry.getKey(), "Recommended-Application-Version")) {
                // Integer.parseInt throws NumberFormatException on a non-numeric value. That ends
                // the loop, and AppVersionChecker is then not called for this map.
                minimumRecommended = Integer.parseInt(entry.getValue());
            } else if (StringUtils.equalsIgnoreCase(entry.getKey(), "Required-Application-Version")) {
                minimumRequired = Integer.parseInt(entry.getValue());
            }
        }
        // Called once per header map, after the loop, even when neither application version header
        // was present.
        AppVersionChecker.INSTANCE.check(minimumRequired, minimumRecommended);
    }

}
