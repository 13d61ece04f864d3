/*
 * Holds the signed-in account's state for the whole app in a single enum instance. The session,
 * login, profile, account id, pick-up code, phone numbers, favourites, job-seeker flag, chat token
 * and buy-now locations each sit in a CachedValue, while the seen-flags, membership data and
 * default location live in SharedPreferences. Network calls go through ApiWrapper and come back as
 * Rx streams whose doOnNext or doOnComplete hooks write the response into these caches as the
 * caller's subscription receives it. Changes are broadcast on PublishSubjects, which reach only
 * subscribers already attached. Whenever the stored session really changes, its token is mirrored
 * into the shared Authorization header.
 */
package account;

import android.content.SharedPreferences;
import android.util.Pair;

import com.bikroy.R;

import app.category.CategoryRegistry;
import app.location.LocationRepository;
import app.location.LocationTree;
import cache.CachedValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang3.ArrayUtils;
import text.StringUtils;

import preferences.PreferencesProvider;

import io.reactivex.rxjava3.subjects.PublishSubject;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;

import se.bratato.BratatoApplication;
import se.bratato.api.ApiWrapper;
import se.bratato.api.error.ErrorHandler;
import se.bratato.api.http.HttpHeaders;
import se.bratato.api.http.HttpRequest;
import se.bratato.api.http.HttpResponse;
import se.bratato.api.models.chat.response.AuthToken;
import se.bratato.api.models.request.ChangePassword;
import se.bratato.api.models.request.CreateAccount;
import se.bratato.api.models.request.CreateSession;
import se.bratato.api.models.request.DeleteAd;
import se.bratato.api.models.request.PhoneCode;
import se.bratato.api.models.request.PhoneSession;
import se.bratato.api.models.request.PhoneSessionRequest;
import se.bratato.api.models.response.Account;
import se.bratato.api.models.response.GetAccount;
import se.bratato.api.models.response.GetAccountSubscriptions;
import se.bratato.api.models.response.Login;
import se.bratato.api.models.response.PhoneLoginVerificationResponse;
import se.bratato.api.models.response.PhoneNumber;
import se.bratato.api.models.response.PostAd;
import se.bratato.api.models.response.Profile;
import se.bratato.api.models.response.Session;
import se.bratato.api.models.response.SessionAccount;
import se.bratato.api.models.response.SimpleAd;
import se.bratato.api.models.response.UpdateProfile;
import se.bratato.models.GetBuyNowLocations;

import io.reactivex.rxjava3.functions.Consumer;

import app.resources.PromoVariant;

import resources.StringResources;

// Singleton class that contains everything related to what account that is logged in and its details
public enum AccountManager {

    /**
     * The only instance; its constructor runs on first access to INSTANCE and restores the header
     * and preference-backed state described there.
     */
    INSTANCE;

    /**
     * Keys into the shared preferences; the default location is stored by its integer id, not as a
     * node.
     */
    private static final String PREF_STORED_DEFAULT_LOCATION = "PREF_STORED_DEFAULT_LOCATION";
    private static final String PREF_SEEN_INTRO = "PREF_SEEN_INTRO";
    private static final String PREF_SEEN_BUY_NOW_TOOLTIP = "PREF_SEEN_BUY_NOW_TOOLTIP";

    /**
     * In-memory copies of the two preference flags, read once in the constructor so later checks
     * need no preference lookup.
     */
    private boolean introSeen;
    private boolean buyNowTooltipSeen;

    /**
     * Error handler attached to postAd and editAd. Codes 0 and 426 go to the base ErrorHandler,
     * 410 is ignored, and any other code publishes 99 on errorCodes.
     */
    private final ErrorHandler errorHandler = new ErrorHandler() {
        @Override
        protected void onCode(final int code) {
            switch (code) {
                case 0:
                case 426:
                    super.onCode(code);
                    break;
                case 410:
                    break;
                default:
                    errorCodes.onNext(99);
            }
        }

    };

    /**
     * Passed with post and edit requests so that response headers asking for a newer category or
     * location version trigger a reload.
     */
    private final HttpHeaders headers = new VersionHeaders(this);

    private final SharedPreferences prefs = PreferencesProvider.getPreferences(BratatoApplication.appContext);

