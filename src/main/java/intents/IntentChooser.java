/*
 * Builds, on subscription, one chooser intent whose entries the mapper makes from an explicit copy
 * of the intent for each activity that can handle it.
 */
package intents;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;

import java.util.List;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Function;

/**
 * Builds a chooser over the apps that handle an intent, with an intent of its own for each app
 * (made by a mapper from the intent aimed at that app).
 */
public final class IntentChooser {

    private IntentChooser() {
    }

    public static Observable<Intent> createChooser(final CharSequence title, final PackageManager pm,
                                                   final Function<Intent, Observable> mapper, final Intent intent) {
        // fromCallable waits until subscription to run the package query. concatMap keeps the
        // activities' order, and the mapper may give none, one or several intents for an activity.
        return Observable.fromCallable(() -> pm.queryIntentActivities(intent, 0))
                .flatMapIterable(infos -> infos)
                .concatMap(info -> (Observable<Intent>) mapper.apply(targetIntent(intent, info)))
                .toList()
                .map(targets -> chooser(title, intent, targets))
                .toObservable();
    }

    private static Intent targetIntent(Intent intent, ResolveInfo info) {
        Intent target = new Intent(intent);
        target.setPackage(info.activityInfo.packageName);
        target.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        return target;
    }

    private static Intent chooser(CharSequence title, Intent intent, List<Intent> targets) {
        if (targets.isEmpty()) {
            return Intent.createChooser(intent, title);
        }
        // The first target becomes the chooser's main intent and the rest go in as initial
        // intents: targets A, B, C give a chooser of A with B and C. With no targets, the original
        // intent is offered.
        Intent chooser = Intent.createChooser(targets.remove(0), title);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, targets.toArray(new Parcelable[0]));
        return chooser;
    }
}
