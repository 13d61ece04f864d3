/*
 * Each constant joins a SortOption, a SortOrder and a string resource for its label.
 * getGetSortOption maps a pair of option and order back to the constant.
 */
package se.bratato.api.models.response;

import com.bikroy.R;

/**
 * The sort choices offered on the search screens: a sort option with its order and label.
 */
public enum GetSortOption {

	/**
	 * RELEVANCE appears only with DESC, so a request for relevance in ascending order finds no
	 * constant.
	 */
	RELEVANCE(SortOption.RELEVANCE, SortOrder.DESC, R.string.sort_relevance),

	DATE_DESC(SortOption.DATE, SortOrder.DESC, R.string.sort_date_desc),

	DATE_ASC(SortOption.DATE, SortOrder.ASC, R.string.sort_date_asc),

	PRICE_ASC(SortOption.PRICE, SortOrder.ASC, R.string.sort_price_asc),

	PRICE_DESC(SortOption.PRICE, SortOrder.DESC, R.string.sort_price_desc);

	private final SortOption mSortOption;
	private final SortOrder mOrder;
	private final int mLabelResourceId;

	GetSortOption(SortOption sortOption, SortOrder order, int labelResourceId) {
		mSortOption = sortOption;
		mOrder = order;
		mLabelResourceId = labelResourceId;
	}

	/**
	 * Scans the five constants in declaration order, comparing both fields with ==, and returns
	 * the first match. For any pair that is not listed, such as (RELEVANCE, ASC), it returns null,
	 * which callers must handle.
	 */
	public static GetSortOption getGetSortOption(SortOption sortOption, SortOrder order) {
		for (GetSortOption option : values()) {
			if (option.mSortOption == sortOption && option.mOrder == order) {
				return option;
			}
		}
		return null;
	}

	public int getLabelResourceId() {
		return mLabelResourceId;
	}

	public SortOrder getOrder() {
		return mOrder;
	}

	public SortOption getSortOption() {
		return mSortOption;
	}
}
