package cc.autoapi.pucong.liteflow.design.service;

import cc.autoapi.pucong.liteflow.design.mobal.HeaderDesignUser;
import cc.autoapi.pucong.liteflow.design.mobal.dto.ChainElUpdateDto;
import cc.autoapi.pucong.liteflow.design.mobal.dto.ChainInsertDto;
import cc.autoapi.pucong.liteflow.design.mobal.dto.ChainUpdateDto;
import cc.autoapi.pucong.liteflow.design.mobal.dto.NodeInsertDto;
import cc.autoapi.pucong.liteflow.design.mobal.dto.NodeScriptUpdateDto;
import cc.autoapi.pucong.liteflow.design.mobal.dto.NodeUpdateDto;
import cc.autoapi.pucong.liteflow.design.mobal.dto.UserLoginDto;
import cc.autoapi.pucong.liteflow.design.mobal.vo.BasePageVo;
import cc.autoapi.pucong.liteflow.design.mobal.vo.ChainDesignVo;
import cc.autoapi.pucong.liteflow.design.mobal.vo.ChainPageVo;
import cc.autoapi.pucong.liteflow.design.mobal.vo.NodeScriptVo;
import cc.autoapi.pucong.liteflow.design.mobal.vo.NodeTreeVo;
import cc.autoapi.pucong.liteflow.design.mobal.vo.NodeVo;

import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

/**
 * Backend for the flow design pages: chain and node create, update, delete, enable and disable,
 * login state, and a test run of a chain.
 */
public interface DesignService {

    /**
     * 生成主键
     *
     * @return
     */
    default String generateUuid() {
        return "";
    }

    /**
     * 获取流程分页列表
     *
     * @param pageNum  当前页码
     * @param pageSize 每页大小
     * @param keyword  关键字
     * @return pageResult
     */
    BasePageVo<ChainPageVo> getChainListByPage(int pageNum, int pageSize, String keyword);

    /**
     * 获取所有流程
     *
     * @return
     */
    List<ChainPageVo> getChainList(String keyword);

    /**
     * 根据id查询流程详细信息
     *
     * @param id 流程编号
     * @return
     */
    ChainPageVo getChainInfoById(String id);

    /**
     * 添加一个流程
     *
     * @param chainInsertDto
     * @return
     */
    Boolean addChain(ChainInsertDto chainInsertDto);

    /**
     * 根据id修改流程
     *
     * @param id             流程编号
     * @param chainUpdateDto chainUpdateDto
     * @return
     */
    Boolean updateChainById(String id, ChainUpdateDto chainUpdateDto);

    /**
     * 根据id删除流程
     *
     * @param id 流程编号
     * @return
     */
    Boolean deleteChainById(String id);

    /**
     * 根据id启用流程
     * @param id -
     * @return
     */
    Boolean updateChainEnableById(String id);

    /**
     * 根据id禁用流程
     * @param id -
     * @return
     */
    Boolean updateChainDisableById(String id);

    /**
     * 根据id修改流程之间的依赖关系
     *
     * @param id             流程编号
     * @param chainElUpdateDto el关系dto对象
     * @return
     */
    Boolean updateChainElById(String id, ChainElUpdateDto chainElUpdateDto);

    /**
     * 获取所有Node节点组件集合
     *
     * @return
     */
    List<NodeTreeVo> getAllNodeList(String type);


    /**
     * Each list below holds only the nodes of the kind in its name, while getAllNodeList returns
     * them grouped as a tree.
     */
    List<NodeVo> getCommonNodeList();

    List<NodeVo> getSwitchNodeList();

    List<NodeVo> getBooleNodeList();

    List<NodeVo> getForNodeList();

    List<NodeVo> getIteratorNodeList();

    List<NodeVo> getProcessNodeList();

    /**
     * 根据id查询流程依赖关系
     * @param id
     * @return
     */
    String getChainElById(String id);

    /**
     * These results are boxed Booleans and may be null. Unboxing a null throws
     * NullPointerException, so compare with Boolean.TRUE.
     */
    Boolean needLogin();

    Boolean isLogin();

    Boolean loginOut();

    /**
     * 添加一个节点
     *
     * @param nodeInsertDto nodeInsertDto
     * @return
     */
    String addNode(NodeInsertDto nodeInsertDto);

    String addOrUpdateNode(String parentNodeId, NodeInsertDto nodeInsertDto, String chainId);


    /**
     * 根据id修改一个节点
     *
     * @param id            -
     * @param nodeUpdateDto -
     * @return
     */
    Boolean updateNodeById(String id, NodeUpdateDto nodeUpdateDto);

    Boolean updateNodeScriptById(String id, NodeScriptUpdateDto node);

    /**
     * 根据id删除节点
     *
     * @param id id
     * @return
     */
    Boolean deleteNodeById(String id);

    NodeScriptVo getNodeInfoById(String nodeId);

    ChainDesignVo getChainDesignJsonById(String id);

    HeaderDesignUser getLoginUser();

    List<NodeScriptVo> getScriptNodeList(String id);

    Boolean updateNodeDisableById(String id);

    Boolean updateNodeEnableById(String id);

    /**
     * The response is passed in so that the implementation can write to it during login.
     */
    HeaderDesignUser login(UserLoginDto userLoginDto, HttpServletResponse response);

    /**
     * 测试规则流程返回值
     *
     * @param chainId chainId
     * @param req     req
     * @param slot    slot
     * @param meta    meta
     * @return Object
     */
    Object exec(String chainId, HashMap<String, Object> req, HashMap<String, Object> slot, HashMap<String, Object> meta);
}
