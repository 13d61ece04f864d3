/*
 * Shows one level of the category tree, the given category's own entry plus its active
 * subcategories, and returns the chosen category id as the activity result. The caller starts it
 * through newIntent, which puts the starting id under "extras". The picked id comes back under the
 * same key.
 */
package se.bratato.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bikroy.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import app.category.CategoryNode;
import app.category.CategoryRegistry;

import se.bratato.activity.BaseActivity;
import se.bratato.activity.filter.adapter.CategoryAdapter;
import se.bratato.api.models.response.GetCategories;

public class ChooseCategoryActivity extends BaseActivity {

	/**
	 * The id travels as an int under "extras", which onCreate reads with a default of 0.
	 */
	public static Intent newIntent(Context context, int categoryId) {
		Intent i = new Intent(context, ChooseCategoryActivity.class);
		i.putExtra("extras", categoryId);
		return i;
	}

	private CategoryNode category;

	private void onCloseClicked(View v) {
		finish();
	}

	private void onCategoryPicked(int newCategoryId) {
		Intent data = new Intent();

		// An id of 0 is treated as no selection and comes back as a null extra instead of the
		// number 0.
		if (newCategoryId != 0) {
			data.putExtra("extras", Integer.valueOf(newCategoryId));
		} else {
			// The cast selects the Serializable overload of putExtra so a null value can be stored
			// under the key.
			data.putExtra("extras", (Serializable) null);
		}

		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_category);

		RecyclerView list = (RecyclerView) findViewById(R.id.category_recycler_view);

		Intent intent = getIntent();
		// A missing extra falls back to id 0 before the lookup.
		category = CategoryRegistry.INSTANCE
				.getCategoryById(intent.getIntExtra("extras", 0));

		findViewById(R.id.category_close).setOnClickListener(v -> onCloseClicked(v));

		TextView levelOne = (TextView) findViewById(R.id.category_level_one);
		levelOne.setText(category.getName());

		levelOne.setCompoundDrawablesWithIntrinsicBounds(category.getType().getSearchIconResourceId(), 0, 0, 0);

		CategoryAdapter.CategoryClickListener nodeClickListener = categoryId -> onCategoryPicked(categoryId);

		List<CategoryNode> categoryList = new ArrayList<>();

		// First entry selects all ads of the current category
		categoryList.add(
				new CategoryNode(category.getId(), getContext().getString(R.string.all_ads_in_l1, category.getName()),
						category.getChildren(), category.getType(), category.isDeactivated()));

		for (CategoryNode node : category.getChildren()) {
			// Deactivated subcategories are left out of the list, while the synthetic first entry
			// keeps the parent's deactivated flag.
			if (!node.isDeactivated()) {
				categoryList.add(node);
			}
		}

		CategoryAdapter adapter = new CategoryAdapter(this, categoryList, nodeClickListener);
		adapter.setSingleLevel(true);
		list.setAdapter(adapter);
		list.setLayoutManager(new LinearLayoutManager(getContext()));
	}
}