    /**
     * Each CachedValue is keyed by a name and cast back to the class given here on get();
     * clearSession sets every one of these ten caches to null.
     */
    private final CachedValue accountId = new CachedValue("accountId",
            String.class);
    private final CachedValue pickUpCode = new CachedValue(
            "accountPickUpCode", String.class);
    private final CachedValue profile = new CachedValue(
            "accountProfile", Profile.class);
    private final CachedValue login = new CachedValue(
            "accountLogin", Login.class);
    private final CachedValue session = new CachedValue(
            "session", Session.class);
    private final CachedValue phoneNumbers = new CachedValue(
            "phoneNumbers", PhoneNumber[].class);
    private final CachedValue favoriteIds = new CachedValue(
            "favoriteIds", String[].class);
    private final CachedValue jobSeekerProfile = new CachedValue(
            "jobSeekerProfile", Boolean.class);
    private final CachedValue buyNowLocations = new CachedValue("buyNowLocations",
            GetBuyNowLocations.class);
    private final CachedValue chatToken = new CachedValue("chatAuthToken",
            AuthToken.class);

    /**
     * The change subjects carry (old, new) pairs and are fed only when the matching store method
     * sees the value actually differ.
     */
    private final PublishSubject<Pair<Login, Login>> loginChanged = PublishSubject.create();
    private final PublishSubject<Pair<Profile, Profile>> profileChanged = PublishSubject.create();
    private final PublishSubject<Pair<Session, Session>> sessionChanged = PublishSubject.create();
    private final PublishSubject<PostAd> adPosted = PublishSubject.create();
    private final PublishSubject<PostAd> adEdited = PublishSubject.create();
    private final PublishSubject<String> adDeleted = PublishSubject.create();
    /**
     * Raw subjects: adConfirmed carries the confirmed ad id as a String, and membershipChanged a
     * plain marker Object.
     */
    private final PublishSubject adConfirmed = PublishSubject.create();
    private final PublishSubject<Pair<Boolean, SimpleAd>> favoriteChanged = PublishSubject.create();
    /**
     * Package-visible so VersionHeaders and VersionErrorHandler can publish 99 on it too.
     */
    final PublishSubject errorCodes = PublishSubject.create();
    private final PublishSubject membershipChanged = PublishSubject.create();

    /**
     * Set only through setLocationId, which replaces ids unknown to CategoryRegistry with null.
     */
    private Integer locationId;

    private LocationTree.LocationNode defaultLocation;

    AccountManager() {
        String token = null;
        final Session session = (Session) this.session.get();
        if (session != null) {
            token = session.getToken();
        }


        // Restores the header from the cached session, so requests sent right after start-up carry
        // the stored token without a new login; with no session, any Authorization header is
        // removed.
        applyAuthorizationHeader(token);

        // The contains check matters because getInt falls back to 0, which would otherwise be
        // looked up as a location id.
        if (prefs.contains(PREF_STORED_DEFAULT_LOCATION)) {
            final int defaultLocationId = prefs.getInt(PREF_STORED_DEFAULT_LOCATION, 0);
            this.defaultLocation = LocationRepository.INSTANCE.getLocationById(defaultLocationId);
        }
        introSeen = prefs.getBoolean(PREF_SEEN_INTRO, false);
        buyNowTooltipSeen = prefs.getBoolean(PREF_SEEN_BUY_NOW_TOOLTIP, false);
    }

    /**
     * True only for a non-null id equal to the cached account id while a session is cached.
     */
    public static boolean isCurrentAccount(final String id) {
        return id != null && INSTANCE.isLoggedIn() && ((String) INSTANCE.accountId.get()).equals(id);
    }

    private static Profile extractProfile(final UpdateProfile response) {
        return response.getProfile();
    }

    private static List extractRecentPhoneNumbers(final GetAccount account) {
        return account.getAccount().getRecentPhoneNumbers();
    }

    private static void emitList(final ObservableEmitter emitter, final List result) {
        emitter.onNext(result);
    }

    /**
     * Drives an Observable.create emitter. When logged out it emits an empty list and completes at
     * once. Otherwise fetchAccount refreshes all cached account fields as a side effect, and the
     * recent numbers from that same response are emitted; errors are passed to the emitter.
     */
    private void fetchRecentPhoneNumbers(final ObservableEmitter emitter) {
        if (!isLoggedIn()) {
            emitter.onNext(new ArrayList<PhoneNumber>());
            emitter.onComplete();
        } else {
            fetchAccount().map(obj -> AccountManager.extractRecentPhoneNumbers((GetAccount) obj))
                    .subscribe(new Consumer<List>() {
                @Override
                public void accept(final List list) {
                    AccountManager.emitList(emitter, list);
                    emitter.onComplete();
                }
            }, throwable -> emitter.onError((Throwable) throwable));
        }
    }

