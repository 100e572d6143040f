/*
 * Holds the id of the navigation graph resource, which is distinct from R$id.nav_graph.
 */
package com.renrolix.mobilink.jazzwifi2;

public final class R$navigation {
    public static final int nav_graph = 2131689472;

    private R$navigation() {
    }
}
