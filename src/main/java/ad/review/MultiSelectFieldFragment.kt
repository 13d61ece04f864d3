/*
 * Shows one multi-select ad form field and keeps the ticked value keys in a set that it shares
 * with the list adapter. Setup runs in onActivityCreated, which reads the field key and review
 * flag from the arguments and fetches the field from the activity-scoped view model. It then
 * restores the selection from a saved property or, outside review, from the field's preset data.
 * Each toggle updates the set and a per-value label in the view model. Next is enabled only while
 * the set is non-empty and saves the set as a property. Next and Skip then either finish the
 * review and pop back, or mark the form ready.
 */
package ad.review

import account.AccountManager
import adpost.AdPostViewModel
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.analytics.AnalyticsTracker
import app.binding.hide
import app.binding.show
import app.common.ui.ThemeUtils
import app.ui.adapters.MultiSelectAdapter
import app.ui.binding.FragmentMultiSelectionFieldBinding
import com.bikroy.R
import kotlin.properties.Delegates
import se.bratato.api.models.request.property.MultiProperty
import se.bratato.api.models.response.AdFormFieldMulti
import ui.fragment.ObservingFragment

class MultiSelectFieldFragment : ObservingFragment() {
  private var _binding: FragmentMultiSelectionFieldBinding? = null
  /**
   * Throws until createView has inflated the layout.
   */
  private val binding: FragmentMultiSelectionFieldBinding get() =
      _binding!!
  /**
   * Scoped to the hosting activity, so the field, its saved properties and its labels are shared
   * beyond this fragment's lifetime.
   */
  private val viewModel: AdPostViewModel by activityViewModels()

  private lateinit var mField: AdFormFieldMulti
  private lateinit var mFieldKey: String
  private lateinit var mScreenName: String
  private lateinit var mMultiAdapter: MultiSelectAdapter
  /**
   * The adapter is given this same set, so changes made here appear in the list after
   * notifyDataSetChanged.
   */
  private val selectedKeys: MutableSet<String> = mutableSetOf()

  /**
   * Set from the arguments in onActivityCreated; reading it before that throws
   * IllegalStateException.
   */
  private var mIsReview by Delegates.notNull<Boolean>()

  override fun createView(
    inflater: LayoutInflater?,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View {
    // The view is not attached to the container here; the caller adds it.
    _binding = FragmentMultiSelectionFieldBinding.inflate(inflater!!, container, false)
    return binding.root
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)

    // Missing arguments mean the screen is not in review mode.
    mIsReview = arguments?.getBoolean("FieldIsReview", false) ?: false
    mFieldKey = arguments?.getString("FieldKEY", "").toString()
    // The key must name a multi-select field, because any other field type makes this cast throw.
    mField = viewModel.fieldByKey(mFieldKey) as AdFormFieldMulti

    // This name is used as the screen in every analytics tap below.
    mScreenName = "MultiSelectionFieldFragment-" + viewModel.capitalizeWords(mField.label)

    binding.label.text = viewModel.buildFieldLabel(mField, requireContext())
    binding.toolTip.text = mField.tooltip

    // Required fields cannot be skipped, because Skip deletes the field's saved properties.
    if (mField.isRequired) {
      binding.multiSkip.hide()
    } else {
      binding.multiSkip.show()
    }

    val fieldValues = mField.values
    val valuesList = fieldValues.toList()
    setupAdapter(valuesList)

    // In review only a saved selection is restored, and the presets are never applied.
    if (mIsReview) {
      restoreSelections()
    } else {
      if (!restoreSelections()) {
        // No saved property yet: start from the field's preset values
        mField.data?.value?.let { presetKeys ->
          selectedKeys.addAll(presetKeys.toList())
          mMultiAdapter.notifyDataSetChanged()
        }
        // Stores a label for each preset key, as a toggle would, under fieldKey-valueKey; for
        // example, field "rooms" with value "r2" gives "rooms-r2".
        val values = mField.values
        if (values != null) {
          for (selectedKey in selectedKeys) {
            for (value in values) {
              if (selectedKey == value.key) {
                viewModel.putFieldLabel("$mFieldKey-${value.key}", value.label)
              }
            }
          }
        }
      }
    }

    // This runs last because updateNextEnabled must see the set after it has been restored or
    // filled from the presets.
    updateButtonStyles()
    bindClickListeners()
    observeOptions()
    updateNextEnabled()
  }

  private fun updateNextEnabled() {
    // Optional fields still need one selection for Next; they can leave through Skip with nothing
    // selected.
    binding.multiNext.isEnabled = selectedKeys.isNotEmpty()
  }