    /**
     * Linear scan that emits true on the first equal id, false when nothing matches or the array
     * is empty, then completes.
     */
    private static void emitFavoriteContains(final String adId, final ObservableEmitter emitter,
                                             final String[] favoriteIds) {
        boolean contains = false;
        for (String id : favoriteIds) {
            if (id.equals(adId)) {
                contains = true;
                break;
            }
        }
        emitter.onNext(contains);
        emitter.onComplete();
    }

    /**
     * When logged out this emits false. Otherwise it answers from the cached favourite ids and
     * fetches only when that cache is null; the fetch also fills the cache, so later checks stay
     * local.
     */
    private void checkFavoriteIfCached(final String adId, final ObservableEmitter emitter) {
        if (!isLoggedIn()) {
            emitter.onNext(false);
            emitter.onComplete();
        } else {
            final String[] favoriteIds = (String[]) this.favoriteIds.get();
            if (favoriteIds != null) {
                boolean contains = false;

                for (String id : favoriteIds) {
                    if (id.equals(adId)) {
                        contains = true;
                        break;
                    }
                }

                emitter.onNext(contains);
                emitter.onComplete();
            } else {

                fetchFavorites().subscribe(new Consumer<String[]>() {
                    @Override
                    public void accept(final String[] favoriteIds) {
                        AccountManager.emitFavoriteContains(adId, emitter, favoriteIds);
                    }
                }, new ErrorHandler());
            }
        }
    }

    /**
     * A null account clears every account field. storeLogin and storeProfile still fire their
     * change events in that case when the old value was non-null.
     */
    private void applyAccountDetails(final Account account) {
        if (account == null) {
            storeAccountId(null);
            storePickUpCode(null);
            storeProfile(null);
            storeLogin(null);
            storePhoneNumbers(null);
            storeJobSeekerProfile(null);
        } else {
            storeAccountId(account.getId());
            storePickUpCode(account.getPickUpCode());
            storeLogin(account.getLogin());
            storeProfile(account.getProfile());
            storePhoneNumbers(account.getRecentPhoneNumbers());
            storeJobSeekerProfile(account.getJobSeekerProfile());
        }
    }

    private void applyChatToken(final AuthToken token) {
        storeChatToken(token);
    }

    private void applyAccountResponse(final GetAccount getAccount) {
        applyAccountDetails(getAccount.getAccount());
    }

    private void applyAccountOnly(final GetAccount getAccount) {
        applyAccountDetails(getAccount.getAccount());
    }

    /**
     * The argument is ignored; verifyPhone uses this to replace the account body with an
     * EmptyHttpResponse.
     */
    private HttpResponse emptyResponse(final GetAccount sessionAccount) {
        return new EmptyHttpResponse(this);
    }

    /**
     * Writes to HttpRequest's static header map, so the change applies to every later request:
     * token "abc" becomes "Bearer abc", and null removes the header.
     */
    public void applyAuthorizationHeader(final String token) {
        if (token == null) {
            HttpRequest.HEADERS.remove("Authorization");
        } else {
            HttpRequest.HEADERS.put("Authorization", String.format("Bearer %s", token));
        }
    }

    private void applyBuyNowLocations(final GetBuyNowLocations buyNowLocations) {
        storeBuyNowLocations(buyNowLocations);
    }

    /**
     * Account fields are stored before the session, so sessionChanged subscribers already see the
     * new login and profile; the other session-apply methods below follow the same order.
     */
    private void applyCreatedSession(final SessionAccount sessionAccount) {
        applyAccountDetails(sessionAccount.getAccount());
        storeSession(sessionAccount.getSession());
    }

    /**
     * Same steps as applyCreatedSession, applied to the Facebook login response.
     */
    private void applyFacebookSession(final SessionAccount sessionAccount) {
        applyAccountDetails(sessionAccount.getAccount());
        storeSession(sessionAccount.getSession());
    }

    private void applyGoogleSession(final SessionAccount sessionAccount) {
        applyAccountDetails(sessionAccount.getAccount());
        storeSession(sessionAccount.getSession());
    }

    private void applyNewAccountSession(final SessionAccount sessionAccount) {
        applyAccountDetails(sessionAccount.getAccount());
        storeSession(sessionAccount.getSession());
    }

