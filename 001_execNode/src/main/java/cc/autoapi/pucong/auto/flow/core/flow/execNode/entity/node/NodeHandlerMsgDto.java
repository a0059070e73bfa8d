/*
 * Event-bus message naming the API, instance and node to handle, with a flag telling whether the
 * node is to be ignored.
 */
package cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.node;

import cc.autoapi.pucong.auto.flow.core.flow.execNode.eventBus.PublishMsg;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * equals and hashCode use only these four fields, not any PublishMsg state.
 */
@Data
@Accessors(chain = true)
public class NodeHandlerMsgDto extends PublishMsg implements Serializable {

	private static final long serialVersionUID = 1L;

	private String instanceId;

	private String apiId;

	private String nodeId;

	private Boolean isIgnore;

	/**
	 * isIgnore defaults to false in this form.
	 */
	public NodeHandlerMsgDto(String apiId,String instanceId,String nodeId){
		this.apiId = apiId;
		this.instanceId = instanceId;
		this.nodeId = nodeId;
		this.isIgnore = false;
	}

	/**
	 * isIgnore is stored exactly as passed, so a null argument stays null.
	 */
	public NodeHandlerMsgDto(String apiId,String instanceId,String nodeId,Boolean isIgnore){
		this.apiId = apiId;
		this.instanceId = instanceId;
		this.nodeId = nodeId;
		this.isIgnore = isIgnore;
	}
}
