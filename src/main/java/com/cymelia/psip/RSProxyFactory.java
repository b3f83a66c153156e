package com.cymelia.psip;

import com.cymelia.remoteservices.client.RemoteServicesProxyImpl;

/**
 * RSProxyFactory
 * RemoteServiceProxy 远程服务代理
 */
public abstract class RSProxyFactory {

    /**
     * The constructor is private, so this class can be neither instantiated nor subclassed from
     * outside; create() is the only entry point.
     */
    private RSProxyFactory() {
        // Empty constructor, only static methods
    }

    /**
     * A service client should call this to create an instance of RemoteServicesProxy
     *
     * @return An object implementing RemoteServicesProxyIF
     * 客户端调用此方法创建一个实现了RemoteServicesProxyIF的对象
     */
    public static RemoteServicesProxyIF create() {
        // Each call returns a new, unconfigured proxy. configure must be called on it before
        // downloadManifest.
        return new RemoteServicesProxyImpl();
    }
}
