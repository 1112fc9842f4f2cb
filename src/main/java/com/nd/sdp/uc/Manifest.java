/*
 * Declares an empty final class that holds no fields or methods.
 */
package com.nd.sdp.uc;

public final class Manifest {
}
