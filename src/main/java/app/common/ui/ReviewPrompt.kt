/*
 * Decides when to show the Play in-app review and runs it. startTimer begins an eight-minute
 * countdown. When it ends, the prompt is marked ready and true is emitted on trigger.
 * requestReview then asks the review manager for a flow and launches it. isEligible separately
 * checks that at least 30 days have passed since the time stored under "AppLaunchTimeKey".
 */
package app.common.ui

import android.app.Activity
import app.binding.RecentlyViewedCache
import com.google.android.gms.tasks.Task
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import java.util.concurrent.TimeUnit

object ReviewPrompt {

    // Emits true once the timer started by startTimer() has elapsed
    private val trigger: io.reactivex.rxjava3.subjects.PublishSubject<Boolean> = io.reactivex.rxjava3.subjects.PublishSubject.create()
    private var readyToPrompt: Boolean = false
    /**
     * Stays set after disposal, so once a timer has been started, later startTimer calls create no
     * new one.
     */
    private var timerSubscription: io.reactivex.rxjava3.disposables.Disposable? = null
    /**
     * Computed on the first isEligible call and reused for the life of the object, so a later
     * rewrite of the stored time does not change it.
     */
    private var cachedEligible: Boolean? = null

    private fun markReady(l: Long) {
        readyToPrompt = true
        trigger.onNext(true)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun ignoreResult(task: Task<*>) = Unit

    /**
     * Launches the flow only when the request task succeeded; otherwise it does nothing.
     */
    private fun startReviewFlow(manager: ReviewManager, activity: Activity, task: Task<*>) {
        if (task.isSuccessful) {
            with(manager) {
                launchReviewFlow(activity, task.result as ReviewInfo)
                        .addOnCompleteListener { ignoreResult(it) }
            }
        }
    }

    private fun hasBeenInstalledLongEnough(): Boolean {
        val appLaunchTime =
                RecentlyViewedCache.getLong("AppLaunchTimeKey")
        return daysSince(appLaunchTime) >= 30
    }

    fun cancelTimer() {
        timerSubscription?.dispose()
    }

    fun getTrigger() = trigger

    fun startTimer() {
        if (null == timerSubscription) {
            timerSubscription = io.reactivex.rxjava3.core.Observable.timer(8L, TimeUnit.MINUTES).subscribeOn(
                    io.reactivex.rxjava3.schedulers.Schedulers.io()).observeOn(
                    io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread()).subscribe { markReady(it) }
        }
    }

    fun isReady(): Boolean {
        return readyToPrompt
    }

    fun isEligible(): Boolean {
        if (null == cachedEligible) {
            cachedEligible = hasBeenInstalledLongEnough()
        }
        return cachedEligible!!
    }

    /**
     * Does nothing until the timer has fired. It clears the ready flag so that one timer run
     * yields at most one request. It also stores the current time under the key that the 30-day
     * check reads.
     */
    fun requestReview(activity: Activity) {
        if (readyToPrompt) {
            readyToPrompt = false
            RecentlyViewedCache.putLong("AppLaunchTimeKey", System.currentTimeMillis())
            val manager = ReviewManagerFactory.create(activity)
            val request = manager.requestReviewFlow()
            request.addOnCompleteListener { startReviewFlow(manager, activity, it) }
        }
    }
}
