package app.common.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.bikroy.R;

import intents.IntentChooser;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import io.reactivex.rxjava3.schedulers.Schedulers;
import text.StringUtils;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import se.bratato.api.models.response.SimpleAd;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Function;
import resources.StringResources;

public abstract class ShareAdHelper {

    /**
     * Creates the share intent chooser.
     * <p/>
     * Returns a {@link Observable} that emits an {@link Intent} originated from an application installed on device.
     *
     * @param context application context
     * @param ad      {@link SimpleAd} object
     */
    public static Observable<Intent> createShareChooser(final Context context, final SimpleAd ad) {
        // Only apps that accept ACTION_SEND with text/plain are offered.
        final Intent type = new Intent(Intent.ACTION_SEND).setType("text/plain");
        final PackageManager pm = context.getPackageManager();
        // Both subscription and observation run on the io scheduler, so subscriber callbacks,
        // including shareAd's startActivity, run off the main thread.
        return IntentChooser
                .createChooser(context.getString(R.string.share_ad_chooser_dialog_title), pm, createIntentMapper(context, ad), type)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io());
    }

    /**
     * Creates and returns a {@link Function} that maps an {@link Intent} object.
     * <p/>
     * The mapping is needed to alter a default share intent, depending on the target application.
     *
     * @param context application context
     * @param ad      {@link SimpleAd} object
     * @return an instance of the intent mapper
     */
    private static Function<Intent, Observable> createIntentMapper(final Context context, final SimpleAd ad) {
        final PackageManager pm = context.getPackageManager();
        // Applied to each candidate intent, so the body text can differ per target package.
        return result -> prepareShareIntent(ad, pm, context, result);
    }

    /**
     * Builds and returns a text for Twitter application share intent.
     *
     * @param context application context
     * @param ad      {@link SimpleAd} object
     * @return a string to be used as a share text
     */
    private static String buildTwitterText(final Context context, final SimpleAd ad) {
        final String text = StringResources.formatString(
                R.string.share_ad_text_pattern_twitter,
                "title", ad.getTitle(),
                "url", ad.getUrl(),
                "market_twitter", context.getString(R.string.twitter)
        );
        // Worked example: a 170-character message with a 50-character title cuts the title to 20.
        // If the cut title would be 3 characters or fewer, the untrimmed text is returned even
        // though it is over 140.
        if (text.length() > 140) {
            // if the message is greater than Twitter limit ensure that we trim the text
            final int newTitleLength = ad.getTitle().length() - (text.length() - 140);
            final int minimalTitleLength = 3;
            if (newTitleLength > minimalTitleLength) {
                return StringResources.formatString(
                        R.string.share_ad_text_pattern_twitter,
                        "title", StringUtils.truncate(ad.getTitle(), newTitleLength),
                        "url", ad.getUrl(),
                        "market_twitter", context.getString(R.string.twitter)
                );
            }
        }
        return text;
    }

    /**
     * Checks if the given package belongs to the email application.
     *
     * @param pm      {@link PackageManager} object
     * @param pckgArg package name to check
     * @return {@code true} if the given package is an email applications
     */
    private static boolean isEmailPackage(final PackageManager pm, final String pckgArg) {
        // Email apps are those resolving a mailto SENDTO. The match uses containment, so
        // packageName need only contain a resolved package name.
        final Uri uri = Uri.fromParts("mailto", "example@example.com", null);
        final Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra(Intent.EXTRA_SUBJECT, "EXTRA_SUBJECT");
        final List<ResolveInfo> packages = pm.queryIntentActivities(intent, 0);
        if (packages != null) {
            for (final ResolveInfo info : packages) {
                if (pckgArg.contains(info.activityInfo.packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks if the given package belongs to the Twitter application.
     *
     * @param pm      {@link PackageManager} object
     * @param pckgArg package name to check
     * @return {@code true} if the given package is Twitter applications
     */
    private static boolean isTwitterPackage(final PackageManager pm, final String pckgArg) {
        // Browsers also resolve status URLs, so they are collected first and excluded; otherwise
        // every browser would count. Names containing "twitter" or "tweet" match as a last resort.
        final Set<String> browserPackages = new HashSet<>();
        final Uri browserUri = Uri.parse("http://example.com");
        final Intent browserIntent = new Intent(Intent.ACTION_VIEW, browserUri);
        final List<ResolveInfo> browsersPackages = pm.queryIntentActivities(browserIntent, 0);
        if (browsersPackages != null) {
            for (final ResolveInfo info : browsersPackages) {
                browserPackages.add(info.activityInfo.packageName);
            }
        }

        final Uri uri = Uri.parse("http://twitter.com/username/status/012345");
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        final List<ResolveInfo> packages = pm.queryIntentActivities(intent, 0);
        if (packages != null) {
            for (final ResolveInfo info : packages) {
                if (!browserPackages.contains(info.activityInfo.packageName)) {
                    if (pckgArg.contains(info.activityInfo.packageName)) {
                        return true;
                    }
                }
            }
        }
        return pckgArg.contains("twitter") || pckgArg.contains("tweet");
    }

    /**
     * Alters a default share {@link Intent}.
     *
     * @param ad      {@link SimpleAd} object
     * @param pm      {@link PackageManager} object
     * @param context application context
     * @param intent  share Intent object
     * @return an {@link Observable} that emits the
     * {@link Intent} object to target subscriber.
     */
    private static Observable prepareShareIntent(final SimpleAd ad, final PackageManager pm,
                                                     final Context context, final Intent intent) {
        final String packageName = intent.getPackage();
        // An intent with no package passes through without subject or text.
        if (packageName != null) {
            final String bodyText;

            // This package prefix receives only the ad URL as its body; the subject is still set
            // below.
            if (packageName.startsWith("com.facebook.katana")) {
                bodyText = ad.getUrl();
            } else {

                // The email check runs first, so a package matching both checks gets the email
                // text.
                if (isEmailPackage(pm, packageName)) {
                    bodyText = StringResources.formatString(
                            R.string.share_ad_text_pattern_email,
                            "market", context.getString(R.string.market),
                            "title", ad.getTitle(),
                            "url", ad.getUrl()
                    );
                } else if (isTwitterPackage(pm, packageName)) {
                    bodyText = buildTwitterText(context, ad);
                } else {
                    bodyText = StringResources.formatString(
                            R.string.share_ad_text_pattern_default,
                            "market", context.getString(R.string.market),
                            "title", ad.getTitle(),
                            "url", ad.getUrl()
                    );
                }
            }
            intent.putExtra(Intent.EXTRA_SUBJECT, ad.getTitle());
            intent.putExtra(Intent.EXTRA_TEXT, bodyText);
        }
        return Observable.just(intent);
    }

    /**
     * The observer keeps the last emitted intent and starts it on completion. Errors, including a
     * missing intent, are ignored. The finishing/destroyed check is needed because completion
     * arrives asynchronously.
     */
    public static void shareAd(final Activity activity, final SimpleAd ad) {
        ShareAdHelper.createShareChooser(activity, ad)
                .subscribe(new Observer<Intent>() {

                    Intent intent;

                    public void setIntent(final Intent intent) {
                        this.intent = intent;
                    }

                    @Override
                    public void onSubscribe(final Disposable s) {
                    }

                    @Override
                    public void onNext(final Intent response) {
                        setIntent(response);
                    }

                    @Override
                    public void onError(final Throwable throwable) {
                    }

                    @Override
                    public void onComplete() {
                        if (intent == null) {
                            onError(new NullPointerException());
                        } else {
                            if (!activity.isFinishing() && !activity.isDestroyed()) {
                                activity.startActivity(intent);
                            }
                        }
                    }
                });

    }

    public static void shareText(final Context context, final String text, final String title) {
        // Null or empty text opens no chooser.
        if (text != null && !text.isEmpty()) {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
            context.startActivity(Intent.createChooser(sharingIntent, title));
        }
    }
}