    /**
     * Changes nothing unless the response holds both an account and a session; otherwise the
     * current login state is left as it was.
     */
    private void applyPhoneLoginSession(final PhoneLoginVerificationResponse phoneLoginVerificationResponse) {
        if (phoneLoginVerificationResponse.getAccount() != null && phoneLoginVerificationResponse.getSession() != null) {
            applyAccountDetails(phoneLoginVerificationResponse.getAccount());
            storeSession(phoneLoginVerificationResponse.getSession());
        }
    }

    private void applyPhoneSessionLogin(final PhoneLoginVerificationResponse phoneLoginVerificationResponse) {
        if (phoneLoginVerificationResponse.getAccount() != null && phoneLoginVerificationResponse.getSession() != null) {
            applyAccountDetails(phoneLoginVerificationResponse.getAccount());
            storeSession(phoneLoginVerificationResponse.getSession());
        }
    }

    private void applyProfile(final Profile profile) {
        storeProfile(profile);
    }

    private void applyVerifiedSession(final SessionAccount sessionAccount) {
        applyAccountDetails(sessionAccount.getAccount());
        storeSession(sessionAccount.getSession());
    }

    private void applyChangedPasswordSession(final SessionAccount sessionAccount) {
        applyAccountDetails(sessionAccount.getAccount());
        storeSession(sessionAccount.getSession());
    }

    /**
     * The contains check avoids writing an edit when neither buy-now key exists.
     */
    private void clearBuyNowPrefs() {
        if (prefs.contains("buyNowBuyer") || prefs.contains("buyNowLocation")) {
            prefs.edit().remove("buyNowBuyer").remove("buyNowLocation").apply();
        }
    }

    /**
     * Resetting the timestamp to 0 makes refreshMembershipIfStale treat the data as stale on its
     * next call.
     */
    private void clearMembership() {
        prefs.edit().putBoolean("hasMemberShip", false)
                .putLong("MembershipLastUpdatedTime", 0L)
                .apply();

        membershipChanged.onNext(new Object());
    }

    private void notifyAdConfirmed(final String adId) {
        adConfirmed.onNext(adId);
    }

    private void notifyAdDeleted(final String adId) {
        adDeleted.onNext(adId);
    }

    private void notifyAdEdited(final PostAd adId) {
        adEdited.onNext(adId);
    }

    private void notifyAdPosted(final PostAd postAd) {
        adPosted.onNext(postAd);
    }

    private void storeFavoriteIds(final String[] newFavoriteIds) {
        favoriteIds.set(newFavoriteIds);
    }

    private void storeAccountId(final String newId) {
        accountId.set(newId);
    }

    private void storeBuyNowLocations(final GetBuyNowLocations newBuyNowLocations) {
        buyNowLocations.set(newBuyNowLocations);
    }

    private void storeJobSeekerProfile(final Boolean newJobSeekerProfile) {
        jobSeekerProfile.set(newJobSeekerProfile);
    }

    /**
     * Stores and publishes only when old and new differ by equals. For example, null to null does
     * nothing, null to L or L to null emits, and an equal login emits nothing.
     */
    private void storeLogin(final Login newLogin) {
        final Login oldLogin = (Login) login.get();
        if ((oldLogin != null && !oldLogin.equals(newLogin))
                || (newLogin != null && !newLogin.equals(oldLogin))) {
            login.set(newLogin);
            loginChanged.onNext(new Pair<>(oldLogin, newLogin));
        }
    }

    private void storePickUpCode(final String newPickUpCode) {
        pickUpCode.set(newPickUpCode);
    }

    /**
     * Same change test as storeLogin: an equal profile is neither stored again nor announced.
     */
    private void storeProfile(final Profile newProfile) {
        final Profile oldProfile = (Profile) profile.get();
        if ((oldProfile != null && !oldProfile.equals(newProfile))
                || (newProfile != null && !newProfile.equals(oldProfile))) {
            profile.set(newProfile);
            profileChanged.onNext(new Pair<>(oldProfile, newProfile));
        }
    }

    /**
     * Converted to an array because the cache was declared with PhoneNumber[]; null stays null.
     */
    private void storePhoneNumbers(final List newPhoneNumbers) {
        phoneNumbers.set(
                newPhoneNumbers == null ? null : newPhoneNumbers.toArray(new PhoneNumber[newPhoneNumbers.size()])
        );
    }

