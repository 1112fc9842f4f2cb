package com.nd.smartcan.accountclient.core;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.nd.smartcan.accountclient.dao.UCDaoFactory;
import com.nd.smartcan.frame.exception.DaoException;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 组织信息
 * @Description:组织信息
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
	"org_id",
	"org_name",
	"org_exinfo"
})
public final class Organization implements Serializable
{	
	private static final long serialVersionUID = -3002472587346708442L;

	@JsonProperty("org_id")
	private long orgId;

	@JsonProperty("org_name")
	private String mstrOrgName;
	
	@JsonProperty("org_exinfo")
	private Map<String, Object> orgExinfo = new HashMap<String, Object>();
	
	// Unknown JSON fields land here via the any-setter and are written back flat by the
	// any-getter.
	private @JsonIgnore Map<String, Object> additionalProperties = new HashMap<String, Object>();

	/**
	 * 构造
	 */
	public Organization()
	{
		super();
	}

	@JsonProperty("org_id")
	public long getOrgId()
	{
		return orgId;
	}

	@JsonProperty("org_id")
	public void setOrgId(long orgid)
	{
		this.orgId = orgid;
	}

	@JsonProperty("org_name")
	public String getOrgName()
	{
		return mstrOrgName;
	}

	@JsonProperty("org_name")
	public void setOrgName(String orgName)
	{
		this.mstrOrgName = orgName;
	}
	
	@JsonProperty("org_exinfo")
	public Map<String, Object> getOrgExinfo()
	{
		return orgExinfo;
	}

	/**
	 * 其它属性
	 * @Function: Organization::getAdditionalProperties
	 * @Description: 其它属性
	 * @return: Map<String,Object>
	 */
	@JsonAnyGetter
	public Map<String, Object> getAdditionalProperties()
	{
		return this.additionalProperties;
	}

	/**
	 * 设置其它属性
	 * @Function: Organization::setAdditionalProperty
	 * @Description: 设置其它属性
	 * @param name
	 * @param value
	 * @return: void
	 */
	@JsonAnySetter
	public void setAdditionalProperty(String name, Object value)
	{
		this.additionalProperties.put(name, value);
	}

	/**
     * 获取当前节点下的子类组织结构列表
     * @Function: Organization::getSubOrgNodes
     * @Description: 获取当前节点下的子类组织结构列表
     * @param nPageSize
     * @param nPage
     * @return
     * @throws DaoException List<OrgNode>
     */
    public List<OrgNode> getSubOrgNodes( int nPageSize, int nPage) throws DaoException
    {
        // Node id 0 stands for the organization root, so these queries cover the top level of the
        // organization.
        return UCDaoFactory.getInstance().newOrgNodeDao().list( 
                orgId, 0L, nPageSize, nPage );
    }
     
     /**
      * 获取当前节点的用户列表
      * @Function: Organization::getUsers
      * @Description: 获取当前节点的用户列表
      * @param nPageSize
      * @param nPage
      * @return
      * @throws DaoException List<User>
      */
     public List<User> getUsers( int nPageSize, int nPage) throws DaoException
    {
         return UCDaoFactory.getInstance().newUserDao().list( 
                 orgId, 0L, nPageSize, nPage );
    }
     
     /**
      * 通过关键字查询当前节点结构列表
      * @Function: Organization::searchOrgNodes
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
                  orgId, 0L, nPageSize, nPage );
    }	
     
    /**
     * 通过关键字查询当前节点的用户列表
     * @Function: Organization::searchUsers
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
                  orgId, 0L, nPageSize, nPage );
     }
    
    /**
     * 获取组织子节点数量
     * @Function: Organization::getSubNodeAmount
     * @Description: 获取组织子节点数量
     * @return
     * @throws DaoException long
     */
    public long getSubNodeAmount() throws DaoException
    {
        // Counts come from the organization DAO by orgId only, not from the node DAO used by
        // OrgNode.
        return UCDaoFactory.getInstance().newOrganizationDao().getSubNodeAmount( orgId );
    }
    
    /**
     *  获取组织下用户列表总数
     * @Function: Organization::getUserAmount
     * @Description: 获取组织下用户列表总数
     * @return
     * @throws DaoException long
     */
    public long getUserAmount() throws DaoException
    {
        return UCDaoFactory.getInstance().newOrganizationDao().getUserAmount( orgId );
    }
    
    /**
     * 触发所有信息同步，仅在启用本地数据库时执行
     * @Function: Organization::triggerSynchronize
     * @Description: 触发所有信息同步
     * @return
     * @throws DaoException void
     */
    public void triggerSynchronize() throws DaoException 
    {     
        // Synchronization runs only when the local database is enabled; otherwise the call does
        // nothing.
        if ( UCDaoFactory.getInstance().isLocal() )
        {
        	// Synchronized mode is switched off for the duration and restored afterwards, even
        	// if either sync call throws.
        	UCDaoFactory.getInstance().withSynchronized( false );
        	try
        	{
            // The true argument requests DAOs for the synchronization path; nodes are synced
            // before users.
            UCDaoFactory.getInstance().newOrgNodeDao( true ).triggerSynchronize( orgId );
            UCDaoFactory.getInstance().newUserDao( true ).triggerSynchronize( orgId );
        	}
        	finally
        	{
            UCDaoFactory.getInstance().withSynchronized( true );
        	}
        }
    }

     /**
      * 是否启动本地数据库
      * @Function: Organization::setLocal
      * @Description: 是否启动本地数据库
      * @param isLocal
      * @return: void
      */
     public static void setLocal( boolean isLocal )
     {
         // Sets the shared factory, so it changes data source for every caller, not just one
         // organization.
         UCDaoFactory.getInstance().withLocal( isLocal );  
     }
     
}
