/*
 * Declares a type with no fields or methods.
 */
package com.renrolix.mobilink.jazzwifi2.http.json.wifi;

public class SetWifi5G {
}
