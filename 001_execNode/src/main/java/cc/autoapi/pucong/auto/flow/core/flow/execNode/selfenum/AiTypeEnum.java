/*
 * Names the kinds of AI generation tasks, each carrying an integer code from 0 to 5 in declaration
 * order.
 */
package cc.autoapi.pucong.auto.flow.core.flow.execNode.selfenum;

public enum AiTypeEnum {
    生成js脚本(0),生成java脚本(1),生成python脚本(2),flow全部自动设计(3),flow局部自动设计(4),生成text内容(5);
    AiTypeEnum(Integer value) {
        this.value = value;
    }
    private Integer value;
    public Integer  getValue() {
        return value;
    }
}
