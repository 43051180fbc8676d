package belvenix;

import com.tencent.ysdk.module.immersiveicon.OnStateChangeListener;

import java.util.HashMap;

/**
 * The module registered as "belveNix" must implement this for BelveNixManager to forward
 * calls to it.
 */
public interface BelveNixProvider {
    /**
     * 获取图标版本
     */
    String getVersion();

    /**
     * 执行指定tag对应的功能.
     */
    void performFeature(String tag);

    /**
     * 执行指定tag对应的功能, 带extraData额外参数
     */
    void performFeature(String tag, HashMap extraData);

    /**
     * 注册红点状态变化监听
     *
     * @param l 红点状态变化的监听
     */
    void registerListener(OnStateChangeListener l);

    /*
     * 通知内部tag对应的红点状态变化，转换为外部tag后回调监听
     * innerId 内部tag
     * hasNew 是否有新内容
     */
    void notifyStateChange(final String innerId, boolean hasNew);
}
