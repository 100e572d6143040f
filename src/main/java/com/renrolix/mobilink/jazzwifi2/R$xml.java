/*
 * Holds the id of one XML resource, which can be read at runtime through Resources.getXml.
 */
package com.renrolix.mobilink.jazzwifi2;

public final class R$xml {
    public static final int network_security_config = 2132017152;

    private R$xml() {
    }
}
