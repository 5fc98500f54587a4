/*
 * A header spinner whose items each wrap one guide map, showing the map's name and handing back
 * the map when it is picked.
 */
package com.sydato.android.ui.view;

import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.sydato.android.guide.GuideMap;

public class MapSpinner extends HeaderSpinner<MapSpinner.MapSpinnerItem> {

    /**
     * Passes the spinner in as its own container, so with no items the spinner itself is hidden.
     */
    public MapSpinner(IcsSpinner spinner) {
        super(spinner);
    }

    public static class MapSpinnerItem implements HeaderSpinner.Item {

        private final GuideMap map;

        public GuideMap getMap() {
            return map;
        }

        @Override
        public String getName() {
            return map.getName();
        }

        public MapSpinnerItem(GuideMap map) {
            this.map = map;
        }

        /**
         * Two items are equal when both wrap equal maps or both wrap null; null and objects of
         * other types are unequal. For example, two items built from equal GuideMap objects match,
         * which lets setSelectedItem find the position of a freshly built item.
         */
        @Override
        public boolean equals(Object o) {
            boolean result = false;
            if (o == null) {
                // noop
            } else if (this == o) {
                result = true;
            } else if (o instanceof MapSpinnerItem) {
                MapSpinnerItem other = (MapSpinnerItem)o;
                if (map == null) {
                    return other.map == null;
                } else {
                    return map.equals(other.getMap());
                }
            }
            return result;
        }

    }

}
