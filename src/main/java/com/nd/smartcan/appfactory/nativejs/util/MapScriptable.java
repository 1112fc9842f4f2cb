package com.nd.smartcan.appfactory.nativejs.util;

import java.util.HashMap;

/**
 * The parameter and result table that components exchange through AppFactory's events.
 */
public class MapScriptable<K, V> extends HashMap<K, V> {
}
