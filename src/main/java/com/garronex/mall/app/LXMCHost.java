package com.garronex.mall.app;

/**
 * 切换环境
 * </p>
 */
public enum LXMCHost {
    //测试环境
    DEBUG(1),
    //生产环境
    RELEASE(2);
    /**
     * 基础服务主机
     */
    public String baseHost;
    /**
     * 静态服务主机
     */
    public String h5Host;

    /**
     * Third host, set alongside the other two for each environment.
     */
    public String qunHost;

    /**
     * Any value other than 1 selects the release hosts, so only DEBUG gets the test hosts.
     */
    LXMCHost(int envModel) {
        if (envModel == 1) {
            debugHost();
        } else {
            releaseHost();
        }
    }

    private void debugHost() {
        baseHost = "https://core-test.shop.example";
        h5Host = "https://static-test.shop.example";
        qunHost = "https://h5-test.shop.example";
    }

    private void releaseHost() {
        baseHost = "https://core.shop.example";
        h5Host = "https://static.shop.example";
        qunHost = "https://h5.shop.example";
    }
}
