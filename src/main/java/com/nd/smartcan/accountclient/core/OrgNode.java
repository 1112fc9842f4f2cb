package com.nd.smartcan.accountclient.core;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.nd.smartcan.accountclient.dao.OrganizationCacheDao;
import com.nd.smartcan.accountclient.dao.UCDaoFactory;
import com.nd.smartcan.frame.exception.DaoException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 类组织信息
 * @Description:类组织信息
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public final class OrgNode implements Serializable
{
	private static final long serialVersionUID = 1815022662918060353L;

	@JsonProperty("parent_id")
	private long parentId;
	
	@JsonProperty("node_id")
	private long nodeId;
	
	@JsonProperty("org_id")
	private long orgId;
	
	@JsonProperty("node_name")	
	private String nodeName;
	
	/**
	 * Initialised to an empty map so getOrgExinfo returns non-null unless JSON explicitly sets it
	 * to null.
	 */
	@JsonProperty("org_exinfo")
	private Map<String, Object> orgExinfo = new HashMap<String, Object>();
	
	/**
	 * Collects any JSON fields without a declared property through the any-setter, and writes them
	 * back out flat through the any-getter, so unknown server fields survive a round trip.
	 */
	private @JsonIgnore Map<String, Object> additionalProperties = new HashMap<String, Object>();
	
	/**
	 * Count as delivered in the JSON payload; getUserAmountForDao asks the DAO instead and can
	 * differ.
	 */
	@JsonProperty("user_amount")
	private long userAmount;

	/**
	 * 构造
	 */
	public OrgNode()
	{
		super();
	}
	
	/**
	 * 读取父节点id
	 * @Function: OrgNode::getParentId
	 * @Description: 读取父节点id
	 * @return: long
	 */
	@JsonProperty("parent_id")
	public long getParentId() {
		return parentId;
	}

	@JsonProperty("parent_id")
	public void setParentId(long parentid) {
		this.parentId = parentid;
	}

	/**
	 * 读取节点id
	 * @Function: OrgNode::getNodeId
	 * @Description: 读取节点id
	 * @return: long
	 */
	@JsonProperty("node_id")
	public long getNodeId() {
		return nodeId;
	}

	@JsonProperty("node_id")
	public void setNodeId(long nodeid) {
		this.nodeId = nodeid;
	}
	

	/**
	 * 读取组织id
	 * @Function: OrgNode::getOrgId
	 * @Description: 读取组织id
	 * @return: long
	 */
	@JsonProperty("org_id")
	public long getOrgId() {
		return orgId;
	}

	@JsonProperty("org_id")
	public void setOrgId(long orgid) {
		this.orgId = orgid;
	}

	/**
	 *  读取节点名称
	 * @Function: OrgNode::getNodeName
	 * @Description: 读取节点名称
	 * @return: String
	 */
	@JsonProperty("node_name")
	public String getNodeName() {
		return nodeName;
	}

	@JsonProperty("node_name")
	public void setNodeName(String nodename) {
		this.nodeName = nodename;
	}
	
	/**
	 * 读取扩展信息
	 * @Function: OrgNode::getOrgExinfo
	 * @Description: 读取扩展信息
	 * @return: Map<String,Object>
	 */
	@JsonProperty("org_exinfo")
	public Map<String, Object> getOrgExinfo() {
		return orgExinfo;
	}

	/**
	 * 其它属性
	 * @Function: OrgNode::getAdditionalProperties
	 * @Description: 其它属性
	 * @return: Map<String,Object>
	 */
	@JsonAnyGetter
	public Map<String, Object> getAdditionalProperties() {
		return this.additionalProperties;
	}

	/**
	 * 设置其它属性
	 * @Function: OrgNode::setAdditionalProperty
	 * @Description: 设置其它属性
	 * @param name
	 * @param value void
	 */
	@JsonAnySetter
	public void setAdditionalProperty(String name, Object value) {
		this.additionalProperties.put(name, value);
	}
	
	/**
     * 获取父节点
     * @Function: OrgNode::getParentNode
     * @Description: 获取父节点
     * @return
     * @throws DaoException OrgNode
     */
	public OrgNode getParentNode() throws DaoException
	{
		// Looks up the parent by orgId and parentId through the DAO on each call; nothing is
		// cached on this object.
		return UCDaoFactory.getInstance().newOrgNodeDao().get( orgId, parentId );
	}
	
	/**
	 * 获取当前节点下的子类组织结构列表
	 * @Function: OrgNode::getSubOrgNodes
	 * @Description: 获取当前节点下的子类组织结构列表
	 * @param nPageSize
	 * @param nPage
	 * @return
	 * @throws DaoException List<OrgNode>
	 */
    public List<OrgNode> getSubOrgNodes( int nPageSize, int nPage) throws DaoException
    {
	    // Pages children of this node, keyed by both orgId and nodeId since node ids are passed
	    // together with their organization.
	    return UCDaoFactory.getInstance().newOrgNodeDao().list( 
                orgId, nodeId, nPageSize, nPage );
    }
	
    /**
     * 获取当前节点的用户列表
     * @Function: OrgNode::getUsers
     * @Description: 获取当前节点的用户列表
     * @param nPageSize
     * @param nPage
     * @return
     * @throws DaoException List<User>
     */
    public List<User> getUsers( int nPageSize, int nPage) throws DaoException 
    {
        return UCDaoFactory.getInstance().newUserDao().list( 
                orgId, nodeId, nPageSize, nPage );
    }
     
     /**
      * 通过关键字查询当前节点结构列表
      * @Function: OrgNode::searchOrgNodes
      * @Description: 通过关键字查询当前节点结构列表
      * @param key
      * @param nPageSize
      * @param nPage
      * @return
      * @throws DaoException List<OrgNode>
      */
    public List<OrgNode> searchOrgNodes( String key, int nPageSize, int nPage) throws DaoException 
    {    
        return UCDaoFactory.getInstance().newOrgNodeDao().search( key, 
                orgId, nodeId, nPageSize, nPage );
    }   
    
   /**
    * 通过关键字查询当前节点的用户列表
    * @Function: OrgNode::searchUsers
    * @Description: 通过关键字查询当前节点的用户列表
    * @param key
    * @param nPageSize
    * @param nPage
    * @return
    * @throws DaoException List<User>
    */
   public List<User> searchUsers( String key, int nPageSize, int nPage) throws DaoException 
    {
        return UCDaoFactory.getInstance().newUserDao().search( key, 
                orgId, nodeId, nPageSize, nPage );
    }
   
   /**
    * 获取组织
    * @Function: OrgNode::getOrgnization
    * @Description: 获取组织
    * @return
    * @throws DaoException Organization
    */
   public Organization getOrgnization() throws DaoException 
   {
       // Uses a new OrganizationCacheDao directly rather than the factory, so the local or remote
       // setting of UCDaoFactory does not choose this source.
       return new OrganizationCacheDao().get( orgId );
   } 
   
   /**
    * 获取node子节点数量
    * @Function: OrgNode::getSubNodeAmount
    * @Description: 获取node子节点数量
    * @return
    * @throws DaoException long
    */
   public long getSubNodeAmount() throws DaoException
   {
       return UCDaoFactory.getInstance().newOrgNodeDao().getSubNodeAmount( orgId, nodeId );
   }

   /**
    *  获取节点下用户列表总数
    * @Function: OrgNode::getUserAmount
    * @Description: 获取节点下用户列表总数
    * @return long
    */
   @JsonProperty("user_amount")
   public long getUserAmount() 
   {
       return userAmount;
   }

   @JsonProperty("user_amount")
   public void setUserAmount( long amount )
   {
       userAmount = amount;
   }
    
   /**
    * Ignored by JSON so serialization does not trigger a DAO call and does not clash with
    * user_amount.
    */
   @JsonIgnore
   public long getUserAmountForDao() throws DaoException
   {
       // Queries the DAO each call and may throw DaoException, unlike getUserAmount which only
       // returns the stored field.
       return UCDaoFactory.getInstance().newOrgNodeDao().getUserAmount( orgId, nodeId );
   }
}
