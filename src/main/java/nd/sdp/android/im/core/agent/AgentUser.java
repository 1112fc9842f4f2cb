/*
 * Holds one agent-user record, parsed from JSON and stored in the AgentUser table of the common
 * database. getAgentUserFromDb and saveToDb each open that database through
 * IMDbUtils.createDefaultCommon. They give up without telling the caller when that call returns
 * null or the ORM throws.
 */
package nd.sdp.android.im.core.agent;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import nd.sdp.android.im.core.orm.IMDbUtils;
import nd.sdp.android.im.core.orm.frame.DbUtils;
import nd.sdp.android.im.core.orm.frame.annotation.Column;
import nd.sdp.android.im.core.orm.frame.annotation.Id;
import nd.sdp.android.im.core.orm.frame.annotation.NotNull;
import nd.sdp.android.im.core.orm.frame.annotation.Table;
import nd.sdp.android.im.core.orm.frame.exception.DbException;
import nd.sdp.android.im.core.orm.frame.sqlite.Selector;

/**
 * Unknown JSON fields are ignored during parsing. uri is both the primary key and indexed; the
 * index statement runs right after the ORM creates the table.
 */
@Table(name = "AgentUser", execAfterTableCreated = "CREATE INDEX index_agent_user ON AgentUser (uri)")
@JsonIgnoreProperties(ignoreUnknown = true)
public class AgentUser {
	public static final String TABLE_NAME = "AgentUser";

	@Column(column = "uri")
	@Id
	@NotNull
	@JsonProperty("uri")
	private String uri;

	@Column(column = "agent")
	@JsonProperty("agent")
	private String agent;

	@Column(column = "agentuser")
	@JsonProperty("agentuser")
	private String agentuser;

	@Column(column = "cachename")
	@JsonProperty("cachename")
	private String cachename;

	public String getUri() {
		return uri;
	}

	public void setUri(String pUri) {
		uri = pUri;
	}

	public String getAgent() {
		return agent;
	}

	public void setAgent(String pAgent) {
		agent = pAgent;
	}

	public String getAgentuser() {
		return agentuser;
	}

	public void setAgentuser(String pAgentuser) {
		agentuser = pAgentuser;
	}

	public String getCachename() {
		return cachename;
	}

	public void setCachename(String pCachename) {
		cachename = pCachename;
	}

	/**
	 * Returns null in three cases: there is no common database, a DbException is thrown (and
	 * printed), or no row has a uri equal to the argument.
	 */
	public static AgentUser getAgentUserFromDb(String uri) {
		DbUtils db = IMDbUtils.createDefaultCommon();
		if (db == null) {
			return null;
		}
		try {
			return db.findFirst(Selector.from(AgentUser.class).where("uri", "=", uri), AgentUser.TABLE_NAME);
		} catch (DbException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Stores this object under its uri. When there is no database or a DbException occurs, nothing
	 * is saved and the caller is not told.
	 */
	public void saveToDb() {
		DbUtils db = IMDbUtils.createDefaultCommon();
		if (db == null) {
			return;
		}
		try {
			db.save(this, AgentUser.TABLE_NAME);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
