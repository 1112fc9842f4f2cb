/*
 * Empty implementation of IActInteractionsHttpDao that only inherits addContactHeader from
 * ActBaseHttpDao.
 */
package com.nd.sdf.activity.dao.http.interactions.impl;

import com.nd.sdf.activity.dao.http.ActBaseHttpDao;
import com.nd.sdf.activity.dao.http.interactions.IActInteractionsHttpDao;

public class ActInteractionsHttpDao extends ActBaseHttpDao implements IActInteractionsHttpDao {
}
