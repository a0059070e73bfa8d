/*
 * In-process message bus with one shared instance. Subscribers register by message type into a
 * list kept sorted by getIndexSort. publishMessage calls them in that order on the caller's
 * thread, and it logs and skips any subscriber that throws. Asynchronous work is chained onto the
 * previous task of the same type, so tasks of one type run one at a time, in submission order, on
 * the shared flow pool. Different types run independently of each other.
 */
package cc.autoapi.pucong.auto.flow.core.flow.execNode.eventBus;

import cc.autoapi.pucong.auto.flow.core.flow.execNode.utils.FlowThreadPoolUtils;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 进程内的消息总线：订阅者按消息类型注册，按 getIndexSort 顺序接收消息
 * 同一类型的异步消息按发布顺序依次交给订阅者
 */
public class SubscribePublish {
    private static final Logger log = LoggerFactory.getLogger(SubscribePublish.class);

    private static final SubscribePublish SUBSCRIBE_PUBLISH = new SubscribePublish();

    /**
     * Copy-on-write lists let publishMessage iterate while subscribe adds to the same list.
     */
    private final Map<String, List<ISubscriber<?>>> subscriberMap = new ConcurrentHashMap<>(16);

    /**
     * 每种消息类型最后一条异步消息，下一条消息排在它之后执行
     */
    private final Map<String, CompletableFuture<Void>> lastMessageMap = new ConcurrentHashMap<>(16);

    private SubscribePublish() {
    }

    public static SubscribePublish getSubscribePublish() {
        return SUBSCRIBE_PUBLISH;
    }

    /**
     * 订阅消息
     *
     * @param subscriber 订阅者
     */
    public void subscribe(ISubscriber<?> subscriber) {
        List<ISubscriber<?>> subscribers = subscriberMap.computeIfAbsent(subscriber.getMessageType(), k -> new CopyOnWriteArrayList<>());
        // The lock makes add plus sort one step for concurrent subscribers of one type; List.sort
        // is stable, so equal indexes keep registration order.
        synchronized (subscribers) {
            subscribers.add(subscriber);
            subscribers.sort(Comparator.comparing(ISubscriber::getIndexSort));
        }
    }

    /**
     * 同步发布消息
     */
    @SuppressWarnings("unchecked")
    public <T> void publishMessage(String messageType, T message) {
        // A type with no subscribers is ignored.
        for (ISubscriber<?> subscriber : subscriberMap.getOrDefault(messageType, List.of())) {
            try {
                ((ISubscriber<T>) subscriber).receiveMessage(message);
            } catch (Exception e) {
                log.error("消息处理失败，消息类型：{}", messageType, e);
            }
        }
    }

    /**
     * 异步发布消息，在线程池中执行
     */
    public <T> void publicMessageByAsync(String messageType, T message) {
        runAfterMessages(messageType, () -> publishMessage(messageType, message));
    }

    /**
     * 在该类型已发布的异步消息都处理完后，在线程池中执行
     */
    public void runAfterMessages(String messageType, Runnable runnable) {
        // compute swaps the stored tail for a new future that starts after the old one, or after
        // an already completed future when none is stored. Example: with A then B published for
        // one type, B's future runs only after A's has finished.
        lastMessageMap.compute(messageType, (type, last) -> (last == null ? CompletableFuture.<Void>completedFuture(null) : last)
                .thenRunAsync(runnable, FlowThreadPoolUtils::executor));
    }
}
