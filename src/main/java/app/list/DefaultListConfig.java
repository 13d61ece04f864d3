/*
 * Exposes one shared ListConfig, reached through DEFAULT, whose start index is always zero and
 * whose items come from a single static list built when the class loads; the private constructor
 * keeps it the only instance.
 */
package app.list;

import java.util.List;

import c2.n_2;

import o9.v_2;

import t.o_2;

final class DefaultListConfig implements ListConfig {

    private static final int START_INDEX = 0;
    public static final DefaultListConfig DEFAULT = new DefaultListConfig();
    private static final List ITEMS = v_2.k();
    private static final long SIZE = n_2.b.a();
    private static final o_2 ORIENTATION = o_2.Vertical;

    @Override
    public int getStartIndex() {
        return START_INDEX;
    }

    @Override
    public List getItems() {
        return ITEMS;
    }

    private DefaultListConfig() {
    }
}
