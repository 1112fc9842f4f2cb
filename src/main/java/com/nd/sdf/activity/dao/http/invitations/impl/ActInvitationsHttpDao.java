/*
 * Empty implementation of IActInvitationsHttpDao that only inherits addContactHeader from
 * ActBaseHttpDao.
 */
package com.nd.sdf.activity.dao.http.invitations.impl;

import com.nd.sdf.activity.dao.http.ActBaseHttpDao;
import com.nd.sdf.activity.dao.http.invitations.IActInvitationsHttpDao;

public class ActInvitationsHttpDao extends ActBaseHttpDao implements IActInvitationsHttpDao {
}
