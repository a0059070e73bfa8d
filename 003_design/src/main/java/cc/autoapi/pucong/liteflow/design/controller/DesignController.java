/*
 * REST endpoints under /liteFlow-design for the chain and script designer. Each one hands its
 * path, query and body values straight to DesignService and wraps the return value in JsonBean.
 * Exceptions go through the DesignExceptionHandler interface this class implements. The endpoints
 * that create, change, enable, disable or delete chains and scripts carry @Valid, while the read
 * endpoints and the login endpoints do not.
 */
package cc.autoapi.pucong.liteflow.design.controller;

import cc.autoapi.pucong.liteflow.design.core.configuration.DesignExceptionHandler;
import cc.autoapi.pucong.liteflow.design.mobal.HeaderDesignUser;
import cc.autoapi.pucong.liteflow.design.mobal.JsonBean;
import cc.autoapi.pucong.liteflow.design.mobal.Valid;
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
import cc.autoapi.pucong.liteflow.design.service.DesignService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 设计器接口，修改数据的方法带 @Valid（需要登录，只读模式下拒绝）
 */
@RestController
@RequestMapping("/liteFlow-design")
public class DesignController implements DesignExceptionHandler {

    /**
     * The controller's only dependency, set once through the constructor.
     */
    private final DesignService designService;

    public DesignController(DesignService designService) {
        this.designService = designService;
    }

    @GetMapping("/needLogin")
    public JsonBean<Boolean> needLogin() {
        return new JsonBean<>(designService.needLogin());
    }

    @PostMapping("/login")
    public JsonBean<HeaderDesignUser> login(@RequestBody UserLoginDto userLoginDto, HttpServletResponse response) {
        return new JsonBean<>(designService.login(userLoginDto, response));
    }

    @GetMapping("/isLogin")
    public JsonBean<Boolean> isLogin() {
        return new JsonBean<>(designService.isLogin());
    }

    @GetMapping("/loginUser")
    public JsonBean<HeaderDesignUser> loginUser() {
        return new JsonBean<>(designService.getLoginUser());
    }

    @PostMapping("/loginOut")
    public JsonBean<Boolean> loginOut() {
        return new JsonBean<>(designService.loginOut());
    }

    /**
     * Paging defaults to page 1 with 10 rows, and keyword is null when absent.
     */
    @GetMapping("/chain/page")
    public JsonBean<BasePageVo<ChainPageVo>> chainPage(@RequestParam(defaultValue = "1") int pageNum,
                                                       @RequestParam(defaultValue = "10") int pageSize,
                                                       @RequestParam(required = false) String keyword) {
        return new JsonBean<>(designService.getChainListByPage(pageNum, pageSize, keyword));
    }

    /**
     * Unpaged list; keyword is optional and null when absent.
     */
    @GetMapping("/chain/list")
    public JsonBean<List<ChainPageVo>> chainList(@RequestParam(required = false) String keyword) {
        return new JsonBean<>(designService.getChainList(keyword));
    }

    @GetMapping("/chain/{id}")
    public JsonBean<ChainPageVo> chain(@PathVariable String id) {
        return new JsonBean<>(designService.getChainInfoById(id));
    }

    @Valid
    @PostMapping("/chain")
    public JsonBean<Boolean> addChain(@RequestBody ChainInsertDto chainInsertDto) {
        return new JsonBean<>(designService.addChain(chainInsertDto));
    }

    @Valid
    @PutMapping("/chain/{id}")
    public JsonBean<Boolean> updateChain(@PathVariable String id, @RequestBody ChainUpdateDto chainUpdateDto) {
        return new JsonBean<>(designService.updateChainById(id, chainUpdateDto));
    }

    @Valid
    @DeleteMapping("/chain/{id}")
    public JsonBean<Boolean> deleteChain(@PathVariable String id) {
        return new JsonBean<>(designService.deleteChainById(id));
    }

    /**
     * Enabling and disabling are separate body-less PUTs on the chain id.
     */
    @Valid
    @PutMapping("/chain/{id}/enable")
    public JsonBean<Boolean> enableChain(@PathVariable String id) {
        return new JsonBean<>(designService.updateChainEnableById(id));
    }

    @Valid
    @PutMapping("/chain/{id}/disable")
    public JsonBean<Boolean> disableChain(@PathVariable String id) {
        return new JsonBean<>(designService.updateChainDisableById(id));
    }