    /**
     * On a real change the Authorization header follows the new token, or is removed for null,
     * before sessionChanged fires, so subscribers that send requests use the new header. The
     * membership block runs on every call, changed or not, when the site supports membership: null
     * clears it, and a session starts a server refresh.
     */
    private void storeSession(final Session newSession) {
        final Session oldSession = (Session) session.get();
        if ((oldSession != null && !oldSession.equals(newSession))
                || (newSession != null && !newSession.equals(oldSession))) {
            session.set(newSession);
            String string = null;
            if (newSession != null) {
                string = newSession.getToken();
            }
            applyAuthorizationHeader(string);
            sessionChanged.onNext(new Pair<>(oldSession, newSession));
        }
        if (PromoVariant.Site.isMembershipSupported()) {
            if (newSession == null) {
                clearMembership();
            } else {
                refreshMembership();
            }
        }
    }

    public boolean hasSeenIntro() {
        return this.introSeen;
    }

    public void setIntroSeen(final boolean seen) {
        this.introSeen = true;
        prefs.edit().putBoolean(PREF_SEEN_INTRO, seen).apply();
    }

    /**
     * The local list changes only after the server call completes; a failed call leaves both the
     * cache and favoriteChanged untouched.
     */
    public Completable addFavorite(final SimpleAd simpleAd) {
        return ApiWrapper.addFavorite(simpleAd.getId()).doOnComplete(() -> addFavoriteLocal(simpleAd));
    }

    /**
     * ArrayUtils.add on a null array yields a one-element array, so the first favourite works
     * before any fetch; an id already present is appended a second time.
     */
    private void addFavoriteLocal(final SimpleAd simpleAd) {
        final String[] favoriteIds = (String[]) this.favoriteIds.get();
        storeFavoriteIds((String[]) ArrayUtils.add(favoriteIds, simpleAd.getId()));
        favoriteChanged.onNext(new Pair<>(true, simpleAd));
    }

    /**
     * The returned SessionAccount replaces the cached account and session, which can also swap the
     * Authorization token.
     */
    public Observable changePassword(final ChangePassword changePassword) {
        return ApiWrapper.changePassword(changePassword).doOnNext(new Consumer() {
            @Override
            public void accept(final Object o) {
                applyChangedPasswordSession((SessionAccount) o);
            }
        });
    }

    /**
     * The window is 24*60*60*1000 = 86,400,000 ms. A last update of 0 (never set, or cleared)
     * makes the diff the whole current time, so a refresh runs; an update 3 hours ago gives
     * 10,800,000 ms, so nothing happens.
     */
    public void refreshMembershipIfStale() {
        long membershipLastUpDatedTime = prefs.getLong("MembershipLastUpdatedTime", 0L);
        long diff = System.currentTimeMillis() - membershipLastUpDatedTime;
        if (diff >= 24 * 60 * 60 * 1000L) {
            refreshMembership();
        }
    }

    /**
     * Fire-and-forget subscription. Null subscriptions or any error code clear membership.
     * Otherwise hasMemberShip becomes true for a non-empty list, the timestamp is set to now, and
     * membershipChanged fires.
     */
    private void refreshMembership() {
        ApiWrapper.getAccountSubscriptions().subscribe(new Consumer() {
            @Override
            public void accept(final Object o) {
                final GetAccountSubscriptions subscriptions = (GetAccountSubscriptions) o;
                if (subscriptions.getSubscriptions() == null) {
                    clearMembership();
                } else {
                    prefs.edit().putBoolean("hasMemberShip",
                            !subscriptions.getSubscriptions().isEmpty())
                            .putLong("MembershipLastUpdatedTime", System.currentTimeMillis())
                            .apply();

                    membershipChanged.onNext(new Object());
                }

            }

        }, new ErrorHandler() {
            @Override
            protected void onCode(final int code) {
                clearMembership();
            }

        });
    }

    public void clearChatToken() {
        storeChatToken(null);
    }

    /**
     * The session goes first, so the header is removed and sessionChanged fires while the account
     * fields still hold their old values; the login and profile events follow from
     * applyAccountDetails(null).
     */
    public void clearSession() {
        storeSession(null);
        applyAccountDetails(null);
        storeChatToken(null);
        storeFavoriteIds(null);
        clearBuyNowPrefs();
        this.clearBuyNowLocations();
    }

    public void clearBuyNowLocations() {
        storeBuyNowLocations(null);
    }

