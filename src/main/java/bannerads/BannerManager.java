/*
 * Fetches banner configuration for one ad path, keeps the response, then creates one banner per
 * configured Android placement, each starting its own ad request. Anchor, in-feed, leaderboard,
 * lower-board and middle banners go to their own subjects; the interstitial goes to a shared
 * singleton. reloadInFeed creates further in-feed banners on demand.
 */
package bannerads;

import android.content.Context;

import io.reactivex.rxjava3.subjects.PublishSubject;
import io.reactivex.rxjava3.core.Observable;
import se.bratato.api.ApiWrapper;
import se.bratato.api.error.ErrorHandler;
import se.bratato.api.models.response.BannerResponse;

public class BannerManager {

    private final Context context;

    /**
     * These subjects do not replay: a subscriber sees only banners emitted after it subscribes, so
     * consumers must attach before the response arrives or a reload runs.
     */
    private final PublishSubject inFeedSubject = PublishSubject.create();
    private final PublishSubject leaderBoardSubject = PublishSubject.create();
    private final PublishSubject lowerBoardSubject = PublishSubject.create();
    private final PublishSubject middleSubject = PublishSubject.create();
    private final PublishSubject anchorSubject = PublishSubject.create();
    /**
     * Null until the API emits; every load method checks it, so calls made before then do nothing.
     */
    private BannerResponse response;

    public BannerManager(Context context, String adPath) {
        this.context = context;
        load(adPath);
    }

    private void load(String adPath){
        // Started from the constructor; on success the response is stored and every placement
        // loads, on error the handler runs and response stays null.
        ApiWrapper.getBanners(adPath).subscribe(response -> onResponse(response), new ErrorHandler() {
            @Override
            protected void onCode(int code) {
                super.onCode(code);
            }
        });
    }

    private void onResponse(final BannerResponse response) {
        this.response = response;
        loadAll();
    }

    /**
     * Only the placement entry is null-checked; the getBanners().getAndroid() chain is assumed
     * non-null. Each call builds a new view and ad request and emits it.
     */
    private void loadAnchor(){
        if (response != null) {
            if (response.getBanners().getAndroid().getAnchor() != null) {
                anchorSubject.onNext(new AnchorBanner().load(context, response.getBanners().getAndroid().getAnchor()));
            }
        }
    }

    private void loadInFeed(){
        if (response != null) {
            if (response.getBanners().getAndroid().getInFeed() != null) {
                inFeedSubject.onNext(new InFeedBanner().load(context, response.getBanners().getAndroid().getInFeed()));
            }
        }
    }

    private void loadInterstitial(){
        if (response != null) {
            if (response.getBanners().getAndroid().getInterstitial() != null) {
                // Passes the entry to InterstitialBanner's shared INSTANCE instead of emitting, so
                // interstitials have no subject here.
                InterstitialBanner.INSTANCE.load(context, response.getBanners().getAndroid().getInterstitial());
            }
        }
    }
    private void loadLeaderBoard(){
        if (response != null) {
            if (response.getBanners().getAndroid().getLeaderBoard() != null) {
                leaderBoardSubject.onNext(new LeaderBoardBanner().load(context, response.getBanners().getAndroid().getLeaderBoard()));
            }
        }
    }
    private void loadLowerBoard(){
        if (response != null) {
            if (response.getBanners().getAndroid().getLowerBoard() != null) {
                lowerBoardSubject.onNext(new LowerBoardBanner().load(context, response.getBanners().getAndroid().getLowerBoard()));
            }
        }
    }
    private void loadMiddle(){
        if (response != null) {
            if (response.getBanners().getAndroid().getMiddle() != null) {
                middleSubject.onNext(new MiddleBanner().load(context, response.getBanners().getAndroid().getMiddle()));
            }
        }
    }

    /**
     * Runs placements in this order, so the in-feed banner is emitted first and the anchor last.
     */
    private void loadAll(){
        loadInFeed();
        loadInterstitial();
        loadLeaderBoard();
        loadLowerBoard();
        loadMiddle();
        loadAnchor();
    }

    /**
     * Handed out as Observable so callers can subscribe but not emit.
     */
    public Observable<BannerSlot> getAnchorSubject() {
        return anchorSubject;
    }

    public Observable<BannerSlot> getInFeedSubject() {
        return inFeedSubject;
    }

    public Observable<BannerSlot> getLeaderBoardSubject() {
        return leaderBoardSubject;
    }

    public Observable<BannerSlot> getLowerBoardSubject() {
        return lowerBoardSubject;
    }

    public Observable<BannerSlot> getMiddleSubject() {
        return middleSubject;
    }


    /**
     * Used by BannerCache to top up its queue; each call emits one new in-feed banner, or nothing
     * before the response or without an in-feed entry.
     */
    protected void reloadInFeed() {
        loadInFeed();
    }
}