  private fun setupAdapter(values: List<AdFormFieldMulti.Value>) {
    // This must run before restoreSelections, which calls notifyDataSetChanged on the adapter and
    // fails while the adapter is still unset.
    binding.multiSelectionValues.layoutManager = LinearLayoutManager(activity)
    mMultiAdapter =
      MultiSelectAdapter(
        values,
        selectedKeys,
        object : MultiSelectAdapter.ValueListener {
          // The adapter calls this on each tick or untick, so the set, the stored label and the
          // Next state change together.
          override fun onValueToggled(selected: Boolean, value: AdFormFieldMulti.Value) {
            if (selected) {
              selectedKeys.add(value.key)
              viewModel.putFieldLabel("${mFieldKey}-${value.key}", value.label)
            } else {
              selectedKeys.remove(value.key)
              viewModel.removeFieldLabel("${mFieldKey}-${value.key}")
            }
            updateNextEnabled()
          }
        })
    binding.multiSelectionValues.adapter = mMultiAdapter
  }

  private fun bindClickListeners() {
    // Back is only visible outside review, because updateButtonStyles hides it in review.
    binding.back.setOnClickListener() {
      AnalyticsTracker.trackTap(
        mScreenName,
        "Back",
        null,
        AccountManager.INSTANCE.accountId)
      activity?.onBackPressed()
    }
    // In review this button reads Remove: it drops the saved property, then leaves the same way
    // Next does without saving anything.
    binding.multiSkip.setOnClickListener {
      AnalyticsTracker.trackTap(
        mScreenName, "Skip", null, AccountManager.INSTANCE.accountId)
      viewModel.removePropertiesForField(mFieldKey)
      finishEditing()
    }
    binding.closeButton.setOnClickListener() {
      AnalyticsTracker.trackTap(
        mScreenName, "Close", null, AccountManager.INSTANCE.accountId)

      // In review Close pops only this screen; otherwise it cancels posting the whole ad.
      when (mIsReview) {
        true -> {
          activity?.supportFragmentManager?.popBackStackImmediate()
        }
        false -> {
          viewModel.cancelPostingAd()
        }
      }
    }
    binding.multiNext.setOnClickListener {
      // The property is saved before finishEditing moves on, so the form or review sees the new
      // selection.
      viewModel.addProperty(MultiProperty(mFieldKey, selectedKeys))
      AnalyticsTracker.trackTap(
        mScreenName, "Next", null, AccountManager.INSTANCE.accountId)
      // This second event is named after the label with its spaces removed, and it carries the
      // keys as set text, for example "[r1, r2]".
      AnalyticsTracker.trackTap(
        mScreenName,
        mField.label.replace(" ", ""),
        selectedKeys.toString(),
        AccountManager.INSTANCE.accountId)
      finishEditing()
    }
  }

  private fun observeOptions() {
    // The observer is tied to the view lifecycle, so it stops when the view is destroyed.
    viewModel.removeField.observe(viewLifecycleOwner, StringObserver { removeField ->
      if (removeField == null) return@StringObserver
      // Reload the selection when this field is reported
      if (removeField == mFieldKey) {
        // Adds the saved keys to the current set and redraws the list.
        restoreSelections()
      }
    })
  }

  private fun finishEditing() {
    // Review ends by reporting this field as finished and popping back, while new-ad mode hands
    // control back through markFormReady.
    when (mIsReview) {
      true -> {
        viewModel.finishFieldReview(mFieldKey)
        requireActivity().supportFragmentManager.popBackStackImmediate()
      }
      false -> {
        viewModel.markFormReady()
      }
    }
  }

  private fun restoreSelections(): Boolean {
    // Returns true only when a property is saved for this field. Only the first property is read,
    // and it must be a MultiProperty or the cast throws.
    if (viewModel.propertiesByKey(mFieldKey).isNotEmpty()) {
      val fieldProperty = viewModel.propertiesByKey(mFieldKey)[0] as MultiProperty
      selectedKeys.addAll(fieldProperty.value)
      mMultiAdapter.notifyDataSetChanged()
      return true
    }
    return false
  }

  private fun updateButtonStyles() {
    // In review the buttons read Done and Remove, with Remove in red; otherwise they read Next and
    // Skip, with Skip in green.
    when (mIsReview) {
      true -> {
        binding.multiNext.text = getString(R.string.my_resume_done)
        binding.multiSkip.text = getString(R.string.remove)
        binding.multiSkip.setTextColor(
          ThemeUtils.resolveThemeAttr(requireContext(), R.attr.nineties_red))
        binding.back.hide()
      }
      false -> {
        binding.multiNext.text = getString(R.string.next)
        binding.multiSkip.text = getString(R.string.skip)
        binding.multiSkip.setTextColor(
          ThemeUtils.resolveThemeAttr(requireContext(), R.attr.primary_green))
        binding.back.show()
      }
    }
  }

  companion object Factory {
    /**
     * Writes the argument keys that onActivityCreated reads; isReview defaults to false, which
     * means new-ad mode.
     */
    fun newInstance(fieldKey: String, isReview: Boolean = false): MultiSelectFieldFragment =
      MultiSelectFieldFragment().apply {
        arguments = Bundle().apply {
          putString("FieldKEY", fieldKey)
          putBoolean("FieldIsReview", isReview)
        }
      }
  }
}