    /**
     * The EL is read and updated through its own endpoints, apart from the other chain fields.
     */
    @GetMapping("/chain/{id}/el")
    public JsonBean<String> chainEl(@PathVariable String id) {
        return new JsonBean<>(designService.getChainElById(id));
    }

    @Valid
    @PutMapping("/chain/{id}/el")
    public JsonBean<Boolean> updateChainEl(@PathVariable String id, @RequestBody ChainElUpdateDto chainElUpdateDto) {
        return new JsonBean<>(designService.updateChainElById(id, chainElUpdateDto));
    }

    /**
     * Returns the chain's design data as a ChainDesignVo.
     */
    @GetMapping("/chain/{id}/design")
    public JsonBean<ChainDesignVo> chainDesign(@PathVariable String id) {
        return new JsonBean<>(designService.getChainDesignJsonById(id));
    }

    /**
     * 运行编排，请求体：{"header":{},"query":{},"body":{}}
     */
    @PostMapping("/chain/{id}/exec")
    public JsonBean<Object> exec(@PathVariable String id, @RequestBody Map<String, HashMap<String, Object>> request) {
        // A key missing from the body reaches the service as null. For example, {"query":{"a":1}}
        // passes header null, query {a=1} and body null.
        return new JsonBean<>(designService.exec(id, request.get("header"), request.get("query"), request.get("body")));
    }

    @GetMapping("/node/tree")
    public JsonBean<List<NodeTreeVo>> nodeTree(@RequestParam(required = false) String type) {
        return new JsonBean<>(designService.getAllNodeList(type));
    }

    /**
     * The node list endpoints below each call their own DesignService method, one per node kind.
     */
    @GetMapping("/node/common")
    public JsonBean<List<NodeVo>> commonNodes() {
        return new JsonBean<>(designService.getCommonNodeList());
    }

    @GetMapping("/node/switch")
    public JsonBean<List<NodeVo>> switchNodes() {
        return new JsonBean<>(designService.getSwitchNodeList());
    }

    @GetMapping("/node/boolean")
    public JsonBean<List<NodeVo>> booleanNodes() {
        return new JsonBean<>(designService.getBooleNodeList());
    }

    @GetMapping("/node/for")
    public JsonBean<List<NodeVo>> forNodes() {
        return new JsonBean<>(designService.getForNodeList());
    }

    @GetMapping("/node/iterator")
    public JsonBean<List<NodeVo>> iteratorNodes() {
        return new JsonBean<>(designService.getIteratorNodeList());
    }

    @GetMapping("/node/process")
    public JsonBean<List<NodeVo>> processNodes() {
        return new JsonBean<>(designService.getProcessNodeList());
    }

    @GetMapping("/script/list")
    public JsonBean<List<NodeScriptVo>> scriptList(@RequestParam(defaultValue = "") String keyword) {
        return new JsonBean<>(designService.getScriptNodeList(keyword));
    }

    @GetMapping("/script/{id}")
    public JsonBean<NodeScriptVo> script(@PathVariable String id) {
        return new JsonBean<>(designService.getNodeInfoById(id));
    }

    @Valid
    @PostMapping("/script")
    public JsonBean<String> addScript(@RequestBody NodeInsertDto nodeInsertDto) {
        return new JsonBean<>(designService.addNode(nodeInsertDto));
    }

    @Valid
    @PutMapping("/script/{id}")
    public JsonBean<Boolean> updateScript(@PathVariable String id, @RequestBody NodeUpdateDto nodeUpdateDto) {
        return new JsonBean<>(designService.updateNodeById(id, nodeUpdateDto));
    }

    @Valid
    @PutMapping("/script/{id}/script")
    public JsonBean<Boolean> updateScriptData(@PathVariable String id, @RequestBody NodeScriptUpdateDto nodeScriptUpdateDto) {
        return new JsonBean<>(designService.updateNodeScriptById(id, nodeScriptUpdateDto));
    }

    @Valid
    @DeleteMapping("/script/{id}")
    public JsonBean<Boolean> deleteScript(@PathVariable String id) {
        return new JsonBean<>(designService.deleteNodeById(id));
    }

    @Valid
    @PutMapping("/script/{id}/enable")
    public JsonBean<Boolean> enableScript(@PathVariable String id) {
        return new JsonBean<>(designService.updateNodeEnableById(id));
    }

    @Valid
    @PutMapping("/script/{id}/disable")
    public JsonBean<Boolean> disableScript(@PathVariable String id) {
        return new JsonBean<>(designService.updateNodeDisableById(id));
    }
}