    /**
     * The confirmed id is published only after the call completes.
     */
    public Completable confirmAd(final String adId) {
        return ApiWrapper.confirmAd(adId).doOnComplete(() -> notifyAdConfirmed(adId));
    }


    public Observable createAccount(final CreateAccount createAccount) {
        return ApiWrapper.createAccount(createAccount).doOnNext(new Consumer() {
            @Override
            public void accept(final Object o) {
                applyNewAccountSession((SessionAccount) o);
            }
        });
    }

    /**
     * The pick-up code is wrapped into the request body, and adDeleted fires only on success.
     */
    public Completable deleteAd(final String adId, final String pickUpCode) {
        return ApiWrapper.deleteAd(adId, new DeleteAd(new DeleteAd.Ad(pickUpCode)))
                .doOnComplete(() -> notifyAdDeleted(adId));
    }

    public Completable deleteFavorite(final SimpleAd simpleAd) {
        return ApiWrapper.deleteFavorite(simpleAd.getId()).doOnComplete(() -> removeFavoriteLocal(simpleAd));
    }

    /**
     * removeElement drops only the first matching id. The event is published even when no ids were
     * cached.
     */
    private void removeFavoriteLocal(final SimpleAd simpleAd) {
        final String[] favoriteIds = (String[]) this.favoriteIds.get();
        if (favoriteIds != null) {
            storeFavoriteIds((String[]) ArrayUtils.removeElement(favoriteIds, simpleAd.getId()));
        }
        favoriteChanged.onNext(new Pair<>(false, simpleAd));
    }

    public Observable editAd(final se.bratato.api.models.request.PostAd postAd,
                             final String adId, final String pickUpCode) {
        // On success the ad id is first published on adDeleted, then the server's PostAd on
        // adEdited. doOnError runs errorHandler as a side effect, and the error still reaches the
        // subscriber.
        return ApiWrapper.editAd(postAd, adId, pickUpCode, headers).doOnNext(new Consumer() {
            @Override
            public void accept(final Object o) {
                adDeleted.onNext(adId);
                notifyAdEdited((PostAd) o);
            }
        }).doOnError(errorHandler);
    }

    /**
     * Every emitted account overwrites all cached account fields, including clearing any of them
     * the response leaves null.
     */
    public Observable fetchAccount() {
        return ApiWrapper.getAccount().doOnNext(new Consumer() {
            @Override
            public void accept(final Object o) {
                applyAccountResponse((GetAccount) o);
            }
        });
    }

    public GetBuyNowLocations getBuyNowLocations() {
        return (GetBuyNowLocations) buyNowLocations.get();
    }

    /**
     * The URL comes from a string resource, and each result replaces the cached locations.
     */
    public Observable fetchBuyNowLocations() {
        return ApiWrapper.getBuyNowLocations(StringResources.getString(R.string.buy_now_locations_url))
                .doOnNext(new Consumer() {
                    @Override
                    public void accept(final Object o) {
                        applyBuyNowLocations((GetBuyNowLocations) o);
                    }
                });
    }

    /**
     * A true flag left in preferences is ignored once logged out.
     */
    public boolean hasMembership() {
        return isLoggedIn() && prefs.getBoolean("hasMemberShip", false);
    }

    /**
     * Returns a fixed-size list backed by the cached array, or a new empty ArrayList when nothing
     * is cached.
     */
    public List getRecentPhoneNumbers() {
        final PhoneNumber[] numbers = (PhoneNumber[]) phoneNumbers.get();
        if (numbers == null) {
            return new ArrayList();
        }
        return Arrays.asList(numbers);
    }

    public Observable getMembershipChanged() {
        return membershipChanged;
    }

    public Observable postAd(final se.bratato.api.models.request.PostAd postAd,
                             final String clientSessionId) {
        // Same error and header handling as editAd; the server's PostAd is published on adPosted.
        return ApiWrapper.postAd(postAd, clientSessionId, headers).doOnNext(new Consumer() {
            @Override
            public void accept(final Object o) {
                notifyAdPosted((PostAd) o);
            }
        }).doOnError(errorHandler);
    }

    public AuthToken getChatToken() {
        return (AuthToken) chatToken.get();
    }

    /**
     * Each emission replaces the cached favourite ids wholesale.
     */
    public Observable<String[]> fetchFavorites() {
        return ApiWrapper.getFavorites().doOnNext(new Consumer() {
            @Override
            public void accept(final Object o) {
                storeFavoriteIds((String[]) o);
            }
        });
    }

