/*
 * AppFactory.getIGetAsertsStrategy always returns null, so no implementation is consulted through
 * it.
 */
package com.nd.smartcan.appfactory.businessInterface;

/** Chooses the assets folder (language) the configuration is read from. */
public interface IGetAsertsStrategy {
    String getLocalConfig();
}
