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
    private val trigger: l9.a_2<Boolean> = l9.a_2.f0()
    private var readyToPrompt: Boolean = false
    private var timerSubscription: u8.b_2? = null
    private var cachedEligible: Boolean? = null

    private fun markReady(l: Long) {
        readyToPrompt = true
        trigger.d(true)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun ignoreResult(task: Task<*>) = Unit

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
        timerSubscription?.b()
    }

    fun getTrigger() = trigger

    fun startTimer() {
        if (null == timerSubscription) {
            timerSubscription = r8.m_2.U(8L, TimeUnit.MINUTES).S(
                    k9.a_2.b()).J(
                    t8.a_2.a()).O { markReady(it) }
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
