/*
 * Shows one promotion's options, lets the user pick a variant and optionally set a schedule, then
 * returns the choice to the caller. createIntent packs the promotion as a Bundle with a schedule
 * flag and a preselected index. onCreate unpacks them and stores the promotion kind on the radio
 * group; bindPromotion fills the header, and populateVariants builds one radio row per variant.
 * Clicks go through selectVariant, which updates selectedIndex. onConfirmClick checks that index
 * and the stored schedule times before setting RESULT_OK with the index and kind name.
 */
package se.bratato.mvvm.view.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatRadioButton
import json.JsonUtils
import com.bikroy.R
import account.AppSettings as LocaleProvider
import app.contactinfo.PromotionDateTimeView
import java.util.Calendar
import promotion.PromotionLabels
import app.ui.binding.ActivityPromotionConfigurationBinding
import se.bratato.activity.BaseActivity
import se.bratato.activity.PromotionLearnMoreActivity
import se.bratato.api.models.response.Promotion
import se.bratato.api.models.response.PromotionType
import se.bratato.api.models.response.PromotionVariant
import toast.Toaster
import resources.StringResources
import app.common.ui.BengaliNumerals

class PromotionConfigurationActivity : BaseActivity() {

    lateinit var mBinding: ActivityPromotionConfigurationBinding

    /**
     * Position of the chosen variant in the promotion's variant list; -1 means none, and
     * onConfirmClick does nothing while it stays -1.
     */
    private var selectedIndex = -1
    private var promotion: Promotion? = null
    private var schedulePromotion: Boolean = false
    private var pendingKey = ""
    /**
     * Schedule chosen per promotion kind name, filled and cleared by the PromotionDateTimeView
     * listener and read by isScheduleValid.
     */
    private val timeStamps = mutableMapOf<String, PromotionLabels>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mBinding = ActivityPromotionConfigurationBinding.inflate(layoutInflater)
        setContentView(mBinding.root)

        setTitle(R.string.production_config_title)

        setSupportActionBar(mBinding.toolbar.toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.icon_close)

        // If this yields null, the elvis below finishes the activity without binding anything.
        promotion = JsonUtils.fromBundle(getIntent().getBundleExtra(EXTRAS_PROMOTION), Promotion::class.java) as Promotion?
        selectedIndex = getIntent().getIntExtra(EXTRAS_SELECTED_INDEX, -1)
        schedulePromotion = getIntent().getBooleanExtra(EXTRAS_SCHEDULE_PROMOTION, false)

