/*
 * Empty implementation of the activity interactions service interface; it declares no members.
 */
package com.nd.sdf.activity.service.interactions.impl;

import com.nd.sdf.activity.service.interactions.IActInteractionsService;

public class ActInteractionsService implements IActInteractionsService {
}
