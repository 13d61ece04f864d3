/*
 * Lists the user's saved searches from SavedSearchesViewModel and lets the user open, delete or
 * toggle notifications through the SavedSearchAdapter callbacks that this activity implements.
 * onCreate wires two observers before asking the view model to load. One receives the list and
 * swaps between the list and the empty placeholder; the other receives a flag that, when true,
 * hides the spinner and shows the placeholder. An edit flag shared by the menu, the adapter and
 * the list observer controls edit mode, which ends by itself once the list becomes empty.
 */
package se.bratato.activity.account

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import adpost.SavedSearchesViewModel
import app.adapters.SavedSearchAdapter
import app.ui.binding.SavedSearchesBinding
import com.bikroy.R
import se.bratato.activity.BaseActivity
import se.bratato.activity.main.MainActivity
import se.bratato.api.models.response.SaveSearchResponse

class SavedSearchesActivity : BaseActivity(), SavedSearchAdapter.SavedSearchListener {

    private lateinit var binding: SavedSearchesBinding
    private val viewModel: SavedSearchesViewModel by viewModels()
    /**
     * The adapter is built with this activity as its listener, so its open, delete and toggle
     * events arrive at the overrides below.
     */
    private val adapter = SavedSearchAdapter(this)
    /**
     * Drives both the menu label and the adapter's edit mode; setEditMode keeps them in step.
     */
    private var editMode = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SavedSearchesBinding.inflate(layoutInflater)
        setContentView(binding.rootView)
        setSupportActionBar(binding.toolbar.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        setTitle(R.string.save_search)

        binding.savedSearchRecyclerView.layoutManager = LinearLayoutManager(this)
        binding.savedSearchRecyclerView.adapter = adapter

        // A null list is treated as empty. Every emission hides the spinner, including the one
        // that follows a delete.
        viewModel.savedSearchesLiveData.observe(this) { searches ->
            @Suppress("UNCHECKED_CAST")
            val list = (searches as List<SaveSearchResponse>?).orEmpty()
            binding.loadingProgress.visibility = View.GONE
            adapter.setSavedSearches(list)
            binding.emptyListContainer.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
            binding.savedSearchRecyclerView.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
            // When the last search is gone, edit mode is switched off, so the menu label goes back
            // to its edit text.
            if (list.isEmpty() && editMode) {
                setEditMode(false)
            }
        }
        // Only a true value changes the views. False or null leaves the spinner and list as they
        // are.
        viewModel.getSavedSearches().observe(this) { failed ->
            if (failed == true) {
                binding.loadingProgress.visibility = View.GONE
                binding.emptyListContainer.visibility = View.VISIBLE
            }
        }

        // The spinner is shown before loading, and either observer above hides it again.
        binding.loadingProgress.visibility = View.VISIBLE
        viewModel.loadSavedSearches()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // The single item is rebuilt on each invalidateOptionsMenu: it reads "saved" while editing
        // and "edit" otherwise.
        menu.add(Menu.NONE, MENU_EDIT, Menu.NONE, if (editMode) R.string.saved else R.string.edit)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            MENU_EDIT -> {
                setEditMode(!editMode)
                true
            }
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Updates the flag, tells the adapter, then rebuilds the menu so its label matches the new
     * mode.
     */
    private fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
        adapter.setEditMode(editMode)
        invalidateOptionsMenu()
    }

    override fun onDelete(id: String) {
        // The spinner stays visible until the list observer fires with the updated list.
        binding.loadingProgress.visibility = View.VISIBLE
        viewModel.deleteSavedSearch(id)
    }

    override fun onOpen(saveSearch: SaveSearchResponse) {
        startActivity(MainActivity.createSavedSearchIntent(this, saveSearch))
    }

    override fun onNotificationToggled(id: String, enabled: Boolean) {
        // Toggling a notification shows no spinner and does not depend on the list observer.
        viewModel.updateSearchNotification(id, enabled)
    }

    companion object {
        /**
         * Id of the one menu item that onCreateOptionsMenu adds in code.
         */
        private const val MENU_EDIT = 1

        @JvmStatic
        fun newIntent(context: Context): Intent = Intent(context, SavedSearchesActivity::class.java)
    }
}
