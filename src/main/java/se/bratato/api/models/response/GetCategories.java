/*
 * Models the category list together with a default serp LayoutType. Each Category carries its ad
 * types, available and default serp layouts, child ids, a form view version, id, name, slug and a
 * Type. Type turns its key into a drawable through CategoryIcons, falling back to the general
 * category icon. Type instances compare by key and vertical.
 */
package se.bratato.api.models.response;

import com.bikroy.R;

import java.util.List;

import app.common.ui.CategoryIcons;
import se.bratato.api.models.AdType;

public class GetCategories {

    private List<Category> categories;
    private LayoutType defaultSerpLayout;

    public List<Category> getCategories() {
        return categories;
    }

    public LayoutType getDefaultSerpLayout() {
        return defaultSerpLayout;
    }

    public static class Category {
        private List<AdType> adTypes;
        private List<String> availableSerpLayouts;
        private List<Integer> children;
        /**
         * Boxed so that a missing value can stay null. isDeactivated reads both null and false as
         * not deactivated.
         */
        private Boolean deactivated;
        private AdType defaultAdType;
        /**
         * This is a plain String, unlike the LayoutType at the top level, so its value is not
         * matched against the enum constants.
         */
        private String defaultSerpLayout;
        private String formViewVersion;
        private Integer id;
        private String name;
        private String slug;
        private Type type;

        public List<AdType> getAdTypes() {
            return adTypes;
        }

        public List<String> getAvailableSerpLayouts() {
            return availableSerpLayouts;
        }

        public List<Integer> getChildren() {
            return children;
        }

        public AdType getDefaultAdType() {
            return defaultAdType;
        }

        public String getDefaultSerpLayout() {
            return defaultSerpLayout;
        }

        public String getFormViewVersion() {
            return formViewVersion;
        }

        public Integer getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getSlug() {
            return slug;
        }

        public Type getType() {
            return type;
        }

        public boolean isDeactivated() {
            return deactivated != null && deactivated;
        }

        /**
         * Compared by key and vertical, and hashCode uses the same two fields, so a Type works as
         * a map key or set member.
         */
        public static class Type {
            private String key;
            private String vertical;

            @Override
            public boolean equals(Object o) {
                if (this == o) return true;
                if (!(o instanceof Type)) return false;

                Type type = (Type) o;

                if (key != null ? !key.equals(type.key) : type.key != null) return false;
                return vertical != null ? vertical.equals(type.vertical) : type.vertical == null;
            }

            /**
             * The colour, mono and search icon getters all return the same drawable from
             * getIconResourceId.
             */
            public int getColorIconResourceId() {
                return getIconResourceId();
            }

            public String getKey() {
                return key;
            }

            public int getMonoIconResourceId() {
                return getIconResourceId();
            }

            public int getSearchIconResourceId() {
                return getIconResourceId();
            }

            public String getVertical() {
                return vertical;
            }

            @Override
            public int hashCode() {
                int result = key != null ? key.hashCode() : 0;
                result = 31 * result + (vertical != null ? vertical.hashCode() : 0);
                return result;
            }

            /**
             * A result of 0 from CategoryIcons is treated as having no drawable and is replaced by
             * the general category icon. Any other id passes through unchanged.
             */
            private int getIconResourceId() {
                final int icon = CategoryIcons.drawableForCategory(key);
                return icon != 0 ? icon : R.drawable.icon_category_general;
            }
        }
    }
}
