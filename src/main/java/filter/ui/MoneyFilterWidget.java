/*
 * Builds a PriceFilterView from a response money filter and converts between that view and request
 * money filters. bind copies a request filter's non-null minimum, maximum and currency into the
 * view. buildFilter reads the two text fields back into a request filter under the same key.
 */
package filter.ui;

import android.content.Context;

import se.bratato.activity.filter.PriceFilterView;
import se.bratato.api.models.request.Filter;
import se.bratato.api.models.response.MoneyFilter;

public class MoneyFilterWidget implements FilterItem {

    private final String key;
    private final PriceFilterView view;

    public MoneyFilterWidget(Context context, MoneyFilter moneyFilter) {
        this.key = moneyFilter.getKey();
        moneyFilter.getCurrencies().size();
        view = new PriceFilterView(context);
        view.setCurrencies(moneyFilter.getCurrencies());
        view.setLabel(moneyFilter.getLabel());
        // The first currency labels the field, so an empty currency list makes get(0) throw
        // IndexOutOfBoundsException.
        view.setCurrencyLabel(moneyFilter.getCurrencies().get(0).getLabel());
    }

    @Override
    public void bind(Filter filter) {
        se.bratato.api.models.request.MoneyFilter moneyFilterReq = (se.bratato.api.models.request.MoneyFilter) filter;
        applyMoneyFilter(moneyFilterReq);
    }

    public Filter buildFilter() {
        Integer min = null;
        Integer max = null;

        // Text that is not a whole number, including an empty field, leaves that bound null; the
        // stack trace is printed and parsing carries on.
        try {
            min = Integer.valueOf(view.getMinimum());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        try {
            max = Integer.valueOf(view.getMaximum());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // When neither field holds a usable number, no filter is built at all.
        if (min == null && max == null) {
            return null;
        }

        // Reversed bounds are swapped: a minimum of 500 and a maximum of 100 give a filter from
        // 100 to 500. If either bound is null, both are passed through unchanged.
        if (min != null && max != null && min > max) {
            return new se.bratato.api.models.request.MoneyFilter(
                    max, min, view.getCurrency(), key);
        } else {
            return new se.bratato.api.models.request.MoneyFilter(
                    min, max, view.getCurrency(), key);
        }
    }

    @Override
    public PriceFilterView getView() {
        return view;
    }

    public void applyMoneyFilter(se.bratato.api.models.request.MoneyFilter moneyFilterReq) {
        // A null bound or currency leaves the view's current text in place instead of blanking it.
        if (moneyFilterReq.getMaximum() != null) {
            view.setMaximum(String.valueOf(moneyFilterReq.getMaximum()));
        }

        if (moneyFilterReq.getMinimum() != null) {
            view.setMinimum(String.valueOf(moneyFilterReq.getMinimum()));
        }

        if (moneyFilterReq.getCurrency() != null) {
            view.setCurrency(moneyFilterReq.getCurrency());
        }
    }

    @Override public String getKey() {
        return key;
    }

}
