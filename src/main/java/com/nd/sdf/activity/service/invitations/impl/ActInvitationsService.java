/*
 * Empty implementation of the activity invitations service interface; it declares no members.
 */
package com.nd.sdf.activity.service.invitations.impl;

import com.nd.sdf.activity.service.invitations.IActInvitationsService;

public class ActInvitationsService implements IActInvitationsService {
}