        promotion?.let { promotion ->
            mBinding.promotionRadioGroup.tag = promotion.getKind()
            bindPromotion(promotion)
            populateVariants(mBinding.promotionRadioGroup, promotion.getVariants(), selectedIndex)
        } ?: finish()
    }

    /**
     * For BUMP_UP, count times duration is divided by 1440, e.g. count 3 and duration 480 give
     * 1440 / 1440 = 1; other kinds divide duration alone by 24, e.g. 168 gives 7. Integer division
     * drops remainders, so count 2 and duration 600 yield 0.
     */
    private fun getDurationDays(type: PromotionType, variant: PromotionVariant): Int {
        return if (type == PromotionType.BUMP_UP) {
            val durationHours = variant.getCount() * variant.getDuration().toInt() / 1440
            durationHours
        } else {
            val durationDays = variant.getDuration().toInt() / 24
            durationDays
        }
    }

    private fun populateVariants(radioGroup: RadioGroup, promotionVariants: List<*>, checkedRadioButton: Int) {

        val layoutParams = RadioGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        layoutParams.setMargins(2, 0, 2, 0)

        // Each variant gets its own inflated row, and the button's tag holds the list index that
        // selectVariant uses to identify it. Entries that are not PromotionVariant still get a
        // row, a tag and a listener, but no label or price.
        promotionVariants.forEachIndexed { index, v ->

            val promotionView = layoutInflater.inflate(R.layout.promotion_radio_item, radioGroup, false)

            val radioButton: AppCompatRadioButton = promotionView.findViewById<AppCompatRadioButton>(R.id.promotion_radio_button)!!

            if (v is PromotionVariant) {
                // The day count is pluralised first, then its digits are localised for the current
                // locale.
                radioButton.text = BengaliNumerals.localize(
                    LocaleProvider.INSTANCE.getLocale(),
                    StringResources.getQuantityString(R.plurals.day, getDurationDays(radioGroup.tag as PromotionType, v))
                )
                promotionView.findViewById<TextView>(R.id.promotion_price)!!.text = StringResources.getString(R.string.currency_amount,
                    "currency", v.getCurrency(),
                    "amount", v.getTranslatedAmount())
            }

            radioButton.tag = index
            // Only pre-checks the row matching the index passed at launch; selectedIndex already
            // holds that same value from onCreate.
            if (index == checkedRadioButton) {
                radioButton.isChecked = true
            }
            radioButton.setOnClickListener { onVariantClick(this@PromotionConfigurationActivity, radioGroup, it) }

            radioGroup.addView(promotionView, layoutParams)
        }
    }

    private fun bindPromotion(promotion: Promotion) {
        // Kinds outside these four return early, so no schedule view or click listeners are
        // attached and the continue button does nothing.
        when (promotion.getKind()) {
            PromotionType.TOP_AD -> {
                mBinding.ivProduct.setImageResource(R.drawable.icon_top_ad_promote)
                mBinding.btvProductTitle.text = getString(R.string.promotion_top_ad)
                mBinding.btvMessage.text = getString(R.string.promotion_top_ad_message)
                mBinding.ivProductImage.setImageResource(R.drawable.top_ad_info)
                setAddButtonLabel(R.string.promotion_top_ad)
            }
            PromotionType.URGENT_AD -> {
                mBinding.ivProduct.setImageResource(R.drawable.icon_urgent)
                mBinding.btvProductTitle.text = getString(R.string.promotion_urgent_ad)
                mBinding.btvMessage.text = getString(R.string.promotion_urgent_ad_message)
                mBinding.ivProductImage.setImageResource(R.drawable.urgent_info)
                setAddButtonLabel(R.string.promotion_urgent_ad)
            }
            PromotionType.BUMP_UP -> {
                mBinding.ivProduct.setImageResource(R.drawable.icon_bump_up_promote)
                mBinding.btvProductTitle.text = getString(R.string.promotion_bump_up)
                mBinding.btvMessage.text = getString(R.string.promotion_bump_up_message)
                mBinding.ivProductImage.setImageResource(R.drawable.bump_up_info)
                setAddButtonLabel(R.string.promotion_bump_up)
            }
            PromotionType.FEATURED_AD -> {
                mBinding.ivProduct.setImageResource(R.drawable.featured_ad)
                mBinding.ivProductImage.setImageResource(R.drawable.featured_ads_info)
                mBinding.btvProductTitle.text = getString(R.string.featured_ad)
                mBinding.btvMessage.text = getString(R.string.featured_ad_message)
                setAddButtonLabel(R.string.featured_ad)
            }
            else -> return
        }

        // The schedule view appears only when the launch flag was set; otherwise timeStamps stays
        // empty and isScheduleValid returns true.
        if (schedulePromotion) {
            val promotionDateTimeView = PromotionDateTimeView(
                getActivity(), mBinding.promotionScheduleContainer, pendingKey,
                promotion.getKind().getName(), object :
                    PromotionDateTimeView.DateTimeListener {
                    override fun onPromoteNow(kind: String) {
                        timeStamps.remove(kind)
                    }

                    override fun onScheduleSet(kind: String, timeStamp: PromotionLabels) {
                        timeStamps[kind] = timeStamp
                    }
                })
            mBinding.promotionScheduleContainer.addView(promotionDateTimeView.getRootView())
        }

        mBinding.promotionLearnMore.setOnClickListener { onLearnMoreClick(this@PromotionConfigurationActivity, it) }
        mBinding.promotionContinueButton.setOnClickListener { onConfirmClick(this@PromotionConfigurationActivity, it) }
    }

    private fun setAddButtonLabel(resId: Int) {
        // Joins the "add" string and the promotion's name with a space.
        mBinding.promotionContinueButton.setText(getString(R.string.add) + " " + getString(resId))
    }

    /**
     * Compares in seconds: the current millis are divided by 1000, and each stored scheduleId is
     * parsed as a number and must not be earlier. With a current value of 1000, a stored "999"
     * fails and "1000" passes. An empty map is valid.
     */
    private fun isScheduleValid(): Boolean {
        val currentTime = (Calendar.getInstance().timeInMillis / 1000)
        timeStamps.values.forEach { promotionLabel ->
            val time = (promotionLabel.scheduleId as String).toLong()
            if (time < currentTime) {
                return false
            }
        }
        return true
    }

    private fun onLearnMoreClick(activity: PromotionConfigurationActivity, view: View) {
        activity.promotion?.let { promotion ->
            activity.openLearnMore(promotion.getKind())
        }
    }

    private fun openLearnMore(type: PromotionType) {
        startActivity(PromotionLearnMoreActivity.createIntent(this@PromotionConfigurationActivity, type))
    }

    private fun onVariantClick(activity: PromotionConfigurationActivity, radioGroup: RadioGroup, view: View) {
        activity.selectVariant(radioGroup, view.tag as Int)
    }

    private fun onConfirmClick(activity: PromotionConfigurationActivity, view: View) {
        // With no variant chosen yet, the click is ignored without feedback.
        if (activity.selectedIndex == -1) {
            return
        }
        if (!activity.isScheduleValid()) {
            Toaster(activity.context).show(R.string.promotion_schedule_time_error)
            return
        }
        // The result carries the chosen index and the kind's enum name; nothing from timeStamps is
        // added.
        val data = Intent()
        data.putExtra(EXTRAS_SELECTED_INDEX, activity.selectedIndex)
        data.putExtra(EXTRAS_PROMOTION_TYPE, activity.promotion?.getKind()?.name)
        activity.setResult(Activity.RESULT_OK, data)
        activity.finish()
    }

    /**
     * Checks the button whose tag equals choice and unchecks all the others by hand, so
     * exclusivity does not rest on RadioGroup. selectedIndex changes only if some tag matches.
     */
    private fun selectVariant(radioGroup: RadioGroup, choice: Int) {
        for (index in 0 until radioGroup.childCount) {
            val layout = radioGroup.getChildAt(index) ?: continue
            val radioButton: AppCompatRadioButton = layout.findViewById<AppCompatRadioButton>(R.id.promotion_radio_button)!!
            if (radioButton.tag == choice) {
                radioButton.isChecked = true
                selectedIndex = choice
            } else {
                radioButton.isChecked = false
            }
        }
    }

    companion object {

        private const val EXTRAS_PROMOTION = "EXTRAS_PROMOTION"
        private const val EXTRAS_SELECTED_INDEX = "EXTRAS_SELECTED_INDEX"
        private const val EXTRAS_SCHEDULE_PROMOTION = "EXTRAS_SCHEDULE_PROMOTION"
        private const val EXTRAS_PROMOTION_TYPE = "EXTRAS_PROMOTION_TYPE"

        /**
         * The promotion is serialised to a Bundle here and read back with JsonUtils.fromBundle in
         * onCreate; -1 as selectedIndex leaves every row unchecked.
         */
        fun createIntent(context: Context, promotion: Promotion?, schedulePromotion: Boolean, selectedIndex: Int): Intent {
            val intent = Intent(context, PromotionConfigurationActivity::class.java)
            intent.putExtra(EXTRAS_PROMOTION, JsonUtils.toBundle(promotion))
            intent.putExtra(EXTRAS_SCHEDULE_PROMOTION, schedulePromotion)
            intent.putExtra(EXTRAS_SELECTED_INDEX, selectedIndex)
            return intent
        }
    }
}
