package com.ixvidex.security.Iface;

import java.io.IOException;

/**
 * 网速监测回调接口
 */
public interface TestSpeedCallback<TestSpeedResult> {

    /**
     * 测试中
     */
    void onProgress(TestSpeedResult progressResult);

    /**
     * 测试结果
     */
    void onSuccess(TestSpeedResult testResult);

    /**
     * 出错
     */
    void onError(IOException exception);

    /**
     * 取消
     */
    void onCancel();
}
