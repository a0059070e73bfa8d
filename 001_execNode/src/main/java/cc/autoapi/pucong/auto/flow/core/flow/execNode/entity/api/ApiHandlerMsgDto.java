/*
 * Carries one event about an interface run, keyed by apiId and instanceId, as a PublishMsg
 * subclass. Both constructors are private, so callers build messages only through the static
 * factories. The start, ok and error factories produce a status message holding a run status,
 * while log produces a log line holding a level and no status. Every factory stamps createTime
 * with the current time, and the fluent setters return the same object so fields such as data can
 * be chained on afterwards. Equality and hashing cover all seven fields declared here, including
 * the timestamp and the payload.
 */
package cc.autoapi.pucong.auto.flow.core.flow.execNode.entity.api;

import cc.autoapi.pucong.auto.flow.core.flow.execNode.eventBus.PublishMsg;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.selfenum.LogLevelTypeEnum;
import cc.autoapi.pucong.auto.flow.core.flow.execNode.selfenum.RunStatusEnum;

import java.io.Serializable;
import java.util.Date;

public class ApiHandlerMsgDto extends PublishMsg implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 下属调用不允许JAVA直接实例化
     */
    private ApiHandlerMsgDto(String apiId, String instanceId, RunStatusEnum runStatus) {
        // Only the identifiers and the status are set here. The fields logLevel, logContent, data
        // and createTime stay null until a factory or setter fills them.
        this.apiId = apiId;
        this.instanceId = instanceId;
        this.runStatus = runStatus;
    }

    /**
     * Only log uses this constructor, so a log message keeps runStatus null.
     */
    private ApiHandlerMsgDto() {
    }

    public static ApiHandlerMsgDto start(String apiId, String instanceId) {
        final ApiHandlerMsgDto msg = new ApiHandlerMsgDto(apiId, instanceId, RunStatusEnum.执行中);
        // createTime records when the factory ran, not when the message is later handled.
        msg.createTime = new Date();
        return msg;
    }

    public static ApiHandlerMsgDto ok(String apiId, String instanceId) {
        final ApiHandlerMsgDto msg = new ApiHandlerMsgDto(apiId, instanceId, RunStatusEnum.执行成功);
        msg.createTime = new Date();
        return msg;
    }

    public static ApiHandlerMsgDto error(String apiId, String instanceId, String logContent) {
        final ApiHandlerMsgDto msg = new ApiHandlerMsgDto(apiId, instanceId, RunStatusEnum.执行失败);
        msg.createTime = new Date();
        // error is the only status factory that carries text. Its logLevel stays null.
        msg.setLogContent(logContent);
        return msg;
    }

    public static ApiHandlerMsgDto log(String apiId, String instanceId, LogLevelTypeEnum logLevel, String logContent) {
        // This path goes through the setters rather than the status constructor, so runStatus
        // remains null. Messages from log therefore have logLevel set, when one is passed, and no
        // status, the opposite of start, ok and error.
        final ApiHandlerMsgDto msg = new ApiHandlerMsgDto();
        msg.createTime = new Date();
        msg.setApiId(apiId);
        msg.setInstanceId(instanceId);
        msg.setLogLevel(logLevel);
        msg.setLogContent(logContent);
        return msg;
    }

    private String apiId;
    private String instanceId;

    private LogLevelTypeEnum logLevel;
    private RunStatusEnum runStatus;
    private String logContent;

    /**
     * No factory sets data, so it stays null unless setData is called after construction.
     */
    public Object getData() {
        return data;
    }

    /**
     * 数据
     */
    private Object data;

    public String getApiId() {
        return apiId;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public LogLevelTypeEnum getLogLevel() {
        return logLevel;
    }

    public RunStatusEnum getRunStatus() {
        return runStatus;
    }

    public String getLogContent() {
        return logContent;
    }

    public Date getCreateTime() {
        return createTime;
    }

    private Date createTime;

    /**
     * Each setter returns this so calls can chain, for example ApiHandlerMsgDto.ok(apiId,
     * instanceId).setData(result).
     */
    public ApiHandlerMsgDto setApiId(String apiId) {
        this.apiId = apiId;
        return this;
    }

    public ApiHandlerMsgDto setInstanceId(String instanceId) {
        this.instanceId = instanceId;
        return this;
    }

    public ApiHandlerMsgDto setLogLevel(LogLevelTypeEnum logLevel) {
        this.logLevel = logLevel;
        return this;
    }

    public ApiHandlerMsgDto setRunStatus(RunStatusEnum runStatus) {
        this.runStatus = runStatus;
        return this;
    }

    public ApiHandlerMsgDto setLogContent(String logContent) {
        this.logContent = logContent;
        return this;
    }

    public ApiHandlerMsgDto setData(Object data) {
        this.data = data;
        return this;
    }

    public ApiHandlerMsgDto setCreateTime(Date createTime) {
        this.createTime = createTime;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ApiHandlerMsgDto)) return false;
        final ApiHandlerMsgDto other = (ApiHandlerMsgDto) o;
        // Only the fields declared in this class are compared. Nothing held by PublishMsg takes
        // part, because super.equals is never called.
        if (!other.canEqual(this)) return false;
        final Object this$apiId = this.getApiId();
        final Object other$apiId = other.getApiId();
        if (this$apiId == null ? other$apiId != null : !this$apiId.equals(other$apiId)) return false;
        final Object this$instanceId = this.getInstanceId();
        final Object other$instanceId = other.getInstanceId();
        if (this$instanceId == null ? other$instanceId != null : !this$instanceId.equals(other$instanceId))
            return false;
        final Object this$logLevel = this.getLogLevel();
        final Object other$logLevel = other.getLogLevel();
        if (this$logLevel == null ? other$logLevel != null : !this$logLevel.equals(other$logLevel)) return false;
        final Object this$runStatus = this.getRunStatus();
        final Object other$runStatus = other.getRunStatus();
        if (this$runStatus == null ? other$runStatus != null : !this$runStatus.equals(other$runStatus)) return false;
        final Object this$logContent = this.getLogContent();
        final Object other$logContent = other.getLogContent();
        if (this$logContent == null ? other$logContent != null : !this$logContent.equals(other$logContent))
            return false;
        final Object this$data = this.getData();
        final Object other$data = other.getData();
        // The payload is compared with its own equals. If the payload type keeps identity
        // equality, two otherwise identical messages are unequal.
        if (this$data == null ? other$data != null : !this$data.equals(other$data)) return false;
        final Object this$createTime = this.getCreateTime();
        final Object other$createTime = other.getCreateTime();
        // Date equality compares milliseconds. Two messages built from the same arguments in
        // different milliseconds are therefore not equal.
        if (this$createTime == null ? other$createTime != null : !this$createTime.equals(other$createTime))
            return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof ApiHandlerMsgDto;
    }

    @Override
    public int hashCode() {
        // The same seven fields as equals fold in as result*59 plus each hash, or 43 for null, so
        // equal messages hash alike. Changing data or any field after the message is placed in a
        // hash set changes this value, and the set can then no longer find the message.
        final int PRIME = 59;
        int result = 1;
        final Object $apiId = this.getApiId();
        result = result * PRIME + ($apiId == null ? 43 : $apiId.hashCode());
        final Object $instanceId = this.getInstanceId();
        result = result * PRIME + ($instanceId == null ? 43 : $instanceId.hashCode());
        final Object $logLevel = this.getLogLevel();
        result = result * PRIME + ($logLevel == null ? 43 : $logLevel.hashCode());
        final Object $runStatus = this.getRunStatus();
        result = result * PRIME + ($runStatus == null ? 43 : $runStatus.hashCode());
        final Object $logContent = this.getLogContent();
        result = result * PRIME + ($logContent == null ? 43 : $logContent.hashCode());
        final Object $data = this.getData();
        result = result * PRIME + ($data == null ? 43 : $data.hashCode());
        final Object $createTime = this.getCreateTime();
        result = result * PRIME + ($createTime == null ? 43 : $createTime.hashCode());
        return result;
    }

    public String toString() {
        // data is printed through its own toString, and null fields print as the text null.
        return "ApiHandlerMsgDto(apiId=" + this.getApiId() + ", instanceId=" + this.getInstanceId() + ", logLevel=" + this.getLogLevel() + ", runStatus=" + this.getRunStatus() + ", logContent=" + this.getLogContent() + ", data=" + this.getData() + ", createTime=" + this.getCreateTime() + ")";
    }
}
