package com.sydato.android.persistence;

/**
 * The points of interest of one category, ordered by name. A POI's categories are a
 * pipe-separated list of category ids; the search matches names with GLOB wildcards.
 */
public class PoiQuery {

    private static final String SELECT = "select T.id as _id, T.name, T.thumbnail from guidebook_poi as T where ";
    private static final String IN_CATEGORY = "('|' || T.categories || '|') like ('%%|' || %s || '|%%')";

    private final long categoryId;

    public PoiQuery(long categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategory() {
        return String.valueOf(categoryId);
    }

    public String getFullQuery() {
        return SELECT + String.format(IN_CATEGORY, categoryId) + " order by T.name";
    }

    /**
     * Takes two arguments: the name pattern, then the category id.
     */
    public String getSearchQuery() {
        return SELECT + "lower(T.name) glob lower(?) and " + String.format(IN_CATEGORY, "?") + " order by T.name";
    }

    public String getThumbnailsExistQuery() {
        return "select T.id from guidebook_poi as T where " + String.format(IN_CATEGORY, categoryId)
                + " and T.thumbnail is not null and T.thumbnail != '' limit 1";
    }
}