    public Observable getAdConfirmed() {
        return adConfirmed;
    }

    /**
     * The refreshed token replaces the cached chat token; clearChatToken and clearSession set it
     * back to null.
     */
    public Observable refreshChatToken() {
        return ApiWrapper.refreshChatToken().doOnNext(new Consumer() {
            @Override
            public void accept(final Object o) {
                applyChatToken((AuthToken) o);
            }
        });
    }

    public Integer getLocationId() {
        return locationId;
    }

    public LocationTree.LocationNode getDefaultLocation() {
        return this.defaultLocation;
    }

    public Observable<String> getAdDeleted() {
        return adDeleted;
    }

    public Observable<PostAd> getAdEdited() {
        return adEdited;
    }

    public Observable<Pair<Boolean, SimpleAd>> getFavoriteChanged() {
        return favoriteChanged;
    }

    public void storeChatToken(final AuthToken newChatToken) {
        chatToken.set(newChatToken);
    }

    public Observable<PostAd> getAdPosted() {
        return adPosted;
    }

    public Observable getErrorCodes() {
        return errorCodes;
    }

    public Profile getProfile() {
        return (Profile) profile.get();
    }

    public Observable<Pair<Profile, Profile>> getProfileChanged() {
        return profileChanged;
    }

    public Observable<Pair<Session, Session>> getSessionChanged() {
        return sessionChanged;
    }

    /**
     * Keeps the id only if CategoryRegistry returns a category for it; a null or unknown id resets
     * the field to null.
     */
    public void setLocationId(final Integer newId) {
        if (newId == null || CategoryRegistry.INSTANCE.getCategoryById(newId) == null) {
            locationId = null;
        } else {
            locationId = newId;
        }
    }

    public Observable<SessionAccount> createFacebookSession(final String token, final String authToken,
                                            final String email, final String firstName,
                                            final String lastName)
    {
        // The Facebook token, auth token and name fields are wrapped into a request session; the
        // reply becomes the stored account and session.
        final se.bratato.api.models.request.facebook.Session session =
                new se.bratato.api.models.request.facebook
                        .Session(token, authToken, email, firstName, lastName);
        return ApiWrapper.createFacebookSession(new se.bratato.api.models.request.facebook
                .CreateSession(session)).doOnNext(new Consumer() {
            @Override
            public void accept(final Object o) {
                applyFacebookSession((SessionAccount) o);
            }
        });
    }

    public Observable createGoogleSession(final String token) {
        final se.bratato.api.models.request.google.Session session =
                new se.bratato.api.models.request.google.Session(token);
        return ApiWrapper.createGoogleSession(
                new se.bratato.api.models.request.google.CreateSession(session)).doOnNext(new Consumer() {
                    @Override
                    public void accept(final Object o) {
                        applyGoogleSession((SessionAccount) o);
                    }
                });
    }

    /**
     * Plain login-and-password sign-in; a successful reply replaces the cached account and session
     * as in applyCreatedSession.
     */
    public Observable createSession(final String login, final String password) {
        final se.bratato.api.models.request.Session session =
                new se.bratato.api.models.request.Session(login, password);
        return ApiWrapper.createSession(new CreateSession(session)).doOnNext(new Consumer() {
            @Override
            public void accept(final Object o) {
                applyCreatedSession((SessionAccount) o);
            }
        });
    }

    public Login getLogin() {
        return (Login) login.get();
    }

    public String getAccountId() {
        return (String) accountId.get();
    }

    public Observable<Pair<Login, Login>> getLoginChanged() {
        return loginChanged;
    }

    public String getPhoneNumber(final boolean onlyVerified) {


        // Walks the recent numbers in stored order and returns the first verified one, or simply
        // the first one when onlyVerified is false; it returns null when the list is empty or no
        // number qualifies.
        for (final PhoneNumber phone : (List<PhoneNumber>) getRecentPhoneNumbers()) {
            if (phone.isVerified() || !onlyVerified) {
                return phone.getNumber();
            }
        }

        return null;
    }

    public Observable loadRecentPhoneNumbers() {
        // Deferred: each subscription runs fetchRecentPhoneNumbers again, which hits the network
        // when logged in.
        return Observable.create(emitter -> fetchRecentPhoneNumbers(emitter));
    }

