package bannerads;

import android.content.Context;

import l9.a_2;
import r8.m_2;
import se.bratato.api.ApiWrapper;
import se.bratato.api.error.ErrorHandler;
import se.bratato.api.models.response.BannerResponse;

public class BannerManager {

    private final Context context;

    private final a_2 inFeedSubject = a_2.f0();
    private final a_2 leaderBoardSubject = a_2.f0();
    private final a_2 lowerBoardSubject = a_2.f0();
    private final a_2 middleSubject = a_2.f0();
    private final a_2 anchorSubject = a_2.f0();
    private BannerResponse response;

    public BannerManager(Context context, String adPath) {
        this.context = context;
        load(adPath);
    }

    private void load(String adPath){
        ApiWrapper.getBanners(adPath).P(response -> onResponse(response), new ErrorHandler() {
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

    private void loadAnchor(){
        if (response != null) {
            if (response.getBanners().getAndroid().getAnchor() != null) {
                anchorSubject.d(new AnchorBanner().load(context, response.getBanners().getAndroid().getAnchor()));
            }
        }
    }

    private void loadInFeed(){
        if (response != null) {
            if (response.getBanners().getAndroid().getInFeed() != null) {
                inFeedSubject.d(new InFeedBanner().load(context, response.getBanners().getAndroid().getInFeed()));
            }
        }
    }

    private void loadInterstitial(){
        if (response != null) {
            if (response.getBanners().getAndroid().getInterstitial() != null) {
                InterstitialBanner.INSTANCE.load(context, response.getBanners().getAndroid().getInterstitial());
            }
        }
    }
    private void loadLeaderBoard(){
        if (response != null) {
            if (response.getBanners().getAndroid().getLeaderBoard() != null) {
                leaderBoardSubject.d(new LeaderBoardBanner().load(context, response.getBanners().getAndroid().getLeaderBoard()));
            }
        }
    }
    private void loadLowerBoard(){
        if (response != null) {
            if (response.getBanners().getAndroid().getLowerBoard() != null) {
                lowerBoardSubject.d(new LowerBoardBanner().load(context, response.getBanners().getAndroid().getLowerBoard()));
            }
        }
    }
    private void loadMiddle(){
        if (response != null) {
            if (response.getBanners().getAndroid().getMiddle() != null) {
                middleSubject.d(new MiddleBanner().load(context, response.getBanners().getAndroid().getMiddle()));
            }
        }
    }

    private void loadAll(){
        loadInFeed();
        loadInterstitial();
        loadLeaderBoard();
        loadLowerBoard();
        loadMiddle();
        loadAnchor();
    }

    public m_2 getAnchorSubject() {
        return anchorSubject;
    }

    public m_2 getInFeedSubject() {
        return inFeedSubject;
    }

    public m_2 getLeaderBoardSubject() {
        return leaderBoardSubject;
    }

    public m_2 getLowerBoardSubject() {
        return lowerBoardSubject;
    }

    public m_2 getMiddleSubject() {
        return middleSubject;
    }


    protected void reloadInFeed() {
        loadInFeed();
    }
}