    public boolean isJobSeekerProfile() {
        // A missing flag counts as false.
        return jobSeekerProfile.get() != null && ((Boolean) jobSeekerProfile.get()).booleanValue();
    }

    public boolean isLoggedIn() {
        // Login state is defined only by whether a session is cached.
        return session.get() != null;
    }

    public Observable isFavorite(final String id) {
        // Deferred like loadRecentPhoneNumbers; each subscription checks the cache again.
        return Observable.create(emitter -> checkFavoriteIfCached(id, emitter));
    }

    public Observable updateProfile(final se.bratato.api.models.request.Profile profile) {
        // The response is reduced to its Profile before storing, so subscribers receive the
        // profile rather than the wrapper.
        return ApiWrapper.updateProfile(new se.bratato.api.models.request.UpdateProfile(profile))
                .map(o -> extractProfile((UpdateProfile) o)).doOnNext(new Consumer() {
            @Override
            public void accept(final Object o) {
                applyProfile((Profile) o);
            }
        });
    }

    public boolean hasEmail() {
        return !StringUtils.isEmpty(INSTANCE.getLogin().getEmail());
    }

    public Observable verifyAccount(final String code) {
        return ApiWrapper.verifyAccount(code).doOnNext(new Consumer() {
            @Override
            public void accept(final Object o) {
                applyVerifiedSession((SessionAccount) o);
            }
        });
    }

    public Observable verifyPhone(final PhoneCode phoneCode) {
        // When logged in it uses the authenticated endpoint, stores the returned account and maps
        // it to an EmptyHttpResponse. When logged out it passes the plain call through with no
        // local change.
        return INSTANCE.isLoggedIn() ? ApiWrapper.verifyPhoneAuthenticated(phoneCode).doOnNext(new Consumer<GetAccount>() {
            @Override
            public void accept(final GetAccount sessionAccount) {
                applyAccountOnly(sessionAccount);
            }
        }).map(input -> emptyResponse((GetAccount) input)) : ApiWrapper.verifyPhone(phoneCode);
    }

    public Observable<PhoneLoginVerificationResponse> getPhoneLoginVerification(final String phoneNumber, final String code) {
        return ApiWrapper.phoneLoginVerification(phoneNumber, code).
                doOnNext(new Consumer() {
                    @Override
                    public void accept(final Object o) {
                        applyPhoneLoginSession((PhoneLoginVerificationResponse) o);
                    }
                });
    }

    public Observable<PhoneLoginVerificationResponse> phoneLoginWithSession(final String phoneNumber, final String sessionId,
                                            final String code) {
        // Number, session id and code are wrapped into a PhoneSessionRequest; the reply is applied
        // only if it holds both an account and a session.
        return ApiWrapper.phoneLoginWithSession(
                new PhoneSessionRequest(new PhoneSession(phoneNumber, sessionId, code)))
                .doOnNext(new Consumer() {
                    @Override
                    public void accept(final Object o) {
                        applyPhoneSessionLogin((PhoneLoginVerificationResponse) o);
                    }
                });
    }

    /**
     * These aliases return the same subjects as the getters above, so subscribing through either
     * name receives the same events.
     */
    public Observable<String> adDeletedEvents() {
        return getAdDeleted();
    }

    public Observable<Pair<Boolean, SimpleAd>> pairUpdates() {
        return getFavoriteChanged();
    }

    public Observable<PostAd> adUpdates() {
        return getAdPosted();
    }

    public Observable adChanges() {
        return getAdEdited();
    }

    public Observable noticeEvents() {
        return getAdConfirmed();
    }

    public Observable<Pair<Session, Session>> sessionUpdates() {
        return getSessionChanged();
    }

    public boolean hasResume() {
        return isJobSeekerProfile();
    }

    public String getUserId() {
        return getAccountId();
    }

    // The API offers no consent endpoint; the consent given on the device is not sent anywhere.
    public void syncConsent() {
    }

    /**
     * The node is kept in memory and only its id is persisted, so the constructor rebuilds it
     * through LocationRepository on the next start; null removes the key.
     */
    public void setDefaultLocation(final LocationTree.LocationNode defaultLocation) {
        this.defaultLocation = defaultLocation;
        final SharedPreferences.Editor editor = prefs.edit();
        if (defaultLocation != null) {
            editor.putInt(PREF_STORED_DEFAULT_LOCATION, defaultLocation.getId()).apply();
        } else {
            editor.remove(PREF_STORED_DEFAULT_LOCATION).apply();
        }
    }
}
